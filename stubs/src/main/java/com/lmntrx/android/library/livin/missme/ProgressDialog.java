// Stand-in for the MissMe progress dialog library (no registry serves it).
package com.lmntrx.android.library.livin.missme;

import android.content.Context;

/**
 * Stand-in for the MissMe progress dialog library (no registry serves it).
 * Its callers use it as a drop-in for the platform progress dialog: message, cancelable,
 * spinner/horizontal style, progress, max, percent format, show and dismiss,
 * so it is the platform dialog under the library's name.
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}
}
