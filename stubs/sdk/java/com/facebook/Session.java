// Stand-in for the Facebook SDK 3 Session, written from the game's calls (not the vendor's code).
// It signs in the account set by the system properties "facebook.user.id" and "facebook.user.name";
// the access token is "token-" + id.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {

	/** Told about every state change of the sessions it was added to. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Only the callback is used; permissions are ignored. */
	public static class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session active;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	String userId, userName;

	/** Starts CREATED: there is no token cache. */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return active;
	}

	public static void setActiveSession(Session session) {
		active = session;
	}

	/** Nothing is ever saved to the bundle, so there is never a session to restore. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		return null;
	}

	/** Makes a new session the active one and opens it. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/**
	 * Goes OPENING, then OPENED with the configured account, or CLOSED_LOGIN_FAILED with an
	 * exception when none is set. Callbacks are called synchronously.
	 */
	public final void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
			throw new UnsupportedOperationException("Session is already " + state);
		}
		addCallback(request.callback);
		setState(SessionState.OPENING, null);
		String id = System.getProperty("facebook.user.id");
		if (id == null || id.isEmpty()) {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Login failed: no account set (facebook.user.id)"));
		} else {
			userId = id;
			userName = System.getProperty("facebook.user.name", id);
			setState(SessionState.OPENED, null);
		}
	}

	public final void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void close() {
		if (!isClosed()) {
			setState(SessionState.CLOSED, null);
		}
	}

	public final void closeAndClearTokenInformation() {
		userId = null;
		close();
	}

	/** "token-" + account id, or null without an account. */
	public final String getAccessToken() {
		return userId == null ? null : "token-" + userId;
	}

	/** There is no login activity, so no result is ever handled. */
	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(SessionState newState, Exception exception) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}
}
