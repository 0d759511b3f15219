/*
 * Declares the login operations each backend supplies, plus one optional UI callback that
 * subclasses fire through callUi to report changes; when no callback has been set, callUi does
 * nothing.
 */
package de.obterel.wordrig.login;

import de.obterel.wordrig.menu.Callback;

public abstract class AbstractLoginManager {
	
	private Callback uiCallback;
	
	public enum LoginState {
		LOGGEDOUT, LOGGEDIN, PENDING, ERROR;
	}
	
	public abstract void logIn();
	
	public abstract void logOut();
	
	public abstract boolean isLoggedIn();
	
	public abstract boolean isLoginSupported();
	
	public abstract LoginState getState();
	
	public abstract String getPlayerId();
	
	public abstract String getToken();
	
	public abstract String getPlayerName();
	
	public void setCallback(Callback callback) {
		this.uiCallback = callback;
	}
	
	protected void callUi() {
		if (uiCallback != null) uiCallback.call();
	}
	
}
