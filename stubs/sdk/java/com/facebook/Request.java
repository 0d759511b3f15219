// Stand-in for the Facebook SDK 3 Request, written from the game's calls (not the vendor's code).
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/**
	 * Answers each request at once on the calling thread: with the session's account while it is
	 * open, otherwise with a null user.
	 */
	public static void executeBatchAsync(Request... requests) {
		for (Request request : requests) {
			final Session s = request.session;
			GraphUser user = null;
			if (s != null && s.isOpened()) {
				final String id = s.userId, name = s.userName;
				user = new GraphUser() {
					public String getId() {
						return id;
					}

					public String getName() {
						return name;
					}
				};
			}
			if (request.callback != null) {
				request.callback.onCompleted(user, new Response());
			}
		}
	}
}
