/*
 * Non-focusable text with a drop shadow that can fade out. fade 0 means fully visible and 1 means
 * invisible. Both text layers multiply their alpha by 1 - fade.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;

public class Label extends Widget {

    private String label;
    private float fontSize;
    private Color textColor;
    private boolean isShown;
    private float fade;

    public Label(String label, float fontSize, boolean show) {
        this.label = label;
        this.fontSize = fontSize;
        this.textColor = Color.WHITE;
        this.width = 0.7f;
        this.height = 0.15f;
        this.canFocus = false;
        this.isShown = show;
        // A label built hidden starts at fade 1, fully transparent.
        fade = show ? 0 : 1;
    }

    public void show(boolean show) {
        if (show) {
            isShown = true;
            // Showing is instant; only hiding is animated, by render.
            fade = 0;
        } else {
            isShown = false;
        }
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void render() {
        if (!isShown) {
            // Rendering is requested while fade is below 1; e.g. at fade 0.4 the shadow alpha is
            // 0.18 and the text alpha 0.6.
            fade = RG.interp(fade, 2);
            if (fade < 1) RG.requestRendering();
        }
        float shadowOffset = 0.01f;
        RG.fontBatch.drawText(label, posX + width / 2, posY + height / 2,
                RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, fontSize, 0, 0, 0, 0.3f * (1 - fade));
        RG.fontBatch.drawText(label, posX + width / 2 - shadowOffset,
                posY + height / 2 + shadowOffset,
                RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, fontSize, textColor.r,
                textColor.g, textColor.b, 1f * (1 - fade));
    }
}
