/*
 * Draws a background strip that grows upward from the bottom of the view and fades in over LENGTH
 * time units. It draws only in pass 0, inside an active RG.batch.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;

public class LogoRectangle implements Animatable {
    private float x;
    private float size;
    private final float LENGTH;
    private Color color;

    @Override
    public float getLength() {
        return LENGTH;
    }

    public LogoRectangle(float x, float size, float length, Color color) {
        this.x = x;
        this.size = size;
        this.LENGTH = length;
        this.color = color;
    }

    @Override
    public void render(float time, int pass) {
        // The clamped progress p sets both height and alpha: with LENGTH 2.1 and time 1.05, the
        // strip is half the view height at alpha 0.5.
        float cSize = RG.clamp(time / LENGTH) * Logo.LOGOSCREENHEIGHT;
        if (pass == 0) {
            color.a = RG.clamp(time / LENGTH);
            RG.batch.setColor(color);
            RG.batch.draw(
                    RG.rectangle,
                    x,
                    -Logo.LOGOSCREENHEIGHT / 2.0f,
                    0,
                    0,
                    size,
                    cSize,
                    1, 1, 0);

        }
    }
}
