package de.obterel.wordrig.tiles;

/**
 * Per-tile drawing and animation; HexTile.move forwards each position change here.
 */
public interface ITileRenderer {
    void render(float time, int animationLength);

    void render(float time, float yOffset, int animationLength);

    void renderShadow(float time);

    void move(int newRow, int newCol);

    void setIsLastInChain(boolean last);

    boolean interpolate();

    boolean isMoving();

    void setBorder(int borderSize, boolean inverse);

    float getDelay();

    void setDelay(int delay);

    void setChainIndex(int index);
}
