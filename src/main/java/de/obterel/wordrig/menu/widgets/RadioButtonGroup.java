/*
 * Holds the buttons of one radio group; RadioButton.setChecked calls uncheckAll so only the
 * clicked button stays checked.
 */
package de.obterel.wordrig.menu.widgets;

import java.util.ArrayList;
import java.util.List;

public class RadioButtonGroup {

    private List<RadioButton> buttons = new ArrayList<RadioButton>();

    void addButton(RadioButton button) {
        buttons.add(button);
    }

    protected void uncheckAll() {
        for (RadioButton b : buttons) {
            b.setUnchecked();
        }
    }
}
