package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Dot implements Animatable {

	private static final float PADDING = 1.0999999f;

	private final float LENGTH = 0.5f;

	private float x;
	private float y;
	
	public Dot(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static void drawDot(float x, float y, float size) {
		// size is relative to the full LINEWIDTH (2.9). At full size the sprite is 4 wide with a
		// padding of -0.55. At size 0 the padding is 1.45, the middle of the LINEWIDTH box.
		size = (size / Logo.LINEWIDTH);
		float padding = (Logo.LINEWIDTH - 4.0f * size)*0.5f;
		Logo.dot.setBounds(padding + x, padding + y, 4.0f * size, 4.0f * size);
		Logo.dot.draw(RG.batch);
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		if (pass == 1) {
			// Grows from nothing to full size over 0.5.
			float size = RG.clamp(time/LENGTH) * Logo.LINEWIDTH;
			drawDot(x, y, size);
		}
	}

}
