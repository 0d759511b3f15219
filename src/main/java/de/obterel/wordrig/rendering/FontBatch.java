/*
 * Queues text draw requests and draws them all in render, grouped by font size so the size changes
 * as rarely as possible. Texts are sorted by ascending size, and since Collections.sort is stable,
 * texts of equal size keep their queue order. Each render empties the queue.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.Color;

import de.obterel.wordrig.globals.RG;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FontBatch {
	
	private class Text implements Comparable<Text>{
		
		public String message;
		public float x;
		public float y;
		public RG.TextAlignment horizontal;
		public RG.TextAlignment vertical;
		public float fontSize;
		public boolean shadow;
		public float shadowOffset;
		public float r;
		public float g;
		public float b;
		public float a;
		
		public Text(String message, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize, boolean shadow, float shadowOffset, float r, float g, float b, float a) {
			this.message = message;
			this.x = x;
			this.y = y;
			this.horizontal = horizontal;
			this.vertical = vertical;
			this.fontSize = fontSize;
			this.shadow = shadow;
			this.shadowOffset = shadowOffset;
			this.r = r;
			this.g = g;
			this.b = b;
			this.a = a;
		}

		@Override
		public int compareTo(Text other) {
			return (this.fontSize == other.fontSize)?0:((this.fontSize > other.fontSize)?1:-1);
		}
		
	}

	private List<Text> batch;
	
	public FontBatch(){
		this.batch = new LinkedList<FontBatch.Text>();
	}
	
	public void drawText(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize){
		this.batch.add(new Text(text,x,y,horizontal,vertical,fontSize,false,0,1,1,1,1));
	}
	
	public void drawText(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize, float r, float g, float b, float a){
		this.batch.add(new Text(text,x,y,horizontal,vertical,fontSize,false,0,r,g,b,a));
	}
	
	public void drawTextShadow(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize, Color c){
		drawTextShadow(text,x,y,horizontal,vertical,fontSize,RG.shadowOffset,c.r,c.g,c.b,c.a);
	}
	
	
	/**
	 * The shadowed overloads without an offset use RG.shadowOffset, and without a colour opaque
	 * white.
	 */
	public void drawTextShadow(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize){
		drawTextShadow(text,x,y,horizontal,vertical,fontSize,RG.shadowOffset,1,1,1,1);
	}
	
	public void drawTextShadow(String text, float x, float y, RG.TextAlignment horizontal, RG.TextAlignment vertical, float fontSize, float offset, float r, float g, float b, float a){
		this.batch.add(new Text(text,x,y,horizontal,vertical,fontSize,true,offset,r,g,b,a));
	}
	
	public void render(){
		Collections.sort(batch);
		// Starting at 0 forces a size change at the first text unless its size is also 0; texts
		// with a null message are skipped.
		float lastSize = 0;
		RG.batch.setShader(RG.fontShader);
		RG.batch.begin();
		for (Text t : batch){
			if (t.message != null){
				if (t.fontSize != lastSize){
					lastSize = t.fontSize;
					// Flushing first draws the glyphs already batched with the previous size
					// before the font is rescaled.
					RG.batch.flush();
					RG.setFontSize(lastSize);
				}
				RG.font.setColor(t.r, t.g, t.b, t.a);
				if (t.shadow){
					RG.drawTextShadow(t.message, t.x, t.y, t.horizontal, t.vertical, RG.font, t.shadowOffset, 0.3f);
				}else{
					RG.drawText(t.message, t.x, t.y, t.horizontal, t.vertical, RG.font);
				}
			}
		}
		// Each text is drawn only once and must be queued again to show in a later render.
		batch.clear();
		RG.batch.end();
		// Restoring the default shader keeps later batch drawing from using the font shader.
		RG.batch.setShader(null);
	}
}
