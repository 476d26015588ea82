/*
 * Writes debug messages to standard output; log(1, "x") prints "1: x".
 */
package calsalio.core;

/**
 * Debug log. The level is printed in front of the message.
 */
public final class GameLog {

    public static void log(int level, String message) {
        System.out.println(level + ": " + message);
    }
}
