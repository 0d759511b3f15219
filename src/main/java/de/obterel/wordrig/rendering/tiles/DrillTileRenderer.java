/*
 * Draws one shaft segment trailing a drill head. All segments share sprites loaded once, with V
 * coordinates scrolled by the head's progress. Each segment stays hidden for a delay set from the
 * head's delay and its step count. A straight segment is drawn as one rotated sprite. A bend is
 * drawn as an incoming piece, then an outgoing half and a cap as the delay finishes. The shadow
 * pass reuses the same drawing, offset and tinted black.
 */
package de.obterel.wordrig.rendering.tiles;

import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.tiles.DrillTile;

public class DrillTileRenderer extends HexTileRenderer {
	/**
	 * V start and V span come from the first shaft sprite and are applied to every sprite in the
	 * set.
	 */
	private static float deltaV;
	private static float texV;
	public static float TILELENGTH = (float)Math.sqrt(0.8125);

	/**
	 * Seconds remaining before this segment appears fully.
	 */
	float delay;

	public DrillTileRenderer(DrillTile tile) {
		super(tile);

		if (RG.g.drillSprites == null) {
			RG.g.drillSprites = WordRig.wr.atlas.createSprites("shaft/shaft");

			Sprite s = RG.g.drillSprites.first();
			texV = s.getV();
			deltaV = s.getV2() - texV;
		}
	}

	@Override
	public void setDelay(int lowestY) {
		final DrillTile tile = (DrillTile)this.tile;
		// Each step adds 1 / TILESPEED = 0.4 seconds; for example, a head delay of 0 and 2 steps
		// give 1.0.
		delay=tile.drillHead.renderer.getDelay()/TILESPEED+(tile.steps+0.5f)/TILESPEED;
	}

	@Override
	public void render(float x, float y, int pass) {
		if (pass == 0) {
			if (delay > 0f) {
				delay-=RG.deltaTime;
			}
			// The segment starts drawing once under 0.2 seconds remain.
			if (delay >= 0.2f) return;
			renderTint(x, y, 0, 1f);
		}
	}

	private Sprite getSprite(int angle) {
		// Angle 0 uses sprite 0, angle 1 uses sprite 2, and any other uses sprite 1; index 3 is
		// the cap.
		return (angle == 0) ? RG.g.drillSprites.get(0) : ((angle == 1) ? RG.g.drillSprites.get(2) : RG.g.drillSprites.get(1));
	}

	private void renderTint(float x, float y, float offset, float color) {
		final DrillTile dtile = (DrillTile)tile;

		// The texture scrolls by 0.3 of its V span per second of head progress, wrapped with % 1.
		float baseV = (texV+((DrillHeadRenderer)(dtile.drillHead.renderer)).getProgress()*0.3f*deltaV)%1f;
		Sprite sprite;

		final float size = TILELENGTH*RG.tileSize;

		if (dtile.inAngle == dtile.outAngle && delay <= 0f) {
			sprite = getSprite(dtile.inAngle);
			sprite.setColor(color, color, color, 1f);
			sprite.setV(baseV);
			sprite.setV2(deltaV+baseV);
			sprite.setRotation(dtile.inAngle*RG.drillAngle);
			sprite.setOrigin(0.5f*size, 0.5f*size);
			sprite.setBounds(x-(size-RG.tileSize)*0.5f+offset, y-RG.tileSize-(size-RG.tileSize)*0.5f-offset, size, size);
			sprite.draw(RG.batch);
		}
		else {
			// A bend gets its cap only after its delay has nearly run out.
			boolean capFlag = (dtile.inAngle != dtile.outAngle && delay <= 0.08f);

			float length = 0.5f;
			// A vertical incoming piece spans the whole tile, while an angled one spans half.
			if (dtile.inAngle == 0) {
				length = 1f;
			}

			sprite = getSprite(dtile.inAngle);
			sprite.setColor(color, color, color, 1f);
			sprite.setV(baseV);
			sprite.setV2((deltaV*length)+baseV);
			sprite.setBounds(x-(size-RG.tileSize)*0.5f+offset, y-RG.tileSize-(size-RG.tileSize)*0.5f + 0.5f*size-offset, size, size*length);
			sprite.setOrigin(size*length, 0f);
			sprite.setRotation(dtile.inAngle*RG.drillAngle);
			sprite.draw(RG.batch);

			// The outgoing half waits until the delay is fully spent.
			if (delay <= 0f) {
				sprite = getSprite(dtile.outAngle);
				sprite.setColor(color, color, color, 1f);
				sprite.setOrigin(0.5f*size, 0.5f*size);
				sprite.setV(0.5f*deltaV+baseV);
				sprite.setV2(deltaV+baseV);
				sprite.setRotation(dtile.outAngle*RG.drillAngle);
				sprite.setBounds(x-(size-RG.tileSize)*0.5f+offset, y-RG.tileSize-(size-RG.tileSize)*0.5f-offset, size, 0.5f*size);
				sprite.draw(RG.batch);
			}

			if (capFlag) {
				final Sprite cap = RG.g.drillSprites.get(3);
				cap.setColor(color, color, color, 1f);
				cap.setBounds(x-(size-RG.tileSize)*0.5f+offset, y-RG.tileSize-(size-RG.tileSize)*0.5f-offset, size, size);
				cap.draw(RG.batch);
			}
		}
	}

	@Override
	public void renderShadow(float cameraTop) {
		// A color of 0 makes the sprites black, and the offset moves them right and down.
		renderTint(getLeft(), getTop(cameraTop), RG.shadowOffset*2f, 0f);
	}
}
