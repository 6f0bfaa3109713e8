/*
 * Turns each system connectivity broadcast into an in-app broadcast. Each time a broadcast arrives
 * it checks NetworkUtils.isAvailable and sends TouBaFragment.NET_CHANGE_ACTION through
 * LocalBroadcastManager, carrying the result as the boolean extra networkIsAvailable.
 */
package com.minevex.touba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.minevex.touba.ui.fragment.TouBaFragment;
import com.minevex.touba.utils.Logger;
import com.minevex.touba.utils.NetworkUtils;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent mIntent = new Intent(TouBaFragment.NET_CHANGE_ACTION);
		boolean isAvailable = NetworkUtils.isAvailable(context);
		if (isAvailable) {
			Logger.e("ConnectivityChangeReceiver", "网络连接已可用");
			mIntent.putExtra("networkIsAvailable", true);
		} else {
			Logger.e("ConnectivityChangeReceiver", "网络连接不可用");
			mIntent.putExtra("networkIsAvailable", false);
		}
		// LocalBroadcastManager delivers only to receivers registered inside this process.
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		manager.sendBroadcast(mIntent);
	}

}
