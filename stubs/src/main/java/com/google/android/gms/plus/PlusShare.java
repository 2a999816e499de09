/*
 * Stand-in for play-services-plus's share builder (no registry serves that library any more),
 * written from its one caller, Analog_Fragmentactivity.Share: it builds a plain send intent with
 * the text and the link to share.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {
		private final Intent mIntent = new Intent(Intent.ACTION_SEND);
		private CharSequence mText;
		private Uri mContentUrl;

		public Builder(Activity activity) {
			mIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + activity.getPackageName()));
		}

		public Builder setType(String type) {
			mIntent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			mText = text;
			return this;
		}

		public Builder setContentUrl(Uri uri) {
			mContentUrl = uri;
			return this;
		}

		public Intent getIntent() {
			StringBuilder text = new StringBuilder();
			if (mText != null)
				text.append(mText);
			if (mContentUrl != null) {
				if (text.length() > 0)
					text.append('\n');
				text.append(mContentUrl.toString());
			}
			mIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
			return mIntent;
		}
	}
}
