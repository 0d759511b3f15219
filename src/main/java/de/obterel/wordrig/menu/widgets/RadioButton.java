package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.Color;

public class RadioButton extends Button {

    boolean isChecked = false;
    RadioButtonGroup group;

    public RadioButton(String label, RadioButtonGroup group) {
        super(label);
        group.addButton(this);
        this.group = group;
    }

    @Override
    public void clicked() {
        // The group state is updated before the callback runs, so the callback sees this button as
        // checked. A disabled button, whose callback is skipped, stays unchecked.
        if (isEnabled)
            this.setChecked();
        super.clicked();
    }

    public void setChecked() {
        // Clears the whole group, including this button, then marks this one.
        this.group.uncheckAll();
        this.setTextColor(Color.YELLOW);
        isChecked = true;
    }

    void setUnchecked() {
        this.setTextColor(Color.WHITE);
        isChecked = false;
    }
}
