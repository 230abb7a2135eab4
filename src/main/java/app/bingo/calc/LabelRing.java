/*
 * Builds 50 labels that count down from a start value and wrap from 1 to 12, and can pair each
 * label with a name from a split list.
 */
package app.bingo.calc;

import java.util.ArrayList;
import java.util.List;

public class LabelRing {

    private int cursor = 0;
    private String[] labels = new String[50];
    private List<String> items;

    public int getCursor() {
        return cursor;
    }

    public String[] getLabels() {
        return labels;
    }

    public List<String> getItems() {
        return items;
    }

    public LabelRing(String prefix, int cursor) {
        super();
        this.cursor = cursor;
        // Slot 0 stays null; cursor 2 with prefix p gives p2, p1, p12, p11 and so on, and only the
        // parameter counts down while the field keeps 2.
        for (int i = 1; i < labels.length; i++) {
            labels[i] = prefix + cursor;

            if (--cursor <= 0) {
                cursor = 12;
            }
        }
    }

    public LabelRing(String prefix, String list, int cursor) {
        super();
        this.cursor = cursor;

        items = new ArrayList<>();
        items.add("");

        List<String> names = ListUtils.splitList(list);

        for (int i = 1; i < labels.length; i++) {
            labels[i] = prefix + cursor;
            // Names are read at cursor minus 1, so cursor must be at least 1 and the list must
            // hold as many names as the largest cursor reached.
            items.add(names.get(cursor - 1));

            if (--cursor <= 0) {
                cursor = 12;
            }
        }
    }
}
