/*
 * Draws a stone hex tile in two passes: pass -1 paints a shared stone sprite tinted by the tile
 * colour, and pass 0 draws the borders; both passes are halved in brightness when the tile is out
 * of drilling range.
 */
package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.StoneTile;

public class StoneTileRenderer extends HexTileRenderer {

	public StoneTileRenderer(StoneTile tile) {
		super(tile);
		if (RG.g.stoneSprite==null)
			RG.g.stoneSprite = WordRig.wr.atlas.createSprite("hexagon-stone");
	}

	@Override
	protected float getShade(int index) {
		return shading[index];
	}

	private static float[] shading = new float[] {0.0f, 0.2f, 1.3f, 1.2f, 0.0f,0.0f};

	@Override
	public void render(float x, float y, int pass) {
		float factor = 1.0f;
		if (!tile.isInRange)
			factor = 0.5f; // grey out if not in drilling range
		if (pass==-1) {
			float size = RG.getTileSize();
			RG.g.stoneSprite.setColor(color.r*factor, color.g*factor, color.b*factor, 1);
			// The sprite is getTileSize() wide and is centred on the tileSize cell by shifting it
			// by half the size difference.
			RG.g.stoneSprite.setBounds(x - (RG.getTileSize()-RG.tileSize) * 0.5f, y - RG.tileSize - (size-RG.tileSize) * 0.5f, size, size);
			RG.g.stoneSprite.draw(RG.batch);
		} else if (pass == 0) {
			renderBorders(x,y,factor,0.4f);
		}

	}

}
