/*
 * Modal dialog showing a wrapped message above two side-by-side buttons, each running the callback
 * passed for it.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.Label;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(String text, String button1, String button2, Callback action1, Callback action2) {
        init();
        setSize(0.9f, 0.4f);
        // Overrides the top edge computed by setSize, and the label and buttons are placed
        // relative to this y.
        y = 0.7f;
        createUI(text, button1, button2, action1, action2);
    }

    private void createUI(String text, String button1, String button2, Callback action1, Callback action2) {
        Label label = new Label(text, RG.FONTSIZE_MEDIUM, true);
        label.width = 0.8f;
        layout.addWidget(label, y - 0.2f);
        Button okButton = new Button(button1);
        okButton.setFontSize(RG.FONTSIZE_MEDIUM);
        okButton.width = 0.42f;
        okButton.height = 0.11f;
        okButton.onClick(action1);
        // Buttons 0.42 wide at x 0.07 and 0.51 end at 0.49 and 0.93, leaving a 0.02 gap and equal
        // 0.07 margins around the centre.
        layout.addWidget(okButton, 0.07000002f, y - 0.35f);
        Button cancelButton = new Button(button2);
        cancelButton.setFontSize(RG.FONTSIZE_MEDIUM);
        cancelButton.width = 0.42f;
        cancelButton.height = 0.11f;
        cancelButton.onClick(action2);
        layout.addWidget(cancelButton, 0.51f, y - 0.35f);
    }
}
