package com.gardenia.aldi_project.ulity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picture view of the leaderboard and challenge rows and dialogs: shows the photo it is given and
 * hands the same bitmap back, so a dialog can show the photo of the row it was opened from.
 */
public class PhotoReview extends ImageView {
	private Bitmap Photo;

	public PhotoReview(Context context) {
		super(context);
	}

	public PhotoReview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the bitmap; null clears the picture. */
	public void SetPhotoLink(Bitmap bitmap) {
		Photo = bitmap;
		if (bitmap == null) {
			setImageDrawable(null);
		} else {
			setImageBitmap(bitmap);
		}
	}

	public Bitmap GetPhotoLink() {
		return Photo;
	}
}
