package com.gardenia.aldi_project;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (README: "Start"): the Application and the
 * launcher activity. It prints the home screen's view tree and writes it to target/home.png.
 * With -Dtile=CODE (AT, HRM, CSC, GPS, Scale, BPM, AW, PO, Badge, Leader, Challenge, FAQ, VIDEO)
 * it taps that home tile and shows the screen it opens the same way (target/screen.png).
 * Not part of the test suite: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent firstRun = shadowOf(home).getNextStartedActivity();
		if (firstRun != null) {
			System.out.println("first run: the launcher opened " + firstRun.getComponent().getClassName());
		}
		show(home, "target/home.png");
		String tile = System.getProperty("tile", "");
		if (tile.isEmpty()) {
			return;
		}
		ViewGroup tiles = home.findViewById(R.id.main_tile_list);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (tile.equals(tiles.getChildAt(i).getTag())) {
				tiles.getChildAt(i).performClick();
			}
		}
		Intent opened = shadowOf(home).getNextStartedActivity();
		if (opened == null) {
			System.out.println("tile " + tile + " opened nothing (hidden or unknown)");
			return;
		}
		Class<? extends Activity> screen = Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class);
		show(Robolectric.buildActivity(screen, opened).setup().get(), "target/screen.png");
	}

	private static void show(Activity activity, String png) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		print(root, "");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png);
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? " #" + idName(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (Exception e) {
			return String.valueOf(view.getId());
		}
	}
}
