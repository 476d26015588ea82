package calsalio.race;

/** Comparison used to order scene objects. */
interface Ordering {
    /**
     * Strict form; precedesOrEqual also holds for pairs that rank equal.
     */
    boolean precedes(Object a, Object b);
    boolean precedesOrEqual(Object a, Object b);
}
