/*
 * Satisfies ITileRenderer without drawing or animating anything: every method is empty, getDelay
 * returns 0, and isMoving and interpolate return false. It can be used wherever a renderer is
 * required but nothing should appear.
 */
package de.obterel.wordrig.rendering.tiles;

import de.obterel.wordrig.tiles.ITileRenderer;

public class DummyTileRenderer implements ITileRenderer {

	@Override
	public void render(float cameraPos, int pass) {

	}

	@Override
	public void render(float x, float y, int pass) {

	}

	@Override
	public void renderShadow(float cameraPos) {

	}

	@Override
	public void move(int x, int y) {

	}

	@Override
	public void setIsLastInChain(boolean isLastInChain) {

	}

	@Override
	public void setChainIndex(int chainIndex) {

	}

	@Override
	public void setBorder(int index, boolean state) {

	}

	@Override
	public void setDelay(int lowestY) {

	}

	@Override
	public float getDelay() {
		return 0f;
	}

	@Override
	public boolean isMoving() {
		return false;
	}

	@Override
	public boolean interpolate() {
		return false;
	}
}
