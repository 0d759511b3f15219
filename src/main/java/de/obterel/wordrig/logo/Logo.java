/*
 * Plays a timed intro animation. The constructor builds two nested Sequence trees: one of coloured
 * LogoRectangle strips and one of Dot, Line and Circle strokes. render advances a private clock
 * and draws both trees each frame through an orthographic camera sized to the logo. The strips are
 * drawn with the sprite batch, then the strokes in two passes. The logo counts as completed once
 * the stroke track finishes, or earlier on a touch or a call to complete().
 */
package de.obterel.wordrig.logo;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;

import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;

public class Logo implements InputProcessor, Disposable {
    /**
     * These are set by every constructor and read by LogoRectangle; they stay zero until a Logo
     * has been built.
     */
    public static float LOGOSCREENWIDTH;
    public static float LOGOSCREENHEIGHT;
    /**
     * The camera is centred at half this value, and together with PADDING it sets the view width:
     * 117.891 + 40 = 157.891 units.
     */
    private final float LOGOWIDTH = 117.891f;
    private final float PADDING = 40;

    private boolean completed = false;

    private Camera cam;

    private Color[] colors;
    /**
     * The strings are read as consecutive pairs, with entries 2k and 2k+1 forming pair k, so the
     * 38 strings give 19 pairs.
     */
    private String[] baseColors = new String[]{
            "dff0aa", "182662",   // 0
            "ffaba7", "787dc2",   // 1
            "567EBC", "32B8A1",   // 2
            "CC90F0", "2D407B",   // 3
            "951A39", "D9A35B",   // 4
            "FFD947", "C4FF93",   // 5
            "DD1F5D", "317791",   // 6
            "7AD049", "22400A",   // 7
            "F3DA97", "3F799F",   // 8
            "680E06", "E4CF9A",   // 9
            "714E6C", "DC4A71",   // 10
            "4ECDC4", "C7F464",   // 11
            "556270", "FF6B6B",   // 12
            "FFCD57", "D7E8D5",   // 13
            "F2771F", "4A2104",   // 14
            "705980", "F76D52",   // 15
            "273B5A", "D1802B",   // 16
            "F8B195", "C06C84",   // 17
            "6C5B7B", "355C7D"    // 18
    };


    private Sequence logo;
    private Sequence background;
    private float time;

    /**
     * These are static and replaced by every new Logo, so they always hold the sprites of the
     * latest instance.
     */
    public static Sprite dot;
    public static Sprite line;
    public static CircleRenderer circleRenderer;


    public final static float LINEWIDTH = 2.9f;

    public Logo() {
        // cr is a pair index from 0 to 18, and the coin flip swaps the order in which the pair's
        // two strings reach RG.colorsFromHex.
        int cr = Globals.rand.nextInt(baseColors.length / 2);
        if (Globals.rand.nextBoolean()) {
            colors = RG.colorsFromHex(baseColors[cr * 2], baseColors[cr * 2 + 1]);
        } else {
            colors = RG.colorsFromHex(baseColors[cr * 2 + 1], baseColors[cr * 2]);
        }
        // The textures must already be loaded in the asset manager; this class only fetches them
        // and sets linear filtering.
        Texture dotTexture = WordRig.wr.assetManager.get("data/dot-df.png", Texture.class);
        dotTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dot = new Sprite(dotTexture);
        dot.setColor(0, 0, 0, 1);

        Texture lineTexture = WordRig.wr.assetManager.get("data/line-df.png", Texture.class);
        lineTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        line = new Sprite(lineTexture);
        line.setColor(0, 0, 0, 1);

        Texture circleTexture = WordRig.wr.assetManager.get("data/circle-df.png", Texture.class);
        circleTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        circleRenderer = new CircleRenderer(circleTexture);
        circleRenderer.setColor(0, 0, 0, 1);


        Sequence bgSeq = new Sequence(RG.RampMode.EASE_OUT, 1);
        Sequence logoSeq = new Sequence(RG.RampMode.EASE_OUT, 1);

        // The line starts when the dot ends, and the circle starts when the line ends.
        Sequence firstGlyph = new Sequence();
        firstGlyph.addItem(new Dot(0, 0), 0);
        firstGlyph.appendItem(new Line(0, 0, 19.631f));
        firstGlyph.appendItem(new Circle(0, 8.171f, MathUtils.PI, -MathUtils.PI));

        // Each child must be fully built before it is added, because addItem stores the child's
        // length at that moment.
        logoSeq.addItem(firstGlyph, 1);

        Animatable aBowl = new Circle(16.956f, 8.171f, -MathUtils.PI, MathUtils.PI);
        // aBowl starts partway through firstGlyph, at firstGlyph's start plus its length scaled by
        // RG.rampInverse(EASE_OUT, .65), so consecutive strokes overlap.
        logoSeq.appendItemRelative(aBowl, .65f);

        Sequence aStrokeLeft = new Sequence();
        aStrokeLeft.addItem(new Dot(33.912f, 8.113f), 1);
        aStrokeLeft.appendItem(new Line(33.912f, 8.113f, 19.883f));
        logoSeq.appendItemRelative(aStrokeLeft, 0.5f);

        Animatable rBowl = new Circle(33.945f, 8.171f, MathUtils.PI, 1.0297443f);
        logoSeq.appendItemRelative(rBowl, .8f);

        Animatable aBowlEnd = new Circle(42.829f, 8.171f, 2.1118484f, 8.395034f);
        // Plain appendItem, so this arc starts exactly when rBowl ends.
        logoSeq.appendItem(aBowlEnd);

        Sequence aStrokeRight = new Sequence();
        aStrokeRight.addItem(new Dot(59.785f, 8.113f), 0.0f);
        aStrokeRight.appendItem(new Line(59.785f, 8.113f, 19.883f));
        logoSeq.appendItemRelative(aStrokeRight, 0.5f);

        Sequence n = new Sequence();
        n.addItem(new Circle(59.782f, 8.171f, MathUtils.PI, 0f), 0f);
        n.appendItem(new Line(76.729f, 8.171f, 11.4f, true));
        logoSeq.appendItemRelative(n, 0.8f);

        Animatable oBowl = new Circle(76.729f, 8.171f, -MathUtils.PI, MathUtils.PI);
        logoSeq.appendItemRelative(oBowl, 0.8f);

        Sequence i = new Sequence();
        i.addItem(new Dot(95.860f, 8.171f), 0.0f);
        i.appendItem(new Line(95.860f, 8.171f, 19.868f));
        logoSeq.appendItemRelative(i, 0.5f);
        // Relative appends always measure from the last item added, so this dot is timed against
        // i, and d is timed against this dot.
        logoSeq.appendItemRelative(new Dot(95.860f, 29.627f), 0.9f);

        Sequence d = new Sequence();
        d.addItem(new Dot(98.035f, 16.649f), 0);
        d.appendItem(new Circle(98.035f, 8.171f, -MathUtils.PI, MathUtils.PI));
        logoSeq.appendItemRelative(d, 0.5f);
        logoSeq.appendItemRelative(new Line(114.99f, 16.376f, 19.75f), .9f);

        // For stroke length L, strip k starts at k * 0.06L and grows for 0.21L. With L = 10, the
        // last strip starts at 5.4 and ends at 7.5, so the background spans 0.75L.
        float len = logoSeq.getLength() / 10.0f * .6f;
        float rlen = logoSeq.getLength() / 10.0f * 2.1f;

        // Each strip starts where the previous one ends (0 + 18.387 = 18.387, then 18.387 + 17.003
        // = 35.390), tiling from the view's left edge at -20. The last width, 157.891 - 117.942 =
        // 39.949, runs past the right edge at 137.891.
        bgSeq.addItem(new LogoRectangle(-20.0f, 20, rlen, colors[0]), 0 * len);
        bgSeq.addItem(new LogoRectangle(0.0f, 18.387f, rlen, colors[1]), 1 * len);
        bgSeq.addItem(new LogoRectangle(18.387f, 17.003f, rlen, colors[2]), 2 * len);
        bgSeq.addItem(new LogoRectangle(35.390f, 12.539f, rlen, colors[3]), 3 * len);
        bgSeq.addItem(new LogoRectangle(47.929f, 13.431f, rlen, colors[4]), 4 * len);
        bgSeq.addItem(new LogoRectangle(61.360f, 16.824f, rlen, colors[5]), 5 * len);
        bgSeq.addItem(new LogoRectangle(78.184f, 16.110f, rlen, colors[6]), 6 * len);
        bgSeq.addItem(new LogoRectangle(94.294f, 5.931f, rlen, colors[7]), 7 * len);
        bgSeq.addItem(new LogoRectangle(100.225f, 17.717f, rlen, colors[8]), 8 * len);
        bgSeq.addItem(new LogoRectangle(117.942f, LOGOWIDTH + PADDING - 117.942f, rlen, colors[9]), 9 * len);


        float speed = 1f;

        // The outer tracks multiply time by 5, so a stroke length of 10 plays in 2 seconds. The
        // stroke track eases its whole span, while the background runs linearly.
        Sequence logoTrack = new Sequence(RG.RampMode.EASE_BOTH, 5 * speed);
        logoTrack.addItem(logoSeq, .0f);

        Sequence backgroundTrack = new Sequence(RG.RampMode.LINEAR, 5 * speed);
        backgroundTrack.addItem(bgSeq, 0f);

        this.logo = logoTrack;
        this.background = backgroundTrack;
        this.time = 0.0f;

        Logo.LOGOSCREENWIDTH = LOGOWIDTH + PADDING;
        // The height is the view width scaled by RG.screenHeight. With the camera at y = 0, the
        // view spans -H/2 to H/2, which is where LogoRectangle anchors its strips.
        Logo.LOGOSCREENHEIGHT = RG.screenHeight * LOGOSCREENWIDTH;
        cam = new OrthographicCamera(LOGOSCREENWIDTH, LOGOSCREENHEIGHT);
        // Centring here makes the view span 58.9455 ± 78.9455, which is -20 to 137.891.
        cam.position.x = LOGOWIDTH / 2.0f;
        cam.position.y = 0f;
        cam.update();
    }

    public void render() {
        // The clock advances only inside render, so the animation pauses whenever render is not
        // called.
        time += RG.deltaTime;
        RG.clear(0, 0, 0);
        RG.batch.setProjectionMatrix(cam.combined);
        circleRenderer.setMatrix(cam.combined);
        RG.batch.begin();
        // The strips are drawn first, as pass 0 inside the batch, so the strokes land on top of
        // them.
        background.render(time, 0);
        RG.batch.end();
        // pass 0 draws with the circle renderer, pass 1 with the sprite batch
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) {
                circleRenderer.begin();
                RG.setDistanceShader(RG.resolutionScale * 1.5f);
            } else if (pass == 1) {
                // The circle renderer ends before the batch begins, so only one of them is drawing
                // at a time.
                circleRenderer.end();
                RG.batch.begin();
                RG.setDistanceShader(RG.resolutionScale * 1.5f);
            }
            // The same tree is rendered once per pass, and the pass number is handed down to every
            // item that has started.
            logo.render(time, pass);

        }
        RG.batch.end();
        // Restoring the default camera and shader keeps later RG.batch drawing free of this
        // projection and the distance shader.
        RG.batch.setProjectionMatrix(RG.camera.combined);
        RG.batch.setShader(null);
        // Only the stroke track decides completion; the background, at 0.75 of its length, has
        // already finished by then.
        if (logo.isCompleted()) {
            completed = true;
        }
        // Another frame is requested on every call so the animation keeps advancing.
        RG.requestRendering();
    }

    public void complete() {
        // The completed flag is never reset to false.
        this.completed = true;

    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void dispose() {
        // Only the circle renderer is released, since the textures stay with the asset manager.
        // The static is cleared, so render must not run after this.
        circleRenderer.dispose();
        circleRenderer = null;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Any touch skips the animation and consumes the event; the other handlers return false,
        // so their input passes on.
        completed = true;
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}
