/*
 * Drawing and animation callbacks a tile holds; HexTile.move forwards each position change here.
 */
package de.obterel.wordrig.tiles;

public interface ITileRenderer {
    void render(float cameraPos, int pass);

    void render(float x, float y, int pass);

    void renderShadow(float cameraPos);

    void move(int x, int y);

    void setIsLastInChain(boolean isLastInChain);

    boolean interpolate();

    boolean isMoving();

    void setBorder(int index, boolean state);

    float getDelay();

    void setDelay(int lowestY);

    void setChainIndex(int chainIndex);
}
