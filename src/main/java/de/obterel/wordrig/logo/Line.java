package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Line implements Animatable {

	private final float PADDING = 1.0999999f;
	private final float LENGTH;
	private boolean moveDown = false;

	private float x;
	private float y;
	private float size;
	
	public Line(float x, float y, float length) {
		this.x = x;
		this.y = y;
		// The drawn length is LINEWIDTH less than the given length. The duration is 0.1 per unit,
		// so 30 gives 3.0.
		this.size = length - Logo.LINEWIDTH;
		LENGTH = 0.1f * length;
	}

	public Line(float x, float y, float length, boolean moveDown) {
		this.x = x;
		this.y = y;
		this.size = length - Logo.LINEWIDTH;
		// Starts at the top end and grows downward through a negative size.
		if (moveDown) {
			this.moveDown = true;
			this.y += length;
			this.size = -this.size;
		}			
		LENGTH = 0.1f * length;
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		float cSize = RG.clamp(time/LENGTH) * size;
		if (pass == 1) {
			Logo.line.setBounds(x-PADDING*0.5f, y+(moveDown?-1:1)*1.45f, 4.0f, cSize);
			Logo.line.draw(RG.batch);
			// The dot sits at the growing tip, shifted by LINEWIDTH when moving down.
			Dot.drawDot(x, y+cSize-(moveDown ? Logo.LINEWIDTH:0), Logo.LINEWIDTH);
		}
	}

}
