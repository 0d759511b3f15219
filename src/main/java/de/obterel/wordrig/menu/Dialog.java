/*
 * Base for boxed dialogs: setSize centres the box horizontally and places its top edge, and
 * renderBackground draws a translucent rectangle down from there.
 */
package de.obterel.wordrig.menu;

import de.obterel.wordrig.globals.RG;

public abstract class Dialog extends SubMenu {
    protected float x = 0.1f;
    protected float y;
    protected float width = 0.8f;
    protected float height = 0.4f;

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        x = (1 - width) / 2;
        // The top edge sits a third of the free height below the screen top; with screen height
        // 1.6 and height 0.4 that gives y 1.2.
        y = RG.screenHeight - (RG.screenHeight - height) / 3;
    }

    @Override
    public void render() {
        layout.render();
    }

    @Override
    public void renderBackground() {
        RG.batch.begin();
        RG.batch.setColor(1, 1, 1, 0.1f);
        // The negative height makes the rectangle extend downward from y.
        RG.batch.draw(RG.rectangle, x, y, 0, 0, width, -height, 1, 1, 0);
        RG.batch.end();
    }
}
