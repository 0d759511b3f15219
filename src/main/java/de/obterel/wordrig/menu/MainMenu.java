/*
 * Title screen with buttons for the tutorial, the level browser, sign-in when supported and
 * language choice when several languages exist, over a blurred preview of a random level. The
 * login manager's callback runs updateUI so the sign-in label follows state changes. A successful
 * login, like the first activation, caches scores for levels around wr.currentLevel.
 */
package de.obterel.wordrig.menu;

import static de.obterel.wordrig.WordRig.wr;
import static de.obterel.wordrig.globals.RG.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import de.obterel.wordrig.LevelGenerator;
import de.obterel.wordrig.globals.Globals;
import de.obterel.wordrig.globals.RG;
import de.obterel.wordrig.languages.LocalizedLanguage;
import de.obterel.wordrig.login.AbstractLoginManager.LoginState;
import de.obterel.wordrig.menu.Menu.MenuName;
import de.obterel.wordrig.menu.widgets.Button;

public class MainMenu extends SubMenu {

	private boolean firstLogin = true;
	
	/**
	 * Static, so each new MainMenu replaces the preview reachable through the class.
	 */
	public static LevelPreview background;
	private final int levelNumber;
	private Button loginButton;
	
	public MainMenu() {
	
		this.init();
		
		// A random level from 1 to LASTLEVEL as a backdrop, kept so invalidate can re-render the
		// same one.
		levelNumber = Globals.rand.nextInt(LevelGenerator.LASTLEVEL)+1;
		
		background = new LevelPreview();
		background.setLevel(levelNumber);
		
		wr.loginManager.setCallback(new Callback() {
			@Override
			public void call() {
				updateUI();
			}
		});
	
		this.createUI();
		Gdx.app.debug("MainMenu", "Init FB id: " + background.fb.hashCode());
	}
	
	public void createUI() {
		
		Button tutorialButton = new Button(wr.i18b.get("tutorial"));
		tutorialButton.setFontSize(RG.FONTSIZE_MEDIUM);
		tutorialButton.onClick(new Callback() {
			public void call() {
				wr.newLevel(0, wr.loc.getTutorial());
			}
		});
		layout.addWidget(tutorialButton, screenHeight-0.8f);
		
		Button playButton = new Button(wr.i18b.get("play"));
		playButton.onClick(new Callback() {
			public void call() {
				wr.menu.switchMenu(MenuName.LEVEL);
			}
		});
		layout.addWidget(playButton, screenHeight-0.6f);

		if(wr.loginManager.isLoginSupported()) {
			loginButton = new Button("");
			// updateUI runs right after adding the button so its label shows the current login
			// state before any click.
			layout.addWidget(loginButton, screenHeight-1.1f);
			this.updateUI();
			loginButton.onClick(new Callback() {
				public void call() {
					// A pending login counts as signed in, so tapping then calls logOut instead of
					// starting another login.
					boolean signOut = wr.loginManager.getState() == LoginState.LOGGEDIN | wr.loginManager.getState() == LoginState.PENDING;
					if(signOut) {
						wr.loginManager.logOut();
					} else {
						wr.loginManager.logIn();
					}
					MainMenu.this.updateUI();
				}
			});
		}
		
		if(LocalizedLanguage.getAllLanguages().size() > 1) {
			Button languageButton = new Button(wr.i18b.get("language"));
			languageButton.onClick(new Callback() {
				public void call() {
					wr.menu.switchMenu(MenuName.LANGUAGE);
				}
			});
			layout.addWidget(languageButton, screenHeight-1.3f);
		}
	}
	
	/**
	 * Does nothing until loading is done. When logged in it caches scores four levels either side
	 * of wr.currentLevel, so level 10 covers 6 to 14, then labels the button for the state and
	 * requests a frame.
	 */
	private void updateUI() {
		if(wr.isLoadDone()) {
			LoginState s = wr.loginManager.getState();
			
			if(s == LoginState.LOGGEDIN) {		
				// Cache scores
				LevelGenerator.updateScores(wr.currentLevel-4, wr.currentLevel+4);
			}
			
			if(s == LoginState.LOGGEDIN) {
				loginButton.setLabel(wr.i18b.get("signout"));
			} else if(s == LoginState.PENDING) {
				loginButton.setLabel("...");
			} else if(s == LoginState.ERROR) {
				loginButton.setLabel(wr.i18b.get("signinerror"));
			} else if(s == LoginState.LOGGEDOUT) {
				loginButton.setLabel(wr.i18b.get("signin"));
			}
			
			RG.requestRendering();
		}
	}
		
	@Override
	public void render() {
		batch.begin();
		batch.setShader(fontShader);

		setFontSize(RG.FONTSIZE_HUGE);
		font.setColor(0,0,0,0.3f);
		// The title is drawn twice: a faint black copy offset right and down as a shadow, then the
		// white text.
		RG.drawText("WordRig", 0.51f, screenHeight-0.25f-0.01f, TextAlignment.CENTER, TextAlignment.CENTER, font);
		font.setColor(1,1,1,1);
		RG.drawText("WordRig", 0.5f, screenHeight-0.25f, TextAlignment.CENTER, TextAlignment.CENTER, font);

		batch.end();
		
		shapeRenderer.setProjectionMatrix(camera.combined);
	
		layout.render();
	}
	
	@Override
	public void invalidate() {
		// Re-renders the same randomly chosen level into the existing buffer.
		Gdx.app.debug("MainMenu", "invalidated FB id: " + background.fb.hashCode());
		background.setLevel(levelNumber);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		background.dispose();
	}
	
	@Override
	public boolean keyUp(int keycode) {
		// Only the menu key is consumed; returning false leaves other keys to other handlers.
		if(keycode == Keys.MENU) {
			wr.menu.refreshMenu();
			return true;
		}
		
		return false;
	}
	
	@Override
	public void activated() {
		super.activated();
		// The back key is not caught on this screen, so the platform handles it; scores are cached
		// only on the first activation.
		Gdx.input.setCatchBackKey(false);
		if(firstLogin) {
			firstLogin = false;
			LevelGenerator.updateScores(wr.currentLevel-4, wr.currentLevel+4);
		}
	}

}
