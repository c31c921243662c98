/*
 * Receives the AuthResultVO when an AuthManager authentication attempt ends.
 */
package com.obbera.d1.auth;

public interface AuthListner {
	
	public void onResult(AuthResultVO result);
}
