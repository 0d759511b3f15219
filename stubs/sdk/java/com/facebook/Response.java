// Stand-in for the Facebook SDK 3 Response (see Request); carries nothing.
package com.facebook;

public class Response {
	Response() {
	}
}
