/*
 * Shared rendering state and helpers, mostly static: layout sizes in a space one unit wide and
 * screenHeight tall, font scales, shaders, the batch and per-frame time. Tweening helpers push a
 * 0..1 progress through linear, quadratic or smoothstep curves, and interp advances progress by
 * deltaTime. Text drawing aligns by the bounds of RG.font and draws through batch, so it belongs
 * between batch.begin and batch.end. Frame buffers nest through a private stack, so each
 * beginFrameBuffer needs a matching endFrameBuffer.
 */
package de.obterel.wordrig.globals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.FontBatch;

import java.util.Stack;

public class RG {
    public static float HEADERSIZE = 0.12f;
    public static float resolutionScale = 1.0f;
    public static float FONTWEIGHT_BOLD = 0.1f;
    public static float FONTWEIGHT_NORMAL = 0.5f;
    /**
     * Scales handed to font.setScale; setFontSize measures each against FONTSIZE_LARGE to get the
     * shader spread.
     */
    public static float FONTSIZE_HUGE = 0.30f / 64f;
    public static float FONTSIZE_LARGE = 0.20f / 64f;
    public static float FONTSIZE_MEDIUM = 0.125f / 64f;
    public static float FONTSIZE_SMALL = 0.10f / 64f;
    public static float FONTSIZE_TINY = 0.0875f / 64f;
    public static float shadowOffset = 0.01f;
    public static float time = 0f;
    public static FontBatch fontBatch = new FontBatch();
    public static TextureRegion rectangle;
    /**
     * Tile edge in unit-width space, about 0.133; getTileSize enlarges it by the border fractions.
     */
    public static float tileSize = 2 / 15f;
    public static float tileBorder = 0f;
    public static float extraTileBorder = 0.02f;
    /**
     * Open frame buffers, innermost on top.
     */
    private static Stack<FrameBuffer> fbStack = new Stack<FrameBuffer>();
    /**
     * Pass-through vertex stage using the attribute and uniform names SpriteBatch supplies,
     * forwarding color and texture coordinates.
     */
    private static String vertexShader =
        "attribute vec4 a_position;    \n" +
        "attribute vec4 a_color;\n" +
        "attribute vec2 a_texCoord0;\n" +
        "uniform mat4 u_projTrans;\n" +
        "varying vec4 v_color;" +
        "varying vec2 v_texCoords;" +
        "void main()                  \n" +
        "{                            \n" +
        "   v_color = a_color; \n" +
        "   v_texCoords = a_texCoord0; \n" +
        "   gl_Position =  u_projTrans * a_position;  \n"      +
        "}                            \n" ;
    /**
     * atan2(0.75, 0.5) is about 56.31 degrees, so drillAngle is about 33.69 degrees.
     */
    public static float drillAngle = 90f - (float) (Math.atan2(0.75, 0.5) / Math.PI * 180);
    public TextureRegion[] scaledSprites;
    public Array<Sprite> drillSprites;
    public static Sprite hexagon;
    public Sprite stoneSprite;
    public Sprite jewelSprite;
    public Sprite bombSprite;
    public Sprite arrowSprite;
    public static BitmapFont font;
    public static ShaderProgram fontShader;
    public static ShaderProgram shineShader;
    public static BlurRenderer blurRenderer;
    public static Color warnColor;
    public FrameBuffer shadowBuffer;
    public FrameBuffer scaledSpritesBuffer;
    public static ShapeRenderer shapeRenderer;
    public static float screenHeight;
    public static int w;
    public static SpriteBatch batch;
    public static OrthographicCamera camera;
    public static float marginLeft;
    public static float deltaTime;
    public static boolean renderingRequested;
    public static RG g;

    public static int h;

    /**
     * Truncates x*w, snapping to 1/w steps: with w = 800, 0.5037 gives 402.96, then 402, so
     * 0.5025; negatives truncate toward zero.
     */
    public static float roundPixel(float x) {
        return (float)(int)(x*RG.w) / RG.w;
    }

    // linear interpolation
    public static float mix(float a, float b, float p) {
        return a * (1-p) + b*p;
    }

    // linear interpolation with frame rate compensation
    public static float interp(float value, float factor) {
        // A value of exactly 1 is returned untouched; otherwise it grows per second, not per
        // frame, and clamps at 1: 0.5 with deltaTime 0.016 and factor 2 becomes 0.532.
        if (value != 1.0f) {
            value = value + RG.deltaTime * factor;
            if (value > 1)
                value = 1;
        }
        return value;
    }

    // inverse easeOutQuad interpolation
    public static float interpEaseOutInverse(float value) {
        // Solves y = 1-(1-v)^2 for v: 0.75 gives 1-sqrt(0.25) = 0.5, and interpEaseOut(0.5) is
        // 0.75 again; inputs above 1 give NaN.
        return 1f - (float) Math.sqrt(1 - value);
    }

    // easeOutQuad ramp, expects target value 1
    public static float interpEaseOut(float value) {
        return 1 - (float) Math.pow((1 - value), 2);
    }

    // easeInQuad ramp, expects target value 1
    public static float interpEaseIn(float value) {
        return (float) Math.pow(value, 2);
    }

    // easeBoth ramp, expects target value 1
    public static float interpEaseBoth(float value) {
        // Smoothstep, flat at both ends: 0.25 gives 0.1875-0.03125 = 0.15625, while 0.5 stays 0.5.
        float valueSquared = value * value;
        float valueCubed = valueSquared * value;
        return 3f * valueSquared - 2f * valueCubed;
    }

    public enum RampMode {
        LINEAR,
        EASE_OUT,
        EASE_BOTH
    }

    public static float ramp(RampMode rampMode, float value) {
        if (rampMode == RampMode.EASE_OUT)
            value = RG.interpEaseOut(value);
        else if (rampMode == RampMode.EASE_BOTH)
            value = RG.interpEaseBoth(value);
        return value;
    }


    /**
     * EASE_OUT outputs map back through interpEaseOutInverse; every other mode returns value as
     * given.
     */
    public static float rampInverse(RampMode rampMode, float value) {
        if (rampMode == RampMode.EASE_OUT)
            value = RG.interpEaseOutInverse(value);
        return value;
    }

    public static float clamp(float value) {
        if (value < 0)
            value = 0;
        else if (value > 1)
            value = 1;
        return value;
    }

    public static void setFontSize(float size) {
        setFontSize(size, FONTWEIGHT_NORMAL);
    }

    /**
     * At FONTSIZE_LARGE with resolutionScale 1 the shader scale is 7; FONTSIZE_MEDIUM gives
     * 7*0.125/0.2 = 4.375. Uniforms reach the currently bound program, so fontShader must be the
     * active batch shader.
     */
    public static void setFontSize(float size, float blur) {
        font.setScale(size);
        float f = 7f*size/FONTSIZE_LARGE*resolutionScale;
        fontShader.setUniformf("u_scale", f);
        fontShader.setUniformf("u_weight", blur);
    }

    public static void setDistanceShader(float spread) {
        setDistanceShader(spread, 0.5f);
    }

    /**
     * Setting the batch shader first makes fontShader the program these uniforms land in while the
     * batch is drawing.
     */
    public static void setDistanceShader(float spread, float weight) {
        batch.setShader(fontShader);
        fontShader.setUniformf("u_scale", spread);
        fontShader.setUniformf("u_weight", weight);
    }

    public enum TextAlignment {
        LEFTTOP, CENTER, RIGHTBOTTOM
    }

    /**
     * Both arguments are internal file paths, fragment first; a failed compile is only logged, and
     * the uncompiled program is still returned, so callers must check isCompiled.
     */
    public static ShaderProgram loadShader(String shader, String vertexShader) {
        FileHandle handle = Gdx.files.internal(shader);
        String shaderProg = handle.readString();
        String vertexProg = Gdx.files.internal(vertexShader).readString();

        ShaderProgram result = new ShaderProgram(vertexProg, shaderProg);
        String log = result.getLog();
        if (!result.isCompiled())
            Gdx.app.error(shader, log);
        return result;
    }

    public static ShaderProgram loadShader(String shader) {
        FileHandle handle = Gdx.files.internal(shader);
        String shaderProg = handle.readString();

        ShaderProgram result = new ShaderProgram(vertexShader, shaderProg);
        String log = result.getLog();
        if (!result.isCompiled())
            Gdx.app.error(shader, log);
        return result;
    }

    public static ShaderProgram createShader(String shaderProgram) {
        ShaderProgram result = new ShaderProgram(vertexShader, shaderProgram);
        String log = result.getLog();
        if (!result.isCompiled())
            Gdx.app.error("Error in shader", log);
        return result;
    }

    /**
     * Alpha blending lets the color's alpha set how much of the frame shows through the full-area
     * rectangle.
     */
    public static void overlayColor(Color color) {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(color);
        shapeRenderer.rect(0, 0, 1, RG.screenHeight);
        shapeRenderer.end();
    }

    /**
     * x is taken as left edge, center or right edge for LEFTTOP, CENTER or RIGHTBOTTOM;
     * BitmapFont.draw takes y as the text top, so RIGHTBOTTOM lifts y by the bounds height to make
     * the given y the bottom.
     */
    public static void drawText(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font) {
        BitmapFont.TextBounds bnds = RG.font.getMultiLineBounds(text);
        float descent = RG.font.getDescent();

        if (horizontal == TextAlignment.RIGHTBOTTOM)
            x = x - bnds.width;
        else if (horizontal == TextAlignment.CENTER)
            x = x - bnds.width/2;

        if (vertical == TextAlignment.RIGHTBOTTOM)
            y = bnds.height + y - descent;
        else if (vertical == TextAlignment.CENTER)
            y = y + (bnds.height - descent)/2;
        else if (vertical == TextAlignment.LEFTTOP)
            y = y - descent;

        font.draw(batch, text, x, y);
    }

    public static void drawTextShadow(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font) {
        drawTextShadow(text, x, y, horizontal, vertical, font, shadowOffset, 0.3f);
    }

    /**
     * Alignment matches drawText; the black shadow, shifted right and down by offset, is drawn
     * first so the text covers it.
     */
    public static void drawTextShadow(String text, float x, float y, TextAlignment horizontal, TextAlignment vertical, BitmapFont font, float offset, float alpha) {
        BitmapFont.TextBounds bnds = RG.font.getMultiLineBounds(text);
        float descent = RG.font.getDescent();

        if (horizontal == TextAlignment.RIGHTBOTTOM)
            x = x - bnds.width;
        else if (horizontal == TextAlignment.CENTER)
            x = x - bnds.width/2;

        if (vertical == TextAlignment.RIGHTBOTTOM)
            y = bnds.height + y - descent;
        else if (vertical == TextAlignment.CENTER)
            y = y + (bnds.height - descent)/2;
        else if (vertical == TextAlignment.LEFTTOP)
            y = y - descent;

        Color c = font.getColor();
        font.setColor(0, 0, 0, alpha);
        font.draw(batch, text, x+offset, y-offset);
        font.setColor(c);
        font.draw(batch, text, x, y);
    }

    public static float coordX(int screenX) {
        return ((float)screenX)/ w;
    }

    /**
     * Flips the axis because input y grows downward: screenY 0 gives screenHeight, and with h =
     * 1280 a screenY of 320 gives 0.75*screenHeight.
     */
    public static float coordY(int screenY) {
        return screenHeight*(1-(float)screenY/ h);
    }

    public static void clear(float r, float g, float b) {
        clear(r, g, b, 1);
    }

    public static void clear(float r, float g, float b, float alpha) {
        Gdx.gl.glClearColor(r, g, b, alpha); // set clear color
        Gdx.gl.glClearDepthf(1f); // set z-buffer to maximum depth
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT); // clear old frameBuffer and z-buffer
    }

    /**
     * Gdx.graphics.requestRendering triggers a frame when continuous rendering is off; the flag
     * records the request.
     */
    public static void requestRendering() {
        renderingRequested = true;
        Gdx.graphics.requestRendering();
    }

    public static void setBounds(Sprite s, float centerX, float centerY) {
        setBounds(s, centerX, centerY, true);
    }

    public static float getTileSize() {
        return getTileSize(true);
    }

    /**
     * With shadow, 2/15 * (1 + 0 + 0.02) is about 0.136; without, the plain tileSize.
     */
    public static float getTileSize(boolean hasShadow) {
        float b = RG.tileBorder;
        if(hasShadow)
            b += RG.extraTileBorder;
        return RG.tileSize * (1 + b);
    }

    /**
     * isTile selects the shadow border; the enlarged sprite stays centred on the bare square whose
     * left edge is centerX and top edge centerY, so size 0.136 gives x = centerX-0.00133, y =
     * centerY-0.1333-0.00133.
     */
    public static void setBounds(Sprite s, float centerX, float centerY, boolean isTile) {
        float size = RG.getTileSize(isTile);
        s.setBounds(centerX - (size-RG.tileSize)*0.5f, centerY-RG.tileSize-(size-RG.tileSize)*0.5f,
                size, size);
    }

    public static void beginFrameBuffer(FrameBuffer fb) {
        fbStack.push(fb);
        fb.begin();
    }

    /**
     * FrameBuffer.end binds the default target, so the buffer below is begun again; popping an
     * empty stack throws EmptyStackException.
     */
    public static void endFrameBuffer() {
        FrameBuffer fb = fbStack.pop();
        fb.end();

        if(!fbStack.isEmpty()) {
            fb = fbStack.peek();
            fb.begin();
        }
    }

    /**
     * Expects six hex digits RRGGBB without prefix; "FF8000" gives (1, 0.502, 0, 1).
     */
    private static Color colorFromHex(String hex) {
        float r = Integer.parseInt(hex.substring(0, 2), 16) / 255f;
        float g = Integer.parseInt(hex.substring(2, 4), 16) / 255f;
        float b = Integer.parseInt(hex.substring(4, 6), 16) / 255f;
        return new Color(r, g, b, 1);
    }

    private static Color mixColors(Color color1, Color color2, float mix) {
        return new Color(
                color1.r * (1 - mix) + color2.r * mix,
                color1.g * (1 - mix) + color2.g * mix,
                color1.b * (1 - mix) + color2.b * mix,
                1
        );
    }

    /**
     * Entry i uses factor i/7, so index 0 is hex1, index 7 is hex2, and index 3 lies 3/7 of the
     * way.
     */
    public static Color[] colorsFromHex(String hex1, String hex2) {
        Color color1 = colorFromHex(hex1);
        Color color2 = colorFromHex(hex2);
        Color[] result = new Color[10];
        for (int i = 0; i < 10; i++) {
            float interp = i / 7f;
            result[i] = RG.mixColors(color1, color2, interp);
        }
        return result;
    }

    /**
     * Negative height from y+height draws the texture upside down in the same rectangle, matching
     * frame buffer textures stored bottom-up.
     */
    public static void drawFlipped(Texture t, float x, float y, float width, float height) {
        batch.draw(t, x, y + height, width, -height);
    }
}
