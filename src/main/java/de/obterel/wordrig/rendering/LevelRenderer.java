/*
 * Draws a level of the hex grid, turns touch input into word chains and plays the level-completion
 * sequence. render runs once per frame, in this order: it picks the visible rows, counts the shown
 * score up, scrolls the camera toward the drill head, rebuilds the blurred shadow buffer only
 * while tiles are animating, then draws the drill, the rising oil, the tiles, the text, the
 * particles, the HUD, the completion blur and the fade overlay. It asks for another frame while
 * anything still moves. The touch handlers build a chain through addToChain and enter a confirm
 * state once at least three tiles are chained. A second tap on the word removes the chain, and
 * each removed field becomes a flying particle through removeField. levelCompleted starts the oil
 * fill; completed stores a Score and fades out, and the game moves on only when the fade reaches
 * full.
 */
package de.obterel.wordrig.rendering;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import de.obterel.wordrig.HexField;
import de.obterel.wordrig.HexGrid;
import de.obterel.wordrig.Level;
import de.obterel.wordrig.LevelParameters;
import de.obterel.wordrig.Score;
import de.obterel.wordrig.StateMachine;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.CompletedMenu;
import de.obterel.wordrig.rendering.tiles.BombTileRenderer;
import de.obterel.wordrig.rendering.tiles.DrillHeadRenderer;
import de.obterel.wordrig.rendering.tiles.DrillTileRenderer;
import de.obterel.wordrig.rendering.tiles.DummyTileRenderer;
import de.obterel.wordrig.rendering.tiles.HexTileRenderer;
import de.obterel.wordrig.rendering.tiles.JewelTileRenderer;
import de.obterel.wordrig.rendering.tiles.LetterTileRenderer;
import de.obterel.wordrig.rendering.tiles.RainbowTileRenderer;
import de.obterel.wordrig.rendering.tiles.StoneTileRenderer;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.tiles.BombTile;
import de.obterel.wordrig.tiles.DrillHead;
import de.obterel.wordrig.tiles.DrillTile;
import de.obterel.wordrig.tiles.HexTile;
import de.obterel.wordrig.tiles.JewelTile;
import de.obterel.wordrig.tiles.LetterTile;
import de.obterel.wordrig.tiles.RainbowTile;
import de.obterel.wordrig.tiles.StoneTile;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class LevelRenderer extends Level implements InputProcessor {

    /**
     * Set when a finger lifts with a chain of three or more tiles; the next tap then confirms or
     * cancels that word.
     */
    public boolean confirmWordState = false;
    private boolean levelCompleted = false;
    /**
     * Once a drag in confirm state passes the small tap threshold, later drag events skip that
     * check until touchUp clears it.
     */
    private boolean hasMoved = false;

    public ChainRenderer chainRenderer;
    protected boolean drawHud;

    /**
     * Touch coordinates from convertCoordinates: x runs 0..1 across the width, y is measured
     * upward from the bottom in the same width units.
     */
    public float touchX, touchY;
    public float touchDownX, touchDownY;

    private Score scoreObj;

    private String scoreStr, movesStr;
    private CompletedMenu completedMenu;
    private FrameBuffer blurBuffer;
    private TextureRegion blurBufferRg;
    private boolean blurRendered;
    /**
     * 1 fades to opaque and then leaves the level, -1 fades back to clear, 0 means no fade is
     * running.
     */
    private int fadeMode = 0;
    private Color fadeColor = new Color(Color.BLACK);
    private final Color COLOR_DARKRED = new Color(0.5f, 0, 0, 1);
    /**
     * Overlay alpha, stepped by 0.03 per frame, so a full fade takes about 34 frames.
     */
    private float fade;
    /**
     * Rows outside firstRenderY..lastRenderY are skipped by renderGrid; both are recomputed from
     * cameraTop at the start of every render.
     */
    private int firstRenderY;
    private int lastRenderY;
    private float blurFade;
    /**
     * oilStart is the screen y just below the deepest hole; oilLevel only decreases, and the oil
     * is drawn with height -oilLevel.
     */
    private float oilStart;
    private float oilLevel;
    private boolean oilCompleted;
    /**
     * Set true at the start of each frame and cleared by renderGrid if any tile renderer is still
     * interpolating; prevAnimationCompleted keeps last frame's value.
     */
    private boolean animationCompleted = false;
    private boolean prevAnimationCompleted = false;
    private boolean isFirstRender = true;
    private List<TileParticle> particles = new LinkedList<>();

    public LevelRenderer(LevelParameters p, int drillDepth, boolean useLegacyHash) {
        super(p, drillDepth, useLegacyHash);
        initialize();
    }

    public LevelRenderer(GameStateLevel state) {
        super(state);
        initialize();
    }

    public LevelRenderer(String storedLevel, boolean useLegacyHash) {
        super(storedLevel, useLegacyHash);
        initialize();
    }

    /**
     * Shared by all three constructors and run after the Level constructor returns.
     */
    private void initialize() {
        grid.updateBorders();
        drawHud = true;
        chainRenderer = new ChainRenderer(this);
    }

    public void setDrawHud(boolean drawHud) {
        this.drawHud = drawHud;
    }

    /**
     * Releases the frame buffer made when the level was completed; WordRig.newLevel calls it for
     * the level it replaces.
     */
    public void dispose() {
        if(blurBuffer != null)
            blurBuffer.dispose();
    }

    /**
     * Key is the level hash plus the player id (empty when none) plus "STATE"; keyUp and completed
     * build the same key inline.
     */
    public String getStateKey() {
        String pId = WordRig.wr.loginManager.getPlayerId();
        if(pId == null)
            pId = ""; //not logged in or not connected yet
        return getLevelHash() + pId + "STATE";
    }

    public String getStateString() {
        String stateStr = WordRig.wr.prefs.getString(getStateKey());
        // Whitespace-only stored values count as no saved state.
        if(stateStr != null && stateStr.trim().equals(""))
            stateStr = null; //make getString behave like getInteger and getFloat regarding null values
        return stateStr;
    }

    @Override
    protected void setScore(int score) {
        super.setScore(score);
        // The score is cached as a string so the HUD does not convert it on every frame.
        scoreStr = Integer.toString(score);
    }

    @Override
    protected void setMoves(int moves) {
        super.setMoves(moves);
        movesStr = Integer.toString(moves);
    }

    @Override
    public <T extends HexTile> T newTile(T tile) {
        if(tile == null)
            return null;

        if(WordRig.wr.isHeadless)
            tile.renderer = new DummyTileRenderer();
        else {
            HexTileRenderer renderer;
            if(tile instanceof RainbowTile)
                renderer = new RainbowTileRenderer((RainbowTile) tile, this);
            else if(tile instanceof BombTile)
                renderer = new BombTileRenderer((BombTile) tile, this);
            else if(tile instanceof LetterTile)
                renderer = new LetterTileRenderer((LetterTile) tile, this);
            else if(tile instanceof DrillHead)
                renderer = new DrillHeadRenderer((DrillHead) tile);
            else if(tile instanceof DrillTile)
                renderer = new DrillTileRenderer((DrillTile) tile);
            else if(tile instanceof StoneTile)
                renderer = new StoneTileRenderer((StoneTile) tile);
            else if(tile instanceof JewelTile)
                renderer = new JewelTileRenderer((JewelTile) tile);
            else renderer = new HexTileRenderer(tile);

            tile.renderer = renderer;
        }

        return tile;
    }

    @Override
    public HexGrid.ChainResult addToChain(HexField f) {
        HexGrid.ChainResult result = null;
        if(f != null && f.tile != null) {
            result = super.addToChain(f);
            if(result == HexGrid.ChainResult.ADDED)
                chainRenderer.add(f.tile);
            else if(result == HexGrid.ChainResult.REMOVED)
                chainRenderer.removeLast();
        }

        return result;
    }

    public boolean removeChain() {
        // Whatever the grid returns from removing the chain is handed to chainRenderer.clear. The
        // result is true when the drill head has reached the bottom, which touchUp treats as
        // completing the level.
        chainRenderer.clear(grid.removeChain(false));
        return grid.isDrillHeadBottom();
    }

    public void cancelChain() {
        grid.removeChain(true);
        chainRenderer.clear(null);
    }

    @Override
    public void removeField(HexField field, HexField parent) {
        HexTile t = field.tile;
        TileParticle p = new TileParticle();

        p.x = field.getLeft();
        p.y = field.getTop(cameraTop);
        if(parent != null) {
            float dx = p.x - parent.getLeft();
            float dy = p.y - parent.getTop(cameraTop);
            float l = (float) Math.sqrt(dx * dx + dy * dy);
            float speed = (Globals.rand.nextFloat() * 1.5f + 0.5f) / l ;
            p.dx = dx * speed;
            p.dy = dy * speed;
        } else {
            float angle = Globals.rand.nextFloat() * 2 * (float) Math.PI;
            float speed = Globals.rand.nextFloat() * 0.5f;
            p.dx = (float) Math.cos(angle) * speed;
            p.dy = (float) Math.sin(angle) * speed;
        }
        // The particle keeps the tile's renderer so it still looks like the removed tile after the
        // tile leaves the grid.
        p.renderer = t.renderer;

        particles.add(p);
    }

    public void render(FrameBuffer target) {
        // Hex rows sit 0.75 tile apart, with one spare row on each side. Example: tileSize 0.1
        // gives a row height of 0.075; cameraTop -0.3 gives firstRenderY 4 - 1 = 3; screenHeight
        // 1.5 adds 20 + 1, so lastRenderY is 24.
        firstRenderY = (int) (-cameraTop / (RG.tileSize * 0.75f)) - 1;
        lastRenderY = firstRenderY + (int) (RG.screenHeight / (RG.tileSize * 0.75f)) + 1;

        // The snapshot buffer is made once, in the first frame after the oil fills, and the rest
        // of this frame is drawn into it. The region is flipped because OpenGL framebuffer
        // textures are stored bottom-up.
        if(oilCompleted && blurBuffer == null) {
            blurBuffer = new FrameBuffer(Pixmap.Format.RGB888, RG.w, RG.h, false);
            blurBufferRg = new TextureRegion(blurBuffer.getColorBufferTexture());
            blurBufferRg.flip(false, true);
            RG.beginFrameBuffer(blurBuffer);
        }

        if(score < play.score) {
            // The shown score climbs one point per frame toward play.score.
            setScore(score + 1);
            RG.requestRendering();
        }

        //move everything to match the position of the drillHead
        float cameraTarget = Math.min(-grid.getDrillHeadPos() + RG.screenHeight / 2, 0);
        if(cameraTarget < cameraTop)
            cameraTop -= 0.3f * RG.deltaTime;
        else cameraTop = cameraTarget;

        prevAnimationCompleted = animationCompleted;
        animationCompleted = true;

        // The shadow buffer is redrawn only on the first frame or while the last frame still had
        // animations; otherwise the previous frame's blurred shadows are reused.
        if(!prevAnimationCompleted || isFirstRender) {
            RG.beginFrameBuffer(RG.g.shadowBuffer);
            RG.clear(1, 1, 1, 1);
            RG.batch.setShader(null);
            RG.batch.begin();
            renderGrid(RenderPass.DRILL, 0, true);
            renderGrid(RenderPass.TILES, 0, true);
            RG.batch.end();
            RG.endFrameBuffer();
        }

        // When a target buffer is given, the frame goes there, and isFirstRender stays set until a
        // frame is drawn to the screen.
        if(target != null)
            RG.beginFrameBuffer(target);

        RG.clear(0.1f, 0.2f, 0.1f);
        if(!prevAnimationCompleted || isFirstRender)
            RG.blurRenderer.renderBlurred(RG.g.shadowBuffer.getColorBufferTexture(), RG.g.shadowBuffer, 0.005f);

        if(target == null)
            isFirstRender = false;

        RG.batch.setShader(null);
        RG.batch.begin();

        //render shadows
        RG.batch.setColor(1, 1, 1, 0.2f);
        // This blend multiplies the scene by the shadow texture to darken it; the normal alpha
        // blend is restored before the tiles are drawn.
        RG.batch.setBlendFunction(GL20.GL_DST_COLOR, GL20.GL_ONE_MINUS_SRC_ALPHA);
        RG.batch.enableBlending();
        RG.batch.draw(RG.g.shadowBuffer.getColorBufferTexture(), 0, 0, 1, RG.screenHeight);
        RG.batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        //render tiles
        RG.batch.setShader(RG.shineShader);
        RG.shineShader.setUniformf("u_screenHeight", RG.screenHeight);
        renderGrid(RenderPass.DRILL);
        // After completion, and only once tile animations have stopped, the oil rises from
        // oilStart until its top reaches the header, which sets oilCompleted.
        if(levelCompleted && prevAnimationCompleted) {
            if(oilStart - oilLevel - cameraTop < RG.screenHeight - RG.HEADERSIZE)
                oilLevel -= RG.deltaTime * 0.2f;
            else oilCompleted = true;

            RG.batch.setColor(0, 0, 0, 1);
            RG.batch.draw(RG.rectangle, 0, oilStart - cameraTop, 0, 0, 1, -oilLevel, 1, 1, 0);
        }

        // Tiles are drawn in passes -1, 0 and 1 in that order; only pass 0 updates animation state
        // and isInRange inside renderGrid.
        renderGrid(RenderPass.TILES, -1, false);
        renderGrid(RenderPass.TILES, 0, false);
        renderGrid(RenderPass.TILES, 1, false);
        renderText();

        //particles
        if(!particles.isEmpty()) {
            RG.requestRendering();
            RG.batch.setShader(null);

            // Every particle is drawn in passes 0 to 3, but it moves only during pass 2, so it
            // moves once per frame. Gravity subtracts 0.1 and damping keeps 97%: a dy of 1.0
            // becomes 0.873. A particle that falls below y 0 is removed in pass 2, so pass 3 no
            // longer draws it.
            for(int pass = 0; pass <= 3; pass++) {
                if(pass == 2) {
                    RG.batch.setShader(RG.fontShader);
                    RG.setFontSize(RG.FONTSIZE_LARGE);
                } else if(pass == 3)
                    RG.setFontSize(RG.FONTSIZE_TINY);

                ListIterator<TileParticle> i = particles.listIterator();
                while(i.hasNext()) {
                    TileParticle p = i.next();
                    p.renderer.render(p.x, p.y, pass);

                    if(pass == 2) {
                        p.x += p.dx * RG.deltaTime;
                        p.y += p.dy * RG.deltaTime;

                        p.dy -= 0.1f;
                        p.dy *= 0.97f;

                        if(p.y < 0)
                            i.remove();
                    }
                }
            }

            RG.batch.setShader(null);
        }

        //render hud
        if(drawHud) {
            RG.batch.setColor(0.2f, 0.2f, 0.2f, 1);
            RG.batch.draw(RG.rectangle, 0, RG.screenHeight - RG.HEADERSIZE, 0, 0, 1, RG.HEADERSIZE, 1, 1, 0);
            RG.batch.setColor(0.18f, 0.18f, 0.18f, 1);
            RG.batch.draw(RG.rectangle, 0, RG.screenHeight - RG.HEADERSIZE, 0, 0, 1, 0.004f, 1, 1, 0);

            RG.batch.setShader(RG.fontShader);
            RG.font.setColor(1, 1, 1, 1);

            RG.setFontSize(RG.FONTSIZE_LARGE);
            BitmapFont.TextBounds bnds = RG.font.getBounds(scoreStr);
            RG.font.draw(RG.batch, scoreStr, 0.75f - bnds.width, RG.screenHeight);
            bnds = RG.font.getBounds(movesStr);
            RG.font.draw(RG.batch, movesStr, 0.95f - bnds.width, RG.screenHeight);

            RG.font.draw(RG.batch, play.bestWord, 0, RG.screenHeight);
            chainRenderer.render();
        }

        RG.batch.end();

        //screen fading
        if(oilCompleted && blurBuffer != null && !blurRendered) {
            fadeColor.set(0, 0, 0, 0.2f);
            RG.overlayColor(fadeColor);
            RG.endFrameBuffer();
            RG.blurRenderer.renderBlurred(blurBufferRg, blurBuffer, 0.005f);
            RG.blurRenderer.renderBlurred(blurBufferRg, blurBuffer, 0.003f);
            blurRendered = true;
            blurFade = 0;
        }

        if(blurBuffer != null) {
            // Interpolating toward 1.2 pushes blurFade past 1, which ends the frame requests
            // below; the completed menu is drawn over the snapshot.
            blurFade = RG.interp(blurFade, 1.2f);
            RG.batch.setShader(null);
            RG.batch.begin();
            RG.batch.setColor(1, 1, 1, blurFade);
            RG.batch.draw(blurBufferRg, 0, 0, 1, RG.screenHeight);
            RG.batch.end();
            completedMenu.render();
        }

        if(fade != 0) {
            fadeColor.a = fade;
            RG.overlayColor(fadeColor);
        }
        if(fadeMode == 1) {
            if(fade < 1)
                fade += 0.03f;
            // When the fade is full, a stored Score means completed() ran, so it is reported.
            // Otherwise the current level is started again, as after running out of moves.
            if(fade >= 1) {
                fade = 1;
                fadeMode = 0;
                if(scoreObj != null)
                    WordRig.wr.levelCompleted(scoreObj);
                else WordRig.wr.newLevel(WordRig.wr.currentLevel);
            }
        } else if(fadeMode == -1) {
            if(fade > 0)
                fade -= 0.03f;
            if(fade <= 0) {
                fade = 0;
                fadeMode = 0;
            }
        }

        // Rendering is on demand, so every ongoing effect must ask for the next frame here or it
        // would freeze.
        if((levelCompleted && !oilCompleted) || !grid.isChainEmpty() || fadeMode != 0 || !animationCompleted ||
                (oilCompleted && blurBuffer == null) || (blurBuffer != null && blurFade < 1))
            RG.requestRendering();
    }

    private void renderGrid(RenderPass renderPass) {
        renderGrid(renderPass, 0, false);
    }

    /**
     * The DRILL pass draws only drill pieces and the other passes only the remaining tiles. The
     * pass argument is ignored when drawing shadows.
     */
    private void renderGrid(RenderPass renderPass, int pass, boolean renderShadow) {
        int y = 0;
        float drillHeadX = grid.drillHead.x;
        if(HexField.isOffset(grid.drillHead.y))
            drillHeadX += 0.5f;

        for(HexField[] row : grid.fields) {
            if(y < firstRenderY || y > lastRenderY) {
                y++;
                continue;
            }

            for(int x = 0; x < grid.width; x++) {
                HexTile f = row[x].tile;
                if(f != null) {
                    boolean isDrill = f instanceof DrillTile || f instanceof DrillHead;

                    if(renderPass == RenderPass.DRILL && !isDrill)
                        continue;
                    if(renderPass != RenderPass.DRILL && isDrill)
                        continue;

                    if(renderShadow)
                        f.renderer.renderShadow(cameraTop);
                    else {
                        if(pass == 0) {
                            if(!f.renderer.interpolate())
                                animationCompleted = false;

                            // isInRange means within 4 tiles, since the squared distance is below
                            // 16, and no more than one unit above the drill head. Example: drill
                            // head at (3,10) and tile at (5,12), with neither row offset: dx 2, dy
                            // 1.5, dist 6.25, so in range. At (5,8), dy is -1.5, so out of range.
                            float dx = x - drillHeadX;
                            if(HexField.isOffset(y))
                                dx += 0.5f;
                            float dy = (y - grid.drillHead.y) * 0.75f;
                            float dist = dx * dx + dy * dy;
                            f.isInRange = dy > -1 && dist < 4 * 4;
                        }

                        f.renderer.render(cameraTop, pass);
                    }
                }
            }

            y++;
        }
    }

    /**
     * Draws letters over the tiles in pass 2 at large size and pass 3 at tiny size in translucent
     * grey. It walks every row, not just the visible ones.
     */
    private void renderText() {
        RG.batch.setShader(RG.fontShader);

        for(int pass = 2; pass <= 3; pass++) {
            if(pass == 2)
                RG.setFontSize(RG.FONTSIZE_LARGE);
            else if(pass == 3) {
                RG.batch.flush();
                RG.setFontSize(RG.FONTSIZE_TINY);
                RG.font.setColor(0.2f, 0.2f, 0.2f, 0.3f);
            }

            for (int y = 0; y < tilesY; y++) {
                for (int x = 0; x < tilesX; x++) {
                    HexTile f = grid.getField(x, y).tile;
                    if(f != null && !(f instanceof DrillTile || f instanceof DrillHead))
                        f.renderer.render(cameraTop, pass);
                }
            }
        }

        RG.batch.setShader(null);
    }

    /**
     * Hands input to the completed menu. The oil starts 1.5 rows below the deepest hole, in screen
     * coordinates.
     */
    public void levelCompleted() {
        completedMenu = new CompletedMenu(isTutorial);
        Gdx.input.setInputProcessor(completedMenu);
        blurFade = 0;

        //fill scores in completedMenu
        completedMenu.setScores(play, moves, movesMade);

        levelCompleted = true;
        oilLevel = 0;
        oilStart = RG.screenHeight - (grid.getDeepestHole() + 1.5f) * RG.tileSize * 0.75f - RG.HEADERSIZE;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled, and nothing is handled while a fade runs.
        if(pointer == 0 && fadeMode == 0) {
            convertCoordinates(screenX, screenY);
            touchDownX = touchX;
            touchDownY = touchY;
            return true;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // In confirm state, a tap on the shown word or on a chained tile confirms the word.
        // Removal waits until the previous frame's animations have finished; otherwise the tap is
        // dropped, but confirm state still ends. Out of moves, the screen fades to dark red and
        // restarts the level. Outside confirm state, a chain shorter than 3 is cancelled.
        if(pointer == 0 && fadeMode == 0) {
        	hasMoved = false;
            if(confirmWordState) {
                convertCoordinates(screenX, screenY);
                boolean wordClicked = false;
                if(chainRenderer.wordClicked(touchX, touchY))
                    wordClicked = true;
                else {
                    HexField f = grid.convertTouch(touchX, touchY, true);
                    if(f != null && f.tile != null && f.tile.isChained)
                        wordClicked = true;
                }

                if(wordClicked) {
                    if(prevAnimationCompleted) {
                        if(removeChain())
                            levelCompleted();
                        else if(moves == 0) {
                            fadeColor = COLOR_DARKRED;
                            fadeOut();
                        }
                    }
                } else cancelChain();

                confirmWordState = false;
            } else if(grid.getChainLength() < 3)
                cancelChain();
            else confirmWordState = true;

            return true;
        }

        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(pointer == 0 && fadeMode == 0) {
            HexField f;
            convertCoordinates(screenX, screenY);
            float dx = touchX - touchDownX;
            float dy = touchY - touchDownY;
            if(confirmWordState && !hasMoved && dx * dx + dy * dy <= RG.tileSize * RG.tileSize * 0.1f)
                return false;
            hasMoved = true;
            
            if(confirmWordState) {
                cancelChain();
                confirmWordState = false;
            }

            f = grid.convertTouch(touchX, touchY, false);
            addToChain(f);
            return true;
        } else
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

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // The screen recorder sees keys first and can consume them.
        if(WordRig.wr.screenRecorder != null && WordRig.wr.screenRecorder.handleKey(keycode))
            return true;
        
        if(keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            //store current game state on disk
            if(isResumable() && movesMade > 0) {
                GameStateLevel state = getState();
                String stateStr = state.toString();

                String playerId = WordRig.wr.loginManager.getPlayerId();
                if(playerId == null)
                    playerId = ""; //not logged in or not connected yet
                WordRig.wr.prefs.putString(getLevelHash() + playerId + "STATE", stateStr);
                WordRig.wr.prefs.flush();
            }
            WordRig.wr.state.changeState(StateMachine.State.MENU);
            return true;
        } else
            return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Both axes are divided by RG.w, so the units match the rendering coordinates; y is flipped to
     * point upward.
     */
    public void convertCoordinates(float screenX, float screenY) {
        touchX = screenX / RG.w;
        touchY = RG.screenHeight - screenY / RG.w;
    }

    public void fadeOut() {
        fade = 0;
        fadeMode = 1;
    }

    public void fadeIn() {
        fade = 1;
        fadeMode = -1;
    }

    /**
     * Deletes the saved state and builds the Score with the logged-in name or the given one. The
     * fade this starts leads render to call levelCompleted with scoreObj.
     */
    public void completed(String name) {
        //delete saved state
        String playerId = WordRig.wr.loginManager.getPlayerId();
        if(playerId == null)
            playerId = ""; //not logged in or not connected yet
        WordRig.wr.prefs.remove(getLevelHash() + playerId + "STATE");

        String scoreName;
        if(WordRig.wr.loginManager.isLoggedIn())
            scoreName = WordRig.wr.loginManager.getPlayerName();
        else scoreName = name;

        //create score object
        scoreObj = new Score(play.score, scoreName, WordRig.wr.loginManager.getPlayerId(),
                       play.bestWord, getLevelHash(), WordRig.wr.currentLevel);

        fadeOut();
    }

    /**
     * Offset rows are shifted half a tile to the right.
     */
    public float getFieldScreenX(HexTile tile) {
        float rx = tile.x;
        if(HexField.isOffset(tile.y))
            rx += 0.5f;
        return getFieldScreenX(rx);
    }
    
    public float getFieldScreenX(float rx) {
        return RG.tileSize * rx;
    }
    
    public float getFieldScreenY(HexTile tile) {
        return getFieldScreenY(tile.y);
    }
    
    /**
     * Returns the row's centre, with rows 0.75 tile apart below the header and shifted by
     * cameraTop. Example: tileSize 0.1, y 2, HEADERSIZE 0.1, cameraTop 0 and screenHeight 1.5 give
     * 1.5 - (0.15 + 0.1 + 0.0375) = 1.2125.
     */
    public float getFieldScreenY(float y) {
        return RG.screenHeight - (RG.tileSize * y * 0.75f + RG.HEADERSIZE - cameraTop + RG.tileSize * 0.5f * 0.75f);
    }
    
    /**
     * renderGrid compares only against DRILL: DRILL selects the drill pieces, and any other value
     * selects the rest.
     */
    private enum RenderPass {
        DRILL,
        TILES,
        STONES;
    }
}
