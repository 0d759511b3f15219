/*
 * Draws a letter tile as a bomb, on top of the normal letter-tile drawing. The constructor loads a
 * single bomb sprite kept in RG.g and picks a slightly randomized red tint for the tile. Pass 1
 * draws that sprite at half tile size, tinted by chain and selectable state. Every other pass goes
 * to the superclass. setOverlayColor replaces the inherited overlay with a yellow-orange scaled by
 * f.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.LetterTile;

public class BombTileRenderer extends LetterTileRenderer {

	public BombTileRenderer(LetterTile tile, Level level) {
		super(tile, level);
		// The sprite is loaded only once and then shared; after the first bomb renderer exists,
		// later ones reuse it.
		if (RG.g.bombSprite == null) {
			RG.g.bombSprite = WordRig.wr.atlas.createSprite("bomb");
		}

		// tm falls between 0.8 and 1.0; for example, a draw of 0.5 gives 0.9 and a color of (0.9,
		// 0.18, 0.09).
		float tm = 0.8f + Globals.rand.nextFloat() * 0.2f;
		color = new Color(1f *tm, 0.2f *tm, 0.1f *tm, 1f);
	}

	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			super.render(x, y, pass);
		}
		else if (pass == 1) {
			float f;
			if (tile.isChained) {
				// Since sin runs from -1 to 1, f pulses between 0.6 and 1.0, darkening a chained
				// bomb rhythmically over animTime.
				f = 1f - (((float)Math.sin(animTime*5f-0.7853981633974483f) + 1f) * 0.2f);
				RG.g.bombSprite.setColor(1f * f, 0.3f * f, 0.4f * f, 1f);
			}
			else if (!tile.isSelectable()) {
				RG.g.bombSprite.setColor(0.5f, 0.5f, 0.5f, 1f);
			}
			else {
				RG.g.bombSprite.setColor(1f, 1f, 1f, 1f);
			}

			f = RG.getTileSize() * 0.5f;
			// The bottom of the tile is y - tileSize, and adding (tileSize - f) / 2 centers the
			// half-size sprite vertically within the row.
			RG.g.bombSprite.setBounds(x, y-RG.tileSize+(RG.tileSize - f) * 0.5f, f, f);
			RG.g.bombSprite.draw(RG.batch);
		}
		else {
			super.render(x, y, pass);
		}
	}

	@Override
	protected void setOverlayColor(float f, Color color) {
		color.r = 1f*f;
		color.g = 0.8f*f;
		color.b = 0.1f*f;
		color.a = 1f;
	}
}
