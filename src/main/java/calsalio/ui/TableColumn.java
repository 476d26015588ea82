/*
 * Holds one column's width share and text anchor in public fields that table code reads and may
 * change directly.
 */
package calsalio.ui;

/**
 * One table column: its share of the width (all columns add up to 1.0) and the text anchor
 * (Graphics.LEFT or HCENTER).
 */
public class TableColumn {
    public float weight;
    public int anchor;

    public TableColumn(float weight, int anchor) {
        this.weight = weight;
        this.anchor = anchor;
    }
}
