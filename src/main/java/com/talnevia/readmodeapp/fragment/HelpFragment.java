package com.talnevia.readmodeapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.readmodeapp.R;

/**
 * Help screen: a plain text on how to use the Home screen and the widget.
 */
public class HelpFragment extends IAFragment {

	public static final String CLASS = "HelpFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_help, container, false);
	}

	@Override
	public boolean onClick(View iView) {
		return false;
	}

	@Override
	public String getStringId() {
		return CLASS;
	}

	@Override
	public void addBundleData(Bundle aBundle) {
	}
}
