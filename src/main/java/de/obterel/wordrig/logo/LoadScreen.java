/*
 * Shows a loading indicator of one to three dots, centred horizontally at mid-screen height,
 * adding one dot per render until three are shown.
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.RG;

public class LoadScreen {
	
	private final static float DOTSIZE = 0.03f;
	private final static float DOTSPACE = 0.01f;

	private int dotCount = 1;
	private Sprite dot;

	public LoadScreen() {
		Texture tex = WordRig.wr.assetManager.get("data/dot-df.png", Texture.class);
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		dot = new Sprite(tex);
		dot.setColor(1,1,1,1);
		dot.setSize(DOTSIZE, DOTSIZE);
	}
	
	public void render() {
		RG.clear(0, 0, 0);
	
		RG.batch.begin();
		RG.setDistanceShader(1.5f*RG.resolutionScale);
		float x = 0.5f - (dotCount * (DOTSIZE+DOTSPACE)) / 2;
		for (int i=0;i<dotCount;i++) {
			dot.setPosition(x, RG.screenHeight / 2.0f);
			dot.draw(RG.batch);
			x += DOTSIZE + DOTSPACE;
		}
		RG.batch.end();
		// Until three dots are shown, each render blocks the calling thread for 500 ms and
		// requests another frame; after that this method requests no more frames.
		if (dotCount < 3) {
			dotCount++;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
			RG.requestRendering();
		}
	}

}
