/*
 * Letter tile that, while moving, keeps cross-fading its letter, score and base color to random
 * ones, then fades back to the tile's real letter and score and a fixed tint, dark grey below
 * drillDepth. speed is 0 while moving and otherwise passed through RG.interp toward 1; offset is
 * the cross-fade progress from the prev values to the current ones. Each time offset equals 1
 * during or right after movement, current values become prev and a new target is chosen. Pass 3
 * reuses the offset and prevScore that pass 2 updates, and the chain overlay is yellow instead of
 * red.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import de.obterel.wordrig.Level;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.LetterTile;

/**
 * Renderer for letter tiles that cycle through random letters and colors while moving
 *
 */
public class RainbowTileRenderer extends LetterTileRenderer {

	public RainbowTileRenderer(LetterTile tile, Level level) {
		super(tile, level);
		color = new Color(0.6f,0.5f,0.5f,1.0f);
		prevColor = new Color(color);
		nextColor = new Color(color);
	}
	
	private float prevOffsetX, prevOffsetY;
	private String prevScore;
	private String prevLetter;
	/**
	 * Starting at 1 keeps the still-null prevLetter and prevScore from being drawn before the
	 * first swap.
	 */
	private float offset = 1.0f;
	private float speed = 1.0f;
	private boolean wasMoving = false;
	private Color prevColor, nextColor;

	private void newColor() {
		nextColor.r = Globals.rand.nextFloat()*1.0f; // red
		nextColor.g = Globals.rand.nextFloat()*1.0f; // green
		nextColor.b = Globals.rand.nextFloat()*1.0f; // blue
		
		// Random colors with a length below 0.5 are scaled to unit length so they are not too
		// dark, and the length is floored at 0.01 before dividing: (0.1, 0.2, 0.2) has length 0.3
		// and becomes about (0.33, 0.67, 0.67).
		float len = (float)Math.sqrt(nextColor.r * nextColor.r + nextColor.g*nextColor.g+nextColor.b*nextColor.b);
		if (len < 0.01)
			len = 0.01f;
		if (len < 0.5f) {
			nextColor.r /= len;
			nextColor.g /= len;
			nextColor.b /= len;
		}
	}
	
	@Override
	public void render(float x, float y, int pass) {
		
		float f = 0.2f;	
		
		if (pass == 0) {
			super.render(x, y, pass);
		} else

		if (pass == 2) {
			
			boolean isMoving = isMoving();
			if (isMoving)
				speed = 0;
			else
				speed = RG.interp(speed, 1.0f);
			
			// The target passed to RG.interp is 2 at speed 1 and grows to 12 at speed 0.
			offset = RG.interp(offset, 2.0f + 10*(1.0f - speed*speed*speed));			
			if (offset < 1.0f || speed < 1.0f)
				RG.requestRendering();
			
			// color is the tint the superclass draws in pass 0, so the base follows the same fade
			// as the letter.
			color.r = prevColor.r * (1.0f-offset) + nextColor.r * offset;
			color.g = prevColor.g * (1.0f-offset) + nextColor.g * offset;
			color.b = prevColor.b * (1.0f-offset) + nextColor.b * offset;
						
			// wasMoving allows one more swap after movement stops, which picks the tile's real
			// letter and tint.
			if (offset == 1.0f && (speed < 1.0f || wasMoving)) {
				offset = 0f;
				
				if (speed < 1.0f)
					wasMoving = true;
				else
					wasMoving = false;
				
				prevLetter = letterStr;
				prevScore = scoreStr;
				prevOffsetX = this.getLetterOffsetX();
				prevOffsetY = this.getLetterOffsetY();
				
				prevColor.r = nextColor.r;
				prevColor.g = nextColor.g;
				prevColor.b = nextColor.b;

				char c;
				// Random letter and color while still slowed down, otherwise the tile's own letter
				// and its fixed tint.
				if (speed < 1.0f) {
					c = WordRig.wr.loc.getLetter(Globals.rand);
					newColor();
				} else {
					c = tile.letter;
					
					if (tile.y > drillDepth) {
						nextColor.r = 0.2f;
						nextColor.g = 0.2f;
						nextColor.b = 0.2f;
					} else {
						nextColor.r = 0.6f; // red
						nextColor.g = 0.5f; // green
						nextColor.b = 0.5f; // blue
					}
				}
				
				this.letterStr = Character.toString(Character.toUpperCase(c));
				this.scoreStr = Integer.toString(WordRig.wr.loc.getScore(c));
				
				RG.requestRendering();
			}
			// The old letter fades out as offset rises while the new one fades in.
			if (offset < 1.0f) {
				RG.font.setColor(1.0f, 1.0f, 1.0f, (tile.isSelectable() ? 1.0f : 0.2f) * (1.0f-offset));
				RG.font.draw(RG.batch, prevLetter, prevOffsetX + x, prevOffsetY + y);
			}
			
			RG.font.setColor(1.0f, 1.0f, 1.0f, (tile.isSelectable() ? 1.0f : f) * offset);
			RG.font.draw(RG.batch, letterStr, getLetterOffsetX() + x, getLetterOffsetY() + y);

		} else

		if (pass == 3) {
			if (offset < 1.0f) {
				RG.font.setColor(1.0f, 1.0f, 1.0f, (tile.isSelectable() ? 0.4f : 0.06f) * (1.0f-offset));
				BitmapFont.TextBounds bounds = RG.font.getBounds(prevScore);
				RG.font.draw(RG.batch, prevScore, RG.tileSize*0.8f + x, y - RG.tileSize*0.5f + bounds.height/2);				
			}
			
			RG.font.setColor(1.0f, 1.0f, 1.0f, (tile.isSelectable() ? 0.4f : 0.06f) * (offset));
			BitmapFont.TextBounds bounds = RG.font.getBounds(scoreStr);
			RG.font.draw(RG.batch, scoreStr, RG.tileSize*0.8f + x, y - RG.tileSize*0.5f + bounds.height/2);
			
		}
	}


	@Override
	protected void setOverlayColor(float alpha, Color color) {
		color.r = 1.0f * alpha;
		color.g = 0.8f * alpha;
		color.b = 0.1f * alpha;
		color.a = 1.0f;
	}	
}
