/*
 * Relays the screen on and off broadcasts to ReadModeService, which acts on them only while its
 * stored state is on. One static receiver instance is registered at a time, and the static field
 * records whether it is registered.
 */
package com.talnevia.readmodeapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenOnOffReceiver extends BroadcastReceiver {

	/**
	 * Non-null exactly while registered through these helpers; a second register call is ignored,
	 * and a single unregister removes it.
	 */
	private static BroadcastReceiver mReceiver = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		String aAction = intent.getAction();

		if (aAction.equals(Intent.ACTION_SCREEN_ON)) {

			ReadModeService.screenTurnedOn(context);


		} else if (aAction.equals(Intent.ACTION_SCREEN_OFF)) {

			ReadModeService.screenTurnedOff(context);
		}
	}

	public static void registerReceiver(Service iService) {

		if (mReceiver == null) {

			mReceiver = new ScreenOnOffReceiver();
			IntentFilter screenStateFilter = new IntentFilter();
			screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registered at runtime on the given service, so it lives only as long as that
			// registration.
			iService.registerReceiver(mReceiver, screenStateFilter);
		}
	}

	public static void unRegisterReceiver(Service iService) {

		if (mReceiver != null) {

			iService.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
