/*
 * Draws jewel tiles as the hex base in pass 0 and a jewel sprite on top in pass 1, tinted with the
 * same pulse as the base's chain overlay when chained and grey when not selectable. The sprite is
 * created once in RG.g.jewelSprite and shared by every instance.
 */
package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.JewelTile;

/**
 * Renderer for jewel tiles
 *
 */
public class JewelTileRenderer extends HexTileRenderer {
	/**
	 * Read once when the class loads.
	 */
	private static float SIZE = RG.tileSize;

	public JewelTileRenderer(JewelTile tile) {
		super(tile);
		if (RG.g.jewelSprite == null)
			RG.g.jewelSprite = WordRig.wr.atlas.createSprite("emerald");
	}

	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			super.render(x, y, pass);
		}
		else 
		if (pass == 1) {
			if (tile.isChained) {
				float alpha = 1.0f - ((float)Math.sin(animTime*5-0.7853982f) + 1.0f) * 0.2f;
				RG.g.jewelSprite.setColor(1.0f * alpha, 0.3f * alpha, 0.4f * alpha, 1.0f);
			} else
				if (!tile.isSelectable())
					RG.g.jewelSprite.setColor(0.5f,0.5f,0.5f,1.0f);
				else
					RG.g.jewelSprite.setColor(1.0f,1.0f,1.0f,1.0f);
			RG.g.jewelSprite.setBounds(x-(SIZE-RG.tileSize)*0.5f, 
					y-RG.tileSize - (SIZE-RG.tileSize)*0.5f, SIZE, SIZE);
			RG.g.jewelSprite.draw(RG.batch);	
		}
	}
}
