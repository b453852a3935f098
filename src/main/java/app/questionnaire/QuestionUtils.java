/*
 * Appends a new LabeledValue built from value and label to items, which must be non-null.
 */
package app.questionnaire;

import app.sleep.LabeledValue;

import java.util.ArrayList;

public final class QuestionUtils {

    public static void addItem(int value, String label, ArrayList<LabeledValue> items) {
        items.add(new LabeledValue(value, label));
    }
}
