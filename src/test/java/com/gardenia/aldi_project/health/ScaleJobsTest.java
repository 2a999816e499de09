package com.gardenia.aldi_project.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.graphview.Scale_chartGraph;
import com.gardenia.aldi_project.scale.Scale_Fragmentactivity;
import com.gardenia.aldi_project.scale.Scale_history_add_edit;
import com.gardenia.aldi_project.settings.Settings_Scale;
import com.gardenia.aldi_project.settings.Settings_Scale_Account;
import com.gardenia.aldi_project.settings.Settings_Scale_Account_add_edit;
import com.gardenia.aldi_project.settings.Settings_Scale_Unknown;
import com.gardenia.aldi_project.settings.Settings_User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** The scale: pairing, a measurement on the main page, history, chart, users, unknown measurements, units. */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
	private static final String ADDRESS = "AA:BB:CC:00:00:01";
	private Aldi_application app;
	private SharedPreferences prefs;
	private ScaleStandIn scale;
	private Settings_Scale settings;

	@Before
	public void setUp() {
		app = (Aldi_application) RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences(app.getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
		prefs.edit().putInt("Setting_User_Height", 175).putString("Setting_User_Birthday", "1980-01-01")
				.putBoolean("Setting_User_isMale", true).putString("Setting_User_Given_Name", "Ann").commit();
		scale = new ScaleStandIn(ADDRESS);
	}

	/** Pairs through Settings_Scale: the scale makes a place for the owner, who steps on once. */
	private void pair() {
		connect();
		scale.stepOn(1, 1400, 200, 550, 400, 30);
	}

	private void connect() {
		scale.advertise();
		settings = Robolectric.buildActivity(Settings_Scale.class).setup().get();
		settings.findViewById(R.id.setting_scale_pair_status).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_scale_connect).performClick();
		assertTrue(scale.acceptConnection());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pairingStoresTheScaleAndTheFirstMeasurementShowsOnMain() {
		pair();
		assertEquals(ADDRESS, prefs.getString("Setting_Scale_Device_ID", "---"));
		assertEquals(ADDRESS, ((TextView) settings.findViewById(R.id.setting_scale_device_id)).getText().toString());
		assertEquals("12", prefs.getString("Setting_Scale_Device_Version", "---"));
		assertEquals(175, scale.users.get(1)[0]);
		assertEquals(0, scale.unit);

		Scale_Fragmentactivity host = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// 70 kg at 175 cm: BMI 22.9; fat and water in tenths of a percent
		assertEquals("22.9", ((TextView) host.findViewById(R.id.Scale_main_bmi_value)).getText().toString());
		assertEquals("20.0 %", ((TextView) host.findViewById(R.id.Scale_main_fat_value)).getText().toString());
		assertEquals("55.0 %", ((TextView) host.findViewById(R.id.Scale_main_water_value)).getText().toString());
	}

	@Test
	public void measurementIsListedChartedEditedAndDeleted() {
		pair();
		Scale_Fragmentactivity host = Robolectric.buildActivity(Scale_Fragmentactivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = host.findViewById(R.id.Scale_history_list);
		assertEquals(1, list.getAdapter().getCount());
		String today = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
		Scale_chartGraph graph = host.findViewById(R.id.Scale_chart_graph);
		assertTrue(graph.getDisplayDate().contains(today));
		// the chart page's title holds the shown dates, also after the per-week tab (the chart stays at its start)
		((ViewPager) host.findViewById(R.id.Scale_viewpager)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		host.findViewById(R.id.Scale_chart_tab_3).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(graph.getDisplayDate().startsWith(app.getString(R.string.Unit_Week)));
		assertEquals(app.getString(R.string.title_bar_scale_normal) + "  " + graph.getDisplayDate(),
				((TextView) host.findViewById(R.id.titlebar_msg)).getText().toString());

		// edit: the row opens the form, whose comment is saved
		int key = app.Scale_getOneData().getPrimary_Key();
		Intent edit = new Intent(app, Scale_history_add_edit.class).putExtra("Scale_form_edit", true).putExtra("Scale_form_Primary_key", key);
		Scale_history_add_edit form = Robolectric.buildActivity(Scale_history_add_edit.class, edit).setup().get();
		EditText comment = form.findViewById(R.id.Scale_edit_val_comment);
		comment.setText("after run");
		comment.getOnFocusChangeListener().onFocusChange(comment, false);
		form.findViewById(R.id.Scale_edit_val_submit).performClick();
		assertEquals("after run", app.Scale_getEditList(key).getComment());
		assertEquals(1400, app.Scale_getEditList(key).getWeight());

		// delete: the menu turns the check boxes on, a second tap deletes the checked rows
		shadowOf(host).clickMenuItem(R.id.health_menu_delete);
		View row = list.getAdapter().getView(0, null, list);
		((CheckBox) row.findViewById(R.id.scale_history_date_checkbox)).performClick();
		shadowOf(host).clickMenuItem(R.id.health_menu_delete);
		assertNull(app.Scale_getOneData());
		assertEquals(0, ((ListView) host.findViewById(R.id.Scale_history_list)).getAdapter().getCount());
	}

	@Test
	public void scaleUsersAreAddedEditedAndDeleted() {
		pair();
		ActivityController<Settings_Scale_Account> controller = Robolectric.buildActivity(Settings_Scale_Account.class).setup();
		Settings_Scale_Account accounts = controller.get();
		accounts.findViewById(R.id.bscale_account_add).performClick();
		Intent add = shadowOf(accounts).getNextStartedActivity();
		Settings_Scale_Account_add_edit form = Robolectric.buildActivity(Settings_Scale_Account_add_edit.class, add).setup().get();
		((EditText) form.findViewById(R.id.Scale_account_val_name)).setText("Ben");
		((EditText) form.findViewById(R.id.Scale_account_val_height)).setText("160");
		form.findViewById(R.id.Scale_account_val_gender).performClick();
		form.findViewById(R.id.Scale_account_val_submit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(160, scale.users.get(2)[0]);
		assertEquals(0, scale.users.get(2)[2]);
		ArrayList<HashMap<String, String>> users = app.Scale_getUserList();
		assertEquals(2, users.size());
		assertEquals("2", users.get(1).get("Setting_Scale_Account_No"));

		// edit keeps the place, changes the name; the place is made again with the new height
		Intent edit = new Intent(app, Settings_Scale_Account_add_edit.class)
				.putExtra("Account_Column_Name", Integer.valueOf(users.get(1).get("Setting_Scale_Account_Key")));
		form = Robolectric.buildActivity(Settings_Scale_Account_add_edit.class, edit).setup().get();
		assertEquals("Ben", ((EditText) form.findViewById(R.id.Scale_account_val_name)).getText().toString());
		((EditText) form.findViewById(R.id.Scale_account_val_name)).setText("Benno");
		((EditText) form.findViewById(R.id.Scale_account_val_height)).setText("165");
		form.findViewById(R.id.Scale_account_val_submit).performClick();
		assertEquals("Benno", app.Scale_getUserList().get(1).get("Setting_Scale_Account_Name"));
		assertEquals("2", app.Scale_getUserList().get(1).get("Setting_Scale_Account_No"));
		assertEquals(165, scale.users.get(2)[0]);

		// the owner's height and name changed in the profile: the owner's place takes them when the scale connects again
		prefs.edit().putInt("Setting_User_Mode", 0).commit();
		Settings_User profile = Robolectric.buildActivity(Settings_User.class).setup().get();
		((EditText) profile.findViewById(R.id.setting_user_height)).setText("182");
		((EditText) profile.findViewById(R.id.setting_user_given_name)).setText("Anna");
		((EditText) profile.findViewById(R.id.setting_user_family_name)).setText("Berg");
		profile.findViewById(R.id.setting_user_submit).performClick();
		scale.drop();
		Robolectric.buildActivity(Scale_Fragmentactivity.class).setup();
		assertTrue(scale.acceptConnection());
		assertEquals(182, scale.users.get(1)[0]);
		assertFalse(prefs.getBoolean("Setting_Scale_Setting_Changed", true));
		// the scale's user list shows the owner's new name
		controller.pause().resume();
		ListView list = accounts.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals("Anna Berg", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.setting_scale_account_list_name)).getText().toString());

		// delete: check the second user, then leave delete mode; the owner has no check box
		accounts.findViewById(R.id.scale_account_delete_layout).performClick();
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.setting_scale_account_list_checkbox).getVisibility());
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.setting_scale_account_list_checkbox)).performClick();
		accounts.findViewById(R.id.scale_account_delete_layout).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(scale.users.containsKey(2));
		assertEquals(1, app.Scale_getUserList().size());
	}

	@Test
	public void unknownMeasurementsAreAssignedOrDeleted() {
		pair();
		scale.unknown.add(new int[]{1500, 210, 540, 390, 30, 60});
		scale.unknown.add(new int[]{1300, 250, 500, 350, 28, 120});
		app.Scale_GetUnknownMeasurement();
		Settings_Scale_Unknown page = Robolectric.buildActivity(Settings_Scale_Unknown.class).setup().get();
		ListView list = page.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("75.0", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.setting_scale_unknown_list_weight)).getText().toString());

		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.setting_scale_unknown_list_checkbox)).performClick();
		page.findViewById(R.id.Setting_Scale_Account_Get).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, scale.unknown.size());
		assertEquals(2, app.Scale_getAllData().size());
		Data_Scale assigned = app.Scale_getAllData().get(0);
		assertEquals(1500, assigned.getWeight());
		// the scale is told the user's latest weight (the measurement taken when pairing)
		assertEquals(1, scale.updated[0]);
		assertEquals(1400, scale.updated[1]);

		// the list is read again from the scale, as the settings page does on opening it
		app.Scale_GetUnknownMeasurement();
		page = Robolectric.buildActivity(Settings_Scale_Unknown.class).setup().get();
		list = page.findViewById(R.id.Setting_Scale_Account_list);
		assertEquals(1, list.getAdapter().getCount());
		((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.setting_scale_unknown_list_checkbox)).performClick();
		page.findViewById(R.id.Setting_Scale_Account_Delete).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, scale.unknown.size());
		assertEquals(0, ((ListView) page.findViewById(R.id.Setting_Scale_Account_list)).getAdapter().getCount());
		assertEquals(2, app.Scale_getAllData().size());
	}

	@Test
	public void weightsShowInKilogramsPoundsOrStonesAndTheScaleIsToldTheUnit() {
		pair();
		assertEquals("70.0", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
		prefs.edit().putBoolean("Setting_User_isMetric", false).commit();
		assertEquals("154.4", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
		settings.findViewById(R.id.setting_scale_stone_but).performClick();
		assertEquals(2, scale.unit);
		assertEquals("11:0.4", app.Scale_getHistoryList().get(0).get("Scale_History_Weight"));
		// a weight entered in pounds (flag 10000) keeps its odd tenth
		assertEquals("154.3", withoutStone(11400));
	}

	@Test
	public void boneSelectedUnchangedKeepsItsValueInKilogramsAndPounds() {
		pair();
		int key = app.Scale_getOneData().getPrimary_Key();
		for (boolean metric : new boolean[]{true, false}) {
			prefs.edit().putBoolean("Setting_User_isMetric", metric).commit();
			Intent edit = new Intent(app, Scale_history_add_edit.class).putExtra("Scale_form_edit", true).putExtra("Scale_form_Primary_key", key);
			Scale_history_add_edit form = Robolectric.buildActivity(Scale_history_add_edit.class, edit).setup().get();
			TextView bone = form.findViewById(R.id.Scale_edit_val_bone);
			String shown = bone.getText().toString();
			bone.performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(shown, bone.getText().toString());
		}
	}

	private String withoutStone(int raw) {
		prefs.edit().putBoolean("Setting_Scale_isStone", false).commit();
		return app.Scale_WeightText(raw);
	}

	@Test
	public void aFullScaleEndsThePairingAndAStrangerGoesToUnknown() {
		scale.maxUsers = 0;
		connect();
		assertEquals("---", prefs.getString("Setting_Scale_Device_ID", "---"));
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(scale.users.isEmpty());

		scale.maxUsers = 8;
		pair();
		scale.stepOn(0xFF, 1800, 300, 500, 350, 30);
		app.Scale_GetUnknownMeasurement();
		assertEquals(1, app.Scale_getUnknownList().size());
		assertEquals(1, app.Scale_getAllData().size());
	}
}
