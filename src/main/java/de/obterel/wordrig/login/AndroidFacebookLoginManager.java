/*
 * Builds a login manager on the Facebook SDK's active session. The constructor restores or creates
 * that session and opens it at once when a cached token was loaded. The status callback runs on
 * every session change: once the session opens, it requests the user's id and first name, and it
 * notifies the UI each time. Player id and name are static, so all instances share them.
 * isLoggedIn and getState count a user as logged in only after that request has filled the id.
 */
package de.obterel.wordrig.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

public class AndroidFacebookLoginManager extends AbstractLoginManager {
		
	private static String playerName = null;
	private static String playerId = null;
    private Session.StatusCallback callBack = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (state == SessionState.OPENED) {
            	loadPlayerId();
            }
            Log.d("Facebook:", state.toString());
            if (exception != null) Log.d("Facebook:", exception.toString());
            callUi();
        }
    };
	private Activity activity;
    
	public AndroidFacebookLoginManager(Bundle savedInstanceState, Activity activity) {
		this.activity = activity;
		// A session is set up only when none is active yet, trying the saved bundle first and then
		// a fresh session.
		Session sess = Session.getActiveSession();
		if (sess == null) {
			if (savedInstanceState != null) {
				sess = Session.restoreSession(activity, null, callBack, savedInstanceState);
			}
			if (sess == null) {
				sess = new Session(activity);
			}
			Session.setActiveSession(sess);
			// A session that starts with a cached token is opened right away with the user_friends
			// permission.
			if (sess.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				sess.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList("user_friends")).setCallback(callBack));
			}
		}
	}

	private void loadPlayerId() {
		final Session cSession = Session.getActiveSession();
		Request request = Request.newMeRequest(cSession, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser user, Response response) {
					// ignore results that arrive after the active session has changed
					if (cSession == Session.getActiveSession()) {
						if (user != null) {
							playerId = user.getId();
							// Keeps only the first space-separated word of the name.
							playerName = user.getName().split(" ")[0];
							callUi();
						}
					}
				}
			});
			Request.executeBatchAsync(request);
	}

	@Override
	public void logIn() {
		final Session sess = Session.getActiveSession();
		Log.d("Facebook:","Login");
		// A session that is neither open nor closed is opened directly. Otherwise a failed login
		// is closed first and a new active session is opened with login UI allowed.
		if ((!sess.isOpened()) && (!sess.isClosed())){
			sess.openForRead(new Session.OpenRequest(activity).setCallback(callBack));
		} else {
			if (sess.getState() == SessionState.CLOSED_LOGIN_FAILED) {
				sess.close();
			} 
			Session.openActiveSession(activity, true, callBack);
		}
	}

	@Override
	public void logOut() {
		// Clearing the id first makes isLoggedIn false at once, and the callback added below
		// reports the close to the UI.
		playerId = null;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Session sess = Session.getActiveSession();
				sess.addCallback(callBack);			
				sess.closeAndClearTokenInformation();
			}
		});
	}

	@Override
	public boolean isLoggedIn() {
		Session sess = Session.getActiveSession();
		if ((sess == null) || (playerId == null)) return false;
		else return sess.isOpened();
	}

	@Override
	public LoginState getState() {
		Session sess = Session.getActiveSession();
		Log.d("Facebook:","Login state: "+sess.getState().toString());
		// An open session whose profile has not loaded yet counts as PENDING; only LOGGEDIN,
		// PENDING or LOGGEDOUT is returned.
		if (isLoggedIn()) return LoginState.LOGGEDIN; 
		else if (sess.isOpened()) return LoginState.PENDING;
		else if (sess.getState() == SessionState.CLOSED) return LoginState.LOGGEDOUT;
		else return LoginState.LOGGEDOUT;
	}

	@Override
	public String getPlayerId() {
		return playerId;
	}

	@Override
	public boolean isLoginSupported() {
		return true;
	}

	@Override
	public String getToken() {
		Session sess = Session.getActiveSession();
		return sess.isOpened() ? sess.getAccessToken() : null;
	}

	@Override
	public String getPlayerName() {
		return playerName;
	}

}
