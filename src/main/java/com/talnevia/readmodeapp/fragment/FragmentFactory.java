/*
 * Maps a fragment id string to one lazily created fragment per id, so repeated lookups of an id
 * return the same instance with its listener rebound to the latest caller. The factory itself is a
 * lazily created singleton that owns this cache.
 */
package com.talnevia.readmodeapp.fragment;

public class FragmentFactory {

	private static final String[] IDS = {HomeFragment.CLASS, HelpFragment.CLASS, MoreFragment.CLASS};
	private static IAFragment[] mList;

	private static FragmentFactory mInstance = null;

	private FragmentFactory() {
		mList = new IAFragment[IDS.length];
		for (int i = 0; i < IDS.length; i++) {
			mList[i] = null;
		}
	}

	public static FragmentFactory getInstance() {
		if (mInstance == null) {
			mInstance = new FragmentFactory();
		}
		return mInstance;
	}

	public IAFragment getFragment(String iClass, IActivityCallback iActivityFragmentCallback) {
		int i;
		// Linear scan: i stops at the matching index, or at IDS.length when no id matches.
		for (i = 0; i<IDS.length && !IDS[i].equals(iClass); i++);

		// unknown id
		if (i >= IDS.length) {
			return null;
		}

		IAFragment aFragment;
		if (mList[i] != null) {
			mList[i].setListener(iActivityFragmentCallback);
			aFragment = mList[i];
		} else {
			// The case numbers follow the order of IDS, so index 1 builds the fragment whose CLASS
			// sits second.
			switch (i) {
				case 0:
					mList[i] = new HomeFragment();
					break;
				case 1:
					mList[i] = new HelpFragment();
					break;
				case 2:
					mList[i] = new MoreFragment();
					break;
				default:
					return null;
			}
			mList[i].setListener(iActivityFragmentCallback);
			aFragment = mList[i];
		}

		return aFragment;
	}
}
