/*
 * Drives the home screen: on every resume it reads stored settings into the views, and user
 * changes are written back to the shared preferences and passed to ReadModeService only while the
 * stored service state says it runs. onClick dispatches by view id to small toggles that flip a
 * stored flag, redraw the matching view and, where needed, ask the service to update or recreate
 * its view. Intensity and opacity are stored per color, so choosing a color reloads both seek bars
 * from that color's values. A dialog adds books to the book table and then rebuilds the list.
 */
package com.talnevia.readmodeapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnevia.readmodeapp.R;
import com.talnevia.readmodeapp.ReadModeService;
import com.talnevia.readmodeapp.adapter.BookListScrollViewAdapter;
import com.talnevia.readmodeapp.data.AppPreferences;
import com.talnevia.readmodeapp.data.BookData;
import com.talnevia.readmodeapp.data.BookTable;

public class HomeFragment extends IAFragment {

	public static final String CLASS = "HomeFragment";

	/**
	 * Inflated in onCreateView; every view lookup here goes through it, so the update methods may
	 * only run after onCreateView.
	 */
	private View mRootView;

	/**
	 * Loaded in initData on each resume; the click and seek-bar handlers rely on onResume having
	 * run first.
	 */
	private AppPreferences mPreferences;

	/**
	 * Looked up in initViewState and shared by the seek-bar listeners and updateSeekBars, e.g.
	 * progress 40 shows "40%".
	 */
	private TextView mIntensityPercentTextView;
	private TextView mOpacityPercentTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.fragment_home, container, false);
		((RecyclerView)mRootView.findViewById(R.id.book_list)).setLayoutManager(new LinearLayoutManager(getActivity()));

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Preferences must be loaded before initViewState reads them; doing both on resume redraws
		// the views from stored settings each time the screen comes back.
		initData();
		initViewState();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public boolean onClick(View iView) {
		// Ids not listed fall through and are ignored; every click reports false.
		switch (iView.getId()) {
			case R.id.fr_home_ok_guide:
				// Stores the guide flag for this screen, which initViewState reads through
				// isShowingFirstTime on the next resume.
				mPreferences.setShowingFirstTime(CLASS);
				setGuideVisibility(false);
				break;
			case R.id.start_stop_button:
				switchBlinqMode();
				break;
			case R.id.notif2020_enable_container:
				toggleNotif2020Switch();
				break;
			case R.id.notif2020_audio_container:
				toggleNotif2020Audio();
				break;
			case R.id.notif2020_vibrate_container:
				toggleNotif2020Vibrate();
				break;
			case R.id.add_book:
				addBook();
				break;
			case R.id.enable_screen_on_container:
				switchKeepScreenOn();
				break;
			case R.id.radio_green:
				colorRadioButtonSwitched("G");
				break;
			case R.id.radio_red:
				colorRadioButtonSwitched("R");
				break;
			case R.id.radio_none:
				colorRadioButtonSwitched("N");
				break;
			case R.id.notif2020_explanation_link:
				open2020RuleLink();
				break;
		}
		return false;
	}

	@Override
	public String getStringId() {
		return CLASS;
	}

	@Override
	public void addBundleData(Bundle aBundle) {
	}

	/***********************************************************
	 * inits
	 */

	private void initData() {
		mPreferences = AppPreferences.getInstance(getActivity());
	}

	private void initViewState() {
		// The guide overlay is shown only while the preferences report this screen as shown for
		// the first time.
		setGuideVisibility(mPreferences.isShowingFirstTime(CLASS));

		mIntensityPercentTextView = (TextView)mRootView.findViewById(R.id.text_color_intensity_percent);
		mOpacityPercentTextView = (TextView)mRootView.findViewById(R.id.text_color_filter_percent);

		boolean aServiceRunning = mPreferences.getServiceState();
		String aColor = mPreferences.getReadModeColor();

		((SeekBar)mRootView.findViewById(R.id.read_mode_color_intensity_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are saved here; programmatic setProgress calls from
				// updateSeekBars still refresh the label below but write nothing back.
				if (fromUser) {
					mPreferences.setReadModeColorIntensity((byte) seekBar.getProgress(),
							mPreferences.getReadModeColor());
					updateService();
				}
				mIntensityPercentTextView.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Saves the final position once more when the drag ends, against whichever color
				// is current then.
				mPreferences.setReadModeColorIntensity((byte) seekBar.getProgress(),
						mPreferences.getReadModeColor());
				updateService();
			}
		});
		((SeekBar)mRootView.findViewById(R.id.read_mode_opacity_seekbar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Same pattern as the intensity bar: save and update the service only for user
				// moves, but always refresh the label.
				if (fromUser) {
					mPreferences.setReadModeOpacity((byte) seekBar.getProgress(),
							mPreferences.getReadModeColor());
					updateService();
				}
				mOpacityPercentTextView.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mPreferences.setReadModeOpacity((byte) seekBar.getProgress(),
						mPreferences.getReadModeColor());
				updateService();
			}
		});
		// Runs after both listeners are attached, so the progress set here passes through
		// onProgressChanged with fromUser false and saves nothing.
		updateSeekBars();

		updateIconColor(aColor);
		updateColorSwitch(aColor);
		updateStartStopButton(aServiceRunning);
		updateKeepScreenOnSwitch(mPreferences.isScreenOnWhileReading());

		update2020RuleSwitch(mPreferences.isNotification2020Enabled());
		update2020RuleView(mPreferences.isNotification2020Enabled());
		// The adapter is rebuilt from the book table on every resume.
		updateBookList();
	}

	/***********************************************************
	 * callbacks
	 */

	private void switchBlinqMode() {
		// Decides from the stored service state, not from the button icon; the icon is then set
		// directly without re-reading that state.
		if (mPreferences.getServiceState()) {
			ReadModeService.stopService(getActivity());
			updateStartStopButton(false);
		} else {
			ReadModeService.startService(getActivity());
			updateStartStopButton(true);
		}
	}

	private void switchKeepScreenOn() {
		boolean newState;
		// Flips the stored flag, redraws the checkbox, and if the service runs has it recreate its
		// view so it can pick up the new setting.
		if (!mPreferences.isScreenOnWhileReading()) {
			newState = true;
		} else {
			newState = false;
		}

		mPreferences.setScreenOnWhileReading(newState);
		updateKeepScreenOnSwitch(newState);
		updateServiceRecreateView();
	}

	/***********************************************************
	 * views, update UI, changes in appearance
	 */

	private void updateIconColor(String iColor) {
		// Gray is the default, so "N" or any unknown code leaves the icon gray.
		int aColor = R.color.icon_tint_gray;
		switch (iColor) {
			case "G":
				aColor = R.color.green;
				break;
			case "R":
				aColor = R.color.red;
		}
		((ImageView)mRootView.findViewById(R.id.color_icon)).setColorFilter(ContextCompat.getColor(getActivity(), aColor));
	}

	private void updateSeekBars() {
		// Both values belong to the current color, e.g. after switching from "G" to "R" the bars
		// show red's stored intensity and opacity instead of green's.
		String aColor = mPreferences.getReadModeColor();
		int opacity = mPreferences.getReadModeOpacity(aColor);
		int intensity = mPreferences.getReadModeColorIntensity(aColor);
		((SeekBar)mRootView.findViewById(R.id.read_mode_color_intensity_seekbar)).setProgress(intensity);
		((SeekBar)mRootView.findViewById(R.id.read_mode_opacity_seekbar)).setProgress(opacity);
		mIntensityPercentTextView.setText(intensity + "%");
		mOpacityPercentTextView.setText(opacity + "%");
	}

	private void updateColorSwitch(String iColorCode) {
		// For "G" and "R" the seek bars are reloaded too; "N" only checks its button, and any
		// other code changes nothing.
		switch (iColorCode) {
			case "G":
				((RadioButton)mRootView.findViewById(R.id.radio_green)).setChecked(true);
				updateSeekBars();
				break;
			case "R":
				((RadioButton)mRootView.findViewById(R.id.radio_red)).setChecked(true);
				updateSeekBars();
				break;
			case "N":
				((RadioButton)mRootView.findViewById(R.id.radio_none)).setChecked(true);
				break;
		}
	}

	private void updateKeepScreenOnSwitch(boolean iState) {
		((CheckBox)mRootView.findViewById(R.id.screen_on_checkbox)).setChecked(iState);
	}

	private void updateStartButtonText(boolean iState) {
		if (iState) {
			((TextView)mRootView.findViewById(R.id.start_stop_button)).setText("Stop");
		} else {
			((TextView)mRootView.findViewById(R.id.start_stop_button)).setText("Start");
		}
	}

	/**
	 * Only the icon changes: pause while running, play while stopped.
	 */
	private void updateStartStopButton(boolean iState) {
		if (iState) {
			((FloatingActionButton)mRootView.findViewById(R.id.start_stop_button)).setImageResource(R.drawable.ic_pause_white);
		} else {
			((FloatingActionButton) mRootView.findViewById(R.id.start_stop_button)).setImageResource(R.drawable.ic_play_arrow_white);
		}
	}

	/**
	 * Builds a fresh adapter over the table's current list each time rather than notifying the old
	 * one.
	 */
	private void updateBookList() {
		((RecyclerView)mRootView.findViewById(R.id.book_list)).setAdapter(new BookListScrollViewAdapter(
				BookTable.getInstance(getActivity()).getBookDataList(), null));
	}

	/**
	 * Asks for the book's name and total pages; an empty name adds nothing.
	 */
	private void addBook() {
		// Inflated without a parent since the dialog hosts it; kept final so the click handler can
		// read its fields.
		final View aView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_book, null);
		new AlertDialog.Builder(getActivity()).setTitle("Add Book").setView(aView)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface iDialog, int iWhich) {
						// The name is trimmed, so a name of only spaces counts as empty and adds
						// nothing; the page text is not trimmed.
						String aName = ((EditText)aView.findViewById(R.id.add_book_name)).getText().toString().trim();
						String aPages = ((EditText)aView.findViewById(R.id.add_book_total_pages)).getText().toString();
						if (!aName.isEmpty()) {
							long aNow = System.currentTimeMillis();
							// An empty page field becomes 0 total pages; the record takes the
							// current read-mode color and the same timestamp for both time
							// arguments.
							BookTable.getInstance(getActivity()).addRecord(new BookData(0, 0,
									aPages.isEmpty() ? 0 : Integer.parseInt(aPages), aName,
									mPreferences.getReadModeColor(), 0, aNow, aNow, false, 0));
							updateBookList();
						}
					}
				}).show();
	}

	/***********************************************************
	 * 20.20 rule switch functions
	 */

	private void toggleNotif2020Switch() {
		boolean newState;
		if (!mPreferences.isNotification2020Enabled()) {
			newState = true;
		} else {
			newState = false;
		}

		// The service gets the new state and then it is stored; the view is redrawn from newState
		// without re-reading preferences.
		ReadModeService.updateNotificationEnabledState(getActivity(), newState);
		mPreferences.setNotification2020Enabled(newState);
		update2020RuleView(newState);
	}

	private void update2020RuleView(boolean iState) {
		update2020RuleSwitch(iState);
		// When enabled, the explanation is hidden and both checkboxes are synced from preferences;
		// when disabled only the explanation is shown and the checkboxes keep their last state.
		if (iState) {
			mRootView.findViewById(R.id.notif2020_explanation_text_container).setVisibility(View.GONE);
			update2020RuleAudioView(mPreferences.isAudioNotification2020());
			update2020RuleVibrateView(mPreferences.isVibrateNotification2020());
		} else {
			mRootView.findViewById(R.id.notif2020_explanation_text_container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The caption names what a click would do, e.g. enabled shows "Click to Disable".
	 */
	private void update2020RuleSwitch(boolean iState) {
		((SwitchCompat)mRootView.findViewById(R.id.notif2020_enable_switch)).setChecked(iState);
		((TextView)mRootView.findViewById(R.id.read_mode_20_20_notification_text))
				.setText(iState ?
						"Click to Disable" :
						"Click to Enable");
	}

	private void update2020RuleAudioView(boolean iState) {
		((CheckBox)mRootView.findViewById(R.id.notif2020_autio_checkbox)).setChecked(iState);
	}

	private void update2020RuleVibrateView(boolean iState) {
		((CheckBox)mRootView.findViewById(R.id.notif2020_vibrate_checkbox)).setChecked(iState);
	}

	/**
	 * Changes only the stored audio flag and its checkbox; the service is not told here.
	 */
	private void toggleNotif2020Audio() {
		boolean newState;
		if (!mPreferences.isAudioNotification2020()) {
			newState = true;
		} else {
			newState = false;
		}

		mPreferences.setAudioNotification2020(newState);
		update2020RuleAudioView(newState);
	}

	private void toggleNotif2020Vibrate() {
		boolean newState;
		if (!mPreferences.isVibrateNotification2020()) {
			newState = true;
		} else {
			newState = false;
		}

		mPreferences.setVibrateNotification2020(newState);
		update2020RuleVibrateView(newState);
	}

	/***********************************************************
	 * quick states, prefs/service manipulation
	 */

	private void colorRadioButtonSwitched(String iColor) {
		// The color is saved first because updateSeekBars and updateColorSwitch read the stored
		// color to load its values; the service is updated last, once everything is in place.
		mPreferences.setReadModeColor(iColor);
		updateSeekBars();
		updateIconColor(iColor);
		updateColorSwitch(mPreferences.getReadModeColor());
		updateService();
	}

	private void updateServiceRecreateView() {
		// Skipped while the stored state says the service is stopped; updateService below uses the
		// same check.
		if (mPreferences.getServiceState()) {
			ReadModeService.updateServiceRecreateView(getActivity());
		}
	}

	private void updateService() {
		if (mPreferences.getServiceState()) {
			ReadModeService.updateService(getActivity());
		}
	}

	private void open2020RuleLink() {
		openLink("https://readmode-blog.example/2017/02/26/20-20-20-rule/");
	}

	/******************************************************************
	 * guide
	 */
	private void setGuideVisibility(boolean state) {
		// Hiding also stores this screen's flag through setShowingFirstTime, the same call the OK
		// button makes.
		if (state) {
			mRootView.findViewById(R.id.fr_home_guide).setVisibility(View.VISIBLE);
		} else {
			AppPreferences.getInstance(getActivity()).setShowingFirstTime(CLASS);
			mRootView.findViewById(R.id.fr_home_guide).setVisibility(View.GONE);
		}
	}
}
