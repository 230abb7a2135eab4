package app.bingo.calc.util;

import java.util.List;

import app.bingo.calc.LabelRing;

/**
 * LabelRing under the names the history list uses.
 */
public class AnimalHelper extends LabelRing {

    public AnimalHelper(String prefix, String list, int animal) {
        super(prefix, list, animal);
    }

    public int getAnimal() {
        return getCursor();
    }

    public List<String> getNames() {
        return getItems();
    }
}
