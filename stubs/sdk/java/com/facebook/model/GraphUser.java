// Stand-in for the Facebook SDK 3 GraphUser (see Request).
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
