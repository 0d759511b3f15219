/*
 * Holds one tutorial text line and the font size to draw it with.
 */
package de.obterel.wordrig.rendering.tutorial;

public class Message {
	String message;
	float size;
	public Message(String message, float size) {
		this.message = message;
		this.size = size;
	}
}
