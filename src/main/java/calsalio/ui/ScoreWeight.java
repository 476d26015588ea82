package calsalio.ui;

/**
 * One table column: its share of the width (all columns add up to 1.0) and the text anchor
 * (Graphics.LEFT or HCENTER).
 */
public class ScoreWeight {
    public float weight;
    public int anchor;

    public ScoreWeight(float weight, int anchor) {
        this.weight = weight;
        this.anchor = anchor;
    }
}
