/*
 * Shows a title-less dialog fragment with a message and three buttons. setText stores the message
 * and the button labels before the dialog is shown, and onCreateView applies them. Each button
 * dismisses the dialog and then calls its own callback on the optional listener. onDismiss also
 * notifies the listener, so a button press produces both an option callback and onDialogDismiss.
 */
package com.talnevia.readmodeapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ThreeOptionDialog extends DialogFragment {

	private ThreeOptionDialogListener mListener;
	/**
	 * Starts empty so the message view is never given null when setText was not called.
	 */
	private String text = "";
	private String mText1;
	private String mText2;
	private String mText3;


	public ThreeOptionDialog() {

	}

	public ThreeOptionDialog setListener(ThreeOptionDialogListener iListener) {

		mListener = iListener;
		return this;
	}

	/**
	 * Only the message is updated on a view that already exists; the button labels are stored but
	 * take effect only the next time onCreateView runs.
	 */
	public ThreeOptionDialog setText(String iText, String iText1, String iText2, String iText3) {

		text = iText;
		mText1 = iText1;
		mText2 = iText2;
		mText3 = iText3;

		if (getView() != null) {

			((TextView)getView().findViewById(R.id.three_option_dialog_text)).setText(iText);
		}

		return this;
	}

	@Override
	public void onDismiss(DialogInterface iDlg) {

		super.onDismiss(iDlg);

		if (mListener != null) {

			mListener.onDialogDismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Labels left unset fall back to the fixed defaults shown below.
		if (mText1 == null) {

			mText1 = "Option1";
		}

		if (mText2 == null) {

			mText2 = "Option2";
		}


		if (mText3 == null) {

			mText3 = "Option3";
		}

		View aView = inflater.inflate(R.layout.three_option_dialog, container);

		aView.findViewById(R.id.three_option_dialog_option1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Dismisses the dialog before the callback, and the callback is skipped when no
				// listener was set.
				ThreeOptionDialog.this.dismiss();
				if (mListener != null) {
					mListener.onOption1();
				}
			}
		});

		aView.findViewById(R.id.three_option_dialog_option2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ThreeOptionDialog.this.dismiss();
				if (mListener != null) {
					mListener.onOption2();
				}
			}
		});

		aView.findViewById(R.id.three_option_dialog_option3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				ThreeOptionDialog.this.dismiss();
				if (mListener != null) {
					mListener.onOption3();
				}
			}
		});

		((Button)aView.findViewById(R.id.three_option_dialog_option1)).setText(mText1);
		((Button)aView.findViewById(R.id.three_option_dialog_option2)).setText(mText2);
		((Button)aView.findViewById(R.id.three_option_dialog_option3)).setText(mText3);
		((TextView)aView.findViewById(R.id.three_option_dialog_text)).setText(text);

		return aView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the title bar; the feature has to be requested before the fragment installs its
		// content view.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	/**
	 * onDialogDismiss fires for every dismissal, including button presses, so implementers should
	 * not treat it as a cancel.
	 */
	public interface ThreeOptionDialogListener {

		public void onOption1();
		public void onOption2();
		public void onOption3();
		public void onDialogDismiss();
	}
}
