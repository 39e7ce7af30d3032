/*
 * Base for the app's fragments: each one receives an activity callback through setListener and
 * sends action bundles, back presses and link requests through it. Subclasses supply a string id,
 * a click handler and extra bundle data.
 */
package com.talnevia.readmodeapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class IAFragment extends Fragment {

	public static final String ACTION = "A";
	public static final String ACTION_VALUE = "AV";
	public static final String ACTION_BACK = "B";
	public static final String ACTION_QUIT = "Q";
	public static final String ACTION_SWITCH_TO_PROGRAM_EDIT = "pe";

	public static final String VALUE_BUNDLE = "BND";

	private static final String CLASS = "IAFragment";

	private IActivityCallback mActivityCallback;

	private String mAction;

	public abstract void addBundleData(Bundle aBundle);

	public final void setListener(IActivityCallback iActivityFragmentCallback) {
		// Rejects null up front, so the methods below can use mActivityCallback without checks
		// once setListener has run.
		if(iActivityFragmentCallback == null) {
			throw new NullPointerException();
		}

		this.mActivityCallback = iActivityFragmentCallback;
	}

	protected final void callActivity(Bundle bundle) {
		mActivityCallback.onCall(bundle);
	}

	public void onBackClick() {
		Bundle bundle = new Bundle();
		// The back press is sent as a bundle whose ACTION key holds ACTION_BACK.
		bundle.putString(ACTION, ACTION_BACK);
		mActivityCallback.onCall(bundle);
	}

	public abstract String getStringId();

	public abstract boolean onClick(View iView);

	public void openLink(String iUrl) {
		mActivityCallback.openLink(iUrl);
	}

	public void openAppLink(String iUrl) {
		mActivityCallback.openAppLink(iUrl);
	}

}
