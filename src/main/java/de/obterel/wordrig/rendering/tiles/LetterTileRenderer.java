/*
 * Draws letter tiles: pass 0 the hex base via the superclass, pass 2 the letter centred in the
 * tile, and pass 3 the score near its right edge, both faded when the tile is not selectable.
 * Letter and score strings are built once in the constructor, and a '.' letter is stored as "_"
 * but drawn as "*". Once the tile's row is deeper than the level's drillDepth, the tint switches
 * to dark grey and stays so.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.LetterTile;

/**
 * Renderer for letter tiles
 *
 */
public class LetterTileRenderer extends HexTileRenderer {
	protected boolean isOil = false;
	protected LetterTile tile;
	public String letterStr;
	protected String scoreStr;
	protected int drillDepth;
	
	public LetterTileRenderer(LetterTile tile, Level level) {
		super(tile);
		this.tile = tile;
		if (tile.letter == '.')
			letterStr = "_";
		else
			letterStr = Character.toString(Character.toUpperCase(tile.letter));
		scoreStr = Integer.toString(tile.score);
		drillDepth = level.drillDepth;
	}

	public BitmapFont.TextBounds bounds;

	public float getLetterOffsetX() {
		bounds = RG.font.getBounds(letterStr);
		// Both offsets measure letterStr and store the result in the shared bounds field; the X
		// offset centres the text: a tileSize of 100 and width 30 give 35.
		return RG.tileSize/2 - bounds.width/2;
	}
	
    public float getLetterOffsetY() {
    	bounds = RG.font.getBounds(letterStr);
		return -RG.tileSize/2 + bounds.height/2 + RG.font.getScaleX()*3;
	}
    
    
	@Override
	public void render(float x, float y, int pass) {
		
		float f = 0.2f;	
		// isOil makes the switch happen once; it runs before any pass, so pass 0 already uses the
		// new tint.
		if (tile.y > drillDepth && !isOil) {
			isOil = true;
			float f1 = 0.8f + Globals.rand.nextFloat() * 0.2f;
			float colorTint = 1.0f;
			color = new Color(0.2f*colorTint,0.2f*colorTint,0.2f*colorTint,1.0f);
		}
		
		if (pass == 0) {
			super.render(x, y, pass);
		} else

		if (pass == 2) {
			
			String lstr = letterStr;
			if (tile.letter=='.')
				lstr = "*";
					
			RG.font.setColor(1.0f, 1.0f, 1.0f, tile.isSelectable() ? 1.0f : f);
			RG.font.draw(RG.batch, lstr, getLetterOffsetX() + x, getLetterOffsetY() + y);

		} else

		if (pass == 3) {
			RG.font.setColor(1.0f, 1.0f, 1.0f, tile.isSelectable() ? 0.4f : 0.06f);
			BitmapFont.TextBounds bounds = RG.font.getBounds(scoreStr);
			// The score sits at 0.8 of a tile to the right and is centred on the tile's middle
			// row.
			RG.font.draw(RG.batch, scoreStr, RG.tileSize*0.8f + x, y - RG.tileSize*0.5f + bounds.height/2);
		}
	}

	@Override
	public void render(float cameraPos, int pass) {
		render(getLeft(), getTop(cameraPos), pass);
	}	
	
}
