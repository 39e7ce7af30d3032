package com.talnevia.readmodeapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnevia.readmodeapp.R;

/**
 * More screen: its Rate and Share buttons are handled by MainActivity.click, so no id reaches
 * onClick here.
 */
public class MoreFragment extends IAFragment {

	public static final String CLASS = "MoreFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		return inflater.inflate(R.layout.fragment_more, container, false);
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
