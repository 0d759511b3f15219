/*
 * Button that draws a sprite with a distance-field shader and a drop shadow instead of a rectangle
 * and label. Its height follows the sprite's aspect ratio, and it draws nothing while disabled.
 */
package de.obterel.wordrig.menu.widgets;

import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.globals.RG;

/**
 * Like a button, just draws an image.
 */
public class ImageButton extends Button {

    private float angle;
    private float spread;
    private Sprite image;

    public ImageButton(Sprite image, float width, float spread, float angle) {
        super("");
        this.width = width;
        this.angle = angle;
        // Keeps the aspect ratio, e.g. a 200x100 sprite at width 0.4 gets height 0.2.
        this.height = image.getHeight() * width / image.getWidth();
        // Resizes the caller's sprite and moves its origin to the centre, so the rotation in
        // render turns it about its middle.
        image.setSize(width, height);
        image.setOriginCenter();
        this.spread = spread;
        this.image = image;

        this.canFocus = true;
    }

    @Override
    public void render() {
        if (isEnabled) {
            RG.setDistanceShader(spread * RG.resolutionScale);
            float shadowOffset = 0.01f;
            if (isFocussed) {
                shadowOffset = 0.005f;
            }
            image.setRotation(angle);
            image.setColor(0, 0, 0, 0.3f);
            image.setPosition(posX, posY);
            image.draw(RG.batch);
            image.setColor(1, 1, 1, 1);
            image.setPosition(posX - shadowOffset, posY + shadowOffset);
            image.draw(RG.batch);
            RG.batch.setShader(null);
        }
    }

}
