/*
 * Callbacks that receive server response text for basic and action uploads.
 */
package com.pingan.clientinfocollector.util;

public interface HttpListenser {
	public void basicResponse(String result);
	public void actionResponse(String result);
}
