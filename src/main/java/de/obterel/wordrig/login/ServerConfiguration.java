/*
 * Holds a server name and an app id; the no-argument constructor keeps the built-in defaults, and
 * the other constructor replaces both.
 */
package de.obterel.wordrig.login;

public class ServerConfiguration {
	
	private String serverName = "http://www.game-server.example/";
	private String appId = "YOUR_FACEBOOK_APP_ID";
	
	public ServerConfiguration() {
	}
	
	public ServerConfiguration(String serverName, String appId) {
		this.serverName = serverName;
		this.appId = appId;
	}
	
	public String getServerName() {
		return serverName;
	}
	
	public String getAppId() {
		return appId;
	}

}
