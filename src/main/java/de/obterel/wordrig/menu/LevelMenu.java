/*
 * Shows one level at a time as a blurred backdrop with its highscores, medal thresholds and a play
 * button, and lets the player swipe or tap arrows to move to neighbouring levels. Three
 * LevelPreview slots hold the current level and its two neighbours. nextLevel and previousLevel
 * rotate the slots so only the newly exposed neighbour is re-rendered, and levelChanged then
 * refreshes the buttons and any resumable saved state. While dragging, offset follows the finger;
 * after release, renderBackground eases it back to zero through interp. Both render passes shift
 * the previews by the resulting renderOffset, so a neighbour slides in from the side.
 */
package de.obterel.wordrig.menu;

import static de.obterel.wordrig.WordRig.wr;
import static de.obterel.wordrig.globals.RG.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.Score;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.ImageButton;
import de.obterel.wordrig.menu.widgets.Label;
import de.obterel.wordrig.menu.widgets.TouchSensor;
import de.obterel.wordrig.menu.widgets.Widget;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.scores.Quantile;
import de.obterel.wordrig.state.GameStateLevel;

/**
 * Menu for browsing through the available levels
 * 
 */
public class LevelMenu extends SubMenu {

	/**
	 * True between dragged and dragEnd; while set, renderBackground draws offset as is instead of
	 * easing it toward zero.
	 */
	private boolean isDragging = false;
	private int currentLevel = 1;
	private boolean isLoggedIn;
	private String playerId;
	
	/**
	 * Four medal thresholds whose index matches both the star sprite drawn in render and the
	 * quantile entry in each ScoreCache; the message formats 100 minus percent, so 90 yields 10.
	 */
	private QuantileMessage[] quantiles = {new QuantileMessage(50), new QuantileMessage(70), new QuantileMessage(90), new QuantileMessage(99)};
	private Label quantileHint;
	
	/**
	 * Horizontal shift in screen widths; a positive value exposes the previous level on the left,
	 * a negative one the next level on the right.
	 */
	private float offset = 0;
	/**
	 * Progress of the ease-back from 0 to 1; setting it to 0 restarts the slide from the full
	 * offset.
	 */
	private float interp = 0;
	private float dragTime = 0;
	private Button playButton;
	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Renderer rebuilt from the current level's saved state, or null when there is none or it
	 * could not be restored; playLevel uses it to offer continuing.
	 */
	private LevelRenderer resumeLevel;
	/**
	 * The shift actually drawn this frame; computed in renderBackground and reused by render so
	 * text and backdrops move together.
	 */
	private float renderOffset;
	
	/**
	 * Preview of the current level; the neighbour slots are swapped with it rather than re-created
	 * as the level changes.
	 */
	LevelPreview background;
	LevelPreview previousBackground;
	LevelPreview nextBackground;
	
	private Sprite lockIcon;
	private Sprite arrow;
	private Array<Sprite> starSprites;
	
	private String strPlayer;
	private String strBestword;
	private String strPoints;
	private String strLevel;
	private String strHighscores;
	
	/**
	 * The sprites are loaded before createUI because the arrow buttons are built from the arrow
	 * sprite; the previews only receive levels later, in updateLevels.
	 */
	public LevelMenu() {
		this.init();
		background = new LevelPreview();
		previousBackground = new LevelPreview();
		nextBackground = new LevelPreview();
		currentLevel = wr.currentLevel;
		if(currentLevel < 1) currentLevel = 1;
		
		Texture lockTexture = wr.assetManager.get("data/lock.png", Texture.class);
		lockTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.lockIcon = new Sprite(lockTexture);
	
		Texture arrowTexture = wr.assetManager.get("data/arrow-df.png", Texture.class);
		arrowTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.arrow = new Sprite(arrowTexture);
		
		this.starSprites = wr.atlas.createSprites("star");
		
		this.createUI();
	}

	public int getCurrentLevel() {
		return currentLevel;
	}
	
	/**
	 * Refreshes a slot's cached highscores only if the slot currently shows the level with this
	 * hash, and reports whether it matched; a slot with no level set yet never matches.
	 */
	private boolean testUpdate(LevelPreview level, String levelHash) {
		if(level != null && level.level != null && level.level.getLevelHash().equals(levelHash)) {
			level.highscores = wr.scoreManager.getHighscores(levelHash);
			return true;
		}
		return false;
	}
	
	/**
	 * Checks the current slot, then previous, then next, and stops at the first whose level
	 * carries the given hash.
	 */
	public void scoresUpdated(String levelHash) {
		if(testUpdate(background, levelHash)) return;
		if(testUpdate(previousBackground, levelHash)) return;
		if(testUpdate(nextBackground, levelHash)) return;
		
	}
	
	/**
	 * Neighbours outside 1..LASTLEVEL are not re-rendered.
	 */
	public void updateLevels() {
		// Rendering here ignores access: the next slot is rendered for any level below LASTLEVEL,
		// locked or not, while drawing it is gated by nextAllowed.
		background.setLevel(currentLevel);
		if(currentLevel > 1) previousBackground.setLevel(currentLevel-1);
		if(currentLevel < LevelGenerator.LASTLEVEL) nextBackground.setLevel(currentLevel+1);
		this.levelChanged();
	}
	
	/**
	 * Rotates the slots so the no longer needed previous slot becomes the new next one; at level 5
	 * the slots showing 4, 5, 6 become 5, 6 and a recycled slot rendering 7. currentLevel grows
	 * without a bound check, so callers test nextAllowed first.
	 */
	public void nextLevel() {
		this.currentLevel++;
		LevelPreview temp = previousBackground;
		previousBackground = background;
		background = nextBackground;
		nextBackground = temp;
		if(this.nextAllowed()) nextBackground.setLevel(currentLevel+1);
		this.levelChanged();
	}
	
	/**
	 * Mirror of nextLevel: the old next slot is recycled as the new previous one and re-rendered
	 * only when a level below exists.
	 */
	public void previousLevel() {
		this.currentLevel--;
		LevelPreview temp = nextBackground;
		nextBackground = background;
		background = previousBackground;
		previousBackground = temp;
		if(this.previousAllowed()) previousBackground.setLevel(currentLevel-1);
		this.levelChanged();
	}
	
	/**
	 * Disables play for locked levels, labels it continue when a saved state string exists, and
	 * caches the login state that renderInfo checks on every frame.
	 */
	public void levelChanged() {
		this.playButton.setEnabled(!wr.levelAccess.isLocked(currentLevel));
		this.playButton.onClick(new Callback() {public void call() {LevelMenu.this.playLevel();}});
		if(background.level.getStateString() != null) {
			this.playButton.setLabel(wr.i18b.get("continue"));
		} else {
			this.playButton.setLabel(wr.i18b.get("play"));
		}
		this.leftButton.setEnabled(this.previousAllowed());
		this.rightButton.setEnabled(this.nextAllowed());
		this.isLoggedIn = wr.loginManager.isLoggedIn();
		this.playerId = wr.loginManager.getPlayerId();
		
		// Cleared first so an invalid or unreadable state leaves no renderer from the previously
		// shown level, and play then starts fresh.
		resumeLevel = null;
		String stateStr = background.level.getStateString();
		if(stateStr != null) {				
			try {
				GameStateLevel state = GameStateLevel.fromString(stateStr);
				if(state.isValid()) this.resumeLevel = new LevelRenderer(state);
			} catch (Exception e) {
				wr.handleException(e);
				Gdx.app.error("LevelMenu", "Error restoring level: " + e.getMessage());
			}
			
		}
	}
	
	/**
	 * With a resumable state a dialog offers continuing from it or restarting with the preview's
	 * fresh level; otherwise the level starts directly. The callbacks read currentLevel and
	 * background when clicked, not when created.
	 */
	private void playLevel() {
		if(resumeLevel != null) {
			Callback cont = new Callback() {
				public void call() {
					wr.newLevel(currentLevel, resumeLevel);
				}
			};
			Callback restart = new Callback() {
				public void call() {
					wr.newLevel(currentLevel, background.level);
				}
			};
			wr.menu.showDialog(new ConfirmDialog(wr.i18b.get("continueprompt"), wr.i18b.get("continue"), wr.i18b.get("restart"), cont, restart));
		} else {
			wr.newLevel(currentLevel, background.level);
		}
	}
	
	public boolean previousAllowed() {
		return this.currentLevel > 1;
	}
	
	/**
	 * Browsing stops at LASTLEVEL and at FIRSTLOCKEDLEVEL, so the first locked level can be viewed
	 * but nothing past it; with FIRSTLOCKEDLEVEL 8, level 7 may advance and level 8 may not.
	 */
	public boolean nextAllowed() {
		return this.currentLevel < LevelGenerator.LASTLEVEL && this.currentLevel < wr.levelAccess.FIRSTLOCKEDLEVEL;
	}
	
	/**
	 * The arrow callbacks set offset to plus or minus one with interp 0, so the new level starts a
	 * full screen away on the side it comes from and slides into place.
	 */
	public void createUI() {	
		this.playButton = new Button(wr.i18b.get("play"));
		this.playButton.width = 0.75f;
		layout.addWidget(playButton, 0.1f);
		
		this.rightButton = new ImageButton(arrow, 0.15f, 4, 0);
		layout.addWidget(rightButton, 0.1f);
		rightButton.setPosition(0.83f, screenHeight - 0.3f);
		rightButton.onClick(new Callback() {
			public void call() {
				nextLevel(); offset = 1; interp = 0;
			}
		});
		this.leftButton = new ImageButton(arrow, 0.15f, 4, 180);
		layout.addWidget(leftButton, 0.1f);
		leftButton.setPosition(0.03f, screenHeight - 0.3f);
		leftButton.onClick(new Callback() {
			public void call() {
				previousLevel(); offset  = -1; interp = 0;
			}
		});
		
		strPoints = wr.i18b.get("points");
		strPlayer = wr.i18b.get("player");
		strBestword = wr.i18b.get("bestword");
		strLevel = wr.i18b.get("level");
		strHighscores = wr.i18b.get("highscores");
		
		quantileHint = new Label("", FONTSIZE_SMALL, false);
		layout.addWidget(quantileHint);
		quantileHint.setPositionSize(0f, 0.42f, 1f, 0.1f);
		for(int i = 0; i < quantiles.length; i++) {	
			// Centres four columns across 0.05 to 0.95, so i=0 gives x=0.1625 and i=3 gives
			// x=0.8375; each sensor is 0.2 wide around its column.
			float x = 0.05f + 0.9f * (0.5f+i)/quantiles.length;
			float y = 0.28f;	
			final TouchSensor sensor = new TouchSensor();
			layout.addWidget(sensor);
			sensor.setPositionSize(x-0.1f, y, 0.2f, 0.15f);
			final QuantileMessage quantile = quantiles[i];
			sensor.onTouch(new Callback() {
				public void call() {
					toggleMessage(quantile, sensor);
				}
			});
		}
	}
	
	/**
	 * The message is formatted once at construction, in the language active at that moment.
	 */
	private class QuantileMessage {
		public int percent;
		public String message;
		
		public QuantileMessage(int percent) {
			this.percent = percent;
			this.message = wr.i18b.format("quantile", 100-percent);
		}
	}
	
	/**
	 * Shows or hides the shared hint according to whether the touched sensor reports focus, after
	 * loading this quantile's text into it.
	 */
	private void toggleMessage(QuantileMessage quantile, Widget widget) {
		quantileHint.setLabel(quantile.message);
		quantileHint.show(widget.isFocussed());
	}
	
	@Override
	public void renderBackground() {
        Gdx.gl.glClearColor(0.1f, 0.15f, 0.1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        // When released, renderOffset = offset * (1 - easeOut(interp)), starting at offset with
        // interp 0 and reaching 0 at interp 1; frames are requested until then so the slide
        // finishes without input.
        if(!isDragging) {
        	this.interp = interp(this.interp, 3);
        	if(this.interp < 1.0f) RG.requestRendering();
        	renderOffset = offset * (1.0f - interpEaseOut(interp));
        } else {
        	// dragTime adds up the dragged frames' durations; dragEnd uses it to judge a flick.
        	dragTime += deltaTime;
        	renderOffset = offset;
        }
		
		batch.begin();
		
		batch.setShader(null);
		batch.setColor(1,1,1,1);

		// Previews are drawn one screen width apart, so during a slide the current level and the
		// exposed neighbour together fill the screen.
		drawFlipped(background.fb.getColorBufferTexture(), renderOffset, 0, 1, screenHeight);
		
		if(renderOffset > 0 && this.previousAllowed()) {
			drawFlipped(previousBackground.fb.getColorBufferTexture(), renderOffset-1f, 0, 1, screenHeight);
		}
		if(renderOffset < 0 && this.nextAllowed()) {
			drawFlipped(nextBackground.fb.getColorBufferTexture(), renderOffset+1f, 0, 1, screenHeight);
		}
		
		batch.end();
	}
	
	/**
	 * Draws one level's number, highscore rows, quantile scores and lock overlay, all shifted by
	 * offset; rows start at screenHeight - 0.7, step down 0.072 and stop once pos reaches 0.55.
	 */
	private void renderInfo(LevelPreview level, float offset) {
		// Render the level number
		fontBatch.drawTextShadow(level.number, 0.5f + offset, screenHeight-0.3f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_HUGE);
		
		// Render the highscores
		
		float pos = screenHeight - 0.7f;
		for(Score score : level.highscores.scores) {
			String playerName = score.playerName;
			Color c;
			// playerId is only compared when logged in; a matching row is drawn yellow.
			if(isLoggedIn && playerId.equals(score.playerId)) {
				c = Color.YELLOW;
			} else {
				c = Color.WHITE;
			}
			fontBatch.drawTextShadow(score.scoreStr, 0.06f + offset, pos, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM, c);
			fontBatch.drawTextShadow(playerName, 0.3f + offset, pos, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM, c);
			fontBatch.drawTextShadow(score.bestWord, 0.65f + offset, pos, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM, c);

			// Counts reached thresholds minus one as the star index; a score reaching one
			// threshold gets index 0, the first star, and one reaching none gets no medal.
			int medal = -1;
			for(Quantile q : level.highscores.quantiles) {
				if(score.score >= q.score) {
					medal++;
				}
			}
			// Render medal
			if(medal >= 0) {
				Sprite s = starSprites.get(medal);
				float x = 0.02f + offset;
				float y = pos-0.035f;
				s.setColor(0, 0, 0, 0.3f);
				s.setBounds(x+shadowOffset, y-shadowOffset, 0.04f, 0.04f);
				s.draw(batch);
				s.setColor(1, 1, 1, 1);
				s.setBounds(x, y, 0.04f, 0.04f);
				s.draw(batch);			
			}
			pos-= 0.072f;
			if(pos <= 0.55f) break;
		}
        // Render quantiles
        for(int i = 0; i < quantiles.length; i++) {	
        	float x = 0.05f + 0.9f * (0.5f+i)/quantiles.length;
        	float y = 0.35f;
        	if(level.highscores.quantiles.size() > i) {
        		Quantile q = level.highscores.quantiles.get(i);
        		// The formatted score is stored on the Quantile so later frames skip the
        		// conversion.
        		if(q.scoreStr == null) q.scoreStr = Integer.toString(q.score);
        		fontBatch.drawTextShadow(q.scoreStr, x + offset, y-0.03f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_SMALL);
        	}
        }
        
		// Render overlay for locked levels
		if(level.isLocked()) {
			// A dark translucent lock covers most of the preview for levels the player cannot
			// access yet.
			lockIcon.setSize(0.8f, 0.8f);
			lockIcon.setColor(0, 0, 0, 0.5f);
			lockIcon.setPosition(0.1f + offset, screenHeight/2 - 0.4f);
			lockIcon.draw(batch);			
		}
	}
	
	/**
	 * Header text stays fixed, while level info moves at 1.3 times renderOffset with neighbours
	 * 1.3 apart; at renderOffset 0.5 the current text sits at 0.65 and the previous at -0.65.
	 */
	@Override
	public void render() {
		batch.begin();
		
		
		fontBatch.drawTextShadow(strLevel, 0.5f, screenHeight-0.15f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_HUGE);
		fontBatch.drawTextShadow(strHighscores, 0.5f, screenHeight-0.5f, TextAlignment.CENTER, TextAlignment.CENTER, RG.FONTSIZE_LARGE);
		fontBatch.drawTextShadow(strPoints, 0.05f, screenHeight-0.6f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);
		fontBatch.drawTextShadow(strPlayer, 0.3f, screenHeight-0.6f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);
		fontBatch.drawTextShadow(strBestword, 0.65f, screenHeight-0.6f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP, RG.FONTSIZE_MEDIUM);
		
		renderInfo(background, 1.3f * renderOffset);
		if(renderOffset > 0 && this.previousAllowed()) {
			renderInfo(previousBackground, 1.3f * renderOffset - 1.3f);
		}
		if(renderOffset < 0 && this.nextAllowed()) {
			renderInfo(nextBackground, 1.3f * renderOffset + 1.3f);
		}
		
		
        // Each star column icon is drawn twice: a faint black copy displaced by shadowOffset, then
        // the full-colour one.
        for(int i = 0; i < quantiles.length; i++) {	
			Sprite s = starSprites.get(i);
        	float x = 0.05f + 0.9f * (0.5f+i)/quantiles.length;
        	float y = 0.35f;
			s.setColor(0, 0, 0, 0.3f);
			s.setBounds(x-0.035f+shadowOffset, y-shadowOffset, 0.07f, 0.07f);
			s.draw(batch);
			s.setColor(1, 1, 1, 1);
			s.setBounds(x-0.035f, y, 0.07f, 0.07f);
			s.draw(batch);
        }
		
		batch.end();
		
		RG.shapeRenderer.setProjectionMatrix(camera.combined);
		
		layout.render();
	}
	
	/**
	 * Past the first or last reachable level the drag is damped by a square root, so a distance of
	 * 0.25 becomes 0.15 and 1 becomes 0.3.
	 */
	@Override
	public void dragged(float distance) {
		// Limit drag if no more levels to the right/left
		if(distance > 0 && !this.previousAllowed()) {
			distance = (float) Math.sqrt(distance) * 0.3f;
		}
		if(distance < 0 && !this.nextAllowed()) {
			distance = -(float) Math.sqrt(-distance) * 0.3f;
		}
		
		this.offset = distance;
		isDragging = true;
	}
	
	@Override
	public void dragEnd() {
		// A quick drag lowers the switch threshold below half a screen: the bonus falls from 0.35
		// at zero time to 0 at 0.6 seconds, so a 0.3-second drag switches back once offset exceeds
		// 0.325.
		float timeBonus = 0.35f * (1.0f - dragTime / 0.6f);
		if(timeBonus < 0) timeBonus = 0;
		if(this.offset > 0.5f - timeBonus && this.previousAllowed()) {
			// Shifting offset by a full width keeps the picture where the finger left it; offset
			// 0.4 becomes -0.6 for the new current level while the old one stays drawn at 0.4.
			this.previousLevel(); this.offset -= 1.0f;
		} else if(this.offset < - 0.5f + timeBonus && this.nextAllowed()) {
			this.nextLevel(); this.offset += 1.0f;
		}
		// Resetting interp and dragTime starts the ease-out from the released position and the
		// next drag's timing from zero.
		isDragging = false;
		interp = 0;
		dragTime = 0;
	}
	
	@Override
	public void activated() {
		// Picks up the level last set on wr, clamped to 1 as in the constructor, and rebuilds all
		// three previews.
		this.currentLevel = wr.currentLevel;
		if(currentLevel < 1) currentLevel = 1;
		this.updateLevels();
	}
	
	@Override
	public void invalidate() {
		this.updateLevels();
	}
	
	@Override
	public void dispose() {
		// Releases the frame buffers owned by all three slots.
		super.dispose();
		previousBackground.dispose();
		background.dispose();
		nextBackground.dispose();
	}

}
