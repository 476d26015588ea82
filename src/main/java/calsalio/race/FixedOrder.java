package calsalio.race;

// Never reorders; keeps the existing order.
public final class FixedOrder implements Ordering {

    /**
     * Every pair ranks equal, so a stable sort keeps the input order.
     */
    public final boolean precedes(Object a, Object b) {
        return false;
    }

    public final boolean precedesOrEqual(Object a, Object b) {
        return true;
    }
}
