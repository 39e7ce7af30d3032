/*
 * Calls a fragment can make on its host activity: bundled actions, links, permissions and snack
 * bar messages.
 */
package com.talnevia.readmodeapp.fragment;

import android.os.Bundle;

public interface IActivityCallback {
	void onCall(Bundle bundle);

	void openLink(String iUrl);

	void openAppLink(String iUrl);

	boolean checkPermission(int iPermissionFlag);

	void requestPermission(int iPermissionFlag);

	void showSnackBar(String iMessage);
 }
