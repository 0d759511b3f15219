/*
 * Android activity that starts the WordRig libGDX game. onCreate keeps the screen on, asks for 8
 * bits per colour channel on API 9 and up, and builds WordRig with a Facebook login manager and
 * all languages. It restores a GameState from the saved bundle before initialize starts the game.
 * onSaveInstanceState writes wr's state back into the bundle, activity results go to the active
 * Facebook session, and exceptions are logged to Crashlytics once the activity is registered as
 * wr's handler.
 */
package de.obterel.wordrig;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.Crashlytics;
import com.facebook.Session;

import de.obterel.wordrig.core.ExceptionHandler;
import de.obterel.wordrig.languages.AllLanguages;
import de.obterel.wordrig.login.AndroidFacebookLoginManager;
import de.obterel.wordrig.state.GameState;

import java.security.MessageDigest;

public class MainActivity extends AndroidApplication implements ExceptionHandler {

	private WordRig wr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// try to find SHA1
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"de.obterel.wordrig", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (Exception e) {

		}

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useImmersiveMode = false;

		// Requests an RGBA surface with 8 bits for each of red, green, blue and alpha.
		if(Build.VERSION.SDK_INT >= 9){
			cfg.r = 8;
			cfg.g = 8;
			cfg.b = 8;
			cfg.a = 8;
		}
		
		AndroidFacebookLoginManager login = new AndroidFacebookLoginManager(savedInstanceState, this);
		
		wr = new WordRig(login, new AllLanguages());
		wr.setExceptionHandler(this);

		// load saved state
		GameState gs = StateMarshalling.readState(savedInstanceState);
		// The state is given to wr before initialize, so it is in place when the game starts.
		wr.setState(gs);
		
		initialize(wr, cfg);
		
		// enable logging
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
		GameState gs = wr.saveState();
		
		StateMarshalling.persistState(gs, outState);
    }
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook SDK finish a login that returns through an activity result.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void handleException(Exception e) {
		Crashlytics.logException(e);
	}
}
