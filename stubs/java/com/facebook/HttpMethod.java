/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.HttpMethod.
 * Here it only names the two HTTP methods that the stand-in Request uses
 * against the Graph API stand-in on this machine.
 */
package com.facebook;

public enum HttpMethod {
	GET,
	POST
}
