/*
 * Serves where login is unsupported: logIn and logOut only flip a flag read by isLoggedIn, while
 * getState stays LOGGEDOUT, id and token are null and the name is empty.
 */
package de.obterel.wordrig.login;

public class DummyLoginManager extends AbstractLoginManager {
	
	private boolean isLoggedIn = false;

	@Override
	public void logIn() {
		this.isLoggedIn = true;
	}

	@Override
	public void logOut() {
		this.isLoggedIn = false;
	}

	@Override
	public boolean isLoggedIn() {
		return this.isLoggedIn;
	}

	@Override
	public LoginState getState() {
		return LoginState.LOGGEDOUT;
	}

	@Override
	public String getPlayerId() {
		return null;
	}

	@Override
	public boolean isLoginSupported() {
		return false;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public String getPlayerName() {
		return "";
	}

}
