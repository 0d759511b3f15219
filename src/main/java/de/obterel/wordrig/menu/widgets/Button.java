/*
 * Clickable rectangle with a centered text label and a drop shadow. clicked runs the callback only
 * when enabled. render redraws the rectangle and two text layers each frame, using focus to show a
 * pressed state.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;

import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.Callback;

public class Button extends Widget {

    private Callback onClick;
    protected boolean isEnabled = true;
    private String label;
    private Color color;
    private Color textColor;
    private float fontSize;

    public Button(String label) {
        this.label = label;
        // The colour set here is overwritten by render each frame, so this alpha has no visible
        // effect.
        this.color = new Color(Color.WHITE);
        this.color.a = 0.2f;
        this.textColor = Color.WHITE;
        this.width = 0.7f;
        this.height = 0.15f;
        this.fontSize = RG.FONTSIZE_LARGE;
        this.canFocus = true;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextColor(Color color) {
        this.textColor = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void onClick(Callback callback) {
        onClick = callback;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    @Override
    public void clicked() {
        if (onClick != null && isEnabled) {
            onClick.call();
        }
    }

    @Override
    public void render() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // Rectangle alpha: 0.2 when enabled and pressed, 0.1 when enabled, and a faint black 0.1
        // when disabled.
        if (isEnabled) {
            this.color.set(1, 1, 1, 1);
            if (isFocussed) {
                this.color.a = 0.2f;
            } else {
                this.color.a = 0.1f;
            }
        } else {
            this.color.set(0, 0, 0, 0.1f);
        }
        RG.batch.setColor(this.color);
        RG.batch.draw(RG.rectangle, posX, posY, 0, 0, width, height, 1f, 1f, 0f);
        // The label is drawn up-left of its shadow; pressing halves the offset so the text appears
        // to sink.
        float shadowOffset = 0.01f;
        if (isEnabled && isFocussed) {
            shadowOffset = 0.005f;
        }
        RG.fontBatch.drawText(label, posX + width / 2, posY + height / 2,
                RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, fontSize, 0, 0, 0, 0.3f);
        float factor = 1f;
        if (!isEnabled) {
            // Disabled text colour is halved, e.g. white becomes mid grey 0.5.
            factor = 0.5f;
        }
        RG.fontBatch.drawText(label, posX + width / 2 - shadowOffset, posY + height / 2
                + shadowOffset,
                RG.TextAlignment.CENTER, RG.TextAlignment.CENTER, fontSize, textColor.r * factor,
                textColor.g * factor, textColor.b * factor, 1f);
    }
}
