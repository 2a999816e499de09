package com.gardenia.aldi_project.sensors;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.aldi_project.R;
import com.gardenia.aldi_project.core.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Test helper: opens a screen the way the user does (home tile) and waits on the recording timers. */
final class Drive {
	private Drive() {}

	/** Taps the home tile with this code and builds the screen it starts. */
	static <T extends Activity> T tile(String code, Class<T> screen) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(home).getNextStartedActivity();
		ViewGroup tiles = home.findViewById(R.id.main_tile_list);
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (code.equals(tiles.getChildAt(i).getTag())) tiles.getChildAt(i).performClick();
		}
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertNotNull("tile " + code + " opened nothing", opened);
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	/** Opens the home screen's settings menu and taps the entry with this id. */
	static <T extends Activity> T setting(int entry, Class<T> screen) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(home).getNextStartedActivity();
		shadowOf(home).clickMenuItem(R.id.main_menu_settings);
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertNotNull("settings entry opened nothing", opened);
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	/** Picks a value on the number wheel of the latest dialog and presses its positive button. */
	static void pick(int value) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
		wheel.setValue(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				V found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether a text view under root shows exactly this text. */
	static boolean shows(View root, String text) {
		if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return true;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	/** Types into a field the way a user does: focus it, then type (the field reads its value when it loses focus). */
	static void type(EditText field, String value) {
		field.requestFocus();
		field.setText(value);
	}

	/** The latest start request of the given service (Robolectric records startService, it doesn't start it). */
	static Intent started(Application app, Class<?> service) {
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) found = i;
		}
		assertNotNull(service.getSimpleName() + " not started", found);
		return found;
	}

	/** Runs the main looper until the condition holds; the services' one-second timers run on their own threads. */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out waiting for " + what);
	}
}
