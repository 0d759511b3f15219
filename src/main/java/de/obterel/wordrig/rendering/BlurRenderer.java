package de.obterel.wordrig.rendering;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import de.obterel.wordrig.globals.RG;

/**
 * Class for rendering a texture blurred.
 *
 */
public class BlurRenderer {

	public static float SCALEFACTOR = 0.25f;	//The lower this value, the faster the blurring is performed, but the lower the deviation of the blur can be.
	
	/**
	 * Sized once at construction from the SCALEFACTOR in effect then; changing SCALEFACTOR later
	 * does not resize this buffer.
	 */
	private FrameBuffer fb = createBlurBuffer();
	private ShaderProgram blurShader = RG.loadShader("data/blurShader.glsl");

	public static FrameBuffer createBlurBuffer(){
		return createBlurBuffer(SCALEFACTOR);
	}
	
	/**
	 * Creates a frame buffer with specific size (relative to screen size) that can be used to blur textures.
	 * @param scaleFactor relative size of the frame buffer in proportion to the screen size. The lower this value, the faster the blurring is performed, but the lower the deviation of the blur can be.
	 * @return built frame buffer
	 */
	public static FrameBuffer createBlurBuffer(float scaleFactor){
		// The cast truncates, e.g. a width of 1000 at 0.25 gives 250 pixels. A very small factor
		// can give a zero-sized buffer.
		return new FrameBuffer(Pixmap.Format.RGB888, (int)(RG.w*scaleFactor), (int)(RG.h*scaleFactor), false);
	}
	
	/**
	 * Returns a texture region for the current content of a frame buffer to enable further rendering.
	 * @param buf frame buffer to use
	 * @return generated texture region
	 */
	public static TextureRegion getTextureRegion(FrameBuffer buf){
		TextureRegion result = new TextureRegion(buf.getColorBufferTexture());
		result.flip(false, true);
		return result;
	}
	
	/**
	 * Renders a blurred texture.
	 * @param input textured region for the texture to blur
	 * @param target optional target frame buffer to render the blurred texture to; if null, the blurred texture will be rendered to the screen.
	 * @param radius radius of the blur.
	 */
	public void renderBlurred(TextureRegion input, FrameBuffer target, float radius){
		// Only the backing texture is passed on, so the region's own bounds are not used and the
		// whole texture is blurred.
		renderBlurred(input.getTexture(),target,radius);
	}
	
	/**
	 * Renders a blurred texture.
	 * @param input texture to blur
	 * @param target optional target frame buffer to render the blurred texture to; if null, the blurred texture will be rendered to the screen.
	 * @param radius radius of the blur.
	 */
	public void renderBlurred(Texture input, FrameBuffer target, float radius){
		//Step 1: render texture to internal frame buffer, blurring everything horizontally:
		RG.beginFrameBuffer(fb);
		// The shader stays set on the batch for step 2 and after this method returns.
		RG.batch.setShader(blurShader);
		RG.batch.setColor(1, 1, 1, 1);
		RG.batch.begin();
		// Uniforms are set after begin() because the batch binds its shader there.
		blurShader.setUniformf("hstep", radius);
		blurShader.setUniformf("vstep", 0);
		RG.batch.draw(input, 0, 0, 1, RG.screenHeight);
		RG.batch.end();
		RG.endFrameBuffer();
		
		//Step 2: render result of step 1 to target frame buffer while blurring everything vertically:
		if (target!=null){
			RG.beginFrameBuffer(target);
		}
		RG.batch.begin();
		// Blurring in two one-directional passes, horizontal then vertical, gives the
		// two-dimensional blur.
		blurShader.setUniformf("hstep", 0);
		blurShader.setUniformf("vstep", radius);
		RG.drawFlipped(fb.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
		RG.batch.end();
		if (target!=null){
			RG.endFrameBuffer();
		}
	}
}
