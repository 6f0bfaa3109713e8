/* Stand-in for Cordova-Android 2.x: org.apache.cordova.api.CordovaInterface, what a Cordova host Activity offers to plugins. */
package org.apache.cordova.api;

import java.util.concurrent.ExecutorService;

import android.app.Activity;
import android.content.Intent;

public interface CordovaInterface {

	/** 启动 Activity, 结果交给 command.onActivityResult */
	void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);

	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	Object onMessage(String id, Object data);

	ExecutorService getThreadPool();
}
