/*
 * Watches status-bar notifications and relays those from a fixed set of app packages as broadcasts
 * that only this app's own components receive. There are two parallel paths, one gated by Analog_
 * preference keys and one by GPS20_ keys. For most packages, onNotificationPosted stores the title
 * or text in per-app fields and sets a per-app flag. It then schedules a 200 ms task on a per-app
 * static Timer, which calls broadcast_Social, broadcast_Email, GPS20_broadcast_Social or
 * broadcast_Email_GPS20. onNotificationRemoved clears the Analog flag and sends a clear only once
 * no other flagged app remains. onCreate loads Prefs and registers an internal receiver for SMS,
 * missed-call and dismiss requests; onDestroy unregisters it and cancels every timer.
 */
package com.solviria.notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.content.ContextCompat;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.solviria.sdk.crane.WB_ANCS_SDK;
import com.solviria.ulity.KCTUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as a NotificationListenerService, so the system calls onNotificationPosted and
 * onNotificationRemoved for every app's notifications, and the class picks out the packages it
 * knows by exact package-name match.
 */
public class NotificationListener extends NotificationListenerService {
	private static final String TAG = "NotificationListener";

	/**
	 * Action names for the relayed broadcasts. Each intent built in this class also gets
	 * setPackage(getPackageName()), so delivery is limited to receivers inside this app.
	 */
	public static final String ACTION_NOTIFICATION_INCOMING = "com.solviria.notification.call.coming.crane";
	public static final String ACTION_NOTIFICATION_MISS = "com.solviria.notification.call.miss.crane";
	public static final String ACTION_NOTIFICATION_SOCIAL = "com.solviria.notification.social.crane";
	public static final String ACTION_NOTIFICATION_EMAIL = "com.solviria.notification.email.crane";
	/**
	 * Same string that mGattUpdateReceiver compares literally and that makeGattUpdateIntentFilter
	 * registers as the SMS hand-off action.
	 */
	public static final String ACTION_SMS_PASS = "com.solviria.sms.pass";

	// ##### GPS20 ##### //
	public static final String ACTION_NOTIFICATION_SOCIAL_GPS20 = "com.solviria.notification.social.crane.gps20";

	/**
	 * Loaded once in InitNotificationBar and read by the notification callbacks, the receiver and
	 * the broadcast helpers, so it must be set before the receiver is registered. Alert keys are
	 * read with a default of true, so a setting that was never stored counts as enabled;
	 * Data_Logging defaults to false.
	 */
	private SharedPreferences Prefs;

	// ****** Social INDEX ******* //
	private boolean Whatsapp;
	/**
	 * These Analog flags are true while that app has a forwarded notification that has not been
	 * removed. onNotificationPosted sets them, onNotificationRemoved clears them, and
	 * broadcast_Social ORs them, each with its Analog_ preference key, to fill the Notification
	 * extra.
	 */
	private boolean Line;
	private boolean Facebook;
	private boolean Skype;
	private boolean SMS;
	private boolean WeChat;
	private boolean twitter;
	private boolean FB;
	private boolean Viber;
	private boolean Telegram;

	// ****** Social Name ******* //
	private String LineName = "jp.naver.line.android";
	/**
	 * Compared with StatusBarNotification.getPackageName() using String.equals, so each match is
	 * exact and case-sensitive.
	 */
	private String WhatsAppName = "com.whatsapp";
	private String FacebookMsgName = "com.facebook.orca";
	private String FacebookName = "com.facebook.katana";
	private String SkypeName = "com.skype.raider";
	private String WeChatName = "com.tencent.mm";
	private String TwitterName = "com.twitter.android";
	private String ViberName = "com.viber.voip";

	// ****** Email ******** //
	private String GmailName = "com.google.android.gm";
	private String EmailName = "com.android.email";
	private String YahooMailName = "com.yahoo.mobile.client.android.mail";

	/**
	 * A removed notification from either of these packages sends the missed-call clear, and
	 * CheckMissedCall looks for them among the active notifications to decide whether a call is
	 * still shown.
	 */
	private String Phone = "com.android.phone";
	private String Phone_samsung = "com.android.server.telecom";

	// ****** Gmail Hangout Name ******* //
	private String HangoutName = "com.google.android.talk";

	private String OutlookName = "com.microsoft.office.outlook";
	private String MyMailName = "com.my.mail";
	private String GMXName = "de.gmx.mobile.android.mail";

	private String TelegramName = "org.telegram.messenger";

	private String InstagramName = "com.instagram.android";
	private String LinkedinName = "com.linkedin.android";
	private String QQName = "com.tencent.mobileqq";

	// ##### GPS20 Spacial Case ##### //
	// ----- SMS ----- //
	private String SMSName = "com.google.android.apps.messaging";

	/**
	 * Latest text captured per app for the Analog path. A delayed TimerTask reads its field when
	 * it runs, not when it is scheduled, so a later post overwrites what a pending task will send.
	 */
	private String title_LineName = "";
	private String title_WhatsAppName = "";
	/**
	 * Entries of the form title:text gathered from WhatsAppName posts during the current 200 ms
	 * window. It is guarded by the service monitor, and the timer task replaces it with a fresh
	 * list after each round.
	 */
	private ArrayList<String> List_WhatsAppName = new ArrayList<String>();
	/**
	 * Copy of the previous round's list. The timer task compares against it to skip a broadcast
	 * when the new round holds the same entries in the same order.
	 */
	private ArrayList<String> preList_WhatsAppName = new ArrayList<String>();
	private String title_ViberName = "";
	private String title_GmailName = "";
	private String title_HangoutName = "";
	private String title_MyMailName = "";
	private String title_OutlookName = "";
	private String title_FacebookMsgName = "";
	private String title_FacebookName = "";
	private String title_SkypeName = "";
	private String title_YahooMailName = "";
	private String title_WeChatName = "";
	private String title_EmailName = "";
	private String title_TwitterName = "";
	private String title_TelegramName = "";
	private String title_GMXName = "";

	/**
	 * Sender or label that the GPS20 path sends as the Information extra; a branch falls back to a
	 * fixed label when the notification has no title.
	 */
	private String GPS20_title_LineName = "";
	private String GPS20_title_WhatsAppName = "";
	private String GPS20_title_ViberName = "";
	private String GPS20_title_GmailName = "";
	private String GPS20_title_HangoutName = "";
	private String GPS20_title_MyMailName = "";
	private String GPS20_title_OutlookName = "";
	private String GPS20_title_FacebookMsgName = "";
	private String GPS20_title_FacebookName = "";
	private String GPS20_title_SkypeName = "";
	private String GPS20_title_YahooMailName = "";
	private String GPS20_title_WeChatName = "";
	private String GPS20_title_EmailName = "";
	private String GPS20_title_TwitterName = "";
	private String GPS20_title_TelegramName = "";
	private String GPS20_title_GMXName = "";
	private String GPS20_title_InstagramName = "";
	private String GPS20_title_LinkedinName = "";
	private String GPS20_title_QQName = "";

	/**
	 * Message body that the GPS20 path sends as the Message extra, or as Subject for
	 * broadcast_Email_GPS20. Most branches assign it only when EXTRA_TEXT is present, otherwise
	 * the previous value stays.
	 */
	private String GPS20_title_GmailText = "";
	private String GPS20_title_HangoutText = "";
	private String GPS20_title_TelegramText = "";
	private String GPS20_title_InstagramText = "";
	private String GPS20_title_LinkedinText = "";
	private String GPS20_title_QQText = "";

	private String GPS20_title_LineText = "";
	private String GPS20_title_MyMailText = "";
	private String GPS20_title_OutlookText = "";
	private String GPS20_title_GMXText = "";
	private String GPS20_title_FacebooMsgText = "";
	private String GPS20_title_FacebookText = "";
	private String GPS20_title_SkypeText = "";
	private String GPS20_title_YahooMailText = "";
	private String GPS20_title_TwitterText = "";
	private String GPS20_title_ViberText = "";
	private String GPS20_title_WeChatText = "";
	private String GPS20_title_EmailText = "";
	private String GPS20_title_WhatsappText = "";

	// ****** Email INDEX ******* //
	private boolean Gmail;
	/**
	 * These flags are ORed with no preference check in broadcast_Email, so any email app with a
	 * live forwarded notification keeps Notification true there.
	 */
	private boolean YahooMail;
	private boolean Email;
	private boolean Hangout;
	private boolean MyMail;
	private boolean Outlook;
	private boolean GMX;

	// ***** Delayed broadcast timers ***** //
	private static Timer preTimer_LineName = new Timer();
	/**
	 * Static, so every instance of the service shares them. A cancelled java.util.Timer cannot
	 * schedule again, which is why each branch assigns a new Timer before calling schedule. Each
	 * live Timer keeps its own background thread until it is cancelled.
	 */
	private static Timer preTimer_WhatsAppName = new Timer();
	private static Timer preTimer_ViberName = new Timer();
	private static Timer preTimer_GmailName = new Timer();
	private static Timer preTimer_HangoutName = new Timer();
	private static Timer preTimer_MyMailName = new Timer();
	private static Timer preTimer_OutlookName = new Timer();
	private static Timer preTimer_FacebookMsgName = new Timer();
	private static Timer preTimer_FacebookName = new Timer();
	private static Timer preTimer_SkypeName = new Timer();
	private static Timer preTimer_YahooMailName = new Timer();
	private static Timer preTimer_WeChatName = new Timer();
	private static Timer preTimer_EmailName = new Timer();
	private static Timer preTimer_TwitterName = new Timer();
	private static Timer preTimer_TelegramName = new Timer();
	private static Timer preTimer_GMXName = new Timer();

	/**
	 * Kept separate from the Analog timers so the two paths debounce on their own and cancelling
	 * one cannot drop the other's pending broadcast.
	 */
	private static Timer preTimer_LineName_GPS20 = new Timer();
	private static Timer preTimer_WhatsAppName_GPS20 = new Timer();
	private static Timer preTimer_ViberName_GPS20 = new Timer();
	private static Timer preTimer_GmailName_GPS20 = new Timer();
	private static Timer preTimer_HangoutName_GPS20 = new Timer();
	private static Timer preTimer_MyMailName_GPS20 = new Timer();
	private static Timer preTimer_OutlookName_GPS20 = new Timer();
	private static Timer preTimer_FacebookMsgName_GPS20 = new Timer();
	private static Timer preTimer_FacebookName_GPS20 = new Timer();
	private static Timer preTimer_SkypeName_GPS20 = new Timer();
	private static Timer preTimer_YahooMailName_GPS20 = new Timer();
	private static Timer preTimer_WeChatName_GPS20 = new Timer();
	private static Timer preTimer_EmailName_GPS20 = new Timer();
	private static Timer preTimer_TwitterName_GPS20 = new Timer();
	private static Timer preTimer_TelegramName_GPS20 = new Timer();
	private static Timer preTimer_GMXName_GPS20 = new Timer();

	// ***** GPS20 Social and Email INDEX ***** //
	private boolean GPS20_Line;
	/**
	 * The GPS20 branches of onNotificationPosted set these flags to true, and no method in this
	 * class sets them back to false. GPS20_broadcast_Social ORs the social ones with their GPS20_
	 * keys, and broadcast_Email_GPS20 ORs the email ones with no key check.
	 */
	private boolean GPS20_Whatsapp;
	private boolean GPS20_Facebook;
	private boolean GPS20_Skype;
	private boolean GPS20_SMS;
	private boolean GPS20_WeChat;
	private boolean GPS20_twitter;
	private boolean GPS20_FB;
	private boolean GPS20_Viber;
	private boolean GPS20_Telegram;
	private boolean GPS20_Gmail;
	private boolean GPS20_Hangout;
	private boolean GPS20_MyMail;
	private boolean GPS20_Outlook;
	private boolean GPS20_GMX;
	private boolean GPS20_Instagram;
	private boolean GPS20_Linkedin;
	private boolean GPS20_QQ;
	private boolean GPS20_YahooMail;
	private boolean GPS20_Email;

	/**
	 * Handles the three actions from makeGattUpdateIntentFilter. It is registered as not exported,
	 * so only broadcasts sent from this app can reach it.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			// The literal equals ACTION_SMS_PASS. Calling equals on the constant side means a null
			// action does not throw at this first test.
			if ("com.solviria.sms.pass".equals(action)) {
				// The SMS flag is set as soon as the setting allows it, even if the message is
				// dropped further down because of its source or a missing sender.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)) {
					SMS = true;

					// Information carries the sender number and SMS_Source carries the kind of
					// message; only the value Normal leads to a broadcast below.
					String Caller_ID = intent.getStringExtra("Information");
					String Caller_Msg = intent.getStringExtra("SMS_Source");

					Log.d("DebugMessage", "TCaller : " + Caller_ID);

					// Replace the number with the contact name when one is found
					try {
						// If no contact matches, Caller_ID keeps the raw number; on a match it
						// becomes the contact's display name.
						Uri lookupUri = Uri.withAppendedPath(
								ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
								Uri.encode(Caller_ID));
						String[] mPhoneNumberProjection = {
								ContactsContract.PhoneLookup.DISPLAY_NAME };
						Cursor cur = getContentResolver().query(lookupUri,
								mPhoneNumberProjection, null, null, null);

						if (cur != null) {
							if (cur.moveToFirst()) {
								Caller_ID = cur.getString(cur
										.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
							}
							cur.close();
						}
					} catch (Exception e) {
						// Any failure of the contact query, for example a missing permission,
						// turns the sender into the marker SMS, which the Normal check below
						// treats as no usable sender.
						Caller_ID = "SMS";
					}

					// A missing Information extra also becomes the marker SMS, so that message is
					// not sent.
					if (Caller_ID == null) {
						Caller_ID = "SMS";
					}

					Log.d("DebugMessage", "from : " + Caller_Msg);

					// Without a source the message cannot be classified, so nothing is broadcast,
					// though the SMS flag stays set.
					if (Caller_Msg == null) {
						return;
					}

					if (Caller_Msg.equals("Normal")) {
						// Example: a number found in contacts sends the contact's name, an unknown
						// number sends the number itself, and a failed lookup sends nothing.
						if (Caller_ID.equals("SMS")) {
							return;
						}

						// Sent at once with no timer. The SMS flag is already true, so
						// broadcast_Social puts true in the Notification extra.
						broadcast_Social(SMSName, Caller_ID, true);
					}
				}

			} else if (action.equals("Miss_Call_Check_Notification_Crane")) {
				// The Information extra is the caller's number. CheckMissedCall resolves it to a
				// contact name and decides which missed-call broadcasts go out.
				CheckMissedCall(intent.getStringExtra("Information"));
			} else if (action.equals("Dismiss_All_Notification")) {
				// Asks the system to dismiss every clearable notification. Each removal then comes
				// back through onNotificationRemoved, which clears the matching flag and may send
				// clears.
				cancelAllNotifications();
				Log.d("DebugMessage", "Dismiss");
			}
		}
	};

	/**
	 * InitNotificationBar runs before BroadcastRegister because the receiver reads Prefs, and a
	 * broadcast could arrive as soon as it is registered.
	 */
	@Override
	public void onCreate() {
		Log.d("DebugMessage ", "Notification Listener Created!");
		Log.d("Cyrus", "Notification Listener Created! ");
		InitNotificationBar();
		BroadcastRegister();
		super.onCreate();
	}

	/**
	 * Unregisters the receiver and cancels every static timer, so no pending delayed broadcast
	 * fires after the service is gone. A later instance still works because each branch makes a
	 * new Timer before scheduling.
	 */
	@Override
	public void onDestroy() {
		Log.d("Cyrus", "Notification Listener Destroy!");
		stopSelf();
		BroadcastUnRegister();
		cancelTimers(preTimer_LineName, preTimer_WhatsAppName, preTimer_ViberName,
				preTimer_GmailName, preTimer_HangoutName, preTimer_MyMailName,
				preTimer_OutlookName, preTimer_FacebookMsgName, preTimer_FacebookName,
				preTimer_SkypeName, preTimer_YahooMailName, preTimer_WeChatName,
				preTimer_EmailName, preTimer_TwitterName, preTimer_TelegramName,
				preTimer_GMXName, preTimer_LineName_GPS20, preTimer_WhatsAppName_GPS20,
				preTimer_ViberName_GPS20, preTimer_GmailName_GPS20,
				preTimer_HangoutName_GPS20, preTimer_MyMailName_GPS20,
				preTimer_OutlookName_GPS20, preTimer_FacebookMsgName_GPS20,
				preTimer_FacebookName_GPS20, preTimer_SkypeName_GPS20,
				preTimer_YahooMailName_GPS20, preTimer_WeChatName_GPS20,
				preTimer_EmailName_GPS20, preTimer_TwitterName_GPS20,
				preTimer_TelegramName_GPS20, preTimer_GMXName_GPS20);
		super.onDestroy();
	}

	/**
	 * Cancelling a Timer that is already cancelled, or whose task already ran, has no effect; null
	 * entries are skipped.
	 */
	private static void cancelTimers(Timer... timers) {
		for (Timer timer : timers) {
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	// --------- Write down logging data ---------//
	private void WriteDownLogging(String string) {
		// Appends only when the Data_Logging setting is true, which it is not by default. Each
		// entry starts on a new line with a MM/dd HH:mm:ss.SSS timestamp, a tab and the text.
		if (!Prefs.getBoolean("Data_Logging", false)) {
			return;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");
			Calendar calendar = Calendar.getInstance();

			File file = new File("/sdcard/BLE_Logging.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWritter = null;

			// Opening in append mode keeps earlier entries; an IOException here or while writing
			// is printed and dropped, and the caller carries on.
			fileWritter = new FileWriter(file, true);

			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write("\n" + sdf.format(calendar.getTime()) + "\t"
					+ string);

			// Closing the BufferedWriter flushes the buffered text and closes the underlying
			// FileWriter as well.
			bufferWritter.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// *************** Notifications *****************//
	@SuppressWarnings("deprecation")
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// Branches on the posting package. Each matched branch ends with return, so one
		// notification runs at most one branch; other packages stop after logging. An exception
		// outside the inner try blocks is printed and that notification is dropped.
		try {
			String pack = sbn.getPackageName();
			Notification notification = sbn.getNotification();
			// %s writes a null value as "null": title Ann with text Hi gives "Ann:Hi", and a
			// notification with neither gives "null:null". Bundle.getString also returns null when
			// the title is stored as a CharSequence that is not a String.
			String tracker_all = String.format("%s:%s", 
					notification.extras.getString(Notification.EXTRA_TITLE),
					notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			
			Log.d(TAG, "0277 : onNotificationPosted1:" + pack);
			Log.d(TAG, "0279 : newTrackerMessage =" + tracker_all);
			Log.d(TAG, "0280 : EXTRA_SUMMARY_TEXT : " + notification.extras.containsKey(Notification.EXTRA_SUMMARY_TEXT));
			Log.d(TAG, "0281 : EXTRA_TITLE : " + notification.extras.getString(Notification.EXTRA_TITLE));
			
			// Both calls run for every posted notification, before any package test, including
			// packages that no branch handles.
			GPS_ANCS_SDK.clear_notification_indicator();
			WB_ANCS_SDK.clear_notification_indicator();
			
			// Debug copies of the package, ticker, title and text go to
			// GPS_ANCS_SDK.Debug_Logging_Save only while Data_Logging is on; Log.d output is
			// written in any case.
			if (Prefs.getBoolean("Data_Logging", false)) {
				GPS_ANCS_SDK.Debug_Logging_Save("NotificationListener ======================================");
				GPS_ANCS_SDK.Debug_Logging_Save(TAG + "286 : onNotificationPosted1 = " + pack);
				GPS_ANCS_SDK.Debug_Logging_Save(TAG + "287 : newTrackerMessage = " + tracker_all);
				
				Log.d(TAG, "=====================================");
				if (notification.tickerText != null) {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG + "282 : ticker = " + notification.tickerText.toString());
					Log.d(TAG, "283 : ticker = " + notification.tickerText.toString());
				} else {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG + "285 : ticker = null");
					Log.d(TAG, "286 : ticker = null");
				}

				if (notification.extras.getString(Notification.EXTRA_TITLE) != null) {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG
							+ "289 : title = "
							+ notification.extras.getString(Notification.EXTRA_TITLE));
					Log.d(TAG, "290 : title = "
							+ notification.extras.getString(Notification.EXTRA_TITLE));
				} else {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG + "292 : title = null");
					Log.d(TAG, "293 : title = null");
				}

				if (notification.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG + "296 : text = "
							+ notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
					Log.d(TAG, "297 : text = "
							+ notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
				} else {
					GPS_ANCS_SDK.Debug_Logging_Save(TAG + "299 : text = null");
					Log.d(TAG, "300 : text = null");
				}

				GPS_ANCS_SDK.Debug_Logging_Save("NotificationListener=====================================");
				Log.d(TAG, "=====================================");
			}
			
			// --------- ONLINE TELEGRAM --------- //
			if (pack.equals(TelegramName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram",
						true)) {
					title_TelegramName = "Telegram";

					try {
						if (notification.tickerText != null) {
							// The label becomes the ticker text, or the literal "null" when the
							// notification has none.
							title_TelegramName = notification.tickerText
									.toString();
						} else {
							title_TelegramName = "null";
						}
					} catch (Exception e) {

					}

					Telegram = true;

					try {
						// Cancelling the pending task and scheduling a new one debounces the
						// branch. Posts less than 200 ms apart produce one broadcast, carrying
						// whatever title_TelegramName holds when the task finally runs.
						preTimer_TelegramName.cancel();
					} catch (Exception e) {

					}

					preTimer_TelegramName = new Timer();
					preTimer_TelegramName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Telegram Name ------ //
							broadcast_Social(TelegramName, title_TelegramName,
									true);
						}

					}, 200);
					// Passed on at once with no delay, and independent of the debounced broadcast
					// above.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.OTHERS, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Telegram",
						true)) {
					GPS20_Telegram = true;
					// The GPS20 path for this package sends at once, with the fixed label OTHERS
					// and the whole title:text string as the message.
					GPS20_broadcast_Social("OTHERS", tracker_all, true);
				}
				
				// Returning here stops the remaining package tests, even when both settings for
				// this app are off.
				return;
			}

			// --------- ONLINE LINE --------- //
			if (pack.equals(LineName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)) {
					title_LineName = "Line";

					// As in the Telegram branch, the ticker text or the literal "null" becomes the
					// label.
					try {
						if (notification.tickerText != null) {
							title_LineName = notification.tickerText.toString();
						} else {
							title_LineName = "null";
						}
					} catch (Exception e) {

					}

					Line = true;

					try {
						preTimer_LineName.cancel();
					} catch (Exception e) {

					}

					preTimer_LineName = new Timer();
					// Same 200 ms debounce: only the last Line post in a burst is broadcast.
					preTimer_LineName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Line Name ------ //
							broadcast_Social(LineName, title_LineName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.OTHERS, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Line", true)) {
					GPS20_Line = true;
					// Sent at once with the label Line and the title:text string, with no timer.
					GPS20_broadcast_Social("Line", tracker_all, true);
				}
				
				return;
			}

			// --------- ONLINE WHATSAPP --------- //
			if (pack.equals(WhatsAppName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp",
						true)) {
					Log.d("DebugMessage ", "Received WhatsApp");

					// A missing EXTRA_TEXT makes toString() throw, and the catch only skips this
					// log line.
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}

						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}

					String whatsAppTitle;

					try {
						// Builds title:text, for example "Ann:Hi". A missing text throws and the
						// entry becomes the fixed word Whatsapp instead.
						whatsAppTitle = notification.extras
								.getString(Notification.EXTRA_TITLE)
								+ ":"
								+ notification.extras
										.getCharSequence(Notification.EXTRA_TEXT)
										.toString();
					} catch (Exception e) {
						whatsAppTitle = "Whatsapp";
					}
					Whatsapp = true;

					// Locks the service instance, the same monitor the timer task takes through
					// NotificationListener.this, so adding an entry cannot interleave with the
					// task's swap of the lists.
					synchronized (this) {
						List_WhatsAppName.add(whatsAppTitle);
					}

					try {
						preTimer_WhatsAppName.cancel();
					} catch (Exception e) {

					}

					preTimer_WhatsAppName = new Timer();
					// Each post restarts the 200 ms window, so a burst of posts adds several
					// entries to List_WhatsAppName before the task runs once.
					preTimer_WhatsAppName.schedule(new TimerTask() {

						@Override
						public void run() {
							Log.d("DebugMessage ", "WhatsApp Event");
							synchronized (NotificationListener.this) {

							// Only broadcast when the collected messages differ from the previous round
							boolean RefreshEvent = false;

							try {
								// Lists of different sizes force a broadcast; lists of equal size
								// are compared entry by entry; any exception also forces one.
								// Example: previous round [] and current ["Ann:Hi"] broadcast; the
								// same single post repeated in the next round gives ["Ann:Hi"]
								// against ["Ann:Hi"] and stays silent.
								if (List_WhatsAppName.size() == preList_WhatsAppName
										.size()) {
									for (int i = 0; i < List_WhatsAppName
											.size(); i++) {
										if (i <= List_WhatsAppName.size() - 1
												&& i <= preList_WhatsAppName
														.size() - 1) {
											if (!List_WhatsAppName.get(i)
													.equals(preList_WhatsAppName
															.get(i))) {
												RefreshEvent = true;
												break;
											}
										} else {
											RefreshEvent = false;
											break;
										}
									}
								} else {
									RefreshEvent = true;
								}
							} catch (Exception e) {
								RefreshEvent = true;
							}

							if (RefreshEvent) {
								Log.d("DebugMessage ", "WhatsApp Broadcast");

								// Both branches send the newest entry: with ["A:1","B:2","C:3"]
								// only "C:3" goes out, and an empty list sends nothing.
								if (List_WhatsAppName.size() == 1) {
									broadcast_Social(WhatsAppName, List_WhatsAppName
											.get(0), true);
								} else if (List_WhatsAppName.size() != 0) {
									// ------ Broadcast Devices Whatsapp Name ---- //
									broadcast_Social(WhatsAppName, List_WhatsAppName
											.get(List_WhatsAppName.size() - 1),
											true);
								}
							}

							// Runs whether or not anything was broadcast: the current round
							// becomes the comparison base, and a new empty list starts the next
							// window.
							preList_WhatsAppName = new ArrayList<String>();

							for (String string : List_WhatsAppName) {
								preList_WhatsAppName.add(string);
							}

							List_WhatsAppName = new ArrayList<String>();
							}

						}

					}, 200);
					// Notifications that carry a summary text, or whose title is the app name
					// itself in any letter case, are not forwarded here; the debounced broadcast
					// above still runs for them.
					if (!notification.extras.containsKey(Notification.EXTRA_SUMMARY_TEXT)
							&& !"Whatsapp".equalsIgnoreCase(notification.extras.getString(Notification.EXTRA_TITLE))){
						KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.WHATSAPP, tracker_all);
					}
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_WhatsApp",
						true)) {
					Log.d(TAG, "0507 : EXTRA_SUMMARY_TEXT : " + notification.extras.containsKey(Notification.EXTRA_SUMMARY_TEXT));
					Log.d(TAG, "0508 : EXTRA_TITLE : " + notification.extras.getString(Notification.EXTRA_TITLE));
					
					// The same summary and title test gates the GPS20 path, and the GPS20 flag is
					// set only when a post passes it.
					if (!notification.extras.containsKey(Notification.EXTRA_SUMMARY_TEXT)
							&& !"Whatsapp".equalsIgnoreCase(notification.extras.getString(Notification.EXTRA_TITLE))){
						GPS20_Whatsapp = true;
						GPS20_broadcast_Social("Whatsapp", tracker_all, true);		
					}
				}
				
				return;
			}

			// --------- ONLINE Viber --------- //
			if (pack.equals(ViberName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)) {
					// Logging only; a missing EXTRA_TEXT throws inside the log expression and the
					// catch skips the log line.
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					Viber = true;

					// The sender shown comes from the title, with the fixed label Viber when there
					// is no title.
					title_ViberName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_ViberName == null) {
						title_ViberName = "Viber";
					}

					try {
						preTimer_ViberName.cancel();
					} catch (Exception e) {

					}

					preTimer_ViberName = new Timer();
					// Same 200 ms debounce as the other branches, applied per package.
					preTimer_ViberName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Viber Name ------ //
							broadcast_Social(ViberName, title_ViberName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.OTHERS, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Viber", true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when EXTRA_TEXT exists; otherwise the earlier throw skips this
						// line and the previous Viber text is sent again with the new title.
						GPS20_title_ViberText = textString;

						Log.d("NotificationListener",
								"0490 : Viber : title|text = " + titleString
										+ "|" + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {
					}

					GPS20_title_ViberName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_ViberName == null) {
						GPS20_title_ViberName = "Viber";
					}
					GPS20_Viber = true;

					try {
						preTimer_ViberName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_ViberName_GPS20 = new Timer();
					// The GPS20 task sends the title as Information and the text as Message.
					preTimer_ViberName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Viber Name ------ //
							GPS20_broadcast_Social(GPS20_title_ViberName,
									GPS20_title_ViberText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE GMAIL --------- //
			if (pack.equals(GmailName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true)) {
					// Logging only: the ticker decides which of the two lines is written, and a
					// missing text skips both.
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					Gmail = true;

					// The email sender is taken from the title, with the fixed label Gmail when
					// there is no title.
					title_GmailName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_GmailName == null) {
						title_GmailName = "Gmail";
					}

					try {
						preTimer_GmailName.cancel();
					} catch (Exception e) {

					}

					preTimer_GmailName = new Timer();
					// broadcast_Email receives only the title; the message text is not sent on the
					// Analog email path.
					preTimer_GmailName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Gmail Name ------ //
							broadcast_Email(title_GmailName, true);
						}

					}, 200);
					// KCTUtils receives the full title:text string at once, without waiting for
					// the timer.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Gmail", true)) {
					try {
						// Split "title:text" into sender name and message
						String titleString_All = "";
						// tracker_all always contains the colon added by its format, so the split
						// below always takes place at the first colon: "Ann:Re: lunch" gives name
						// Ann and text "Re: lunch".
						String textString_All = tracker_all;

						Log.d("NotificationListener", "0601 : GPS20_Gmail : All ="
								+ textString_All);

						if (textString_All.contains(":")) {
							Log.d("NotificationListener",
									"0608 : GPS20_Gmail_1 : All ="
											+ textString_All);
							// A title that itself contains a colon is cut inside the title, with
							// the rest of the title moving into the text part.
							titleString_All = textString_All.substring(0,
									textString_All.indexOf(":"));
							Log.d("NotificationListener",
									"0608 : GPS20_Gmail_2 : NAME =" + titleString_All);

							textString_All = textString_All
									.substring(textString_All.indexOf(":") + 1);

							Log.d("NotificationListener",
									"0608 : GPS20_Gmail_3 : All =" + textString_All);
						}

						Log.d("NotificationListener", "0608 : GPS20_Gmail_4 : TEXT ="
								+ textString_All);

						Log.d("NotificationListener", "0626 : NAME = " + titleString_All);

						Log.d("NotificationListener", "0626 : TEXT = " + textString_All);

						GPS20_title_GmailName = titleString_All;
						GPS20_title_GmailText = textString_All;

						// A text part of "null" means EXTRA_TEXT was missing, so such posts set no
						// flag and schedule nothing.
						if (!"null".equals(textString_All)) {
							GPS20_Gmail = true;

							try {
								preTimer_GmailName_GPS20.cancel();
							} catch (Exception e) {
							}

							preTimer_GmailName_GPS20 = new Timer();

							// broadcast_Email_GPS20 sends the name as Information and the text as
							// Subject.
							preTimer_GmailName_GPS20.schedule(new TimerTask() {

								@Override
								public void run() {
									broadcast_Email_GPS20(GPS20_title_GmailName,
											GPS20_title_GmailText, true);
								}
							}, 200);
						}
					} catch (Exception e) {

					}
				}
				
				return;
			}

			// Compares against the current SMSName, which onNotificationRemoved reloads from
			// preferences, so a configured SMS package also changes which posts land here.
			if (pack.equals(SMSName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true)) {
					SMS = true;

					// Sent at once, without debounce, with the whole title:text string as
					// Information.
					broadcast_Social(SMSName, tracker_all, true);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.SMS, tracker_all);
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_SMS", true)) {

					GPS20_SMS = true;
					// Sent at once with the fixed label SMS and the title:text string.
					GPS20_broadcast_Social("SMS", tracker_all, true);
				}
				
				return;
			}

			// --------- ONLINE HANGOUTS --------- //
			if (pack.equals(HangoutName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout",
						true)) {

					// Logging only; the ticker chooses between the two lines, and a missing text
					// skips both.
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					Hangout = true;

					// The sender comes from the title, with the fixed label Hangout when there is
					// no title.
					title_HangoutName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_HangoutName == null) {
						title_HangoutName = "Hangout";
					}

					try {
						preTimer_HangoutName.cancel();
					} catch (Exception e) {

					}

					preTimer_HangoutName = new Timer();
					// Hangout goes through broadcast_Social, not broadcast_Email, and is mapped
					// there to the Hangout social item.
					preTimer_HangoutName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Hangout Name ------ //
							broadcast_Social(HangoutName, title_HangoutName,
									true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.OTHERS, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Hangout",
						true)) {

					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}

						Log.d("NotificationListener",
								"0369 : HangoutName : ticker = " + tickerString);

						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);

						Log.d("NotificationListener ",
								"0371 : HangoutName : title = " + titleString);

						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists; otherwise the GPS20 task sends the previous
						// Hangout text with the new title.
						GPS20_title_HangoutText = textString;

						Log.d("NotificationListener ",
								"0373 : HangoutName : text = " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);
					} catch (Exception e) {

					}

					GPS20_Hangout = true;

					GPS20_title_HangoutName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (GPS20_title_HangoutName == null) {
						GPS20_title_HangoutName = "Hangout";
					}

					try {
						preTimer_HangoutName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_HangoutName_GPS20 = new Timer();
					// Debounced separately from the Analog Hangout timer, so both paths fire for
					// the same post.
					preTimer_HangoutName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Hangout Name ------ //

							Log.d("NotificationListener ",
									"0390 : *** broadcast_Social : HangoutName");

							GPS20_broadcast_Social(GPS20_title_HangoutName,
									GPS20_title_HangoutText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE MyMail --------- //
			if (pack.equals(MyMailName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_MyMail",
						true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					MyMail = true;

					// The sender comes from the title, with the fixed label MyMail when there is
					// no title.
					title_MyMailName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_MyMailName == null) {
						title_MyMailName = "MyMail";
					}

					try {
						preTimer_MyMailName.cancel();
					} catch (Exception e) {

					}

					preTimer_MyMailName = new Timer();
					// The Analog MyMail path sends only the title through broadcast_Email.
					preTimer_MyMailName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices MyMail Name ------ //
							broadcast_Email(title_MyMailName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_MyMail",
						true)) {

					try {
						// When EXTRA_TEXT is missing, the exception leaves the previous MyMail
						// text in place.
						GPS20_title_MyMailText = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();
					} catch (Exception e) {

					}

					GPS20_MyMail = true;

					GPS20_title_MyMailName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (GPS20_title_MyMailName == null) {
						GPS20_title_MyMailName = "MyMail";
					}

					try {
						preTimer_MyMailName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_MyMailName_GPS20 = new Timer();
					// Unlike the Gmail GPS20 path, MyMail goes through GPS20_broadcast_Social, so
					// it arrives as a social broadcast with Message instead of an email one with
					// Subject.
					preTimer_MyMailName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices MyMail Name ------ //
							GPS20_broadcast_Social(GPS20_title_MyMailName,
									GPS20_title_MyMailText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE Outlook --------- //
			if (pack.equals(OutlookName)) {
				// Same structure as the MyMail branch: log, set flag, store the title with a
				// fallback label, then debounce for 200 ms.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Outlook",
						true)) {

					try {
						if (notification.tickerText != null) {

							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					Outlook = true;

					// The fixed label Outlook is used when the title is absent.
					title_OutlookName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_OutlookName == null) {
						title_OutlookName = "Outlook";
					}

					try {
						preTimer_OutlookName.cancel();
					} catch (Exception e) {

					}

					preTimer_OutlookName = new Timer();
					preTimer_OutlookName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Outlook Name ------ //
							broadcast_Email(title_OutlookName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Outlook",
						true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists; otherwise the previous Outlook text is sent
						// with the new title.
						GPS20_title_OutlookText = textString;

						Log.d("NotificationListener",
								"0476 : OutlookName : Ticker - " + tickerString);
						Log.d("NotificationListener",
								"0476 : OutlookName : Title - " + titleString);
						Log.d("NotificationListener",
								"0476 : OutlookName :  Text - " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}

					GPS20_Outlook = true;

					GPS20_title_OutlookName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (GPS20_title_OutlookName == null) {
						GPS20_title_OutlookName = "Outlook";
					}

					try {
						preTimer_OutlookName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_OutlookName_GPS20 = new Timer();
					// The GPS20 Outlook path also uses GPS20_broadcast_Social, not
					// broadcast_Email_GPS20.
					preTimer_OutlookName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Outlook Name ------ //
							GPS20_broadcast_Social(GPS20_title_OutlookName,
									GPS20_title_OutlookText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE GMX --------- //
			if (pack.equals(GMXName)) {
				// Same pattern as the Outlook branch, with the fixed label GMX Mail as the
				// fallback title.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_GMX", true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					GMX = true;

					// The fixed label GMX Mail is used when the title is absent.
					title_GMXName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (title_GMXName == null) {
						title_GMXName = "GMX Mail";
					}

					try {
						preTimer_GMXName.cancel();
					} catch (Exception e) {

					}

					preTimer_GMXName = new Timer();
					preTimer_GMXName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices GMX Mail Name ------ //
							broadcast_Email(title_GMXName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_GMX", true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists, so a post without text reuses the previous
						// GMX text.
						GPS20_title_GMXText = textString;

						Log.d("NotificationListener ",
								"0512 : GMX : Ticker - " + tickerString);
						Log.d("NotificationListener ",
								"0512 : GMX : Title - " + titleString);
						Log.d("NotificationListener ",
								"0512 : GMX : Text - " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}

					GPS20_GMX = true;

					GPS20_title_GMXName = notification.extras
							.getString(Notification.EXTRA_TITLE);

					if (GPS20_title_GMXName == null) {
						GPS20_title_GMXName = "GMX Mail";
					}

					try {
						preTimer_GMXName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_GMXName_GPS20 = new Timer();
					// Separate GPS20 timer, sending the title as Information and the text as
					// Message.
					preTimer_GMXName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices GMX Mail Name ------ //
							GPS20_broadcast_Social(GPS20_title_GMXName,
									GPS20_title_GMXText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE FaceBook Msg --------- //
			if (pack.equals(FacebookMsgName)) {
				// Gated by the same Analog_ Facebook key as the FacebookName branch, so one
				// setting switches both packages on the Analog path.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook",
						true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT)
											.toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {
						// Unlike most branches, a failed log line is printed here instead of being
						// ignored silently.
						e.printStackTrace();
					}

					Facebook = true;

					// The fixed label FaceBook Msg is used when the title is absent.
					title_FacebookMsgName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (title_FacebookMsgName == null) {
						title_FacebookMsgName = "FaceBook Msg";
					}

					try {
						preTimer_FacebookMsgName.cancel();
					} catch (Exception e) {

					}

					preTimer_FacebookMsgName = new Timer();
					preTimer_FacebookMsgName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices FaceBook Msg Name ------ //
							broadcast_Social(FacebookMsgName,
									title_FacebookMsgName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.MESSENGER, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Facebook",
						true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists; otherwise the previous message text is
						// reused.
						GPS20_title_FacebooMsgText = textString;

						Log.d("NotificationListener ",
								"0550 : FacebookMsg : Ticker - " + tickerString);
						Log.d("NotificationListener ",
								"0550 : FacebookMsg : Title - " + titleString);
						Log.d("NotificationListener ",
								"0550 : FacebookMsg : Text - " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {
						e.printStackTrace();
					}

					GPS20_Facebook = true;

					GPS20_title_FacebookMsgName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_FacebookMsgName == null) {
						GPS20_title_FacebookMsgName = "FaceBook Msg";
					}

					try {
						preTimer_FacebookMsgName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_FacebookMsgName_GPS20 = new Timer();
					// On the GPS20 side this branch sets GPS20_Facebook, which
					// GPS20_broadcast_Social checks against the GPS20 Facebook key.
					preTimer_FacebookMsgName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices FaceBook Msg Name ------ //
							GPS20_broadcast_Social(
									GPS20_title_FacebookMsgName,
									GPS20_title_FacebooMsgText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE FaceBook Phone --------- //
			if (pack.equals(FacebookName)) {
				// Shares the Analog_ Facebook key with the FacebookMsgName branch but sets the
				// separate FB flag.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook",
						true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					FB = true;

					// The fixed label FaceBook is used when the title is absent.
					title_FacebookName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (title_FacebookName == null) {
						title_FacebookName = "FaceBook";
					}

					try {
						preTimer_FacebookName.cancel();
					} catch (Exception e) {

					}

					preTimer_FacebookName = new Timer();
					preTimer_FacebookName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices FaceBook Name ------ //
							broadcast_Social(FacebookName, title_FacebookName,
									true);
						}

					}, 200);
					// Sent to KCTUtils with the FACEBOOK type, where the FacebookMsgName branch
					// uses MESSENGER.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.FACEBOOK, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Facebook",
						true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Only logged to Log.d here; this GPS20 branch writes nothing to the file
						// log.
						GPS20_title_FacebookText = textString;

						Log.d("NotificationListener ",
								"0590 : Facebook : Ticker = " + tickerString);
						Log.d("NotificationListener ",
								"0590 : Facebook : Title = " + titleString);
						Log.d("NotificationListener ",
								"0590 : Facebook : Text = " + textString);

					} catch (Exception e) {

					}

					GPS20_FB = true;

					GPS20_title_FacebookName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_FacebookName == null) {
						GPS20_title_FacebookName = "FaceBook";
					}

					try {
						preTimer_FacebookName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_FacebookName_GPS20 = new Timer();
					// Sets GPS20_FB, which GPS20_broadcast_Social pairs with the GPS20 Messenger
					// key, not the Facebook key that gated this branch.
					preTimer_FacebookName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices FaceBook Name ------ //
							GPS20_broadcast_Social(GPS20_title_FacebookName,
									GPS20_title_FacebookText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE Skype --------- //
			if (pack.equals(SkypeName)) {
				// Same pattern as the other social branches, with the fixed label Skype as the
				// fallback title.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}
					Skype = true;
					// The fixed label Skype is used when the title is absent.
					title_SkypeName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (title_SkypeName == null) {
						title_SkypeName = "Skype";
					}

					try {
						preTimer_SkypeName.cancel();
					} catch (Exception e) {

					}

					preTimer_SkypeName = new Timer();
					preTimer_SkypeName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Skype ------ //
							broadcast_Social(SkypeName, title_SkypeName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.OTHERS, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Skype", true)) {
					// The whole GPS20 Skype path, timer included, runs only when a ticker exists;
					// without one this branch sends nothing on GPS20.
					try {
						if (notification.tickerText != null) {
							String tickerString_All = "";
							String titleString_All = "";
							String textString_All = "";	

							// A missing EXTRA_TEXT throws here, before any parsing, and the catch
							// below skips the GPS20 broadcast.
							tickerString_All = notification.tickerText.toString();
							titleString_All = notification.extras.getString(Notification.EXTRA_TITLE);
							textString_All = notification.extras
									.getCharSequence(Notification.EXTRA_TEXT)
									.toString();

							GPS20_title_SkypeText = textString_All;

							Log.d("NotificationListener",
									"0696 : GPS20_Skype : Ticker - "
											+ tickerString_All);

							// Split the comma separated ticker: first part, sender, rest
							int position = 1;
							String ticker1 = "";
							String ticker2 = "";
							String ticker3 = "";

							// Example: ticker "New message, Ann, hello". The first pass keeps "New
							// message" and leaves " Ann, hello". The second pass reads from index
							// 1 up to the comma, giving "Ann", and leaves " hello". The loop then
							// stops.
							while (tickerString_All.contains(",")) {

								if (position == 1) {
									ticker1 = tickerString_All.substring(0,
											tickerString_All.indexOf(","));
									tickerString_All = tickerString_All
											.substring(tickerString_All
													.indexOf(",") + 1);

									position = 2;
								} else if (position == 2) {
									// Starting at index 1 skips the space that follows the
									// previous comma.
									ticker2 = tickerString_All.substring(1,
											tickerString_All.indexOf(","));
									tickerString_All = tickerString_All
											.substring(tickerString_All
													.indexOf(",") + 1);

									position = 3;
								} else {
									tickerString_All = tickerString_All
											.substring(tickerString_All
													.indexOf(",") + 2);
								}
							}

							// With no comma at all, the title stands in as the sender and the
							// whole ticker as the message: title Ann and ticker hello give
							// "Ann:hello".
							if (position == 1) {
								ticker2 = titleString_All;
								ticker3 = tickerString_All;
							} else {
								// After at least one comma, substring(1) drops the leading space
								// left after the last comma, so " hello" becomes "hello".
								ticker3 = tickerString_All.substring(1);
							}

							Log.d("NotificationListener",
									"0626 : ticker1 = " + ticker1);

							Log.d("NotificationListener",
									"0626 : ticker2 = " + ticker2);

							Log.d("NotificationListener",
									"0626 : ticker3 = " + ticker3);

							Log.d("NotificationListener",
									"0626 : GPS20_Skype : Ticker - "
											+ tickerString_All);
							Log.d("NotificationListener",
									"0626 : GPS20_Skype : Title - "
											+ titleString_All);
							Log.d("NotificationListener",
									"0626 : GPS20_Skype : Text - "
											+ textString_All);

							// Both examples above end as "Ann:hello", which overwrites the raw
							// text stored earlier.
							GPS20_title_SkypeText = ticker2 + ":" + ticker3;

							GPS20_Skype = true;

							// This fallback touches the Analog title field; the GPS20 broadcast
							// below uses the fixed label Skype instead.
							if (title_SkypeName == null) {
								title_SkypeName = "Skype";
							}

							// Cancels the previous GPS20 Skype timer, and purge clears its
							// cancelled tasks, before a new Timer is made for the next schedule.
							if (preTimer_SkypeName_GPS20 != null) {
								preTimer_SkypeName_GPS20.cancel();
								preTimer_SkypeName_GPS20.purge();
							}

							preTimer_SkypeName_GPS20 = new Timer();
							// Sends the fixed label Skype as Information and sender:text as
							// Message.
							preTimer_SkypeName_GPS20.schedule(new TimerTask() {

								@Override
								public void run() {
									// ------ Broadcast Devices Skype ------ //
									GPS20_broadcast_Social("Skype",
											GPS20_title_SkypeText, true);
								}

							}, 200);
						}
					} catch (Exception e) {

					}
				}
				
				return;
			}

			// --------- ONLINE Yahoo Mail --------- //
			if (pack.equals(YahooMailName)) {
				// Same pattern as the other email branches, with the fixed label Yahoo Mail as the
				// fallback title.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_YahooMail",
						true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT)
											.toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT)
											.toString());
						}
					} catch (Exception e) {

					}
					YahooMail = true;
					// The title is the sender label; without a title the fixed label Yahoo Mail is
					// used.
					title_YahooMailName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (title_YahooMailName == null) {
						title_YahooMailName = "Yahoo Mail";
					}

					try {
						preTimer_YahooMailName.cancel();
					} catch (Exception e) {

					}

					preTimer_YahooMailName = new Timer();
					// The Analog path sends only the title, through broadcast_Email.
					preTimer_YahooMailName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Yahoo Mail Name ------ //
							broadcast_Email(title_YahooMailName, true);
						}

					}, 200);
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
					
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_YahooMail",
						true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists, so a post without text reuses the previous
						// Yahoo text.
						GPS20_title_YahooMailText = textString;

						Log.d("NotificationListener ",
								"0662 : YahooMail : Ticker = " + tickerString);
						Log.d("NotificationListener ",
								"0662 : YahooMail : Title = " + titleString);
						Log.d("NotificationListener ",
								"0662 : YahooMail : Text = " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}
					GPS20_YahooMail = true;
					GPS20_title_YahooMailName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_YahooMailName == null) {
						GPS20_title_YahooMailName = "Yahoo Mail";
					}

					try {
						preTimer_YahooMailName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_YahooMailName_GPS20 = new Timer();
					// The GPS20 Yahoo path goes through GPS20_broadcast_Social with the title and
					// text.
					preTimer_YahooMailName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Yahoo Mail Name ------ //
							GPS20_broadcast_Social(GPS20_title_YahooMailName,
									GPS20_title_YahooMailText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE WeChat --------- //
			if (pack.equals(WeChatName)) {
				// Same pattern as the other social branches, with the fixed label WeChat as the
				// fallback title.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat",
						true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT)
											.toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
													Notification.EXTRA_TEXT)
											.toString());
						}
					} catch (Exception e) {

					}
					WeChat = true;
					// The fixed label WeChat is used when the title is absent.
					title_WeChatName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (title_WeChatName == null) {
						title_WeChatName = "WeChat";
					}

					try {
						preTimer_WeChatName.cancel();
					} catch (Exception e) {

					}

					preTimer_WeChatName = new Timer();
					preTimer_WeChatName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices WeChat Name ------ //
							broadcast_Social(WeChatName, title_WeChatName, true);
						}

					}, 200);
					// Sent to KCTUtils with the WECHAT type at once.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.WECHAT, tracker_all);
					
				}
				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_WeChat",
						true)) {
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						// Set only when text exists; otherwise the previous WeChat text is reused.
						GPS20_title_WeChatText = textString;

						Log.d("NotificationListener ",
								"0698 : WeChat : Ticker = " + tickerString);
						Log.d("NotificationListener ",
								"0698 : WeChat : Title = " + titleString);
						Log.d("NotificationListener ",
								"0698 : WeChat : Text = " + textString);

						WriteDownLogging("ANCS Logging: Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}
					GPS20_WeChat = true;
					GPS20_title_WeChatName = notification.extras
							.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_WeChatName == null) {
						GPS20_title_WeChatName = "WeChat";
					}

					try {
						preTimer_WeChatName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_WeChatName_GPS20 = new Timer();
					// Debounced on its own GPS20 timer, sending the title as Information and the
					// text as Message.
					preTimer_WeChatName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices WeChat Name ------ //
							GPS20_broadcast_Social(GPS20_title_WeChatName,
									GPS20_title_WeChatText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE Email --------- //
			if (pack.equals(EmailName)) {
				// Gated by the same Gmail keys as the GmailName branch, so one setting covers both
				// packages on each path.
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Gmail", true)) {
					try {
						if (notification.tickerText != null) {
							WriteDownLogging("ANCS Logging: Ticker - "
									+ notification.tickerText.toString()
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						} else {
							WriteDownLogging("ANCS Logging: Ticker - null"
									+ " Title - "
									+ notification.extras.getString(Notification.EXTRA_TITLE)
									+ " Text - "
									+ notification.extras.getCharSequence(
											Notification.EXTRA_TEXT).toString());
						}
					} catch (Exception e) {

					}

					// Only broadcast when the notification has no ticker text
					try {
						// tickerText.toString() throws NullPointerException when there is no
						// ticker. The instanceof test is true whenever it is reached, so the catch
						// block is the only route that sets Email and schedules the broadcast.
						if (notification.tickerText.toString() instanceof String) {
							Log.d("DebugMessage", "Send");
						}
					} catch (Exception e) {
						// Reached only for notifications without a ticker; a post that has one
						// changes neither the flag nor the title.
						Email = true;
						title_EmailName = notification.extras
								.getString(Notification.EXTRA_TITLE);
						if (title_EmailName == null) {
							title_EmailName = "Email";
						}

						try {
							preTimer_EmailName.cancel();
						} catch (Exception e1) {

						}

						preTimer_EmailName = new Timer();
						preTimer_EmailName.schedule(new TimerTask() {

							@Override
							public void run() {
								// ------ Broadcast Devices Email Name ------ //
								broadcast_Email(title_EmailName, true);
							}

						}, 200);
					}
					// Runs for every post of this package, with or without a ticker.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.EMAIL, tracker_all);
				
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Gmail", true)) {
					// Logging and text capture only; a missing text leaves the previous GPS20
					// email text in place.
					try {
						String tickerString = "null";

						if (notification.tickerText != null) {
							tickerString = notification.tickerText.toString();
						}
						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						GPS20_title_EmailText = textString;

						Log.d("NotificationListener",
								"0734 : Email : Ticker = " + tickerString);
						Log.d("NotificationListener",
								"0734 : Email : Title = " + titleString);
						Log.d("NotificationListener",
								"0734 : Email : Text = " + textString);

						WriteDownLogging("ANCS Logging: Gmail : Ticker - "
								+ tickerString + " Title - " + titleString
								+ " Text - " + textString);

					} catch (Exception e) {

					}

					try {
						// This test only logs; unlike the Analog path, the GPS20 broadcast below
						// is scheduled whether or not a ticker exists.
						if (notification.tickerText.toString() instanceof String) {
							Log.d("NotificationListener", "0742 : Send");
						}
					} catch (Exception e) {

					}

					Log.d("NotificationListener", "0745 : Gmail fail");

					// Set for every post of this package once the GPS20 Gmail key allows it.
					GPS20_Email = true;
					GPS20_title_EmailName = notification.extras.getString(Notification.EXTRA_TITLE);
					if (GPS20_title_EmailName == null) {
						GPS20_title_EmailName = "Email";
					}

					try {
						preTimer_EmailName_GPS20.cancel();
					} catch (Exception e1) {

					}

					preTimer_EmailName_GPS20 = new Timer();
					// Sends the title as Information and the text as Subject through
					// broadcast_Email_GPS20.
					preTimer_EmailName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Email Name ------ //
							Log.d("NotificationListener",
									"0792 : Gmail fail : broadcast_Email : "
											+ GPS20_title_EmailName);

							broadcast_Email_GPS20(GPS20_title_EmailName,
									GPS20_title_EmailText, true);
						}

					}, 200);
				}
				
				return;
			}

			// --------- ONLINE Twitter --------- //
			if (pack.equals(TwitterName)) {
				if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter",
						true)) {
					title_TwitterName = "Twitter";

					try {
						// Title and text joined by a dash, for example "Ann-Hi". A missing text
						// throws and keeps the fixed label Twitter; a missing title gives
						// "null-Hi".
						title_TwitterName = notification.extras
								.getString(Notification.EXTRA_TITLE)
								+ "-"
								+ notification.extras
										.getCharSequence(Notification.EXTRA_TEXT)
										.toString();
					} catch (Exception e) {

					}

					twitter = true;

					try {
						preTimer_TwitterName.cancel();
					} catch (Exception e) {

					}

					preTimer_TwitterName = new Timer();
					preTimer_TwitterName.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Twitter Name ------ //
							broadcast_Social(TwitterName, title_TwitterName,
									true);
						}

					}, 200);
					// Sent to KCTUtils with the TWITTER type at once, without the timer.
					KCTUtils.sendNotificationToNewTracker(this, KCTUtils.NotificationType.TWITTER, tracker_all);
				}

				// ##### GPS20 ##### //
				if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Twitter",
						true)) {
					// GPS20 always sends the fixed label Twitter as Information and title:text as
					// Message.
					GPS20_title_TwitterName = "Twitter";

					try {

						String titleString = notification.extras.getString(Notification.EXTRA_TITLE);
						String textString = notification.extras
								.getCharSequence(Notification.EXTRA_TEXT)
								.toString();

						Log.d("NotificationListener",
								"0776 : Twitter : Title = " + titleString);
						Log.d("NotificationListener", "0776 : Twitter : Text  "
								+ textString);

						// Set only when text exists, so a post without text resends the previous
						// Twitter message.
						GPS20_title_TwitterText = titleString + ":"
								+ textString;

					} catch (Exception e) {

					}

					GPS20_twitter = true;

					try {
						preTimer_TwitterName_GPS20.cancel();
					} catch (Exception e) {

					}

					preTimer_TwitterName_GPS20 = new Timer();
					// Separate GPS20 timer; each new post within 200 ms replaces the pending send.
					preTimer_TwitterName_GPS20.schedule(new TimerTask() {

						@Override
						public void run() {
							// ------ Broadcast Devices Twitter Name ------ //
							GPS20_broadcast_Social(GPS20_title_TwitterName,
									GPS20_title_TwitterText, true);
						}

					}, 200);
				}
				
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		try {
			// Reloads SMSName from preferences, keeping its current value as the default. The new
			// value also changes matching in onNotificationPosted, which reads the same field.
			SMSName = Prefs.getString("Analog_Watch_Notify_SMS_Package_Name",
					SMSName);

			String dImprt = sbn.getPackageName();

			Log.d("NotificationListener",
					"Check notification Cancel Name " + dImprt);
			Log.d("NotificationListener", "Check Sms Package Name: " + SMSName);
			Log.d("NotificationListener", "Same Name : "
					+ dImprt.equals(SMSName));

			// Only reaches the file when Data_Logging is on; every removal is recorded, including
			// those from packages no branch handles.
			WriteDownLogging("Removed " + dImprt);

			// Each flag is cleared before the broadcast call so that broadcast_Social's recount no
			// longer includes this app. The clear is sent only when no other enabled flag is still
			// set; for example, Line removed while Whatsapp is still true sends nothing.
			if (dImprt.equals(LineName)) {
				Line = false;
				broadcast_Social(LineName, "", false);
				return;
			}

			if (dImprt.equals(WhatsAppName)) {
				// Both WhatsApp lists are emptied under the monitor the timer task takes, so the
				// next post is compared against an empty previous round and is broadcast.
				synchronized (this) {
					try {
						List_WhatsAppName.clear();
						preList_WhatsAppName.clear();
					} catch (Exception e) {

					}

					List_WhatsAppName = new ArrayList<String>();
					preList_WhatsAppName = new ArrayList<String>();
				}

				Whatsapp = false;
				broadcast_Social(WhatsAppName, "", false);
				return;
			}

			if (dImprt.equals(ViberName)) {
				Viber = false;
				broadcast_Social(ViberName, "", false);
				return;
			}

			if (dImprt.equals(GmailName)) {
				Gmail = false;
				broadcast_Email("", false);
				return;
			}

			// Removing a call notification clears the missed-call indication with no flag
			// involved; the same applies to the Phone_samsung package just below.
			if (dImprt.equals(Phone)) {
				broadcast_IncomingPhone_Clear();
				return;
			}

			if (dImprt.equals(Phone_samsung)) {
				broadcast_IncomingPhone_Clear();
				return;
			}

			if (dImprt.equals(HangoutName)) {
				Hangout = false;
				broadcast_Social(HangoutName, "", false);
				return;
			}

			if (dImprt.equals(MyMailName)) {
				MyMail = false;
				broadcast_Email("", false);
				return;
			}

			if (dImprt.equals(OutlookName)) {
				Outlook = false;
				broadcast_Email("", false);
				return;
			}

			if (dImprt.equals(GMXName)) {
				GMX = false;
				broadcast_Email("", false);
				return;
			}

			// Uses the SMSName just reloaded above, so a configured SMS package is matched here
			// too.
			if (dImprt.equals(SMSName)) {
				Log.d("DebugMessage", "Clear Action!");
				SMS = false;

				broadcast_Social(SMSName, "", false);
				return;
			}

			if (dImprt.equals(FacebookMsgName)) {
				Facebook = false;
				broadcast_Social(FacebookMsgName, "", false);
				return;
			}
			
			if (dImprt.equals(FacebookName)) {
				FB = false;
				broadcast_Social(FacebookName, "", false);
				return;
			}

			if (dImprt.equals(SkypeName)) {
				Skype = false;
				broadcast_Social(SkypeName, "", false);
				return;
			}

			// No return follows, but none of the later package names equals YahooMailName, so the
			// method ends after the remaining checks.
			if (dImprt.equals(YahooMailName)) {
				YahooMail = false;
				broadcast_Email("", false);
			}

			if (dImprt.equals(WeChatName)) {
				WeChat = false;
				broadcast_Social(WeChatName, "", false);
				return;
			}

			if (dImprt.equals(EmailName)) {
				try {
					// Uses the same exception test as the posted Email branch: the flag clears and
					// the clear goes out only when the removed notification has no ticker.
					if (sbn.getNotification().tickerText.toString() instanceof String) {
						Log.d("DebugMessage", "Send");
					}
				} catch (Exception e) {
					Email = false;
					broadcast_Email("", false);
				}
				return;
			}

			if (dImprt.equals(TwitterName)) {
				twitter = false;
				broadcast_Social(TwitterName, "", false);
				return;
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Resets the Analog flags and loads Prefs from the app's private preferences file; onCreate
	 * must call it before registering the receiver. The GPS20 flags start false as field defaults
	 * and are not touched here.
	 */
	private void InitNotificationBar() {
		Whatsapp = false;
		Line = false;
		Facebook = false;
		Skype = false;
		SMS = false;
		WeChat = false;
		twitter = false;
		FB = false;
		Viber = false;
		Telegram = false;
		Gmail = false;
		YahooMail = false;
		Email = false;
		Outlook = false;
		GMX = false;

		Prefs = getSharedPreferences("Aldi_x_in_1_project",
				Context.MODE_PRIVATE);
	}

	/**
	 * Sends ACTION_NOTIFICATION_SOCIAL with a Notification extra that is true when any Analog
	 * social flag is set with its key enabled. It adds Information when sTText is non-empty and a
	 * Social Item label taken from PackageName. SocialStatus true marks a new post and false a
	 * removal.
	 */
	private void broadcast_Social(String PackageName, String sTText,
			boolean SocialStatus) {
		// Shadows the android.app.Notification type inside this method; here it is only the
		// boolean that says whether any enabled app still counts.
		boolean Notification = false;

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WhatsApp", true)
				&& Whatsapp) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Line", true)
				&& Line) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)
				&& Facebook) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Facebook", true)
				&& FB) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Skype", true)
				&& Skype) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_SMS", true) && SMS) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_WeChat", true)
				&& WeChat) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Twitter", true)
				&& twitter) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Hangout", true)
				&& Hangout) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Viber", true)
				&& Viber) {
			Notification = true;
		}

		if (Prefs.getBoolean("Analog_Setting_Alert_Receive_Telegram", true)
				&& Telegram) {
			Notification = true;
		}

		// A removal is dropped while another app still counts. Example: Skype and WeChat both set,
		// Skype removed: Skype is now false and WeChat is true, so nothing is sent until WeChat is
		// removed too.
		if (!SocialStatus && Notification) {
			return;
		}

		Intent intent = new Intent(ACTION_NOTIFICATION_SOCIAL);
		intent.setPackage(getPackageName());

		intent.putExtra("Notification", Notification);

		try {
			// A null sTText throws here; the catch then sends Information as Error.
			if (!sTText.equals("")) {
				Log.d("DebugMessage", "Information: " + sTText);
				WriteDownLogging("Information: " + sTText);

				intent.putExtra("Information", sTText);
			} else {
				Log.d("DebugMessage", "Information is empty ");
				WriteDownLogging("Information is empty ");
			}
		} catch (Exception e) {
			// Reached only when sTText is null, and the broadcast still continues with the Error
			// marker.
			Log.d("DebugMessage", "Information error ");
			WriteDownLogging("Information error ");
			intent.putExtra("Information", "Error");
		}

		// The extras are built before this test, but a null package ends the method without
		// sending anything.
		if (PackageName == null) {
			Log.d("DebugMessage", "Source is null!");
			return;
		}

		// Only the ten package names in this chain lead to a broadcast; any other package,
		// TelegramName included, takes the else below and returns without sending.
		if (PackageName.equals(LineName)) {
			Log.d("DebugMessage", "From Line");

			intent.putExtra("Social Item", "From Line");
		} else if (PackageName.equals(WhatsAppName)) {
			Log.d("DebugMessage", "WhatsApp");

			intent.putExtra("Social Item", "WhatsApp");
		} else if (PackageName.equals(ViberName)) {
			Log.d("DebugMessage", "Viber");

			intent.putExtra("Social Item", "Viber");
		} else if (PackageName.equals(HangoutName)) {
			Log.d("DebugMessage", "Hangout");

			intent.putExtra("Social Item", "Hangout");
		} else if (PackageName.equals(SMSName)) {
			Log.d("DebugMessage", "SMS");

			intent.putExtra("Social Item", "SMS");
		} else if (PackageName.equals(FacebookMsgName)) {
			Log.d("DebugMessage", "Messgener");

			intent.putExtra("Social Item", "Messgener");
		} else if (PackageName.equals(FacebookName)) {
			Log.d("DebugMessage", "Facebook");

			intent.putExtra("Social Item", "Facebook");
		} else if (PackageName.equals(SkypeName)) {
			Log.d("DebugMessage", "Skype");

			intent.putExtra("Social Item", "Skype");
		} else if (PackageName.equals(WeChatName)) {
			Log.d("DebugMessage", "WeChat");

			intent.putExtra("Social Item", "WeChat");
		} else if (PackageName.equals(TwitterName)) {
			Log.d("DebugMessage", "Twitter");

			intent.putExtra("Social Item", "Twitter");
		} else {
			Log.d("DebugMessage", "Unknown");
			intent.putExtra("Social Item", "Unknown");
			return;
		}

		Log.d("DebugMessage", "SendBroadcast");

		// Every intent that reaches sendBroadcast carries this fixed Pass Item extra alongside the
		// Social Item label.
		intent.putExtra("Pass Item", "Aldi");
		intent.setPackage(getPackageName());

		sendBroadcast(intent);
	}

	/**
	 * Sends ACTION_NOTIFICATION_EMAIL with Notification set to the OR of six email flags, with no
	 * preference check. A removal is sent only when all six are false. Callers pass either the
	 * empty string or a title that has just been given a fallback label.
	 */
	private void broadcast_Email(String sTText, boolean SocialStatus) {
		boolean Notification = false;

		// Starts from Gmail and then ORs the other five flags, so any single true flag makes the
		// result true.
		Notification = Gmail;

		if (YahooMail) {
			Notification = true;
		}

		if (Email) {
			Notification = true;
		}

		if (MyMail) {
			Notification = true;
		}

		if (Outlook) {
			Notification = true;
		}

		// ---- GMX ---- //
		if (GMX) {
			Notification = true;
		}

		// For example, removing the GMX notification while Outlook is still set sends nothing.
		if (!SocialStatus && Notification) {
			return;
		}

		Intent intent = new Intent(ACTION_NOTIFICATION_EMAIL);
		intent.putExtra("Notification", Notification);
		// The empty string, which every removal passes, leaves out Information, so the receiver
		// gets only Notification.
		if (!sTText.equals("")) {
			intent.putExtra("Information", sTText);
		}
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Notification false on the missed-call action acts as the clear; used on call-notification
	 * removal and by CheckMissedCall.
	 */
	private void broadcast_IncomingPhone_Clear() {
		Intent intent = new Intent(ACTION_NOTIFICATION_MISS);
		intent.putExtra("Notification", false);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void BroadcastRegister() {
		// Registered as not exported through ContextCompat, so the receiver ignores broadcasts
		// from other apps on every API level.
		ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void BroadcastUnRegister() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; it is only called from onDestroy, after onCreate registered it.
		unregisterReceiver(mGattUpdateReceiver);
	}

	/**
	 * Lists the three actions mGattUpdateReceiver handles; an action added here also needs a
	 * matching branch in onReceive.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.solviria.sms.pass");
		intentFilter.addAction("Miss_Call_Check_Notification_Crane");
		intentFilter.addAction("Dismiss_All_Notification");
		return intentFilter;
	}

	/**
	 * Turns the number into a contact name when possible, then checks the active notifications for
	 * one from Phone or Phone_samsung. It sends a fixed series of ACTION_NOTIFICATION_MISS
	 * broadcasts whose content depends on that result and on the CONNECT_GPS20_WATCH setting.
	 */
	private void CheckMissedCall(String name) {
		try {
			Log.d("NotificationListener", "1648 : Tele Number : " + name);

			// If the lookup fails or finds no match, name keeps the raw number it was called with.
			try {
				// Attempt to fetch the contact name
				Uri lookupUri = Uri.withAppendedPath(
						ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(name));
				String[] mPhoneNumberProjection = {
						ContactsContract.PhoneLookup.DISPLAY_NAME };
				Cursor cur = getContentResolver().query(lookupUri,
						mPhoneNumberProjection, null, null, null);

				if (cur != null) {
					if (cur.moveToFirst()) {
						// On a match the first contact's display name replaces the number and is
						// used in every intent below.
						name = cur.getString(cur
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					}
					cur.close();
				}
			} catch (Exception e) {

			}

			// True when at least one active notification comes from either call package; the other
			// values read in the loop do not affect it.
			boolean CheckCall = false;

			// Only notifications that are currently showing count; a call notification already
			// dismissed makes CheckCall false.
			StatusBarNotification[] SBN = getActiveNotifications();

			for (int i = 0; i < SBN.length; i++) {
				StatusBarNotification SN = SBN[i];
				int I = SN.getId();
				String PN = SN.getPackageName();
				long POT = SN.getPostTime();
				boolean SCB = SN.isClearable();
				boolean SIO = SN.isOngoing();
				CharSequence TT = SN.getNotification().tickerText;

				if (PN.equals(Phone) || PN.equals(Phone_samsung)) {
					CheckCall = true;
				}
			}

			// First decision: with no call notification showing, send the clear; otherwise send
			// Notification true with the name.
			if (!CheckCall) {
				broadcast_IncomingPhone_Clear();
			} else {
				Intent intent = new Intent(ACTION_NOTIFICATION_MISS);
				intent.putExtra("Notification", true);
				intent.putExtra("Information", name);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}

			// --------- FOR GPS20 ----------//
			Intent intent_1 = new Intent(ACTION_NOTIFICATION_MISS);
			// Sent every time, after the first decision and before the second.
			intent_1.putExtra("Notification", true);
			intent_1.putExtra("Information", name);
			intent_1.setPackage(getPackageName());
			sendBroadcast(intent_1);

			Log.d("NotificationListener", "1694 : CheckMissedCall_6 : " + CheckCall);
			
			// Repeats the first decision. With no call notification this gives the order clear,
			// set, clear.
			if (!CheckCall) {
				broadcast_IncomingPhone_Clear();
				CheckCall = false;
			} else {
				Intent intent_2 = new Intent(ACTION_NOTIFICATION_MISS);
				intent_2.putExtra("Notification", true);
				intent_2.putExtra("Information", name);
				intent_2.setPackage(getPackageName());
				sendBroadcast(intent_2);
				CheckCall = true;
			}

			Log.d("NotificationListener", "1707 : CheckMissedCall_7 : "
					+ Prefs.getBoolean("CONNECT_GPS20_WATCH", false) + "|"
					+ CheckCall);

			// Sent only when the CONNECT_GPS20_WATCH setting is true and no call notification is
			// showing. That case ends with four broadcasts in order: false, true, false, then true
			// with the Subject Missed Call. With a call showing, three true broadcasts go out and
			// this one does not.
			if (Prefs.getBoolean("CONNECT_GPS20_WATCH", false)) {
				if (!CheckCall) {
					Intent intent_3 = new Intent(ACTION_NOTIFICATION_MISS);
					intent_3.putExtra("Notification", true);
					intent_3.putExtra("Information", name);
					intent_3.putExtra("Subject", "Missed Call");
					intent_3.setPackage(getPackageName());

					sendBroadcast(intent_3);
				}
			}

		} catch (Exception e) {

		}
	}

	// ----------- GPS20 HERE ------------ //
	private void GPS20_broadcast_Social(String sTText, String RecText,
			boolean SocialStatus) {
		// Sends ACTION_NOTIFICATION_SOCIAL_GPS20, with sTText as Information and RecText as
		// Message. The Notification extra says whether any GPS20 social flag is set with its
		// GPS20_ key enabled.
		Log.d("NotificationListener",
				"1297 : GPS20_broadcast_Social : Info|Text|isNew = " + sTText
						+ "|" + RecText + "|" + SocialStatus);

		// The same local-name shadowing as in broadcast_Social; here it is the OR of the GPS20
		// social flags, each paired with its own GPS20_ preference key.
		boolean Notification = false;

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_WhatsApp",
				true)
				&& GPS20_Whatsapp) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Line", true)
				&& GPS20_Line) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Facebook",
				true)
				&& GPS20_Facebook) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Messenger",
				true)
				&& GPS20_FB) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Skype", true)
				&& GPS20_Skype) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_SMS", true)
				&& GPS20_SMS) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_WeChat",
				true)
				&& GPS20_WeChat) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Twitter",
				true)
				&& GPS20_twitter) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Hangout",
				true)
				&& GPS20_Hangout) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Viber", true)
				&& GPS20_Viber) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Telegram",
				true)
				&& GPS20_Telegram) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Instagram",
				true)
				&& GPS20_Instagram) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_Linkedin",
				true)
				&& GPS20_Linkedin) {
			Notification = true;
		}

		if (Prefs.getBoolean("GPS20_Setting_Alert_Receive_QQ", true)
				&& GPS20_QQ) {
			Notification = true;
		}

		Log.d("NotificationListener",
				"1125 : Check Social All !!"
						+ " Whatsapp: " + GPS20_Whatsapp + "  Line: " + GPS20_Line
						+ "  FB: " + GPS20_Facebook + "  FB msg: " + GPS20_FB
						+ "  Skype: " + GPS20_Skype + "  SMS: " + GPS20_SMS
						+ "  WeChat: " + GPS20_WeChat + "  Twitter: "
						+ GPS20_twitter + "  Hangout: " + GPS20_Hangout
						+ "  Viber: " + GPS20_Viber + "  Telegram: "
						+ GPS20_Telegram + "  Instagram: " + GPS20_Instagram
						+ "  Linkedin: " + GPS20_Linkedin + "  QQ: "
						+ GPS20_QQ);

		Log.d("NotificationListener",
				"1330 : GPS20_broadcast_Social : isNew | Selection | text = "
						+ SocialStatus + "|" + Notification + "|" + RecText);

		// Mirrors the decision values to GPS_ANCS_SDK's debug log only while Data_Logging is on.
		if (Prefs.getBoolean("Data_Logging", false)) {
			GPS_ANCS_SDK
					.Debug_Logging_Save("NotificationListener 1139 : GPS20_broadcast_Social : isNew|Selection|Info|text = "
							+ SocialStatus
							+ "|"
							+ Notification
							+ "|"
							+ sTText
							+ "|"
							+ RecText);
		}

		// Every call in this class passes true for SocialStatus, so this return is not reached
		// from the calls shown here.
		if (!SocialStatus && Notification) {
			return;
		}

		// A different action from the Analog path, so receivers can tell the two paths apart.
		Intent intent = new Intent(ACTION_NOTIFICATION_SOCIAL_GPS20);
		intent.setPackage(getPackageName());

		intent.putExtra("Notification", Notification);

		try {
			// Information and Message are both added only when sTText is non-empty; an empty label
			// sends only the Notification extra.
			if (!sTText.equals("")) {
				Log.d("NotificationListener",
						"1345 : GPS20_broadcast_Social : Notification | Information | Text = "
								+ Notification + " | " + sTText + " | "
								+ RecText);

				intent.putExtra("Information", sTText);
				intent.putExtra("Message", RecText);
			}
		} catch (Exception e) {
			// Reached only for a null sTText; Message is then left out.
			intent.putExtra("Information", "Error");
		}

		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Sends ACTION_NOTIFICATION_EMAIL, the same action as broadcast_Email, with sTText as
	 * Information and RecText as Subject. Notification is the OR of six GPS20 email flags, with no
	 * preference check.
	 */
	private void broadcast_Email_GPS20(String sTText, String RecText,
			boolean SocialStatus) {
		Log.d("NotificationListener", "1058 : broadcast_Email_new");
		boolean Notification = false;

		// The flags are only ever set to true, so after any GPS20 email post this stays true for
		// the rest of the service's life.
		Notification = GPS20_Gmail;

		if (GPS20_YahooMail) {
			Notification = true;
		}

		if (GPS20_Email) {
			Notification = true;
		}

		if (GPS20_MyMail) {
			Notification = true;
		}

		if (GPS20_Outlook) {
			Notification = true;
		}

		// ---- GMX ---- //
		if (GPS20_GMX) {
			Notification = true;
		}

		Log.d("NotificationListener",
				"1194 : broadcast_Email_new : Selection | Info = "
						+ Notification + "|" + sTText + "|" + RecText);

		// Both callers pass true, so this return is not reached from them.
		if (!SocialStatus && Notification) {
			return;
		}

		Intent intent = new Intent(ACTION_NOTIFICATION_EMAIL);
		intent.putExtra("Notification", Notification);
		// Subject is added only together with Information; an empty sender drops both, even when
		// RecText holds text.
		if (!sTText.equals("")) {
			intent.putExtra("Information", sTText);
			intent.putExtra("Subject", RecText);
		}
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
