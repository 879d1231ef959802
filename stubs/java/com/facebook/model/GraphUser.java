/*
 * STAND-IN for the Facebook Android SDK 3.x com.facebook.model.GraphUser.
 * Here it is the person that the stand-in Request reads from the Graph API
 * stand-in's GET /me answer on this machine ({"id":...,"name":...}).
 */
package com.facebook.model;

public interface GraphUser {
	String getName();
}
