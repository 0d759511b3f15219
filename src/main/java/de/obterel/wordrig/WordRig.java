/*
 * Sets up libGDX rendering globals, loads assets and drives the game's screens through a state
 * machine, one frame per render() call. create() builds the camera, the textures needed at once
 * and the first screen, while a background thread queues the other assets and builds the language
 * bundle. render() shows the logo or load screen until that thread is done, then finishes loading
 * on the render thread and calls finishLoad(), which builds fonts, shaders, managers and the menu.
 * A GameState given to setState() is applied at the end of finishLoad(); if it is set before
 * create(), the load screen replaces the logo.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import de.obterel.wordrig.StateMachine.State;
import de.obterel.wordrig.core.ExceptionHandler;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.globals.RG.TextAlignment;
import de.obterel.wordrig.languages.ILanguagePack;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.login.AbstractLoginManager;
import de.obterel.wordrig.login.ServerConfiguration;
import de.obterel.wordrig.logo.LoadScreen;
import de.obterel.wordrig.logo.Logo;
import de.obterel.wordrig.menu.Callback;
import de.obterel.wordrig.menu.LevelMenu;
import de.obterel.wordrig.menu.Menu;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.SubMenu;
import de.obterel.wordrig.rendering.BlurRenderer;
import de.obterel.wordrig.rendering.LevelRenderer;
import de.obterel.wordrig.rendering.tiles.HexTileRenderer;
import de.obterel.wordrig.state.GameState;
import de.obterel.wordrig.state.GameStateLevel;
import de.obterel.wordrig.state.GameStateMenu;

import java.util.Locale;
import java.util.Random;

public class WordRig implements ApplicationListener {

	
	public static final int LEVELVERSION = 5;
	public static final int SCORINGVERSION = 1;

	/**
	 * Set to the running instance in create(), so it stays null until then.
	 */
	public static WordRig wr = null;
	private FPSLogger fpsLog = new FPSLogger();
	
	public I18NBundle i18b;
	public TextureAtlas atlas;
	public AssetManager assetManager;

	public LocalizedLanguage loc;
	public Preferences prefs;	
	/**
	 * Volatile because loadThread writes it while render() reads it on the render thread.
	 */
	private volatile boolean loadDone = false;	
	/**
	 * Non-null from create() until render() finishes loading, so a null value after create() means
	 * finishLoad() has run.
	 */
	private Thread loadThread;
	public Menu menu;
	public LevelRenderer level;
	public Logo logo;
	public LoadScreen loadScreen;
	public StateMachine state;
	public LevelAccess levelAccess;
	public ScoreManager scoreManager;
	/**
	 * Read by create() to pick logo or load screen, and by restoreState() when loading finishes.
	 */
	private GameState restoredState;

	public int currentLevel; // TODO: Use state
	public ILanguagePack languagePack;
	public IScreenRecorder screenRecorder;
	public AbstractLoginManager loginManager;
	public ServerConfiguration serverConfiguration = new ServerConfiguration();
	
	/**
	 * Set by resume() off desktop and cleared by render() once it has redrawn the tile sprites and
	 * menu.
	 */
	private boolean isInvalidated = false;
	public boolean isHeadless;
	private boolean benchmark = false;
	public boolean drawBorders = true;
	private float borderCounter = 0;
	public Json json = new Json();
	
	/**
	 * Once loading is done, a non-null callback replaces all state, recorder and benchmark
	 * rendering in render().
	 */
	private Callback renderCallback = null;
	private ExceptionHandler exceptionHandler = null;

	public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack) {
		this.loginManager = loginManager;
		this.languagePack = languagePack;
	}

	public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack, boolean isHeadless,
			IScreenRecorder screenRecorder) {
		this.loginManager = loginManager;
		this.languagePack = languagePack;
		this.isHeadless = isHeadless;
		this.screenRecorder = screenRecorder;
	}

	public WordRig(AbstractLoginManager loginManager, ILanguagePack languagePack, boolean isHeadless,
			IScreenRecorder screenRecorder, ServerConfiguration serverConfiguration) {
		this.loginManager = loginManager;
		this.languagePack = languagePack;
		this.isHeadless = isHeadless;
		this.screenRecorder = screenRecorder;
		this.serverConfiguration = serverConfiguration;
	}

	/**
	 * Scales 0–255 channels to libGDX's 0–1 range with full alpha, e.g. c(255, 51, 0) gives (1,
	 * 0.2, 0, 1); values are not clamped.
	 */
	public static Color c(int r, int g, int b) {
		return new Color(r / 255f, g / 255f, b / 255f, 1);
	}
	
	@Override
	public void create() {

		
		// Restores the level index that newLevel() stores under the same key.
		prefs = Gdx.app.getPreferences("wordrig-preferences");
		if (prefs.contains("currentLevel"))
			currentLevel = prefs.getInteger("currentLevel");

		// With continuous rendering off, frames are drawn only on input or a rendering request,
		// which is why the load thread asks for a frame when it is done.
		Gdx.graphics.setContinuousRendering(false);

		wr = this;

		RG.g = new RG();

		RG.w = Gdx.graphics.getWidth();
		RG.h = Gdx.graphics.getHeight();
		// Scale is relative to a 960-pixel-wide screen, and screenHeight is the height-to-width
		// ratio: a 1920x1080 screen gives a scale of 2 and a screenHeight of 0.5625.
		RG.resolutionScale = (float) RG.w / 960;
		RG.screenHeight = (float) RG.h / RG.w;

		// The world is 1 unit wide and screenHeight units tall, centred so that x runs 0..1 and y
		// runs 0..screenHeight.
		RG.camera = new OrthographicCamera(1, RG.screenHeight);
		RG.camera.position.x = 0.5f;
		RG.camera.position.y = RG.screenHeight * 0.5f;
		RG.camera.update();

		assetManager = new AssetManager();

		// A headless run skips all graphics setup, so batch, state, logo and menu stay null and
		// render() returns at once.
		if (!isHeadless) {
			RG.batch = new SpriteBatch();
			RG.batch.setProjectionMatrix(RG.camera.combined);
			Gdx.gl20.glDisable(GL20.GL_DITHER);

			Globals.rand = new Random();

			assetManager.load("data/rectangle.png", Texture.class);
			// The circle and line textures are queued only when the logo will be shown, i.e. when
			// no state is being restored.
			if (restoredState == null) {
				assetManager.load("data/dot-df.png", Texture.class);
				assetManager.load("data/circle-df.png", Texture.class);
				assetManager.load("data/line-df.png", Texture.class);
			} else {
				assetManager.load("data/dot-df.png", Texture.class);
			}

			// Blocks until the textures queued above are loaded, since the rectangle region below
			// is built from one of them.
			assetManager.finishLoading();

			ShaderProgram.pedantic = true;
			RG.fontShader = RG.loadShader("data/fontShader.glsl");

			RG.warnColor = new Color(1, 0, 0, 0.2f);

			RG.shapeRenderer = new ShapeRenderer();

			RG.rectangle = new TextureRegion(assetManager.get("data/rectangle.png", Texture.class));

			// Queue the remaining assets and load the language bundle in the background.
			loadThread = new Thread() {

				@Override
				public void run() {
					// load() only queues these assets; they are loaded on the render thread by
					// render() through update() or finishLoading().
					assetManager.load("data/hexagon1.png", Texture.class);
					assetManager.load("data/lock.png", Texture.class);
					assetManager.load("data/arrow-df.png", Texture.class);

					assetManager.load("data/FontJosefin.png", Texture.class);
					assetManager.load("data/wordrig.atlas", TextureAtlas.class);

					updateLanguage();

					// Set only after the queueing and updateLanguage() are done, then a frame is
					// requested so render() sees the flag even with continuous rendering off.
					loadDone = true;
					RG.requestRendering();
				}

			};

			loadThread.start();

			// Catching these keys stops the platform from handling them itself, so the game
			// receives them.
			Gdx.input.setCatchMenuKey(true);
			Gdx.input.setCatchBackKey(true);
			
			if (restoredState == null) {
				logo = new Logo();
				state = new StateMachine(StateMachine.State.LOGO);
			} else {
				loadScreen = new LoadScreen();
				state = new StateMachine(StateMachine.State.LOAD);
			}
		}

		if (benchmark)
			GLProfiler.enable();
	}

	/**
	 * Builds the bundle from the "locale" preference: "en" maps to the root locale, another code
	 * to that language, and a missing preference to the default locale. loc is then taken from the
	 * locale the bundle actually loaded, so a fallback is reflected.
	 */
	public void updateLanguage() {
		String localeName = null;
		if (prefs.contains("locale"))
			localeName = prefs.getString("locale");

		FileHandle baseFileHandle = Gdx.files.internal("lang/WordRig");
		if (localeName != null) {
			Locale locale = null;
			if (localeName.equals("en")) {
				locale = new Locale("", "");
			} else {
				locale = new Locale(localeName);
			}
			i18b = I18NBundle.createBundle(baseFileHandle, locale);
		} else {
			i18b = I18NBundle.createBundle(baseFileHandle);
		}
		loc = LocalizedLanguage.getLanguageFromLocale(i18b.getLocale().getLanguage());
	}

	/**
	 * Runs on the render thread once all queued assets are loaded. restoreState() comes last
	 * because it needs the menu and state machine to exist.
	 */
	private void finishLoad() {

		atlas = assetManager.get("data/wordrig.atlas", TextureAtlas.class);
		RG.blurRenderer = new BlurRenderer();
		
		RG.g.shadowBuffer = BlurRenderer.createBlurBuffer(0.1f);

		Texture fontTexture = assetManager.get("data/FontJosefin.png", Texture.class);

		fontTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		RG.font = new BitmapFont(Gdx.files.internal("data/FontJosefin.fnt"), new TextureRegion(fontTexture), false);
		// Text positions are in world units a fraction of the screen wide, so rounding them to
		// integers would snap text to 0 or 1.
		RG.font.setUseIntegerPositions(false);

		RG.shineShader = RG.loadShader("data/shaders/shineFragment.glsl", "data/shaders/shineVertex.glsl");

		Texture tex = assetManager.get("data/hexagon1.png", Texture.class);
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		RG.hexagon = new Sprite(tex);

		levelAccess = new LevelAccess();
		scoreManager = new ScoreManager();

		menu = new Menu();

		restoreState();
	}

	/**
	 * An index of zero or below replaces the level without storing currentLevel. The previous
	 * level is disposed before the new one takes its place, and the state machine must already
	 * exist.
	 */
	public void newLevel(int index, LevelRenderer level) {
		if (index > 0) {
			currentLevel = index;
			prefs.putInteger("currentLevel", currentLevel);
			prefs.flush();
		}
		if (this.level != null)
			this.level.dispose();
		this.level = level;
		level.setDrawHud(true);
		state.changeState(State.GAME);
	};

	public void newLevel(int index) {
		newLevel(index, LevelGenerator.generateLevelRenderer(index));
	};

	@Override
	public void dispose() {
		// A headless game never made a sprite batch.
		if (!isHeadless)
			RG.batch.dispose();
		assetManager.dispose();
	}

	/**
	 * True only after the load thread has finished and render() has cleared loadThread, i.e. after
	 * finishLoad().
	 */
	public boolean isLoadDone() {
		return loadThread == null && loadDone;
	}
	
	@Override
	public void render() {

		if (isHeadless)
			return;

		// Waits for loading to finish because the menu is only created in finishLoad().
		if (isInvalidated && loadThread == null) {
			Gdx.app.debug("WordRig", "resume");
			HexTileRenderer.renderSprites();
			menu.refreshMenu();
			isInvalidated = false;
		}

		// Show logo until it is completed and assets are loaded.
		if (loadThread != null && loadDone && (((logo != null) && logo.isCompleted()) || (loadScreen != null))) {
			// With the load screen, loading is finished in one blocking call. With the logo,
			// update() loads a piece per frame and loading ends only when it returns true, so the
			// logo keeps showing meanwhile.
			if (loadScreen != null) {
				assetManager.finishLoading();
				loadThread = null;
				finishLoad();
			} else if (assetManager.update()) {
				loadThread = null;
				finishLoad();
			}
		}

		// Clamp the frame's delta time
		RG.deltaTime = Gdx.graphics.getDeltaTime();
		if (screenRecorder != null) {
			// Manipulate deltaTime if recording.
			RG.deltaTime = screenRecorder.processDeltaTime(RG.deltaTime);
		}
		// A requested frame may advance time by up to 1/20 s, any other frame by 1/60 s: a 0.1 s
		// gap becomes 0.05 s or about 0.0167 s.
		if (!RG.renderingRequested)
			 RG.deltaTime = Math.min(1f / 60f, RG.deltaTime);
		else
			 RG.deltaTime = Math.min(1f / 20f, RG.deltaTime);
		
		RG.time += RG.deltaTime;
		// Cleared so the next frame gets the tighter cap unless rendering is requested again.
		RG.renderingRequested = false;	

		if ((loadThread == null) && (renderCallback != null))
			renderCallback.call();
		else {
			// MENU and GAME use the menu and level created in finishLoad() and newLevel().
			switch (state.state) {
			case MENU:
				menu.render();
				break;

			case GAME:
				level.render(null);
				break;

			case LOGO:
				logo.render();
				break;

			case LOAD:
				loadScreen.render();
				break;

			default:
				break;
			}

			if (screenRecorder != null)
				screenRecorder.render();

			if ((loadThread == null) && benchmark) {

				// Taken from the clamped delta, so 1/60 s shows 60 and the figure never falls
				// below 20.
				int fps = (int) (1.0f / RG.deltaTime);
				RG.font.setColor(1, 1, 1, 1);
				RG.batch.begin();
				RG.batch.setShader(RG.fontShader);
				RG.setFontSize(RG.FONTSIZE_TINY * 0.7f);
				String BMInfo = "FPS: " + fps + " Calls:" + GLProfiler.calls + " Draw:" + GLProfiler.drawCalls
						+ " Tex:" + GLProfiler.textureBindings + " Shd:" + GLProfiler.shaderSwitches;

				RG.drawText(BMInfo, 0, RG.screenHeight - RG.HEADERSIZE / 2f, TextAlignment.LEFTTOP, TextAlignment.LEFTTOP,
						RG.font);

				RG.batch.end();

				GLProfiler.reset();

				borderCounter += RG.deltaTime;
				if (borderCounter > 1.5f) {
					borderCounter = 0;
				}

				// Requests the next frame so benchmark mode keeps rendering without input.
				RG.requestRendering();
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		if (Gdx.app.getType() != ApplicationType.Desktop)
			isInvalidated = true;
	}

	/**
	 * Reports the score under the current level's hash, then either returns to the menu after the
	 * last level or moves on to the next one.
	 */
	public void levelCompleted(Score score) {
		wr.scoreManager.reportScore(this.level.getLevelHash(), score);
		levelAccess.levelCompleted(currentLevel);
		// Finishing the last level returns to the menu without advancing.
		if (currentLevel == LevelGenerator.LASTLEVEL) {
			state.changeState(State.MENU);
		} else {
			// newLevel() stores the incremented index, since it is above zero.
			currentLevel++;
			newLevel(currentLevel);
			level.fadeIn();
		}

	}

	/**
	 * Returns the current state of the game so that it can be saved, or <c>null</c> if there is no state to save.
	 */
	public GameState saveState() {

		// Only MENU and GAME produce a state; LOGO, LOAD or a missing state machine yield null. A
		// level that is not resumable, like a tutorial, is saved as the menu it returns to.
		if (state != null) {
			if (state.state == State.MENU || (state.state == State.GAME && !level.isResumable())) {
				
				// A cached level menu holds its own selected level, which is saved instead of
				// currentLevel.
				SubMenu levelMenu = menu.getCachedMenuInstance(MenuName.LEVEL);
				int level = currentLevel;
				if (levelMenu != null)
					level = ((LevelMenu) levelMenu).getCurrentLevel();
				
				return new GameStateMenu(menu.getCurrentMenuName(), level);
			} else if (state.state == State.GAME) {

				GameStateLevel state = level.getState();
				// Stamped so restoreState() can pass it to newLevel().
				state.currentLevel = currentLevel;
				return state;
			}
		}
		return null;
	}

	/**
	 * Restore the games state to a previous one. The state is tracked and applied once loading has finished. A
	 * <c>null</c> object can be passed to indicate that no state is available and this application should show its
	 * menu.
	 */
	public void setState(GameState state) {
		// Only stored here; it is applied when finishLoad() runs.
		restoredState = state;

	}

	private void restoreState() {
		if (restoredState == null) {
			 state.changeState(State.MENU);
		} else if (restoredState instanceof GameStateMenu) {
			GameStateMenu ms = (GameStateMenu) restoredState;

			// A restored menu also restores currentLevel before the menu is switched.
			currentLevel = ms.getCurrentLevel();
			
			menu.switchMenu(ms.getMenu());
			state.changeState(State.MENU);
		} else if (restoredState instanceof GameStateLevel) {
			GameStateLevel gs = (GameStateLevel) restoredState;
			
			LevelRenderer resumeLevel = null;
			try {
				// If rebuilding the level throws, the error goes to the exception handler and the
				// log, and the menu is shown instead.
				resumeLevel = new LevelRenderer(gs);
			} catch (Exception e) {
				WordRig.wr.handleException(e);
				Gdx.app.error("LevelMenu", "Error restoring level: " + e.getMessage());
			}
			if (resumeLevel != null)
				newLevel(gs.currentLevel, resumeLevel);
			else
				state.changeState(State.MENU);
			
		}
	}

	public void setRenderCallback(Callback callback) {
		this.renderCallback = callback;
	}
	
	public void setExceptionHandler(ExceptionHandler handler) {
		this.exceptionHandler = handler;
	}
	
	/**
	 * Without a handler the exception is dropped.
	 */
	public void handleException(Exception e) {
		if (exceptionHandler != null)
			exceptionHandler.handleException(e);
	}
}
