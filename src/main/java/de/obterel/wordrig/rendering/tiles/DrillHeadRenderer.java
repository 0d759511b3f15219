/*
 * Animates a drill head whose frame, sprite set and rotation depend on where it moves. While it is
 * moving, progress grows and selects one of 15 frames. The frame is added to an offset of 0, 15 or
 * 30 chosen by the sign of the angle. newTarget records each turn, and render blends rotation and
 * sprite sets from the old angle to the new one during the first third of interp. getProgress is
 * read by DrillTileRenderer to scroll the shaft texture.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.HexTile;

public class DrillHeadRenderer extends HexTileRenderer {

	private float targetAngle;
	private float SIZE = RG.tileSize;

	public float angle = 0f;

	private float progress = 0f;
	private Array<Sprite> sprites = WordRig.wr.atlas.createSprites("drill");

	/**
	 * Column of the previous target, compared against in newTarget.
	 */
	private int lx;

	public DrillHeadRenderer(DrillHead tile) {
		super(tile);
		this.lx = tile.x;
	}

	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			float rinterp = 0f;
			if (interp > 0f) {
				// Multiplying interp by 3 makes the turn finish when interp reaches 1/3.
				rinterp = RG.interpEaseBoth(Math.min(1f, interp*3f));
			}

			if (isMoving()) {
				progress += RG.deltaTime;
			}

			// Runs at 45 frames per second and loops every third of a second; for example,
			// progress 0.5 gives 22.5 % 15, which is frame 7.
			final int frame = (int)((progress*45f) % 15f);

			boolean baseDrawn = false;
			int offset;
			// During a turn, rinterp 0.25 draws the base in the old angle's set and an overlay in
			// set 0 at alpha 0.5. At 0.75 it draws the base in set 0 and the target's set at alpha
			// 0.5.
			if (rinterp < 1f) {
				if (angle != targetAngle) {
					offset = 0;
					if (rinterp < 0.5f) {
						if (angle < 0f) {
							offset = 15;
						}
						else {
							offset = 30;
						}
					}
					final Sprite sprite = sprites.get(frame + offset);
					sprite.setOrigin(SIZE/2f, SIZE/2f);
					sprite.setColor(1,1,1,1);
					sprite.setRotation(angle*(1f - rinterp) + targetAngle * (rinterp));
					sprite.setBounds(x-(SIZE-RG.tileSize)*0.5f, y-RG.tileSize-(SIZE-RG.tileSize)*0.5f, SIZE, SIZE);
					sprite.draw(RG.batch);
					baseDrawn = true;
				}
			}

			offset = 0;
			if (rinterp >= 0.5f || !baseDrawn) {
				if (targetAngle < 0f) {
					offset = 15;
				}
				else {
					offset = 30;
				}
			}
			final Sprite sprite = sprites.get(frame + offset);
			float alpha = 1f;
			if (baseDrawn) {
				alpha = (rinterp*2f) % 1f;
			}
			sprite.setColor(1,1,1,alpha);
			sprite.setOrigin(SIZE/2f, SIZE/2f);
			sprite.setRotation(angle*(1f - rinterp) + targetAngle * (rinterp));
			sprite.setBounds(x-(SIZE-RG.tileSize)*0.5f, y-RG.tileSize-(SIZE-RG.tileSize)*0.5f, SIZE, SIZE);
			sprite.draw(RG.batch);
		}
	}

	@Override
	protected void newTarget(HexTileRenderer.Position target) {
		// The new turn starts from the previous target, so successive moves chain smoothly.
		angle = targetAngle;

		// Positive angle when the target column lies to the right, or is the same column on an
		// offset row; otherwise negative.
		if ((HexField.isOffset(target.fy) && target.fx == lx) || (target.fx > lx)) {
			targetAngle = RG.drillAngle;
		}
		else {
			targetAngle = -RG.drillAngle;
		}

		lx = target.fx;
	}

	/**
	 * Snaps both angles without animation, judged relative to the previous tile.
	 */
	public void setAngle(HexTile previous) {
		if ((HexField.isOffset(tile.y) && tile.x == previous.x) || (tile.x > previous.x)) {
			targetAngle = RG.drillAngle;
		}
		else {
			targetAngle = -RG.drillAngle;
		}
		this.angle = targetAngle;
	}

	public float getProgress() {
		return progress;
	}
}
