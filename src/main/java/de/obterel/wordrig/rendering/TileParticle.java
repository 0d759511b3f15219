/*
 * Position, velocity and renderer of a tile flung out after removal.
 */
package de.obterel.wordrig.rendering;

import de.obterel.wordrig.tiles.ITileRenderer;

public class TileParticle {
    public float x, y;
    public float dx, dy;
    public float a;
    public float da;
    public ITileRenderer renderer;
}
