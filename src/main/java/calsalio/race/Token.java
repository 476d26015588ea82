/*
 * Declares an empty class whose instances carry only object identity.
 */
package calsalio.race;

public class Token {}
