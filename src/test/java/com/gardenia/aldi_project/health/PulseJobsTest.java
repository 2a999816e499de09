package com.gardenia.aldi_project.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.pulse.Pulse_Fragmentactivity;
import com.gardenia.aldi_project.pulse.Pulse_history_add_edit;
import com.gardenia.aldi_project.settings.Settings_Pulse_User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The pulse oximeter: users added, renamed and deleted; readings added, edited and listed. */
@RunWith(RobolectricTestRunner.class)
public class PulseJobsTest {
	private Aldi_application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
	}

	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void usersAreAddedRenamedAndDeletedWithTheirReadings() {
		prefs.edit().putString("Setting_User_Given_Name", "Ann").commit();
		Settings_Pulse_User page = Robolectric.buildActivity(Settings_Pulse_User.class).setup().get();
		for (String name : new String[]{"Bob", "Cid"}) {
			page.findViewById(R.id.Pulse_account_add).performClick();
			answer(name);
		}
		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), app.GetPulsoximeterUser());

		ListView list = page.findViewById(R.id.Setting_Pulse_Account_list);
		list.performItemClick(null, 1, 1);
		answer("Bea");
		assertEquals(Arrays.asList("Ann", "Bea", "Cid"), app.GetPulsoximeterUser());

		prefs.edit().putString("Setting_Pulse_User_Name", "Bea").commit();
		app.Pulse_EditSaveRecord(new Data_Pulsoximeter("Bea", "2024-03-01", "08:00:00", 97, 30, 61), false);
		// delete the second and the third user together: later rows must not shift onto others
		page.findViewById(R.id.Pulse_account_delete_layout).performClick();
		list = page.findViewById(R.id.Setting_Pulse_Account_list);
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.setting_scale_account_list_checkbox)).performClick();
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.setting_scale_account_list_checkbox)).performClick();
		page.findViewById(R.id.Pulse_account_delete_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("Ann"), app.GetPulsoximeterUser());
		assertEquals("Ann", prefs.getString("Setting_Pulse_User_Name", "---"));
		prefs.edit().putString("Setting_Pulse_User_Name", "Bea").commit();
		assertNull(app.Pulse_getOneData());
	}

	@Test
	public void readingsAreAddedEditedAndShown() {
		app.CreatePulsoximeterUser("Ann");
		prefs.edit().putString("Setting_Pulse_User_Name", "Ann").commit();
		Intent add = new Intent(app, Pulse_history_add_edit.class).putExtra("Pulse_form_edit", false);
		Pulse_history_add_edit form = Robolectric.buildActivity(Pulse_history_add_edit.class, add).setup().get();
		form.findViewById(R.id.Pulse_edit_val_submit).performClick();
		Data_Pulsoximeter stored = app.Pulse_getOneData();
		assertEquals(95, stored.get_SpO2());
		assertEquals(60, stored.get_Pulse());

		Intent edit = new Intent(app, Pulse_history_add_edit.class).putExtra("Pulse_form_edit", true)
				.putExtra("Pulse_form_Primary_key", stored.getPrimaryKey());
		form = Robolectric.buildActivity(Pulse_history_add_edit.class, edit).setup().get();
		EditText comment = form.findViewById(R.id.Pulse_edit_val_comment);
		comment.setText("resting");
		comment.getOnFocusChangeListener().onFocusChange(comment, false);
		form.findViewById(R.id.Pulse_edit_val_submit).performClick();
		assertEquals("resting", app.Pulse_ReadEditData(stored.getPrimaryKey()).get_comment());

		Pulse_Fragmentactivity host = Robolectric.buildActivity(Pulse_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("10.0%", ((TextView) host.findViewById(R.id.bloodpressure_main_pulse_val)).getText().toString());
		assertEquals(app.getString(R.string.Pulse_wording_pressure_range_level1),
				((TextView) host.findViewById(R.id.bloodpressure_main_BP_status)).getText().toString());
		ListView list = host.findViewById(R.id.bloodpressure_history_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("95", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bloodpressure_history_dia_val)).getText().toString());
	}
}
