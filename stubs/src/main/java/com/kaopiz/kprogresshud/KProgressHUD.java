package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the KProgressHUD library (no registry serves it): a small dialog with a spinner
 * and a label over a dimmed screen, with the builder calls its callers make (create, setStyle,
 * setLabel, setCancellable, setAnimationSpeed, setDimAmount, show, dismiss).
 */
public class KProgressHUD {

	public enum Style {
		SPIN_INDETERMINATE
	}

	private final Dialog mDialog;
	private final TextView mLabel;
	private final ProgressBar mSpinner;

	private KProgressHUD(Context context) {
		mDialog = new Dialog(context);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout Box = new LinearLayout(context);
		Box.setOrientation(LinearLayout.VERTICAL);
		Box.setGravity(Gravity.CENTER);
		Box.setPadding(40, 40, 40, 40);
		Box.setBackgroundColor(Color.argb(204, 32, 32, 32));
		mSpinner = new ProgressBar(context);
		mSpinner.setIndeterminate(true);
		Box.addView(mSpinner);
		mLabel = new TextView(context);
		mLabel.setTextColor(Color.WHITE);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setVisibility(android.view.View.GONE);
		Box.addView(mLabel);
		mDialog.setContentView(Box);
		Window window = mDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mDialog.setCancelable(false);
	}

	public static KProgressHUD create(Context context) {
		return new KProgressHUD(context);
	}

	/** The only style in use is the indeterminate spinner. */
	public KProgressHUD setStyle(Style style) {
		mSpinner.setIndeterminate(style == Style.SPIN_INDETERMINATE);
		return this;
	}

	public KProgressHUD setLabel(String label) {
		mLabel.setText(label);
		mLabel.setVisibility(label == null ? android.view.View.GONE : android.view.View.VISIBLE);
		return this;
	}

	public KProgressHUD setCancellable(boolean isCancellable) {
		mDialog.setCancelable(isCancellable);
		mDialog.setOnCancelListener(null);
		return this;
	}

	/** Cancellable; the listener runs when the user cancels the HUD. */
	public KProgressHUD setCancellable(DialogInterface.OnCancelListener listener) {
		mDialog.setCancelable(listener != null);
		mDialog.setOnCancelListener(listener);
		return this;
	}

	/** Spinner speed factor; the platform spinner turns at its own pace, so it has no effect here. */
	public KProgressHUD setAnimationSpeed(int scale) {
		return this;
	}

	public KProgressHUD setDimAmount(float dimAmount) {
		Window window = mDialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.dimAmount = dimAmount;
			window.setAttributes(params);
		}
		return this;
	}

	public KProgressHUD show() {
		if (!mDialog.isShowing())
			mDialog.show();
		return this;
	}

	public void dismiss() {
		if (mDialog.isShowing())
			mDialog.dismiss();
	}
}
