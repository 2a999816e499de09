package com.gardenia.aldi_project.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Adds a scale user (no extra) or edits one (extra "Account_Column_Name", the user's list key):
 * name, birthday, gender and height, stored through Aldi_application.Scale_SaveUser.
 */
public class Settings_Scale_Account_add_edit extends Activity {

	private Aldi_application Aldi_app;
	private EditText Name_val;
	private TextView Birthday_val;
	private TextView Gender_val;
	private EditText Height_val;
	private TextView Submit;
	private int Key = 0;
	private boolean Male = true;
	private Calendar Birthday = Calendar.getInstance();
	private SimpleDateFormat sdf_db = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_scale_account_form);
		Aldi_app = (Aldi_application) getApplicationContext();
		Key = getIntent().getIntExtra("Account_Column_Name", 0);
		InitActionBar();
		InitComp();
		InitAction();
	}

	private void InitComp() {
		Name_val = (EditText) findViewById(R.id.Scale_account_val_name);
		Birthday_val = (TextView) findViewById(R.id.Scale_account_val_birthday);
		Gender_val = (TextView) findViewById(R.id.Scale_account_val_gender);
		Height_val = (EditText) findViewById(R.id.Scale_account_val_height);
		Submit = (TextView) findViewById(R.id.Scale_account_val_submit);
		TextView Title = (TextView) findViewById(R.id.Scale_account_form_title);
		Birthday.set(1980, Calendar.JANUARY, 1);
		Height_val.setText("170");
		if (Key > 0) {
			HashMap<String, String> user = Aldi_app.Scale_getUser(Key);
			Name_val.setText(user.get("Name"));
			Height_val.setText(user.get("Height"));
			Male = "M".equals(user.get("Gender"));
			try {
				Birthday.setTime(sdf_db.parse(user.get("Birth")));
			} catch (Exception e) {}
			Title.setText(getString(R.string.Scale_edit_title_form_isedit));
		} else {
			Title.setText(getString(R.string.Scale_edit_title_form_notedit));
		}
		Birthday_val.setText(sdf_db.format(Birthday.getTime()));
		Gender_val.setText(Male ? getString(R.string.health_label_male) : getString(R.string.health_label_female));
	}

	private void InitAction() {
		Gender_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Male = !Male;
				Gender_val.setText(Male ? getString(R.string.health_label_male) : getString(R.string.health_label_female));
			}
		});
		Birthday_val.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(Settings_Scale_Account_add_edit.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						Birthday.set(year, month, day);
						Birthday_val.setText(sdf_db.format(Birthday.getTime()));
					}
				}, Birthday.get(Calendar.YEAR), Birthday.get(Calendar.MONTH), Birthday.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		Submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = Name_val.getText().toString().trim();
				int height;
				try {
					height = Integer.parseInt(Height_val.getText().toString().trim());
				} catch (Exception e) {
					return;
				}
				if (name.length() == 0 || height < 50 || height > 250)
					return;
				Aldi_app.Scale_SaveUser(Key, name, sdf_db.format(Birthday.getTime()), Male, height);
				finish();
			}
		});
	}

	private void InitActionBar() {
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setCustomView(R.layout.custom_titlebar_setting);
		getActionBar().setDisplayShowTitleEnabled(false);
		TextView Msg = (TextView) findViewById(R.id.titlebar_msg);
		Msg.setText(R.string.title_bar_scalesetting);
		RelativeLayout Back = (RelativeLayout) findViewById(R.id.titlebar_back_layout);
		Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
