/*
 * Pairs an integer value with a text label in two public, mutable fields.
 */
package app.sleep;

public class LabeledValue {
    public int value;
    public String label;

    public LabeledValue(int value, String label) {
        this.value = value;
        this.label = label;
    }
}
