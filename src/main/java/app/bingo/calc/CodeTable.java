package app.bingo.calc;

/**
 * LabelRing under the names DrawParser and HomeFragment use.
 */
public class CodeTable extends LabelRing {

    public CodeTable(String prefix, int cycle) {
        super(prefix, cycle);
    }

    public int getCycle() {
        return getCursor();
    }

    public String[] getTable() {
        return getLabels();
    }

    public String[] getCodes() {
        return getLabels();
    }
}
