/*
 * Keeps a screen overlay running as a started, unbound service whose commands arrive as Intents.
 * The static helpers tag each Intent with one marker extra, and onStartCommand dispatches on the
 * first extra it finds. The running state is mirrored into stored preferences through
 * setRunningState and read back in onCreate, so a recreated service resumes where it left off. A
 * background thread posts a reminder every 20 minutes; screen on and off broadcasts relayed by
 * ScreenOnOffReceiver start and stop it. After each command the service either stays in the
 * foreground with an active notification or stops itself and posts an inactive one, then refreshes
 * the widgets.
 */
package com.talnevia.readmodeapp;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.talnevia.readmodeapp.data.AppPreferences;
import com.talnevia.readmodeapp.notification.AppNotificationManager;
import com.talnevia.readmodeapp.widget.WidgetProvider;

public class ReadModeService extends Service {

	private Vibrator mVibrator;
	/**
	 * In-memory copy of the stored service state, read in onCreate and changed only through
	 * setRunningState so both stay equal.
	 */
	private boolean mRunningState = false;
	/**
	 * At most one reminder thread is referenced at a time, and startOrStop2020NotificationThread
	 * replaces it on each start request.
	 */
	private Thread mNotification2020Thread;
	/**
	 * Created with the service, so the delayed restart in restart(true) runs on the thread that
	 * created the service.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Shared by startForeground and by the notify call on the stop path, so the inactive
	 * notification replaces the foreground one in place.
	 */
	public static final int NOTIFICATION_ID = 99;

	public static final String APP = "com.talnevia.ReadModeApp";
	public static final String CLASS = "ReadModeService";

	/**
	 * Each flag is used only as an extra key, and the value is ignored except for
	 * FLAG_UPDATE_NOTIFICATION_STATE, which carries a boolean.
	 */
	public static final String FLAG_START = APP + ".start";
	public static final String FLAG_STOP = APP + ".stop";
	public static final String FLAG_TOGGLE = APP + ".toggle";
	public static final String FLAG_UPDATE = APP + ".update";
	public static final String FLAG_UPDATE_RECREATE_VIEW = APP + ".update_recreate_view";
	public static final String FLAG_SCREEN_ON = APP + ".screen_on";
	public static final String FLAG_SCREEN_OFF = APP + ".screen_off";
	public static final String FLAG_UPDATE_NOTIFICATION_STATE = APP + ".update_notification_setting";

	public ReadModeService() {

	}

	public static void startService(Context iContext) {

		if (iContext != null) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_START, FLAG_START);
			iContext.startService(aIntent);
		}
	}

	/**
	 * Stopping is also delivered through startService, so it reaches onStartCommand as a FLAG_STOP
	 * command rather than ending the service directly.
	 */
	public static void stopService(Context iContext) {

		if (iContext != null) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_STOP, FLAG_STOP);
			iContext.startService(aIntent);
		}
	}

	public static void updateService(Context iContext) {

		if (iContext != null) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_UPDATE, FLAG_UPDATE);
			iContext.startService(aIntent);
		}
	}

	public static void updateServiceRecreateView(Context iContext) {

		if (iContext != null) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_UPDATE_RECREATE_VIEW, FLAG_UPDATE_RECREATE_VIEW);
			iContext.startService(aIntent);
		}
	}

	/**
	 * The request is dropped unless the stored service state is on, so changing the setting while
	 * the overlay is off sends nothing.
	 */
	public static void updateNotificationEnabledState(Context iContext, boolean iState) {
		Log.d(CLASS, "updateNotificationEnabledState()" + (iContext == null) + " : " + iState);

		if (iContext != null && AppPreferences.getInstance(iContext).getServiceState()) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_UPDATE_NOTIFICATION_STATE, iState);
			iContext.startService(aIntent);
		}
	}

	public static void screenTurnedOn(Context iContext) {

		// Screen events are forwarded only while the stored service state is on.
		if (iContext != null && AppPreferences.getInstance(iContext).getServiceState()) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_SCREEN_ON, FLAG_SCREEN_ON);
			iContext.startService(aIntent);
		}
	}

	public static void screenTurnedOff(Context iContext) {

		if (iContext != null && AppPreferences.getInstance(iContext).getServiceState()) {

			Intent aIntent = new Intent(iContext, ReadModeService.class);
			aIntent.putExtra(FLAG_SCREEN_OFF, FLAG_SCREEN_OFF);
			iContext.startService(aIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent iIntent, int iFlags, int iStartId) {

		int aRetValue;

		// A null Intent reaches here when the system restarts a sticky service; the service
		// answers without changing any state.
		if (iIntent == null) {

			aRetValue = START_NOT_STICKY;

		} else {

			boolean aStop = false;
			aRetValue = START_STICKY;

			// The checks run in this fixed order, so an Intent carrying several flags is handled
			// by the first one that matches.
			if (iIntent.hasExtra(FLAG_START)) {

				start();

			} else if (iIntent.hasExtra(FLAG_STOP)) {

				stop();

			} else if (iIntent.hasExtra(FLAG_UPDATE_NOTIFICATION_STATE)) {


				boolean aNotifState = iIntent.getBooleanExtra(FLAG_UPDATE_NOTIFICATION_STATE, false);

				if (aNotifState) {

					// The setting turns the screen-state listener on or off along with the
					// reminder thread.
					ScreenOnOffReceiver.registerReceiver(this);

				} else {

					ScreenOnOffReceiver.unRegisterReceiver(this);
				}

				startOrStop2020NotificationThread(aNotifState);

			} else if (iIntent.hasExtra(FLAG_SCREEN_ON)) {

				// Screen on restarts the reminder thread, so the 20-minute count starts again from
				// zero.
				startOrStop2020NotificationThread(true);

			} else if (iIntent.hasExtra(FLAG_SCREEN_OFF)) {

				startOrStop2020NotificationThread(false);

			} else if (iIntent.hasExtra(FLAG_TOGGLE)) {

				if (mRunningState) {

					stop();

				} else {

					start();
				}

			} else if (iIntent.hasExtra(FLAG_UPDATE)) {

				if (mRunningState) {

					// A plain update refreshes the existing overlay; if nothing is running, the
					// update stops the service instead.
					restart(false);
				} else {

					aStop = true;
				}

			} else if (iIntent.hasExtra(FLAG_UPDATE_RECREATE_VIEW)) {

				if (mRunningState) {

					restart(true);
				} else {

					aStop = true;
				}

			} else {
				// An Intent with no known flag also ends the service.
				aStop = true;
			}

			if (aStop) {
				aRetValue = START_NOT_STICKY;
				// The foreground notification is removed, and then the same ID is reposted as a
				// non-foreground, inactive notification, so one remains visible after the service
				// ends.
				stopForeground(true);
				stopSelf();
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(NOTIFICATION_ID, AppNotificationManager.getInstance().getNotification(false));

			} else {
				startForeground(NOTIFICATION_ID,
						AppNotificationManager.getInstance().getNotification(true));
			}

			// Widgets are refreshed after every non-null command, whichever branch ran.
			WidgetProvider.updateViews(this);
		}

		return aRetValue;
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// Restoring the stored state lets toggle and update commands after a process restart see
		// the previous state; start() still rebuilds the missing overlay.
		mRunningState = AppPreferences.getInstance(this).getServiceState();
		startOrStop2020NotificationThread(AppPreferences.getInstance(this).isNotification2020Enabled());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// A configuration change such as rotation rebuilds the overlay through a stop and start
		// cycle rather than updating it in place.
		restart(true);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// Tear-down releases the receiver, the overlay and the reminder thread, then refreshes the
		// notification.
		ScreenOnOffReceiver.unRegisterReceiver(this);
		Overlay.getInstance().gc();
		startOrStop2020NotificationThread(false);
		AppNotificationManager.getInstance().updateNotification();
	}

	/**
	 * Synchronized with stop and setRunningState so the state flag and the overlay change
	 * together.
	 */
	private synchronized void start() {

		// A recreated service takes the stored state on but has no overlay window yet.
		if (!mRunningState || Overlay.getInstance().getParent() == null) {

			Overlay.getInstance().create();
			setRunningState(true);
			// Sends FLAG_UPDATE back to this service; because the state is now true, that command
			// takes the restart(false) path and calls Overlay.update().
			ReadModeService.updateService(ReadModeService.this);
		}
	}

	private void restart(boolean iRecreateView) {

		// With recreation, FLAG_STOP is sent now and FLAG_START after 500 ms: stop clears the
		// state and the overlay, then start creates a fresh one. The application context is used
		// because this service may have stopped itself by then.
		if (iRecreateView) {
			ReadModeService.stopService(ApplicationBase.getContext());
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {

					ReadModeService.startService(ApplicationBase.getContext());
				}
			}, 500);
		} else {
			Overlay.getInstance().update();
		}
	}

	/**
	 * With true, any live thread is interrupted before a new one starts, so repeated screen-on
	 * events leave a single thread. With false, the thread is only interrupted and the receiver
	 * stays registered.
	 */
	private synchronized void startOrStop2020NotificationThread(boolean state) {

		if (state) {

			if (mNotification2020Thread != null && mNotification2020Thread.isAlive()) {

				mNotification2020Thread.interrupt();
				mNotification2020Thread = null;
			}

			ScreenOnOffReceiver.registerReceiver(this);
			mNotification2020Thread = new Notification2020Thread();
			mNotification2020Thread.start();

		} else if (mNotification2020Thread != null) {

			mNotification2020Thread.interrupt();
			mNotification2020Thread = null;
		}
	}

	private synchronized void stop() {

		// Does nothing when the service is not running, so a second stop has no effect.
		if (mRunningState) {

			setRunningState(false);
			Overlay.getInstance().gc();
			if (mVibrator != null) {
				mVibrator.cancel();
			}
			mVibrator = null;
			stopSelf();
		}
	}

	private synchronized void setRunningState(boolean state) {

		mRunningState = state;
		// The stored value is what the static helpers check before forwarding screen and
		// notification events.
		AppPreferences.getInstance(this).setServiceState(state);
	}

	// Posts the 20-20 reminder notification every 20 minutes until interrupted.
	private class Notification2020Thread extends Thread {

		@Override
		public void run() {

			try {

				while (true) {

					// 1000 × 60 × 20 = 1,200,000 ms, or 20 minutes; an interrupt during the sleep
					// throws InterruptedException and ends the loop.
					Thread.sleep(1000 * 60 * 20);
					AppNotificationManager.getInstance().get2020Notification(ReadModeService.this);
				}

			} catch (InterruptedException iE) {

			} catch (NullPointerException iE) {

			} catch (Exception iE) {

			}
		}
	}
}
