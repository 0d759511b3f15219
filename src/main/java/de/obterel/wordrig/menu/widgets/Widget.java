/*
 * Holds a menu widget's bounds and focus flag; subclasses draw themselves in render() and react in
 * clicked(), while contains() lets a caller hit-test a world-space point before it dispatches a
 * click to the widget.
 */
package de.obterel.wordrig.menu.widgets;

/**
 * Base of all menu widgets: a rectangle in world units, posX/posY at its bottom-left corner.
 */
public abstract class Widget {

    public float posX, posY;
    public float width, height;
    /**
     * False unless a subclass sets it, so setFocussed is ignored by default.
     */
    protected boolean canFocus;
    protected boolean isFocussed;

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void setPositionSize(float x, float y, float width, float height) {
        setPosition(x, y);
        this.width = width;
        this.height = height;
    }

    /**
     * Takes world coordinates (RG.coordX/coordY); the edges count as inside.
     */
    public boolean contains(float x, float y) {
        // Both intervals are closed: with posX 0.2 and width 0.6, x 0.2 and x 0.8 both hit.
        return x >= posX && x <= posX + width && y >= posY && y <= posY + height;
    }

    /**
     * Only widgets that can focus keep the flag.
     */
    public void setFocussed(boolean focussed) {
        if (canFocus) {
            isFocussed = focussed;
        }
    }

    public boolean isFocussed() {
        return isFocussed;
    }

    public void clicked() {
    }

    public abstract void render();
}
