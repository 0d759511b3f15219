/*
 * Animates an arc of fixed radius whose end sweeps from startAngle to endAngle over LENGTH. Pass 0
 * fills the wedge so far, and pass 1 draws a dot on the rim at the moving end.
 */
package de.obterel.wordrig.logo;

import de.obterel.wordrig.globals.RG;

public class Circle implements Animatable {

	private float centerX;
	private float centerY;
	private float startAngle;
	private float endAngle;
	public final static float CIRCLERADIUS = 9.928f;
	private final float LENGTH;
	
	public Circle(float x, float y, float startAngle, float endAngle) {
		this.centerX = x + CIRCLERADIUS;
		this.centerY = y + CIRCLERADIUS;
		// Adding whole turns to both angles keeps their difference but makes both non-negative,
		// e.g. -1 and 2 become about 5.28 and 8.28.
		while ((startAngle < 0) || (endAngle < 0)) {
			startAngle += 2*Math.PI;
			endAngle += 2*Math.PI;
		}
		this.startAngle = startAngle;
		this.endAngle = endAngle;
		LENGTH = Math.abs(startAngle-endAngle) * CIRCLERADIUS * 0.1f;
	}

	@Override
	public float getLength() {
		return LENGTH;
	}

	@Override
	public void render(float time, int pass) {
		float cAngle = RG.clamp(time/LENGTH) * (endAngle-startAngle)+startAngle;
		if (pass == 0) {
			Logo.circleRenderer.render(centerX, centerY, startAngle, cAngle);
		} else if (pass == 1) {
			Dot.drawDot(centerX+8.536f*(float)Math.cos(cAngle)-1.45f, centerY+8.536f*(float)Math.sin(cAngle)-1.45f, 2.8130002f);
		}
		
	}

}
