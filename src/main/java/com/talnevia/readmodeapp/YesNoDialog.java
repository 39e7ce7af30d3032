/*
 * Shows a title-less yes/no dialog fragment built on the same pattern as ThreeOptionDialog. Custom
 * button labels are stored by the setters and applied in onCreateView, which falls back to string
 * resources when a label is missing. Each button dismisses the dialog and then calls onYes or
 * onNo. onDismiss also reports every dismissal to the listener.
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

public class YesNoDialog extends DialogFragment {

	private YesNoDialogListener mListener;
	private String text = "";
	private String mYesText;
	private String mNoText;


	public YesNoDialog() {

	}

	public YesNoDialog setListener(YesNoDialogListener iListener) {

		mListener = iListener;
		return this;
	}
	
	/**
	 * Unlike setListener and setText, this setter cannot be chained, and it only takes effect if
	 * called before the view is created.
	 */
	public void setYesText(String iText) {
		
		mYesText = iText;
	}
	
	public void setNoText(String iText) {
		
		mNoText = iText;
	}

	public YesNoDialog setText(String iText) {

		text = iText;

		// Updates the live message when the dialog is already showing; otherwise the text is
		// applied in onCreateView.
		if (getView() != null) {

			((TextView)getView().findViewById(R.id.yesno_dialog_text)).setText(iText);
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

		// A null or empty label falls back to the localized yes and no strings, so an empty custom
		// label never appears.
		if (mYesText == null || mYesText.equals("")) {
		
			mYesText = getResources().getString(R.string.yes);
		}
		
		if (mNoText == null || mNoText.equals("")) {
				
			mNoText = getResources().getString(R.string.no);
		}

		View aView = inflater.inflate(R.layout.dialog_yes_no, container);

		aView.findViewById(R.id.yesno_dialogBtnYes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Dismisses the dialog first, then calls onYes when a listener is set.
				YesNoDialog.this.dismiss();
				if (mListener != null) {
					mListener.onYes();
				}
			}
		});

		aView.findViewById(R.id.yesno_dialogBtnNo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				YesNoDialog.this.dismiss();
				if (mListener != null) {
					mListener.onNo();
				}
			}
		});

		((Button)aView.findViewById(R.id.yesno_dialogBtnYes)).setText(mYesText);
		((Button)aView.findViewById(R.id.yesno_dialogBtnNo)).setText(mNoText);
		((TextView)aView.findViewById(R.id.yesno_dialog_text)).setText(text);

		return aView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Requested before the fragment sets its content, which is why it is done in
		// onCreateDialog.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	/**
	 * onDialogDismiss runs on every dismissal, so a button press also produces it alongside onYes
	 * or onNo.
	 */
	public interface YesNoDialogListener {

		public void onYes();
		public void onNo();
		public void onDialogDismiss();
	}
}
