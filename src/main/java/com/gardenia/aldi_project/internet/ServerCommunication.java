/*
 * Runs one HTTP request to the sync server per AsyncTask execution and hands the reply text back
 * through connectionResult. A caller first fills the inputs with one of the Set… methods, which
 * store credentials, ids and datasets in static fields. It then picks an action code and base URL
 * with SetWebAction and calls execute. doInBackground maps the code to an endpoint and calls POST,
 * which appends path segments or query pairs, builds the body with the matching builder, sets
 * content type and headers, sends, and turns the reply into a string or a saved image. Because
 * every input except WebAction is static and shared by all instances, each task must be configured
 * and run before another one is configured.
 */
package com.gardenia.aldi_project.internet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.raltalix.ble.Data_Daily_RaltaLix;
import com.raltalix.ble.Data_Fourbyte_RaltaLix;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.datastructure.Data_Pulsoximeter;
import com.gardenia.aldi_project.datastructure.Data_Scale;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.hrm.fileformat.MovingAverage;
import com.gardenia.aldi_project.hrm.fileformat.SummaryData;
import com.gardenia.aldi_project.hrm.fileformat.WorkoutData;
import com.gardenia.aldi_project.watch.BLEwatch_lap;
import com.gardenia.aldi_project.watch.BLEwatch_point;
import com.gardenia.aldi_project.watch.BLEwatch_summary;
import com.fenvinia.data.Data_Daily;
import com.fenvinia.data.Data_Fourbyte;
import com.fenvinia.data.Data_HeartRate;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The String result is the server's reply text or one of the status strings POST produces:
 * "Internet error", "error", "SSL error", "Not_Join_Activity", "fail" from the action 68 download,
 * or "image/<id>" after an image was saved.
 */
public class ServerCommunication extends AsyncTask<String, Void, String>
{

    /**
     * Relative endpoint paths. doInBackground prefixes them with domain or
     * MainActivity.Override_Domain without adding a separator, so the base must end with a slash.
     * Paths that already carry a query let POST append more &key=value pairs. The api/… paths
     * instead receive /segment/ suffixes in POST.
     */
    private final String Register_URL = "sync2/register.php?code=223344&";
    private final String Login_URL = "sync2/index2.php?code=223344";
    private final String SyncData_URL = "sync4/index2.php?code=223344";
    private final String DownloadAll_URL = "sync4/new_to_phone.php?code=223344&download_all=true";
    private final String Download_URL = "sync4/new_to_phone.php?code=223344";
    private final String SyncDataGPS_URL = "sync2/gps.php?code=223344&";
    private final String WB_FirmwareUpdate = "sync2/firmware_update.php?code=223344&product=WB";
    private final String WB_FirmwareUpdate_start = "sync2/firmware_update.php?code=223344&product=WB&start=true";
    /**
     * The two HRM firmware URLs are absolute: their host comes from the system property
     * Server_Link, not from domain or Override_Domain.
     */
    private final String HRM_FirmwareUpdate = System.getProperty("Server_Link", "https://www.sync.example/") + "sync2/firmware_update.php?code=223344&product=HR";
    private final String HRM_FirmwareUpdate_start = System.getProperty("Server_Link", "https://www.sync.example/") + "sync2/firmware_update.php?code=223344&product=HR&start=true";
    private final String WB_DownloadData = "sync4/new_to_phone.php?code=223344&wb_only=true";
    private final String Analog_DownloadData = "sync4/new_to_phone.php?code=223344&aw_only=true";
    private final String Analog_UploadData = "sync4/aw.php?code=223344";
    private final String Pulse_UploadData = "sync4/oximeter.php?code=223344";

    /**
     * Leaderboard paths. Those ending in a slash (31, 32, 33) get the keyword or the date range
     * and type appended in POST. Friend_Invite (35) gets /FriendID/ added.
     */
    private final String Leaderboard_Friend_Search ="api/Leaderboard/SearchUser/";
    private final String Leaderboard_All_User ="api/Leaderboard/GetOverall/";
    private final String Leaderboard_Friend_Only ="api/Leaderboard/Get/";
    private final String Leaderboard_FriendList_Request="api/Leaderboard/GetFriendsInvitationStatus";
    private final String Leaderboard_Friend_Invite ="api/Leaderboard/AddFriend";
    private final String Leaderboard_Friend_SetStatus="api/Leaderboard/SetInvitationStatus";

    /**
     * Photo and privacy endpoints. Actions 42 and 43 both map to DownloadPhoto, but only 43 gets
     * the user id appended in POST.
     */
    private final String UploadPhoto = "api/AppUsers/UploadImage";
    private final String DownloadPhoto = "api/AppUsers/DownloadImage";
    private final String GetPrivacySetting ="api/AppUsers/GetPrivacySettings";
    private final String SetPrivactSetting = "api/AppUsers/SetPrivacySettings";

    private final String WB_Workout_UploadData = "sync4/index2.php?code=223344";

    /**
     * Challenge_List_One and Challenge_ListFriend hold the same path. Only the action code differs
     * (52 or 58), and that code decides in POST whether the body is sent as form data or as JSON.
     */
    private final String Challenge_List_All = "api/challenge/List";
    private final String Challenge_List_One = "api/challenge/Get";
    private final String Challenge_GetNew = "api/challenge/GetNew";
    private final String Challenge_Add = "api/challenge/Add";
    private final String Challenge_DownloadImage = "api/challenge/DownloadImage";
    private final String Challenge_UploadImage = "api/challenge/UploadImage";
    private final String Challenge_Update = "api/challenge/Update";
    private final String Challenge_ListFriend = "api/challenge/Get";
    private final String Challenge_AddFriend = "api/challenge/AddTeam";
    private final String Challenge_SearchFriend = "api/challenge/SearchNewFriend";
    private final String Challenge_SetFriendStatus = "api/challenge/SetTeamInvitationStatus";
    private final String Challenge_GetRanking = "api/challenge/GetRanking";
    private final String Challenge_GetInivtation ="api/challenge/GetInvitations";
    private final String Challenge_Delete ="api/challenge/Delete";

    /**
     * Privacy policy endpoints for actions 66 and 67. For 67, doInBackground appends true or false
     * to Accept_Privacy_Policy from user_reply, giving …/AcceptPrivacyPolicy/true.
     */
    private final String Has_Accepted_Privacy_Policy ="Api/AppUsers/HasAcceptedPrivacyPolicy";
    private final String Accept_Privacy_Policy = "Api/AppUsers/AcceptPrivacyPolicy/";


    private static final String TAG = "ServerComm";
    /**
     * For action 20, POST appends VersionCode directly after the trailing version_code= of this
     * path.
     */
    public static final String Data_VersionCode = "sync4/new_to_phone.php?code=223344&version_code=";

    /**
     * Static, so the context of the most recently constructed instance is used by every static
     * helper. ConvertBackImage writes under its files directory, and SyncWatch and SyncWB_19016
     * read its SharedPreferences.
     */
    private static Context mContext = null;
    /**
     * The only per-instance input, set by SetWebAction. It selects the endpoint in doInBackground,
     * and in POST it selects the URL suffix, the body builder, the content type and the header
     * set. The default 0 is the register action.
     */
    private int WebAction = 0;
    /**
     * These inputs are static. The Set… methods assign them through this, which still targets the
     * single shared copy, and the static builders read them only when POST runs.
     */
    private static String LoginName = "";
    private static String LoginPw = "";
    private static String UserID = "";
    private static String FriendID = "";
    /**
     * Answer for action 67, which doInBackground turns into the final true or false path segment.
     */
    private static Boolean user_reply = false;
    private static UserInfomation UserInfo;
    private SharedPreferences Prefs;
    private static ArrayList<Data_Scale> Dataset_Scale = null;
    private static ArrayList<Data_BloodPressure> Dataset_BloodPressure = null;
    private static ArrayList<SummaryData> Data_Chest = null;
    private static ArrayList<Data_HeartRate> Data_WBHR = null;
    private static ArrayList<Data_Daily> Data_WB = null;
    private static ArrayList<Data_Daily_RaltaLix> Data_WB_19016 = null;
    private static String UniqueCode = "";
    private static String VersionCode = "";
    private static String Keyword = "";
    private static String StartDate = "";
    private static String EndDate = "";
    private static String ChallengeID = "";
    private static String TeamID = "";
    private static String ChallengeStatus= "";
    private static String ChallengeJson = "";
    /**
     * Shared timestamp written as update_time into every uploaded row. The data setters replace it
     * with the caller's own Calendar object, not a copy. The key setters only switch whichever
     * Calendar is currently stored to GMT.
     */
    private static Calendar UpdateTime = Calendar.getInstance();
    /**
     * Written as bare numbers, not quoted strings, into the JSON that SyncPrivacySetting builds
     * for action 46.
     */
    private static int Show_name = 0;
    private static int Show_picture = 0;
    private static boolean Privacy_pp_leader =false;
    private static boolean Privacy_pp_challenge =false;
    private static boolean Privacy_pp_badge =false;

    private static boolean Privacy_noti_leader =false;
    private static boolean Privacy_noti_chall =false;
    private static boolean Privacy_noti_badge =false;
    /**
     * Selects the last leaderboard path segment: 0 Steps, 1 Distance, 2 Calories. Any other value
     * leaves that segment empty.
     */
    private static int LeaderBoardType= 0;
    private static ArrayList<Data_Pulsoximeter> Dataset_Pulsoximeter = null;
    private static ArrayList<Data_Daily> Data_Analog = null;
    private static ArrayList<BLEwatch_summary> Data_GPS = null;

    /**
     * Rows for DeleteData. Each map must hold String values under Table_Name and Table_Column,
     * because DeleteData casts both to String.
     */
    private static ArrayList<HashMap<String, String>> Data_Delete = null;
    /**
     * Per-day heart-rate maps, matched to daily rows through their Date entry. SyncWB compares it
     * with the raw date, while SyncWB_19016 compares it with the date prefixed by 20.
     */
    private static ArrayList<HashMap<String, String>> Data_WBDailyHR = null;
    private static ArrayList<HashMap<String, String>> Data_WBDailyHR_19016 = null;
    private static ArrayList<HashMap<String, String>> Dataset_ScaleUser = null;
    /**
     * Read by SyncFriendStatus under the Leaderboard_… keys. Every value it reads is cast to
     * String.
     */
    private static HashMap<String, Object> FriendStatus = null;

    /**
     * Formats update_time values as yyyy-MM-dd HH:mm:ss. POST switches it to GMT before any body
     * is built. sdf2, used by the wristband, analog and workout builders, has its time zone left
     * unchanged in this class.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * File streamed as the multipart body for actions 41 and 56. It is opened only inside POST.
     */
    private static File PhotoProfile;
    /**
     * Base URL shared by all instances. SetWebAction overwrites it, and doInBackground uses it
     * only when MainActivity.Override_Domain is empty.
     */
    public static String domain = "https://sync.example/";
    /**
     * Receives the result in onPostExecute. It must be assigned before execute, because
     * onPostExecute calls it without a null check.
     */
    public com.gardenia.aldi_project.settings.AsyncTaskResult<String> connectionResult = null;
    /**
     * Static so onCancelled can abort it. It holds the request most recently built by POST in any
     * instance.
     */
    private static HttpPost httpPost;

    /**
     * Appended as wb_device and wb_date for action 16, and as aw_device and aw_date for action 17.
     */
    private static String WB_DeviceID="";
    private static String WB_DateOfLast="";

    /**
     * When true, action 5 sends Data_WB_19016 through SyncWB_19016 instead of Data_WB through
     * SyncWB. It keeps its value across tasks until Set_bol_WBData_19016 changes it.
     */
    private static boolean is_Data_WB_19016 = false;

    //uBlox mga
    private final String uBlox_19016 = "https://offline-live1.services.u-blox.com/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps;alm=gps;period=1;resolution=1";

    /**
     * Only records the context in the shared mContext. Every other input comes from the setters.
     */
    public ServerCommunication(Context context)
    {
        mContext = context;
    }

    /**
     * Aborts the pending HttpPost so the blocking execute in POST returns early. The empty catch
     * covers the case where no request has been built yet (httpPost still null) and any abort
     * failure, so super.onCancelled always runs.
     */
    @Override
    protected void onCancelled()
    {
        try
        {
            Log.d("DebugMessage", "Cancel Request!");
            httpPost.abort();
        } catch (Exception e)
        {
        }
        super.onCancelled();
    }

    /**
     * Maps WebAction to a full URL and delegates to POST with repeat false, which allows one
     * retry. Codes with no branch here, such as 22, 44 or 63, fall through with the bare base URL
     * and are posted there.
     */
    @Override
    protected String doInBackground(String... params)
    {

        String uri_url ="";
        // A non-empty Override_Domain replaces domain for every relative path. It does not affect
        // the absolute HRM firmware URLs.
        if(MainActivity.Override_Domain.equals(""))
            uri_url = domain;
        else
            uri_url = MainActivity.Override_Domain;

        if(WebAction==0)
            uri_url = uri_url+ Register_URL ;
        else if(WebAction==1)
            uri_url = uri_url +Login_URL;
        else if((WebAction==2)||(WebAction==3) || (WebAction==4) ||(WebAction==5) || (WebAction==8))
            uri_url = uri_url +SyncData_URL;
        else if(WebAction==6)
            uri_url = uri_url + SyncData_URL;
        else if(WebAction==7)
            uri_url = uri_url + DownloadAll_URL;
        else if(WebAction==9)
            uri_url = uri_url + Download_URL;
        else if(WebAction==10)
            uri_url = uri_url + SyncData_URL;
        else if(WebAction==11)
            uri_url = uri_url + SyncDataGPS_URL;
        else if(WebAction==12)
            uri_url = uri_url + WB_FirmwareUpdate;
        else if(WebAction==13)
            uri_url = uri_url + WB_FirmwareUpdate_start;
        else if(WebAction==14)
            uri_url =  HRM_FirmwareUpdate;
        else if(WebAction==15)
            uri_url =  HRM_FirmwareUpdate_start;
        else if(WebAction==16)
            uri_url = uri_url + WB_DownloadData;
        else if(WebAction==17)
            uri_url = uri_url + Analog_DownloadData;
        else if(WebAction==18)
            uri_url = uri_url + Analog_UploadData;
        else if(WebAction==19)
            uri_url = uri_url + Pulse_UploadData;
        else if(WebAction==20)
            uri_url = uri_url + Data_VersionCode;
        else if(WebAction==21)
            uri_url = uri_url +SyncData_URL;
        else if(WebAction ==31)
            uri_url = uri_url + Leaderboard_Friend_Search;
        else if(WebAction ==32)
            uri_url = uri_url + Leaderboard_All_User;
        else if(WebAction ==33)
            uri_url = uri_url + Leaderboard_Friend_Only;
        else if(WebAction ==34)
            uri_url = uri_url + Leaderboard_FriendList_Request;
        else if(WebAction ==35)
            uri_url = uri_url + Leaderboard_Friend_Invite;
        else if(WebAction ==36)
            uri_url = uri_url + Leaderboard_Friend_SetStatus;
        else if(WebAction ==41)
            uri_url = uri_url + UploadPhoto;
        else if(WebAction ==42)
            uri_url = uri_url + DownloadPhoto;
        else if(WebAction ==43)
            uri_url = uri_url + DownloadPhoto;
        else if(WebAction ==45)
            uri_url = uri_url + GetPrivacySetting;
        else if(WebAction==46)
            uri_url =uri_url+SetPrivactSetting;
        else if(WebAction==51)
            uri_url =uri_url+Challenge_List_All;
        else if(WebAction==52)
            uri_url =uri_url+Challenge_List_One;
        else if(WebAction==53)
            uri_url = uri_url + Challenge_GetNew;
        else if(WebAction==54)
            uri_url = uri_url + Challenge_Add;
        else if(WebAction==55)
            uri_url = uri_url + Challenge_DownloadImage;
        else if(WebAction==56)
            uri_url = uri_url + Challenge_UploadImage;
        else if(WebAction==57)
            uri_url = uri_url +Challenge_Update;
        else if(WebAction==58)
            uri_url = uri_url + Challenge_ListFriend;
        else if(WebAction==59)
            uri_url = uri_url + Challenge_AddFriend;
        else if(WebAction==60)
            uri_url = uri_url + Challenge_SearchFriend;
        else if(WebAction==61)
            uri_url = uri_url + Challenge_SetFriendStatus;
        else if(WebAction==62)
            uri_url = uri_url + Challenge_GetRanking;
        else if(WebAction==64)
            uri_url = uri_url + Challenge_GetInivtation;
        else if(WebAction==65)
            uri_url =uri_url + Challenge_Delete;
        else if(WebAction==66)
            uri_url = uri_url +Has_Accepted_Privacy_Policy;
        else if(WebAction==67)
        {
            // The user's answer becomes the last path segment, so the server reads it from the URL
            // rather than from a body.
            Log.d("DebugMessage", "Prepare the answer of policy");
            uri_url = uri_url + Accept_Privacy_Policy;
            if(user_reply)
                uri_url = uri_url+"true";
            else
                uri_url = uri_url+"false";
        }
        else if(WebAction==68)  // uBlox_19016
        {
            // Action 68 first streams the data from the uBlox_19016 URL into mgaoffline_raw.ubx at
            // the root of external storage. Any exception during this download returns fail
            // immediately. On success, control continues to the POST call like every other action.
            Log.d(TAG,"0428 : uBlox Server Communication");

            HttpURLConnection conection = null;
            InputStream input2 = null;
            OutputStream output = null;
            try
            {
                URL url_mga = new URL(uBlox_19016);
                conection = (HttpURLConnection) url_mga.openConnection();
                // The reported content length is only logged. The copy loop below reads until the
                // stream ends, whatever this value is.
                int lenghtOfFile = conection.getContentLength();
                Log.d(TAG,"0445 : lenghtOfFile = "+lenghtOfFile);

                // The bytes come from a second stream opened with openStream, not from the
                // connection above. It is buffered in 8192-byte blocks and copied 1024 bytes at a
                // time.
                input2 = new BufferedInputStream(url_mga.openStream(), 8192);

                String folderPath = Environment.getExternalStorageDirectory().getPath();
                File file = new File(folderPath + "/mgaoffline_raw.ubx");

                // An earlier download is removed first, so the file always holds only the latest
                // data.
                if(file.exists())
                    file.delete();

                output = new FileOutputStream(file);
                byte data[] = new byte[1024];
                int count;
                // read returns -1 at end of stream, so the loop stops there. It would also stop on
                // a zero-byte read.
                while ((count = input2.read(data)) > 0)
                {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input2.close();
            }
            catch(Exception e)
            {
                Log.e("Error: ", e.getMessage());
                return "fail";
            }
            finally
            {
                IOUtils.closeQuietly(output);
                IOUtils.closeQuietly(input2);
                if (conection != null)
                    conection.disconnect();
            }
            Log.d(TAG,"0471 : Download success");

        }
        Log.d("test","481 : action: "+WebAction+";url: "+uri_url);
        // POST runs synchronously on this worker thread, and its string becomes the task result
        // passed to onPostExecute.
        return POST(uri_url,WebAction, false);
    }

    /**
     * Runs on the main thread and forwards the raw result, including failure strings, to the
     * listener unchanged.
     */
    @Override
    protected void onPostExecute(String result)
    {
        connectionResult.taskFinish(result);
    }

    /**
     * Stores the profile read by RegisterPerson, LoginPerson, the firmware checks and the
     * Download, DownloadAll, Login and DeleteData builders. Those builders take email and password
     * from this profile, not from LoginName and LoginPw.
     */
    public void SetUserInformtaion(UserInfomation UserInfo_all)
    {
        this.UserInfo = UserInfo_all;
    }
    /**
     * Sets this instance's action code and replaces the shared base URL. input_url should end with
     * a slash because the relative paths are appended to it directly.
     */
    public void SetWebAction(int WebAction,String input_url)
    {
        this.WebAction = WebAction;
        this.domain = input_url;
        Log.d("DebugMessage","SetWebAction:"+WebAction+";"+input_url);
    }

    /**
     * Prepares action 60, for which POST builds /ChallengeID/ followed by the keyword with each
     * space written as %20.
     */
    public void SetSearchingKey_Challenge(String email,String pw,String uniqID,String ChallengeID,String KeyWord,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.ChallengeID = ChallengeID;
        this.Keyword = KeyWord;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 61. The status is stored already prefixed, and POST URL-encodes the whole
     * value, so status 2 travels as the path segment invitationStatus%3D2.
     */
    public void SetChallengeStatus(String email,String pw,String ChallengeID,String TeamID,String ChallengeStatus,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
           this.ChallengeID = ChallengeID;
        this.TeamID = TeamID;
        this.ChallengeStatus ="invitationStatus="+ChallengeStatus;

        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares the challenge actions that append only /ChallengeID/ to the path: 52, 55, 58, 62
     * and 65.
     */
    public void SetChallengeID(String email,String pw,String ChallengeID,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.ChallengeID = ChallengeID;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 59, whose path gains /ChallengeID/FriendID/.
     */
    public void SetFriendID(String email,String pw,String ChallengeID,String ID,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.ChallengeID = ChallengeID;
        this.FriendID = ID;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Prepares action 56. ChallengeID goes into the path, and DirFile becomes the multipart file
     * part, so the file must still exist when POST runs.
     */
    public void SetChallengePicUpload(String email,String pw,String ChallengeID,File DirFile,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.ChallengeID = ChallengeID;
        this.PhotoProfile = DirFile;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 46. The arguments are copied into the static privacy fields, which
     * SyncPrivacySetting serialises as a JSON object.
     */
    public void SetPrivacySetting(String id,String email,String pw,int showname,int showpic,boolean share_Lead,boolean share_Challenge,boolean share_Badge,boolean noti_Lead,boolean noti_Challenge,boolean noti_Bade,Calendar update_time)
    {
        this.UserID = id;
        this.LoginName = email;
        this.LoginPw = pw;

        this.Privacy_pp_leader = share_Lead;
        this.Privacy_pp_challenge = share_Challenge;
        this.Privacy_pp_badge = share_Badge;
        this.Privacy_noti_leader = noti_Lead;
        this.Privacy_noti_chall = noti_Challenge;
        this.Privacy_noti_badge = noti_Bade;
        this.Show_name = showname;
        this.Show_picture = showpic;



        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }


    /**
     * Prepares action 36. The map itself is stored and read only when POST builds the body, so
     * later changes to it by the caller still show up in the request.
     */
    public void SetFriendListStatus(String email,String pw,HashMap<String, Object> FriendStatus, Calendar update_time)

    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.FriendStatus = FriendStatus;

        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 31, which appends the keyword to the search path with spaces replaced by
     * %20.
     */
    public void SetSearchingKey(String email,String pw,String uniqID,String KeyWord, Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.Keyword = KeyWord;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 35, whose path ends in /FriendID/ after URL encoding.
     */
    public void SetInvitationKey(String email,String pw,String ID,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.FriendID = ID;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }


    /**
     * Prepares action 41. DirFile is opened only inside POST, where a failure to open it is
     * printed and the request is sent without a body.
     */
    public void SetProfilePicUpload(String email,String pw,File DirFile,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.PhotoProfile = DirFile;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 43. The other user's id is stored in FriendID, which also becomes the name
     * of the saved image file.
     */
    public void SetProfilePicDownload(String email,String pw,String UniqueCode,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.FriendID = UniqueCode;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Stores only the credentials and unique id, and switches the stored UpdateTime to GMT. No
     * path segment or body field is derived from extra data.
     */
    public void SetFriendlistKey(String email,String pw,String uniqID,Calendar update_time)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }
    /**
     * Same stored fields as SetFriendlistKey, but leaves the time zone of UpdateTime untouched.
     */
    public void SetKeyWithNoContent(String email,String pw,String uniqID)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
    }

    /**
     * ChallengeID stored here is appended to the path by the challenge actions that need it.
     */
    public void SetChallengeKey(String email,String pw,String uniqID,String ChallengeID)
    {
        this.LoginName =email;
        this.LoginPw = pw;
        this.ChallengeID =ChallengeID;
        this.UniqueCode = uniqID;
    }
    /**
     * Stores a ready-made JSON string. POST sends it as the body of actions 54 and 57 with only
     * newlines replaced.
     */
    public void CreateChallengeKey(String email,String pw,String uniqID,String New_Challenge)
    {
        this.LoginName =email;
        this.LoginPw = pw;
        this.ChallengeJson = New_Challenge;
        this.UniqueCode = uniqID;
    }

    /**
     * Prepares actions 32 and 33. Start and End become URL-encoded path segments, and LeadBoard
     * picks the type segment.
     */
    public void SetLeaderboardKey(String email,String pw,String uniqID,String Start, String End,Calendar update_time,int LeadBoard)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.StartDate =Start;
        this.EndDate = End;
        this.LeaderBoardType = LeadBoard;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 10. Like the other data setters below, it keeps the caller's Calendar as
     * UpdateTime and switches that same object to GMT.
     */
    public void SetScaleUser_Data(String email,String pw,String uniqID,ArrayList<HashMap<String, String>> dataset_ScaleUser, Calendar update_time)
    {
        this.Dataset_ScaleUser =dataset_ScaleUser;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 20. VersionUniqID is appended after version_code=, while the body is built
     * by Login from the profile, so the blood pressure list stored here is not sent by that
     * action.
     */
    public void SetVersion_Data(String email,String pw,String uniqID,String VersionUniqID,ArrayList<Data_BloodPressure> dataset_Pres, Calendar update_time)
    {
        this.Dataset_BloodPressure =dataset_Pres;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.VersionCode = VersionUniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 2. Every row sent later shares this UpdateTime as its update_time.
     */
    public void SetBloodPressure_Data(String email,String pw,String uniqID,ArrayList<Data_BloodPressure> dataset_Pres, Calendar update_time)
    {
        this.Dataset_BloodPressure =dataset_Pres;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares actions 16 and 17, which put DeviceID and DateOfLast into the query. UpdateTime is
     * left unchanged.
     */
    public void SetWristband_DownloadData(String email, String pw, String uniqID, String DeviceID, String DateOfLast)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode = uniqID;
        this.WB_DeviceID= DeviceID;
        this.WB_DateOfLast = DateOfLast;
    }

    /**
     * Prepares action 3 (scale rows).
     */
    public void SetScale_Data(String email,String pw,String uniqID,ArrayList<Data_Scale> dataset_Scale, Calendar update_time)
    {
        this.Dataset_Scale =dataset_Scale;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 4 (SummaryData workouts).
     */
    public void SetChest_Data(String email,String pw,String uniqID,ArrayList<SummaryData> dataset, Calendar update_time)
    {
        this.Data_Chest =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 11 (watch summaries with points and laps).
     */
    public void SetGPS_Data(String email,String pw,String uniqID,ArrayList<BLEwatch_summary> dataset, Calendar update_time)
    {
        this.Data_GPS =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 21 (wristband workouts).
     */
    public void SetWBHR_Data(String email,String pw,String uniqID,ArrayList<Data_HeartRate> dataset, Calendar update_time)
    {
        this.Data_WBHR =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    /**
     * Prepares action 5 for the SyncWB path, pairing daily rows with their per-day heart-rate
     * maps.
     */
    public void SetWB_Data(String email,String pw,String uniqID,ArrayList<Data_Daily> dataset, Calendar update_time,ArrayList<HashMap<String, String>> WBDailyHR)
    {
        this.Data_WB =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
        this.Data_WBDailyHR= WBDailyHR;
    }

    /**
     * Prepares action 5 for the SyncWB_19016 path. That path is taken only when is_Data_WB_19016
     * is true.
     */
    public void SetWB_Data_19016(String email, String pw, String uniqID, ArrayList<Data_Daily_RaltaLix> dataset, Calendar update_time, ArrayList<HashMap<String, String>> WBDailyHR)
    {
        Log.d(TAG, "0690 : SetWB_Data_19016");
        this.Data_WB_19016 = dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode = uniqID;
        this.UpdateTime = update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
        this.Data_WBDailyHR_19016 = WBDailyHR;
    }
    /**
     * The flag persists for all later action 5 requests until it is set again.
     */
    public void Set_bol_WBData_19016(boolean is_Data_WB_19016)
    {
        this.is_Data_WB_19016 = is_Data_WB_19016;
    }

    /**
     * Prepares action 18 (analog wristband days).
     */
    public void SetAnalog_Data(String email,String pw,String uniqID,ArrayList<Data_Daily> dataset, Calendar update_time)
    {
        this.Data_Analog =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }


    /**
     * Prepares action 8. The maps are grouped by Table_Name only when DeleteData runs.
     */
    public void SetDelete_Data(String email, String pw, String uniqID, ArrayList<HashMap<String, String>> dataset, Calendar update_time)
    {
        this.Data_Delete = dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode = uniqID;
        this.UpdateTime = update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));

        Log.d("Server","0703 : SetDelete_Data = "+dataset+"|"+update_time);
        Log.d("Server","0704 : SetDelete_Data : TimeZone = "+TimeZone.getTimeZone("gmt"));
    }



    /**
     * Prepares action 19 (pulse oximeter rows).
     */
    public void SetPulse_Data(String email,String pw,String uniqID,ArrayList<Data_Pulsoximeter> dataset, Calendar update_time)
    {
        this.Dataset_Pulsoximeter =dataset;
        this.LoginName = email;
        this.LoginPw = pw;
        this.UniqueCode=uniqID;
        this.UpdateTime =update_time;
        this.UpdateTime.setTimeZone(TimeZone.getTimeZone("gmt"));
    }



    /**
     * Prepares action 66, which sends only email and password headers with an empty JSON body.
     */
    public void SetWristband_HasAcceptedPolicyPrivate(String email,String pw)
    {
        this.LoginName = email;
        this.LoginPw = pw;
    }
    /**
     * Prepares action 67. reply becomes the true or false path segment in doInBackground.
     */
    public void SetWristband_AcceptPolicyPrivate(String email,String pw,Boolean reply)
    {
        this.LoginName = email;
        this.LoginPw = pw;
        this.user_reply =reply;
    }



    /**
     * Builds, sends and decodes one request. repeat marks the single retry, so the recursion stops
     * after one extra attempt. The initial "Internet error" remains the result after a connect
     * timeout, or when the CGI error text comes back and no retry result replaces it.
     */
    public static String POST(String url, int action, boolean repeat)
    {
        String result = "Internet error";
        String temp = "";
        String json = "";

        Log.d(TAG, "0832 : POST");

        // For this one fixed login and password pair, the method returns an empty string without
        // any network traffic.
        if (LoginName.equals("test_account") && LoginPw.equals("PASSWORD_PLACEHOLDER"))
        {
            return "";
        }

        try
        {
            try
            {
                // Sets the process-wide default factory for HttpsURLConnection. The
                // DefaultHttpClient request below uses its own socket factory instead. A
                // KeyManagementException is ignored and a NoSuchAlgorithmException is printed, and
                // the request goes ahead in both cases.
                HttpsURLConnection.setDefaultSSLSocketFactory(new TLSSocketFactory_Self());// for https
            } catch (KeyManagementException ee)
            {

            } catch (NoSuchAlgorithmException ee)
            {
                ee.printStackTrace();
            }


            // The retry starts from this unsuffixed URL, so the action-specific segments below are
            // appended exactly once per attempt.
            String temp_url=url;// original url, used for the retry
            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();
            // getSocketFactory returns the shared default factory that DefaultHttpClient registers
            // for https. Setting the browser-compatible hostname verifier on it therefore applies
            // to the request sent below.
            SSLSocketFactory http_s = SSLSocketFactory.getSocketFactory();
            http_s.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            // Download actions carry the device and last date as extra query pairs, giving
            // …&wb_only=true&wb_device=<id>&wb_date=<date> for action 16.
            if(action==16)//Download Wristband
            {

                url = url+"&wb_device="+WB_DeviceID;
                url = url+"&wb_date="+WB_DateOfLast;
            }
            if(action==17)//Download Analog Wristband
            {
                url = url+"&aw_device="+WB_DeviceID;
                url = url+"&aw_date="+WB_DateOfLast;
            }

            // The version code is appended raw after version_code=, without URL encoding.
            if(action==20) // Version code
            {
                url= url+VersionCode;
            }

            WriteDownLog("Link: "+url);
            if(action==31)  //Search Friend
            {
                // The keyword is URL-encoded with spaces written as %20, so a search for "ann lee"
                // becomes …/SearchUser/ann%20lee.
                url =url+URLEncoder.encode(Keyword,"UTF-8").replace("+", "%20");
            }
            else if(action ==32) //Leaderboard, Show All User
            {
                // Type_Name follows LeaderBoardType: 0 Steps, 1 Distance, 2 Calories. Any other
                // value yields an empty final segment.
                String Type_Name="";
                if(LeaderBoardType==0)
                    Type_Name="Steps";
                else if(LeaderBoardType==1)
                    Type_Name="Distance";
                else if(LeaderBoardType==2)
                    Type_Name="Calories";

                // URLEncoder encodes spaces as + and colons as %3A, so a date text containing
                // "12:00" is sent as 12%3A00 inside its segment.
                url =url+URLEncoder.encode(StartDate,"UTF-8")+
                "/"+URLEncoder.encode(EndDate,"UTF-8")+
                "/"+Type_Name;


            }
            else if(action ==33) //Leaderboard, Show One Friend
            {
                String Type_Name="";
                if(LeaderBoardType==0)
                    Type_Name="Steps";
                else if(LeaderBoardType==1)
                    Type_Name="Distance";
                else if(LeaderBoardType==2)
                    Type_Name="Calories";

                url = url+URLEncoder.encode(StartDate,"UTF-8")+
                        "/"+URLEncoder.encode(EndDate,"UTF-8")+
                        "/"+Type_Name;
            }

            else if(action ==35) // Invite Friend
            {
                Log.d("DebugMessage", "35: " + FriendID);
                // The friend id is URL-encoded and enclosed in slashes, giving …/AddFriend/<id>/.
                url=url+"/"+URLEncoder.encode(FriendID,"UTF-8")+"/";
            }

            else if((action==43) || (action==55)) // Download Profile picture OR download challenge profile picture
            {

                // If this unsuffixed URL equals the last stored download URL, no request is made.
                // The id is cut out of the URL and returned as image/<id>.
                if(ServerCommunication.last_url.equals(url))
                {
                    // Adding 14 skips the 13 letters of DownloadImage plus the slash, and length-1
                    // drops the trailing slash. For …/DownloadImage/abc/, that yields abc.
                    temp_url = url.substring(url.lastIndexOf("DownloadImage")+14,url.length()-1);
                    return "image/"+temp_url;
                }

                if(action==43) // Download Profile
                    url=url+"/"+URLEncoder.encode(FriendID,"UTF-8")+"/";
                else   //Download Challenge Profile
                    url=url+"/"+URLEncoder.encode(ChallengeID,"UTF-8")+"/";

                // Remembers the full suffixed URL of this image download for the comparison above
                // on the next 43 or 55 call.
                ServerCommunication.last_url= url;
            }

            else if((action==52)||(action==56)||(action==58)||(action==62)||(action==65))
            {
                // These challenge actions take only /ChallengeID/ as their path suffix.
                url =url+"/"+URLEncoder.encode(ChallengeID,"UTF-8")+"/";
            }
            else if(action==60)
            {
                // The search path is /ChallengeID/ followed by the URL-encoded keyword, with
                // spaces written as %20.
                url = url+"/"+URLEncoder.encode(ChallengeID,"UTF-8")+ "/";
                url = url+URLEncoder.encode(Keyword,"UTF-8").replace("+", "%20");
            }
            else if(action==59) //Add Friend to Challenge
            {
                // Produces …/AddTeam/<ChallengeID>/<FriendID>/, with each id URL-encoded.
                url = url +"/"+URLEncoder.encode(ChallengeID,"UTF-8");
                url = url+"/"+URLEncoder.encode(FriendID,"UTF-8")+"/";
            }
            else if(action==61) //Update challenge status
            {

                // Produces …/SetTeamInvitationStatus/<ChallengeID>/<TeamID>/<encoded status>/.
                url = url +"/"+URLEncoder.encode(ChallengeID,"UTF-8");
                url = url +"/"+URLEncoder.encode(TeamID,"UTF-8");
                url = url +"/"+URLEncoder.encode(ChallengeStatus,"UTF-8")+"/";
            }

            Log.d(TAG, "0919 : Check the url post: " + url);

            httpPost = new HttpPost(url);
            HttpParams params = httpclient.getParams();
            // The connect and read timeouts are each 120000 ms, that is two minutes.
            HttpConnectionParams.setConnectionTimeout(params, 120000);
            HttpConnectionParams.setSoTimeout(params, 120000);
            // Set here so every builder below formats update_time in GMT. A 10:00:00 local time at
            // UTC+2 is sent as 08:00:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Log.d(TAG, "0930 : Post : " + action);


            // Actions with no branch here leave json empty and send an empty body. These include
            // the leaderboard reads, the photo actions, 52, 53, 55, 58 to 62 and 64 to 67.
            if (action == 0)
                json = RegisterPerson();
            else if (action == 1)
                json = LoginPerson();
            else if (action == 2)  // Sync Blood Pressure Data
                json = SyncBloodPressure();
            else if (action == 3)  //SyncScaleData
                json = SyncScaleData();
            else if (action == 4) //Sync Chest data
                json = SyncChest();
            else if (action == 5) //Sync Wristband
            {
                // The flag set through Set_bol_WBData_19016 decides which dataset and rowID scheme
                // action 5 uploads.
                json = (is_Data_WB_19016)? SyncWB_19016(): SyncWB();
            }
            else if (action == 6) // Login Action
                json = Login();
            else if (action == 7) // Download All
                json= DownloadAll();
            else if (action == 8)
                json = DeleteData();
            else if (action==9) //Download
                json= Download();
            else if(action==16) //Download Wristband
                json= Download();
            else if(action==17) //Download Analog
                json= Download();
            else if (action==10)
                json  =SyncScaleUser();  // Sync scale users
            else if(action==11) //SyncWatchData
                json = SyncWatch();
            else if((action==12) || (action==13))
                json = CheckWBFw();
            else if((action==14) || (action==15))
                json = CheckHRFw();
            else if (action==18) //Sync Analog data
                json = SyncAnalog();
            else if (action==19)  //Put Pulsoximeter data
                json = SyncPulsoximeter();
            else if (action ==20)
                json = Login();
            else if (action==21) //Sync Wristband Workout
                json = SyncWBHR();
            else if (action ==36)//Sync Friend Status
                json = SyncFriendStatus();
            else if(action==46) // Sync Privacy Setting
                json = SyncPrivacySetting();
             else if(action==54) // Create New Challenge
                json = ChallengeJson;
            else if(action==57) //Update Challenge
                json = ChallengeJson;

            Log.d(TAG, "987 : Print Json: "+json);
            // Newlines anywhere in the body become <br>. Comments whose #@! markers the builders
            // turned into newlines therefore travel as <br>: a#@!b becomes a\nb, then a<br>b.
            json = json.replace("\n", "<br>");
            WriteDownLog("Content: "+json);

            StringEntity se;
            // The string entity is built for every action but is not used for 41 and 56, which get
            // a multipart entity instead.
            se = new StringEntity(json, "UTF-8");

            // Actions 56 and 41 upload PhotoProfile as a single part named file, declared as
            // image/png with the name file.png regardless of the real format. If opening the file
            // fails, the exception is printed and the request is sent without an entity.
            if(action==56) // upload Challenge Picture
            {
                File file1 = PhotoProfile;
                try {
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    FileInputStream fis = new FileInputStream(file1);
                    reqEntity.addPart("file", new InputStreamBody(fis, "image/png", "file.png"));
                    httpPost.setEntity(reqEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(action==41) //Upload Photo
            {
                File file1 = PhotoProfile;
                try {
                    MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    FileInputStream fis = new FileInputStream(file1);
                    reqEntity.addPart("file", new InputStreamBody(fis, "image/png", "file.png"));
                    httpPost.setEntity(reqEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if((action ==46)||(action==36) ||(action==54) ||(action==57) ||(action==58) ||(action==60)
                ||(action==61) ||(action==62)  ||(action==65) ||(action==59)||(action==64)||(action==66) ||(action==67))
            {
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/json;charset=UTF-8");
                Log.d("DebugMessage","Content-type header set json");
            }
            else
            {
                httpPost.setEntity(se);
                httpPost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
                Log.d("DebugMessage","Content-type header set x-www");
            }

            // These api/… actions authenticate through email and password headers. The
            // form-encoded actions carry the same credentials inside the body instead.
            if((action==31)||(action==32) || (action==33)||(action==34)||(action==35)||(action==36)
                ||(action==41)||(action==42)||(action==43)||(action==45)||(action==46)||(action==51)
                ||(action==52)||(action==64)||(action==53)||(action==54)||(action==55)||(action==56)
                || (action==57)||(action==65) ||(action==58)||(action==61)||(action==60)||(action==62)
                ||(action==59))
            {
                httpPost.setHeader("email",LoginName); //pass the parameter on header
                httpPost.setHeader("password",LoginPw);
                Log.d(TAG,"1043 : Check E/P: "+LoginName);
            }
            else if((action==66) || (action==67))
            {
                // The privacy policy actions send the same credential headers.
                httpPost.setHeader("email",LoginName); //pass the parameter on header
                httpPost.setHeader("password",LoginPw);
                Log.d(TAG,"1054 : Packing...");
                Log.d(TAG,"1055 : Login Name: "+LoginName);
            }
            // Blocks until a response arrives, a timeout fires, or onCancelled aborts the shared
            // httpPost.
            HttpResponse response = httpclient.execute(httpPost);
            // The status line is matched as text, so any line containing 403 ends the call with
            // Not_Join_Activity before the body is read.
            if(response.getStatusLine().toString().contains("403"))
                return "Not_Join_Activity";

            // A reply without a Content-Type header makes getContentType return null, so this line
            // throws and the final catch turns the result into "error".
            String check_res = response.getEntity().getContentType().toString();
            InputStream inputStream;
            inputStream = response.getEntity().getContent();

            Log.d("DebugMessage", "Response : " + check_res);
            // Image replies are written to storage, and the result names the file id instead of
            // carrying the bytes.
            if (check_res.contains("image"))
            {
                if (inputStream != null)
                {
                    if(ServerCommunication.FriendID!=null)
                        ServerCommunication.FriendID = url.endsWith("/") ? url.substring(url.lastIndexOf("DownloadImage")+14,url.length()-1) : "user";
                    Log.d("DebugMessage", "Check two user: "+ServerCommunication.FriendID+"|"+url);
                    ConvertBackImage(inputStream,check_res);
                    // The caller receives image/<id>. This is the same string returned early when
                    // the URL matches last_url.
                    temp = "image/"+((FriendID ==null)? "user":FriendID);
                }
                else
                {
                    temp = "Did not work!";
                }
            }
            else  // not an image
            {
                if (inputStream != null)
                {
                    Log.d(TAG, "1087 : Debug : Settings_User : inputStream = " + inputStream);
                    // Non-image replies are read fully into one string before the retry check
                    // below.
                    temp = convertInputStreamToString(inputStream);
                }

                else
                    temp = "Did not work!";
            }
            // Only the first 500 characters of the reply are passed to the log helper.
            WriteDownLog("Response: "+temp.substring(0, temp.length() > 500 ? 500 : temp.length()));
            // When the server reports a CGI application error, the first attempt waits 10 seconds
            // and posts once more from the unsuffixed URL. A second occurrence, or an exception
            // during the wait or the retry, leaves "Internet error" as the result.
            if (temp.contains("The specified CGI application encountered an error"))
            {
                if (repeat==false)
                {
                    try
                    {
                        Thread.sleep(10000);
                        result = POST(temp_url, action, true);
                    } catch (Exception e)
                    {
                    }
                }
            }
            else
                result = temp;
        } catch (ConnectTimeoutException ex)
        {
            // A connect timeout keeps the initial "Internet error" result.
            Log.d("DebugMessage","ConnectTimeoutException:"+ex.toString());
        } catch (SSLException ex)
        {
            // For the privacy policy actions an SSL failure is reported as "SSL error". Other
            // actions return whatever reply text temp held when the failure happened.
            Log.d("DebugMessage","SSLException:"+ex.toString());
            ex.printStackTrace();

            if((action==66) || (action==67))
                result = "SSL error";
            else
                result = temp;
        } catch (Exception e)
        {
            // Any other failure, such as a thrown parse or I/O exception in a builder, collapses
            // to "error".
            Log.d("DebugMessage","Exception:"+e.toString());
            e.printStackTrace();
            result = "error";
        }

        Log.d(TAG,"1122 : Check Result: "+" "+result);

        return result;
    }
    /**
     * Last image download URL requested by actions 43 and 55. It is shared by all instances and
     * starts empty.
     */
    private static String last_url ="";
    /**
     * Saves an image reply as files/UserPhoto/<FriendID or user>.<subtype>, taking the extension
     * from the content type after its slash, so image/jpeg gives .jpeg. A failed mkdir is ignored.
     * If the directory is then missing, FileOutputStream throws, and the outer catch prints the
     * exception.
     */
    private static void ConvertBackImage(InputStream inputStream,String Content_Check)
    {
        try
        {
            new File(mContext.getFilesDir().toString()+"/UserPhoto/").mkdir();
        }catch(Exception e){};

        try
        {
            String temp_url = mContext.getFilesDir().toString()+"/UserPhoto/" + ((ServerCommunication.FriendID==null)?"user":ServerCommunication.FriendID)+"."+Content_Check.substring(Content_Check.indexOf("/")+1);
            File file = new File(temp_url);
            String photoDir = new File(mContext.getFilesDir().toString()+"/UserPhoto/").getCanonicalPath() + File.separator;
            // Canonical paths resolve any .. parts carried in FriendID. A target that would land
            // outside UserPhoto is skipped without writing anything.
            if (!file.getCanonicalPath().startsWith(photoDir))
            {
                Log.d("DebugMessage", "Image path outside UserPhoto: "+temp_url);
                return;
            }
            OutputStream output = new FileOutputStream(file);
            // Copies until the reply stream ends. The output file is closed whether or not the
            // copy completes.
            try
            {
                IOUtils.copy(inputStream,output);
            }
            finally
            {
                output.close();
            }
        }catch(Exception e)
        {

            e.printStackTrace();
        }

    }
    /**
     * Builds the form field json= holding a register array with one quoted-value object.
     * scale_user_name repeats the given name, and auto_sync is always 1 for a new account.
     */
    private static String RegisterPerson()
    {
        String json = "json={\"register\":[{\"email\":\"" + FormField(UserInfo.Get_email())
                + "\",\"pw\":\"" + FormField(UserInfo.Get_pw())
                + "\",\"pw2\":\"" + FormField(UserInfo.Get_pw2())
                + "\",\"family_name\":\"" + UserInfo.Get_family_name()
                + "\",\"given_name\":\"" + UserInfo.Get_given_name()
                + "\",\"gender\":\"" + UserInfo.Get_gender()
                + "\",\"UUID\":\"" + UserInfo.getScale_UUID()
                + "\",\"byear\":\"" + UserInfo.Get_byear()
                + "\",\"bmonth\":\"" + UserInfo.Get_bmonth()
                + "\",\"bday\":\"" + UserInfo.Get_bday()
                + "\",\"scale_level\":\"" + UserInfo.getScale_scale_level()
                + "\",\"scale_user_no\":\"" + UserInfo.getScale_scale_no()
                + "\",\"scale_device_id\":\"" + UserInfo.getScale_scale_device()
                + "\",\"scale_user_name\":\"" + UserInfo.Get_given_name()
                + "\",\"height\":\"" + UserInfo.Get_heigh()
                + "\",\"weight\":\"" + UserInfo.Get_weight() + "\"";


        // Only French, Spanish, German and Italian device languages add a clang field. Any other
        // language sends no clang at all.
        if (Locale.getDefault().getLanguage().equals("fr"))
            json = json + ",\"clang\":\"FRANCH\"";
        else if (Locale.getDefault().getLanguage().equals("es"))
            json = json + ",\"clang\":\"SPANISH\"";
        else if (Locale.getDefault().getLanguage().equals("de"))
            json = json + ",\"clang\":\"GERMAN\"";
        else if (Locale.getDefault().getLanguage().equals("it"))
            json = json + ",\"clang\":\"ITALIAN\"";

        // Optional profile fields are added only when non-empty, so the server sees them as absent
        // rather than blank.
        if (!UserInfo.Get_phone_Band().equals(""))
            json = json + ",\"phone_brand\":\"" + UserInfo.Get_phone_Band() + "\"";

        if (!UserInfo.Get_phone_type().equals(""))
            json = json + ",\"phone_type\":\"" + UserInfo.Get_phone_type() + "\"";

        if (!UserInfo.Get_newsletter().equals(""))
            json = json + ",\"newsletter\":\"" + UserInfo.Get_newsletter() + "\"";

        if (!UserInfo.Get_street().equals(""))
            json = json + ",\"street\":\"" + UserInfo.Get_street() + "\"";

        if (!UserInfo.Get_nr().equals(""))
            json = json + ",\"nr\":\"" + UserInfo.Get_nr() + "\"";

        if (!UserInfo.Get_zip().equals(""))
            json = json + ",\"zip\":\"" + UserInfo.Get_zip() + "\"";

        if (!UserInfo.Get_city().equals(""))
            json = json + ",\"city\":\"" + UserInfo.Get_city() + "\"";

        if (!UserInfo.Get_country().equals(""))
            json = json + ",\"country\":\"" + UserInfo.Get_country() + "\"";


        if (!UserInfo.Get_system_unit().equals(""))
            json = json + ",\"system_unit\":\"" + UserInfo.Get_system_unit() + "\"";

        if (!UserInfo.Get_system_hour().equals(""))
            json = json + ",\"system_hour\":\"" + UserInfo.Get_system_hour() + "\"";

        if (!UserInfo.Get_system_date().equals(""))
            json = json + ",\"system_date\":\"" + UserInfo.Get_system_date() + "\"";

        json = json + ",\"auto_sync\":\"" + "1" + "\"";



        // Closes the single user object and the register array.
        json = json + "}]}";

        return json;
    }

    /**
     * Builds form fields email, pw, uniqueID and userData, where userData holds a user array with
     * one object. Unlike RegisterPerson, it sends the profile's own auto_sync, its update time
     * formatted by sdf, both goal sets, the paired device and stone_unit as 1 or 0.
     */
    private static String LoginPerson()
    {
        String json = "&email=" + FormField(UserInfo.Get_email())
                + "&pw=" + FormField(UserInfo.Get_pw())
                + "&uniqueID=" + UniqueCode
                + "&userData={\"user\":[{\"family_name\":\"" + UserInfo.Get_family_name()
                + "\",\"given_name\":\"" + UserInfo.Get_given_name()
                + "\",\"gender\":\"" + UserInfo.Get_gender()
                + "\",\"system_weekday\":\"" + UserInfo.Get_system_weekday()
                + "\",\"byear\":\"" + UserInfo.Get_byear()
                + "\",\"bmonth\":\"" + UserInfo.Get_bmonth()
                + "\",\"bday\":\"" + UserInfo.Get_bday()
                + "\",\"height\":\"" + UserInfo.Get_heigh()
                + "\",\"weight\":\"" + UserInfo.Get_weight() + "\"";

        if (!UserInfo.Get_phone_Band().equals(""))
            json = json + ",\"phone_brand\":\"" + UserInfo.Get_phone_Band() + "\"";

        if (!UserInfo.Get_phone_type().equals(""))
            json = json + ",\"phone_type\":\"" + UserInfo.Get_phone_type() + "\"";

        if (!UserInfo.Get_newsletter().equals(""))
            json = json + ",\"newsletter\":\"" + UserInfo.Get_newsletter() + "\"";

        if (!UserInfo.Get_street().equals(""))
            json = json + ",\"street\":\"" + UserInfo.Get_street() + "\"";

        if (!UserInfo.Get_nr().equals(""))
            json = json + ",\"nr\":\"" + UserInfo.Get_nr() + "\"";

        if (!UserInfo.Get_zip().equals(""))
            json = json + ",\"zip\":\"" + UserInfo.Get_zip() + "\"";

        if (!UserInfo.Get_city().equals(""))
            json = json + ",\"city\":\"" + UserInfo.Get_city() + "\"";

        if (!UserInfo.Get_country().equals(""))
            json = json + ",\"country\":\"" + UserInfo.Get_country() + "\"";

        if (!UserInfo.Get_system_unit().equals(""))
            json = json + ",\"system_unit\":\"" + UserInfo.Get_system_unit() + "\"";

        if (!UserInfo.Get_system_hour().equals(""))
            json = json + ",\"system_hour\":\"" + UserInfo.Get_system_hour() + "\"";

        if (!UserInfo.Get_system_date().equals(""))
            json = json + ",\"system_date\":\"" + UserInfo.Get_system_date() + "\"";

        if (!UserInfo.Get_auto_sync().equals(""))
            json = json + ",\"auto_sync\":\"" + UserInfo.Get_auto_sync() + "\"";

        // sdf is already set to GMT by POST, so the profile's update time is sent in GMT, not
        // local time.
        json = json + ",\"update_time\":\"" + sdf.format(UserInfo.get_UpdateTime().getTime()) + "\"";

        json = json + ",\"goal_distance\":\"" + UserInfo.getGoal_WDistance() + "\"";
        json = json + ",\"goal_step\":\"" + UserInfo.getGoal_WStep() + "\"";
        json = json + ",\"goal_calorie\":\"" + UserInfo.getGoal_WCalories() + "\"";

        json = json + ",\"goal_distance_aw\":\"" + UserInfo.getGoal_ADistance() + "\"";
        json = json + ",\"goal_step_aw\":\"" + UserInfo.getGoal_AStep() + "\"";
        json = json + ",\"goal_calorie_aw\":\"" + UserInfo.getGoal_ACalories() + "\"";
        json = json + ",\"device_pair\":\"" + UserInfo.getDevice() + "\"";

        String stone_unit = (UserInfo.getStone_unit()) ? "1" : "0";
        json = json + ",\"stone_unit\":\"" + stone_unit + "\"";


        json = json + "}]}";

        return json;
    }

    /**
     * Form body for action 3. scaleData holds a scaleDB array with one object per Data_Scale row.
     * rowID is the row's stored unique code or, when that is empty, UniqueCode-primaryKey, so id
     * ABC with key 12 gives ABC-12.
     */
    private static String SyncScaleData()
    {
        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&scaleData={\"scaleDB\":[");

        for (Data_Scale Scale_data : Dataset_Scale)
        {
            if (Scale_data.get_uniqueCode().equals(""))
            {
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + Scale_data.getPrimary_Key() + "\",");
            } else
            {
                uriToSend.append("{\"rowID\":\"" + Scale_data.get_uniqueCode() + "\",");
            }
            uriToSend.append("\t\"dateAndTime\":\"" + Scale_data.getDate() + " " + Scale_data.getTime() + "\",");
            uriToSend.append("\"UUID\":\"" + Scale_data.getUserUUID() + "\",");
            uriToSend.append("\"weight\":\"" + String.format("%.1f", (double) Scale_data.getWeight()).replace(",", ".") + "\",");
            uriToSend.toString().replace(",", ".");
            // The device values are scaled integers, and %.1f follows the default locale, so
            // commas are swapped for points. getBMI 2230 becomes 22.3, and getBodyFat 185 becomes
            // 18.5.
            uriToSend.append("\"bmi\":\"" + String.format("%.1f", (double) Scale_data.getBMI() / 100.0).toString().replace(",", ".") + "\",");
            uriToSend.append("\"bodyfat\":\"" + String.format("%.1f", (double) Scale_data.getBodyFat() / 10.0).toString().replace(",", ".") + "\",");
            uriToSend.append("\"water\":\"" + String.format("%.1f", (double) Scale_data.getWaterRate() / 10.0).toString().replace(",", ".") + "\",");
            uriToSend.append("\"muscle\":\"" + String.format("%.1f", (double) Scale_data.getMuscle() / 10.0).toString().replace(",", ".") + "\",");
            uriToSend.append("\"bonemass\":\"" + String.format("%.1f", (double) Scale_data.getBone()).toString().replace(",", ".") + "\",");
            uriToSend.append("\"bmr\":\"" + Scale_data.getBMR() + "\",");
            uriToSend.append("\"amr\":\"" + Scale_data.getAMR() + "\",");
            // Every row carries the same shared UpdateTime, formatted in GMT.
            uriToSend.append("\"update_time\":\"" + sdf.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\",");
            // Booleans are sent as the strings 1 and 0.
            String Manual_Value = (Scale_data.getManual())? "1":"0";
            uriToSend.append("\"manual\":\"" + Manual_Value + "\",");

            if (Scale_data.getComment() != null)
                uriToSend.append("\"comment\":\"" + Scale_data.getComment().replace("\\", "\\\\").replace("\"", "\\\"").replace("#@!", "\n") + "\",");

            uriToSend.append("\"userID\":\"" + Scale_data.getID() + "\"},");

            Log.d("DebugMessage","Check Update Time: "+sdf.format(UpdateTime.getTime()));
        }

        return uriToSend.toString();
    }

    /**
     * Form body for action 10. first stays false until the first object is written, so commas
     * appear only between user objects.
     */
    private static String SyncScaleUser() //action ==10
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&scaleUUID={\"scaleUUID\":[");


        boolean first = false;
        for(HashMap<String, String> temp : Dataset_ScaleUser)
        {
            if(first)
                uriToSend.append(",");

            first = true;
            uriToSend.append("{\"user_name\":\""+temp.get("Name")+"\",");
            uriToSend.append("\"uuid\":\""+temp.get("UUID")+"\",");
            // Root Y marks the root user and is sent as 1. Any other value is sent as 0.
            uriToSend.append("\"scale_root\":\"" + ((temp.get("Root").equals("Y")) ? "1" : "0") + "\",");
            uriToSend.append("\"scale_level\":\""+temp.get("Level") + "\",");
            uriToSend.append("\"height\":\""+temp.get("Height") + "\",");
            uriToSend.append("\"degree\":\""+temp.get("Level") + "\",");

            Calendar cal = Calendar.getInstance();

            // Birth holds epoch milliseconds as text. A non-numeric or missing value makes
            // Long.valueOf throw, which POST reports as "error". The date is formatted in the
            // default time zone.
            cal.setTimeInMillis(Long.valueOf(temp.get("Birth")));
            SimpleDateFormat sdfbirth = new SimpleDateFormat("yyyy-MM-dd");
            uriToSend.append("\"birthday\":\""+sdfbirth.format(cal.getTime())+"\",");

            uriToSend.append("\"gender\":\""+temp.get("Gender")+"\",");
            // The text null in Number is sent as user number 0.
            uriToSend.append("\"user_no\":\""+((temp.get("Number").equals("null"))? "0":temp.get("Number")) + "\",");
            uriToSend.append("\"device_id\":\""+temp.get("Scale")+"\",");
            uriToSend.append("\"update_time\":\""+temp.get("Update")+"\"}");
        }
        uriToSend.append("]}");
        return uriToSend.toString();
    }

    /**
     * Form body for action 2. Each row gets the same rowID rule as the scale rows, booleans are
     * sent as 1 or 0, and the shared GMT update_time is added.
     */
    private static String SyncBloodPressure()
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&bpData={\"bpDB\":[");

        for (Data_BloodPressure Temp_Data : Dataset_BloodPressure)
        {
            if (Temp_Data.get_uniqueCode().equals(""))
            {
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + Temp_Data.getPrimaryKey() + "\",");
            } else
            {
                uriToSend.append("{\"rowID\":\"" + Temp_Data.get_uniqueCode() + "\",");
            }
            uriToSend.append("\"dateAndTime\":\"" + Temp_Data.getDate() + " " + Temp_Data.getTime() + "\",");
            uriToSend.append("\"sys\":\"" + Temp_Data.getSystolic() + "\",");
            uriToSend.append("\"dia\":\"" + Temp_Data.getDiastolic() + "\",");
            uriToSend.append("\"hr\":\"" + Temp_Data.getPulse() + "\",");
            String Daily_Value = (Temp_Data.getCardiac())?"1":"0";
            uriToSend.append("\"cardiac\":\"" + Daily_Value + "\",");
            Daily_Value = (Temp_Data.getResting())?"1":"0";
            uriToSend.append("\"resting\":\"" + Daily_Value + "\",");
            uriToSend.append("\"update_time\":\"" + sdf.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\",");
            String Manual_Value = (Temp_Data.getManual())?"1":"0";
            uriToSend.append("\"manual\":\"" + Manual_Value + "\",");

            // Comment and medication are included only when present, with #@! converted to
            // newlines.
            if (Temp_Data.getComment() != null)
                uriToSend.append("\"comment\":\"" + Temp_Data.getComment().replace("\\", "\\\\").replace("\"", "\\\"").replace("#@!", "\n") + "\",");

            if (Temp_Data.getMedication() != null)
                uriToSend.append("\"meditation\":\"" + Temp_Data.getMedication().replace("\\", "\\\\").replace("\"", "\\\"").replace("#@!", "\n") + "\",");

            uriToSend.append("\"userID\":\"" + Temp_Data.getID() + "\"},");

        }

        return uriToSend.toString();
    }

    /**
     * Form body for action 19. Each row's rowID follows the scale rule, and analysis is always
     * sent as 0.
     */
    private static String SyncPulsoximeter()
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&poData={\"poDB\":[");

        for (Data_Pulsoximeter Temp_Data : Dataset_Pulsoximeter)
        {
            if (Temp_Data.get_uniqueCode().equals(""))
            {
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + Temp_Data.getPrimaryKey() + "\",");
            } else
            {
                uriToSend.append("{\"rowID\":\"" + Temp_Data.get_uniqueCode() + "\",");
            }

            uriToSend.append("\"dateAndTime\":\"" + Temp_Data.get_Date() + " " + Temp_Data.get_Time() + "\",");
            uriToSend.append("\"pulse\":\"" + Temp_Data.get_Pulse() + "\",");
            uriToSend.append("\"spo2\":\"" + Temp_Data.get_SpO2() + "\",");
            // PI is stored in tenths, so 25 is sent as 2.5.
            uriToSend.append("\"PI\":\"" + String.valueOf(Temp_Data.get_PI()/10.0) + "\",");
            uriToSend.append("\"username\":\"" + Temp_Data.get_User() + "\",");
            uriToSend.append("\"comment\":\"" + Temp_Data.get_comment().replace("\\", "\\\\").replace("\"", "\\\"").replace("#@!","\n") + "\",");
            uriToSend.append("\"update_time\":\"" + sdf.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\",");
            uriToSend.append("\"manual\":\"" + Temp_Data.getManual() + "\",");
            uriToSend.append("\"analysis\":\"" + "0" + "\"},");
        }
        return uriToSend.toString();
    }

    /**
     * Form body for action 11. Each watch summary becomes one object whose track_string and
     * lap_string pack points and laps as comma-separated fields, with | between entries.
     */
    private static String SyncWatch() //action ==11
    {
        Log.d(TAG, "1529 : SyncWatch_1 : GPS_Data");
        SimpleDateFormat sdf_wts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar date = Calendar.getInstance();

        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&gpsData={\"gpsDB\":[");
        // Lists of up to six summaries are sent whole. A list of seven or more sends only its
        // first five, and the rest must go in a later request.
        int size = (Data_GPS.size()>6)? 5:Data_GPS.size();
        int x =0;
        for (int i=0;i<size;i++)
        {

            Log.d(TAG, "1532 : SyncWatch_2 : getPrimaryKey = " + Data_GPS.get(i).getUniqueCode());
            // A summary without a unique code gets UniqueCode-primaryKey as its rowID.
            if (Data_GPS.get(i).getUniqueCode().equals(""))
            {
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + Data_GPS.get(i).getPrimaryKey() + "\",");
            } else
            {
                Log.d(TAG, "1466 : SyncWatch_2 : rowID = " + Data_GPS.get(i).getUniqueCode());
                uriToSend.append("{\"rowID\":\"" + Data_GPS.get(i).getUniqueCode() + "\",");
            }
            uriToSend.append("\"dateAndTime\":\"" + Data_GPS.get(i).getStartTime_S() + "\",");
            uriToSend.append("\"duration\":\"" + String.valueOf(Data_GPS.get(i).getduration()) + "\",");
            uriToSend.append("\"distance\":\"" + String.format("%.2f", Data_GPS.get(i).getdistance()).replace(",", ".") + "\",");
            uriToSend.append("\"speed\":\"" + String.format("%.2f", Data_GPS.get(i).getSpeed()).replace(",", ".") + "\",");
            // Calories are divided by 100 before sending. The other decimal values get two places
            // with the locale comma turned into a point.
            uriToSend.append("\"calories\":\"" + String.valueOf(Data_GPS.get(i).getcalories()/100).replace(",", ".") + "\",");
            uriToSend.append("\"comment\":\"" + String.valueOf(Data_GPS.get(i).getComment()).replace("\\", "\\\\").replace("\"", "\\\"") + "\",");
            ArrayList<BLEwatch_point> PointDataset = Data_GPS.get(i).GetPoint_Dataset();
            ArrayList<BLEwatch_lap> LapDataset = Data_GPS.get(i).GetLap_Dataset();

            // The fallback heart rate is the integer mean of the non-zero point readings. For
            // points 0, 120 and 131 it is 251 / 2 = 125. When every point is zero it is 0.
            int count_average = 0;
            int average = 0;
            for (int j = 0; j < PointDataset.size(); j++)
            {
                if (PointDataset.get(j).getHeartRate() != 0)
                {
                    count_average++;
                    average = average + PointDataset.get(j).getHeartRate();
                }
            }
            if (count_average == 0)
                average = 0;
            else
                average = average / count_average;

            // The summary's own heart rate wins whenever it is non-zero. The computed average is
            // used only otherwise.
            uriToSend.append("\"heartrate\":\"" + ((Data_GPS.get(i).getHeartRate() != 0) ? String.valueOf(Data_GPS.get(i).getHeartRate()) : String.valueOf(average)) + "\",");
            uriToSend.append("\"sporttype\":\"" + String.valueOf(Data_GPS.get(i).getType()) + "\",");
            uriToSend.append("\"track_string\":\"");
            // Each point is written as index,lat,lon,altitude,heartrate,speed,distance.
            int RunningIndex =0;
            boolean first = false;
            double latJ=0;
            int lendis=0;
            double lonJ=0;
            MovingAverage ma = new MovingAverage(8);
            for (BLEwatch_point j : PointDataset)
            {

                if (first == true)
                {
                    uriToSend.append("|");
                }

                date.setTimeInMillis(Data_GPS.get(i).getStartTime());
                date.add(Calendar.SECOND, RunningIndex);
                RunningIndex++;
                // x numbers the points within one summary and is reset after each summary.
                uriToSend.append(x+",");
                x++;
                // Coordinates above 180, or exactly 0.0, are replaced by 200 so the server can
                // tell that the fix is missing.
                if (j.getLatitude() > 180.0 || j.getLongitude() > 180.0)
                {
                    uriToSend.append(String.valueOf(200).replace(",", ".")+",");
                    uriToSend.append(String.valueOf(200).replace(",", ".")+",");
                }

                else
                {

                    uriToSend.append(String.valueOf((j.getLatitude() == 0.0) ? 200.0 : j.getLatitude()).replace(",", ".") + ",");
                    uriToSend.append(String.valueOf((j.getLongitude() == 0.0) ? 200.0 : j.getLongitude()).replace(",", ".") + ",");
                }
                uriToSend.append(String.valueOf(j.getAltitude()) + ",");
                uriToSend.append(String.valueOf(j.getHeartRate()) + ",");
                // Speed is passed through ma.add with a window of 8, and the returned value is
                // written with two decimals.
                uriToSend.append(String.format("%.2f", ma.add(j.getSpeed())).replace(",", ".") + ",");

                if (latJ == 0 && lonJ == 0)
                {
                    latJ = j.getLatitude();
                    lonJ = j.getLongitude();
                }
                // -1 means no distance for this point, repeat the last one
                if(j.getdistance()==-1)
                    uriToSend.append(lendis);
                else
                {
                    // The point distance is divided by 10. lendis keeps the int-cast copy for
                    // later -1 points, so 1234 is written as 123 and repeated as 123.
                    uriToSend.append(j.getdistance()/10);

                    lendis= j.getdistance()/10;
                }

                first = true;
                latJ=j.getLatitude();
                lonJ=j.getLongitude();
            }
            // The track string ends with an extra |, and update_time follows in GMT.
            uriToSend.append("|\"" + ",\"update_time\":\"" + sdf.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"lap_string\":\"");

            // Each lap is written as number,duration,distance,lat,lon,heartrate,speed,calories,
            // with numbering starting at 1.
            int lap = 1;
            first = false;
            SimpleDateFormat sdfD = new SimpleDateFormat("H:mm:ss");
            Calendar newDate = Calendar.getInstance();
            for (BLEwatch_lap j : LapDataset)
            {
                if (first == true)
                {
                    uriToSend.append("|");
                }


                uriToSend.append(lap + ",");
                uriToSend.append(j.getDuration() + ",");
                uriToSend.append(String.format("%.2f", j.getDistance()).replace(",", ".") + ",");
                uriToSend.append(j.getLatitude() + ",");
                uriToSend.append(j.getLongitude() + ",");
                uriToSend.append(j.getHeartRate() + ",");
                uriToSend.append(String.format("%.2f", j.getSpeed()).replace(",", ".") + ",");
                uriToSend.append(j.getCalories());
                lap++;
                first = true;
            }
            // For summaries whose unique code starts with 19016, the zone levels come from
            // SharedPreferences instead of the summary. The defaults are 800*5*27/1000 = 108 and
            // 800*6*30/1000 = 144. level_1 and level_2 share the lower value, and level_3 and
            // level_4 share the upper one.
            if (Data_GPS.get(i).getUniqueCode().startsWith("19016"))
            {

                SharedPreferences multi_pref_get = mContext.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
                int HeartRate_Lower = multi_pref_get.getInt("User_WB_HeartRate_Lower", 800 * 5 * 27 / 1000);
                int HeartRate_Upper = multi_pref_get.getInt("User_WB_HeartRate_Upper", 800 * 6 * 30 / 1000);
                Log.d("ServerComm", "1646 : level_1 = "+HeartRate_Lower);
                Log.d("ServerComm", "1646 : level_2 = "+HeartRate_Lower);
                Log.d("ServerComm", "1646 : level_3 = "+HeartRate_Upper);
                Log.d("ServerComm", "1646 : level_4 = "+HeartRate_Upper);
                uriToSend.append("|" + "\",\"uniqueID\":\"" + UniqueCode + "\",");
                uriToSend.append("\"level_1\":\"" + HeartRate_Lower + "\",");
                uriToSend.append("\"level_2\":\"" + HeartRate_Lower + "\",");
                uriToSend.append("\"level_3\":\"" + HeartRate_Upper + "\",");
                uriToSend.append("\"level_4\":\"" + HeartRate_Upper + "\",");

                uriToSend.append("\"manual\":\"" + Data_GPS.get(i).getManual() + "\"},");

                // When the Data_Logging preference is on, the body built so far is also passed to
                // GPS_ANCS_SDK.Debug_Logging_Save.
                if(multi_pref_get.getBoolean("Data_Logging", false))  // Debug mode
                {
                    String filedata = "ServerComm\t01674 : GPS Upload : " + uriToSend.toString();
                    GPS_ANCS_SDK.Debug_Logging_Save(filedata);
                }
            }
            else {  // upload other Data

                // Other summaries send their own low, normal, high and maximum heart-rate values
                // as the four levels.
                uriToSend.append("|" + "\",\"uniqueID\":\"" + UniqueCode + "\",");
                uriToSend.append("\"level_1\":\"" + Data_GPS.get(i).getHeartRate_L() + "\",");
                uriToSend.append("\"level_2\":\"" + Data_GPS.get(i).getHeartRate_N() + "\",");
                uriToSend.append("\"level_3\":\"" + Data_GPS.get(i).getHeartRate_H() + "\",");
                uriToSend.append("\"level_4\":\"" + Data_GPS.get(i).getHeartRate_max() + "\",");

                uriToSend.append("\"manual\":\"" + Data_GPS.get(i).getManual() + "\"},");
            }
            x=0;
        }
        return uriToSend.toString();
    }

    /**
     * Great-circle distance in kilometres by the haversine formula with an earth radius of 6373
     * km. A one-degree latitude step along a meridian gives about 111.2 km.
     */
    private static double LatLonToDistKM(double lat1, double lng1, double lat2, double lng2)
    {
        int r = 6373;
        double lat = Math.toRadians(lat2 - lat1);
        double lng = Math.toRadians(lng2 - lng1);
        double sinlat = Math.sin(lat / 2);
        double sinlng = Math.sin(lng / 2);
        double temp = Math.pow(sinlat, 2) + Math.pow(sinlng, 2) * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
        double k = 2 * Math.atan2(Math.sqrt(temp), Math.sqrt(1 - temp));
        return k*r;
    }

    /**
     * Form body for action 4. It packs the same shape as SyncWatch, but derives speed and the
     * cumulative distance from the stored workout itself.
     */
    private static String SyncChest()
    {
        SimpleDateFormat sdf_wts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar date = Calendar.getInstance();

        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&hrData={\"hrDB\":[");
        // Lists of up to six workouts are sent whole, and a list of seven or more sends only the
        // first five.
        int size = (Data_Chest.size()>6)? 5:Data_Chest.size();
        for (int i = 0; i < size; i++)
        {
            if (Data_Chest.get(i).get_uniqueCode().equals(""))
            {
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + Data_Chest.get(i).getPrimaryKey() + "\",");
            } else
            {
                uriToSend.append("{\"rowID\":\"" + Data_Chest.get(i).get_uniqueCode() + "\",");
            }
            uriToSend.append("\"dateAndTime\":\"" + Data_Chest.get(i).getStartTime() + "\",");
            uriToSend.append("\"duration\":\"" + String.valueOf(Data_Chest.get(i).getDuration()) + "\",");
            uriToSend.append("\"distance\":\"" + String.format("%.2f", Data_Chest.get(i).getDistance()).replace(",", ".") + "\",");
            // Speed in km/h from kilometres and seconds, so 5 km in 1800 s gives 10.00.
            double speed = (Data_Chest.get(i).getDistance() / Data_Chest.get(i).getDuration()) * 3600;
            uriToSend.append("\"speed\":\"" + String.format("%.2f", speed).replace(",", ".") + "\",");
            uriToSend.append("\"calories\":\"" + String.valueOf(Data_Chest.get(i).getCalories()).replace(",", ".") + "\",");
            uriToSend.append("\"comment\":\"" + Data_Chest.get(i).getComment().replace("\\", "\\\\").replace("\"", "\\\"").replace("#@!", "\n") + "\",");
            // Raw lists: point entries are cast to WorkoutData and lap entries to LapData as they
            // are read.
            ArrayList PointDataset = Data_Chest.get(i).GetPoint_Dataset();
            ArrayList LapDataset = Data_Chest.get(i).GetLap_Dataset();


            //Compute the average heart rate
            int count_average = 0;
            int average = 0;
            for (int j = 0; j < PointDataset.size(); j++)
            {

                if (((WorkoutData) PointDataset.get(j)).getHeartRate() != 0)
                {
                    count_average++;
                    average = average + ((WorkoutData) PointDataset.get(j)).getHeartRate();
                }
            }
            if (count_average == 0)
                average = 0;
            else
                average = average / count_average;

            uriToSend.append("\"heartrate\":\"" + ((Data_Chest.get(i).getHeartRate() != 0) ? String.valueOf(Data_Chest.get(i).getHeartRate()) : String.valueOf(average)) + "\",");
            uriToSend.append("\"sporttype\":\"" + String.valueOf(Data_Chest.get(i).getType()) + "\",");
            uriToSend.append("\"track_string\":\"");

            boolean first = false;
            int index = 0;
            double lon = 0;
            double lat = 0;
            int temp_int = 0;
            double temp_double = 0;
            double distance = 0;
            MovingAverage ma = new MovingAverage(8);
            for (Object j : PointDataset)
            {
                if (first == true)
                {
                    uriToSend.append("|");
                }

                uriToSend.append(String.valueOf(index) + ",");
                // A latitude or longitude of exactly 0.0 is written as 200. The raw value is still
                // used for the distance sum below.
                temp_double = (((WorkoutData) j).getLatitude() == 0.0) ? 200.0 : ((WorkoutData) j).getLatitude();
                uriToSend.append(String.valueOf(temp_double).replace(",", ".") + ",");
                temp_double = (((WorkoutData) j).getLongitude() == 0.0) ? 200.0 : ((WorkoutData) j).getLongitude();
                uriToSend.append(String.valueOf(temp_double).replace(",", ".") + ",");
                uriToSend.append(String.valueOf(((WorkoutData) j).getElevate()) + ",");
                temp_int = ((WorkoutData) j).getHeartRate();
                uriToSend.append(String.valueOf(temp_int) + ",");
                temp_double = ((WorkoutData) j).getSpeed();
                uriToSend.append(String.format("%.2f", ma.add(temp_double)).replace(",", ".") + ",");

                // The first point seeds the previous position, so its own step adds 0 km.
                if (lat == 0 && lon == 0)
                {
                    lat = ((WorkoutData) j).getLatitude();
                    lon = ((WorkoutData) j).getLongitude();
                }
                // A step of 500 km or more between consecutive points is counted as 0. This keeps
                // a jump from or to a 0,0 position out of the running total.
                double step_distance = LatLonToDistKM(lat, lon, ((WorkoutData) j).getLatitude(), ((WorkoutData) j).getLongitude());
                if (step_distance >= 500)
                    step_distance = 0;
                distance = distance + step_distance;
                // Each point carries the cumulative distance so far, with three decimals.
                uriToSend.append(String.format("%.3f", distance).replace(",", "."));
                lat = ((WorkoutData) j).getLatitude();
                lon = ((WorkoutData) j).getLongitude();

                first = true;
                index++;
            }
            uriToSend.append("|\"" + ",\"update_time\":\"" + sdf.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"lap_string\":\"");

            int lap = 1;
            first = false;
            SimpleDateFormat sdfD = new SimpleDateFormat("H:mm:ss");
            Calendar newDate = Calendar.getInstance();
            for (Object j : LapDataset)
            {
                if (first == true)
                {
                    uriToSend.append("|");
                }
                try
                {
                    // Lap durations in H:mm:ss are converted to seconds, so 0:05:30 becomes 330.
                    // When parsing fails, newDate keeps its previous value: the previous lap's
                    // time, or the current time for the first lap.
                    newDate.setTime(sdfD.parse(((LapData) j).getDuration()));
                } catch (Exception ee)
                {
                }
                uriToSend.append(lap + ",");
                uriToSend.append((newDate.get(Calendar.HOUR_OF_DAY) * 3600 + newDate.get(Calendar.MINUTE) * 60 + newDate.get(Calendar.SECOND)) + ",");
                uriToSend.append(String.format("%.2f", ((LapData) j).getDistance()).replace(",", ".") + ",");
                uriToSend.append(((LapData) j).getLatitude() + ",");
                uriToSend.append(((LapData) j).getLongitude() + ",");
                uriToSend.append(((LapData) j).getHeartRate() + ",");
                uriToSend.append(String.format("%.2f", ((LapData) j).getSpeed()).replace(",", ".") + ",");
                uriToSend.append(((LapData) j).getCalories());
                lap++;
                first = true;
            }
            // The four heart-rate zone levels and the manual flag close each workout object.
            uriToSend.append("|\"" + ",\"level_1\":\"" + Data_Chest.get(i).getHR_Vlow() + "\",");
            uriToSend.append("\"level_2\":\"" + Data_Chest.get(i).getHR_Low() + "\",");
            uriToSend.append("\"level_3\":\"" + Data_Chest.get(i).getHR_High() + "\",");
            uriToSend.append("\"level_4\":\"" + Data_Chest.get(i).getHR_Vhigh() + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\",");
            uriToSend.append("\"manual\":\"" + Data_Chest.get(i).getManual() + "\"},");

        }

        return uriToSend.toString();
    }

    private static String CheckWBFw()
    {
        // Firmware checks 12 to 15 send only the profile's email and password as form fields.
        return "&email=" + FormField(UserInfo.Get_email())+ "&pw=" + FormField(UserInfo.Get_pw());
    }

    private static String CheckHRFw()
    {
        return "&email=" + FormField(UserInfo.Get_email())+ "&pw=" + FormField(UserInfo.Get_pw());
    }

    /**
     * Form body for action 18. Lists of up to six days are sent whole, a longer list sends its
     * first five, and a day with zero calories is skipped but still counts toward that limit.
     */
    private static String SyncAnalog()//action==18
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&awData={\"awDB\":[");
        Calendar temp = Calendar.getInstance();
        Log.d("DebugMessage","Check Total Daily Will send:  "+Data_Analog.size());
        int size = (Data_Analog.size()>6)? 5:Data_Analog.size();

        for (int i = 0; i < size; i++)
        {
            if(Data_Analog.get(i).getCalories() ==0)
                continue;

            uriToSend.append("{\"rowID\":\"" + Data_Analog.get(i).getPrimaryKey() + "\",");
            uriToSend.append("\"wb_device\":\"" + Data_Analog.get(i).getDeviceID() + "\",");
            // Dates are stored without the century, so 20 is prefixed to form a four-digit year.
            uriToSend.append("\"dateAndTime\":\"" + "20"+Data_Analog.get(i).getDate() + "\",");
            uriToSend.append("\"step\":\"" + Data_Analog.get(i).getStep() + "\",");
            // Distance is scaled by 10^7, so 12345678 is sent as 1.23. Calories are divided by
            // 10000.
            uriToSend.append("\"distance\":\"" + String.format("%.2f", (double)Data_Analog.get(i).getDistance()/10000000.0).replace(",", ".") + "\",");
            uriToSend.append("\"calorie\":\"" + (Data_Analog.get(i).getCalories() / 10000) + "\",");
            uriToSend.append("\"deepSleep\":\"" + Data_Analog.get(i).getDeepSleepTime() + "\",");
            uriToSend.append("\"lightSleep\":\"" + Data_Analog.get(i).getLightSleepTime() + "\",");
            uriToSend.append("\"awakeSleep\":\"" + Data_Analog.get(i).getWakeUpTime() + "\",");
            uriToSend.append("\"activetime\":\"" + Data_Analog.get(i).getActiveTime() + "\",");
            uriToSend.append("\"mindata\":\"");
            // mindata joins one entry per sample with a dash between entries. Each entry is the
            // sample's minute followed by five comma-terminated fields.
            ArrayList<Data_Fourbyte> temp_data = Data_Analog.get(i).getSecondData();

            Calendar TimeOne = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                TimeOne.setTime(dateformat.parse("20"+Data_Analog.get(i).getDate()));
            }catch(Exception e){};

            TimeOne.set(Calendar.HOUR_OF_DAY,0);
            TimeOne.set(Calendar.MINUTE,0);
            TimeOne.set(Calendar.SECOND,0);

            int k =0;
            for (Data_Fourbyte data : temp_data)
            {
                temp.setTimeInMillis(data.getStartTime());
                if (k != 0)
                    uriToSend.append("-");


                uriToSend.append(StringToMinute(temp) + ",");
                // An awake sample sends distance, steps, calories, the active flag as 1 or 0, and
                // a final 0. A sleep sample sends 0, 0, calories, 0 and its movement count, where
                // a count of 0 is raised to 1.
                if (!data.getSleepStatus())
                {
                    uriToSend.append(data.getDistance()+",");
                    uriToSend.append(String.valueOf(data.getStep_or_Move())+",");
                    uriToSend.append(data.getCalories()+",");
                    String tempX = (data.getActiveStatus())? "1":"0";
                    uriToSend.append(tempX+",0,");
                }
                else
                {
                    uriToSend.append("0,0,"+data.getCalories()+",0,");
                    uriToSend.append(String.valueOf((data.getStep_or_Move()==0)? 1:data.getStep_or_Move())+",");
                }
                k++;
            }
            uriToSend.append("\",\"manual\":\"" + "0" + "\",");
            // The analog rows use sdf2, not sdf, for update_time.
            uriToSend.append("\"update_time\":\"" + sdf2.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\"},");
        }
        return uriToSend.toString();
    }

    /**
     * JSON body for action 46. The two show settings are written as numbers, and the six flags as
     * literal true or false.
     */
    private static String SyncPrivacySetting()
    {
        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("{\"id\": \""+UserID +"\",");
        uriToSend.append("\"email\": \""+LoginName+"\",");
        uriToSend.append("\"privacyShowMyName\": "+Show_name+",");
        uriToSend.append("\"privacyShowMyProfilePicture\": "+Show_picture+",");
        uriToSend.append("\"privacyParticipateLeaderboards\": "+ (Privacy_pp_leader? "true":"false")+",");
        uriToSend.append("\"privacyParticipateChallenges\": "+ (Privacy_pp_challenge? "true":"false")+",");
        uriToSend.append("\"privacyParticipateBadges\": "+(Privacy_pp_badge? "true" : "false")+",");
        uriToSend.append("\"privacyShowLeaderboardNotifications\": "+(Privacy_noti_leader? "true" : "false")+",");
        uriToSend.append("\"privacyShowChallengeNotifications\": "+(Privacy_noti_chall? "true" : "false")+",");
        uriToSend.append("\"privacyShowBadgeNotifications\": "+(Privacy_noti_badge? "true" : "false")+"}");
        Log.d("DebugMessage","Display append:"+uriToSend.toString());
        return uriToSend.toString();
    }

    private static String HasAcceptedPrivacySetting()
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("\"email\": \"sample.user@example.com\",");
        uriToSend.append("\"password\": PASSWORD_PLACEHOLDER,");
        uriToSend.append("\"uniqueID\": er4564131,");

        Log.d("DebugMessage","Display HasAcceptedPrivacySetting:"+uriToSend.toString());
        return uriToSend.toString();
    }

    private static String AcceptPrivacySetting()
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("\"email\": \"sample.user@example.com\",");
        uriToSend.append("\"password\": PASSWORD_PLACEHOLDER,");
        uriToSend.append("\"uniqueID\": er4564131,");

        Log.d("DebugMessage","Display AcceptPrivacySetting:"+uriToSend.toString());
        return uriToSend.toString();
    }

    /**
     * JSON body for action 36. Only the status strings 1 to 5 are copied into invitationStatus,
     * which is written unquoted as a number.
     */
    private static String SyncFriendStatus()
    {
        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("{");
        uriToSend.append("\"leaderboardId\": \""+(String)FriendStatus.get("Leaderboard_Group_ID")+"\",");
        uriToSend.append("\"userId\": \""+(String)FriendStatus.get("Leaderboard_ID")+"\",");
        uriToSend.append("\"userName\": \""+(String)FriendStatus.get("Leaderboard_Name")+"\",");

        String temp_id = "";
        if(((String)FriendStatus.get("Leaderboard_Status_New")).equals("1"))
            temp_id="1";
        else if (((String)FriendStatus.get("Leaderboard_Status_New")).equals("2"))
            temp_id="2";
        else if (((String)FriendStatus.get("Leaderboard_Status_New")).equals("3"))
            temp_id = "3";
        else if(((String)FriendStatus.get("Leaderboard_Status_New")).equals("4"))
            temp_id = "4";
        else if(((String)FriendStatus.get("Leaderboard_Status_New")).equals("5"))
            temp_id = "5";

        uriToSend.append("\"invitationStatus\": "+temp_id);
        uriToSend.append("}");

        Log.d("DebugMessage", "Output the status: "+uriToSend.toString());
        return uriToSend.toString();

    }
    /**
     * Form body for action 21. Unlike the daily builders, every workout in the list is sent, with
     * no cap.
     */
    private static String SyncWBHR()//action==21
    {
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&wbWorkoutData={\"wbWorkoutDB\":[");

        for(int i=0;i<Data_WBHR.size();i++)
        {
            try
            {
                if (!Data_WBHR.get(i).getPrimaryKey().equals("null"))
                {
                    uriToSend.append("{\"rowID\":\"" + Data_WBHR.get(i).getPrimaryKey() + "\",");
                }
                else
                    uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + String.valueOf(new Random().nextInt(500) + 500) + "\",");
            } catch (Exception ex)
            {
                // If reading the primary key throws, the rowID is UniqueCode followed by a random
                // number from 500 to 999, since nextInt(500) yields 0 to 499.
                Random r = new Random();
                int randomNumber = r.nextInt(500) + 500;
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + String.valueOf(randomNumber) + "\",");
            }
            uriToSend.append("\"dateAndTime\":\"" + "20"+Data_WBHR.get(i).getDate() + "\",");
            uriToSend.append("\"duration\":\"" + String.valueOf(Data_WBHR.get(i).getDuration_Time()) + "\",");
            uriToSend.append("\"sample_rate\":\"" + Data_WBHR.get(i).getSamplePeriod() + "\",");
            uriToSend.append("\"distance\":\"" + Data_WBHR.get(i).getDistance() + "\",");
            uriToSend.append("\"step\":\"" + Data_WBHR.get(i).getStep() + "\",");
            uriToSend.append("\"calorie\":\"" + Data_WBHR.get(i).getCalories() + "\",");
            uriToSend.append("\"speed\":\"" + Data_WBHR.get(i).getSpeed() + "\",");

            //Find the max heart rate...
            String templist = Data_WBHR.get(i).getHeartRateValue();
            ArrayList<Integer> temp_num = new ArrayList<Integer>();
            int maxheartrate =0;
            String temp;
            // Scans the comma-separated heart-rate list, reading each value that is followed by a
            // comma. Values under 40 are ignored, so 35,120,130, gives a max_hr of 130.
            while(templist.contains(","))//get max heart rate from the data
            {
                temp = templist.substring(0, templist.indexOf(","));
                if( Integer.valueOf(temp) >=40)
                {
                    if(Integer.valueOf(temp) > maxheartrate)
                        maxheartrate =Integer.valueOf(temp);
                }
                templist = templist.substring(templist.indexOf(",")+1);
            }


            // The average heart rate and the zone values are taken from the record as stored. Only
            // max_hr is computed here.
            uriToSend.append("\"avg_hr\":\"" + Data_WBHR.get(i).getAvgHeartRate() + "\",");
            uriToSend.append("\"max_hr\":\"" + maxheartrate + "\",");

            uriToSend.append("\"upper_zone\":\"" + Data_WBHR.get(i).getUpHeartRate() + "\",");
            uriToSend.append("\"lower_zone\":\"" + Data_WBHR.get(i).getLowHeartRate() + "\",");
            uriToSend.append("\"max_time\":\"" + Data_WBHR.get(i).getMaxHeartRate_Time() + "\",");
            uriToSend.append("\"upper_time\":\"" + Data_WBHR.get(i).getUpHeartRate_Time() + "\",");
            uriToSend.append("\"lower_time\":\"" + Data_WBHR.get(i).getLowHeartRate_Time() + "\",");
            uriToSend.append("\"in_time\":\"" + Data_WBHR.get(i).getInRangeHeartRate_Time() + "\",");

            uriToSend.append("\"hr_value\":\"" + Data_WBHR.get(i).getHeartRateValue() + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\",");
            uriToSend.append("\"update_time\":\"" + sdf2.format(UpdateTime.getTime()) + "\"},");
        }
        Log.d("DebugMessage","Check WB HR :"+uriToSend.toString());
        return uriToSend.toString();
    }

    /**
     * Form body for action 5 when the 19016 flag is off. Lists of up to six days are sent whole,
     * and a longer list sends only the first five.
     */
    private static String SyncWB()//action==5
    {
        Log.d(TAG, "1803 : SyncWB_1");
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&wbData={\"wbDB\":[");
        Calendar time_data = Calendar.getInstance();

        int size = (Data_WB.size()>6)? 5:Data_WB.size();
        for (int i = 0; i < size; i++)
        {
            try
            {
                if (!Data_WB.get(i).getPrimaryKey().equals("null"))
                {
                    uriToSend.append("{\"rowID\":\"" + Data_WB.get(i).getPrimaryKey() + "\",");
                    Log.d(TAG, "1843 : Check code: "+Data_WB.get(i).getPrimaryKey());
                }
                else
                    uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + String.valueOf(new Random().nextInt(500) + 500) + "\",");
            } catch (Exception ex)
            {
                // If reading the primary key throws, the rowID is UniqueCode followed by a random
                // number from 500 to 999.
                Random r = new Random();
                int randomNumber = r.nextInt(500) + 500;
                uriToSend.append("{\"rowID\":\"" + UniqueCode + "-" + String.valueOf(randomNumber) + "\",");
                Log.d(TAG, "1854 : Check code: "+UniqueCode + "-" + String.valueOf(randomNumber));
            }
            // The device id is sent under both wb_device and WB_DEVICE.
            uriToSend.append("\"wb_device\":\"" + Data_WB.get(i).getDeviceID() + "\",");
            uriToSend.append("\"WB_DEVICE\":\"" + Data_WB.get(i).getDeviceID() + "\",");
            Log.d(TAG, "1860 : Check wb id: "+Data_WB.get(i).getDeviceID());
            uriToSend.append("\"dateAndTime\":\"" + "20"+Data_WB.get(i).getDate() + "\",");
            uriToSend.append("\"step\":\"" + Data_WB.get(i).getStep() + "\",");
            // Distance is scaled by 10^7, so 12345678 becomes 1.23. Calories are divided by 10000.
            uriToSend.append("\"distance\":\"" + String.format("%.2f", (double)Data_WB.get(i).getDistance()/10000000.0).replace(",", ".") + "\",");
            uriToSend.append("\"calorie\":\"" + Data_WB.get(i).getCalories() / 10000 + "\",");
            uriToSend.append("\"deepSleep\":\"" + Data_WB.get(i).getDeepSleepTime() + "\",");
            uriToSend.append("\"lightSleep\":\"" + Data_WB.get(i).getLightSleepTime() + "\",");
            uriToSend.append("\"awakeSleep\":\"" + Data_WB.get(i).getWakeUpTime() + "\",");
            uriToSend.append("\"activetime\":\"" + Data_WB.get(i).getActiveTime() + "\",");
            uriToSend.append("\"mindata\":\"");
            ArrayList<Data_Fourbyte> temp_data = Data_WB.get(i).getSecondData();

            Calendar TimeOne = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            try
            {
                TimeOne.setTime(dateformat.parse("20"+Data_WB.get(i).getDate()));
            }catch(Exception e){};

            TimeOne.set(Calendar.HOUR_OF_DAY,0);
            TimeOne.set(Calendar.MINUTE,0);
            TimeOne.set(Calendar.SECOND,0);

            int k =0;
            // mindata uses the same awake and sleep entry layout as SyncAnalog, with the minute
            // from StringToMinute.
            for (Data_Fourbyte data : temp_data)
            {
                time_data.setTimeInMillis(data.getStartTime());
                if (k != 0)
                    uriToSend.append("-");

                uriToSend.append(StringToMinute(time_data) + ",");
                if (!data.getSleepStatus())
                {
                    uriToSend.append(data.getDistance()+",");
                    uriToSend.append(String.valueOf(data.getStep_or_Move())+",");
                    uriToSend.append(data.getCalories()+",");
                    String temp = (data.getActiveStatus())? "1":"0";
                    uriToSend.append(temp+",0,");
                }
                else
                {
                    uriToSend.append("0,0,"+data.getCalories()+",0,");
                    uriToSend.append(String.valueOf((data.getStep_or_Move()==0)? 1:data.getStep_or_Move())+",");
                }
                k++;
            }
            uriToSend.append("\",\"manual\":\"" + "0" + "\",");

            for (int x=0; x<Data_WBDailyHR.size();x++)
            {
                // Heart-rate fields are added from every map whose Date equals the row's raw date,
                // with the century not yet added. A missing Time_Span is sent as an empty value.
                if(Data_WBDailyHR.get(x).get("Date").equals(Data_WB.get(i).getDate()))
                {

                    uriToSend.append("\"heart_rate_span\":\"" + (((Data_WBDailyHR.get(x).get("Time_Span")==null)? "":Data_WBDailyHR.get(x).get("Time_Span")) + "\","));

                    uriToSend.append("\"heart_rate_average\":\"" + Data_WBDailyHR.get(x).get("HeartRate_Average") + "\",");
                    uriToSend.append("\"heart_rate_logging\":\"" + Data_WBDailyHR.get(x).get("HeartRate_Logging") + "\",");
                }
            }

            uriToSend.append("\"update_time\":\"" + sdf2.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\"},");
        }
        WriteDownLog(uriToSend.toString());
        Log.d(TAG, "1923 : Check data :" + uriToSend.toString());
        return uriToSend.toString();
    }

    /**
     * Form body for action 5 when the 19016 flag is on. It has the same layout and cap as SyncWB,
     * but every rowID is prefixed with 19016-.
     */
    private static String SyncWB_19016()
    {
        Log.d(TAG, "2002: SyncWB_19016_1");
        StringBuilder uriToSend = new StringBuilder();

        uriToSend.append("&email=" + FormField(LoginName) + "&pw=" + FormField(LoginPw) + "&uniqueID=" + UniqueCode + "&wbData={\"wbDB\":[");
        Calendar time_data = Calendar.getInstance();

        int size = (Data_WB_19016.size()>6)? 5:Data_WB_19016.size();
        for (int i = 0; i < size; i++)
        {
            try
            {
                if (!Data_WB_19016.get(i).getPrimaryKey().equals("null"))
                {
                    uriToSend.append("{\"rowID\":\"19016-" + Data_WB_19016.get(i).getPrimaryKey() + "\",");
                    Log.d(TAG, "2014 : SyncWB_19016_2 : Check code (have) : 19016-"+Data_WB_19016.get(i).getPrimaryKey());
                }
                else
                    uriToSend.append("{\"rowID\":\"19016-" + UniqueCode + "-" + String.valueOf(new Random().nextInt(500) + 500) + "\",");
            } catch (Exception ex)
            {

                Random r = new Random();
                int randomNumber = r.nextInt(500) + 500;
                uriToSend.append("{\"rowID\":\"19016-" + UniqueCode + "-" + String.valueOf(randomNumber) + "\",");
                Log.d("Checkcase", "2025 : Check code (have not): 19016-" + UniqueCode + "-" + String.valueOf(randomNumber));
            }
            uriToSend.append("\"wb_device\":\"" + Data_WB_19016.get(i).getDeviceID() + "\",");
            uriToSend.append("\"WB_DEVICE\":\"" + Data_WB_19016.get(i).getDeviceID() + "\",");
            Log.d("Checkcase", "2031 : Check wb id: "+Data_WB_19016.get(i).getDeviceID());
            uriToSend.append("\"dateAndTime\":\"" + "20"+Data_WB_19016.get(i).getDate() + "\",");
            uriToSend.append("\"step\":\"" + Data_WB_19016.get(i).getStep() + "\",");
            uriToSend.append("\"distance\":\"" + String.format("%.2f", (double) Data_WB_19016.get(i).getDistance()/10000000.0).replace(",", ".") + "\",");
            uriToSend.append("\"calorie\":\"" + Data_WB_19016.get(i).getCalories() / 10000 + "\",");
            uriToSend.append("\"deepSleep\":\"" + Data_WB_19016.get(i).getDeepSleepTime() + "\",");
            uriToSend.append("\"lightSleep\":\"" + Data_WB_19016.get(i).getLightSleepTime() + "\",");
            uriToSend.append("\"awakeSleep\":\"" + Data_WB_19016.get(i).getWakeUpTime() + "\",");
            uriToSend.append("\"activetime\":\"" + Data_WB_19016.get(i).getActiveTime() + "\",");
            uriToSend.append("\"mindata\":\"");
            ArrayList<Data_Fourbyte_RaltaLix> temp_data = Data_WB_19016.get(i).getSecondData();

            Calendar TimeOne = Calendar.getInstance();
            // Locale.US keeps the yyyy-MM-dd parse independent of the device language.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Log.d(TAG, "2049 : SyncWB_19016_3 : k = "+ i);
            Log.d(TAG, "2050 : SyncWB_19016_4 : Data_WB,Date = "+Data_WB_19016.get(i).getDate());
            try
            {
                TimeOne.setTime(dateformat.parse("20"+Data_WB_19016.get(i).getDate()));
            }catch(Exception e){};

            TimeOne.set(Calendar.HOUR_OF_DAY,0);
            TimeOne.set(Calendar.MINUTE,0);
            TimeOne.set(Calendar.SECOND,0);
            Log.d(TAG, "2059 : SyncWB_19016_5 : CheckDate = "+dateformat.format(TimeOne.getTime()));

            int k =0;
            for (Data_Fourbyte_RaltaLix data : temp_data)
            {
                time_data.setTimeInMillis(data.getStartTime());
                if (k != 0)
                    uriToSend.append("-");

                uriToSend.append(StringToMinute(time_data) + ",");
                if (!data.getSleepStatus())
                {
                    uriToSend.append(data.getDistance()+",");
                    uriToSend.append(String.valueOf(data.getStep_or_Move())+",");
                    uriToSend.append(data.getCalories()+",");
                    String temp = (data.getActiveStatus())? "1":"0";
                    uriToSend.append(temp+",0,");
                }
                else
                {
                    uriToSend.append("0,0,"+data.getCalories()+",0,");
                    uriToSend.append(String.valueOf((data.getStep_or_Move()==0)? 1:data.getStep_or_Move())+",");
                }
                k++;
            }
            uriToSend.append("\",\"manual\":\"" + "0" + "\",");
            Log.d(TAG, "2087 : SyncWB_19016_6 : counter = "+k);
            for (int x=0; x<Data_WBDailyHR_19016.size();x++)
            {
                // Here the map dates include the century, so the row date is prefixed with 20
                // before comparing.
                if(Data_WBDailyHR_19016.get(x).get("Date").equals("20"+Data_WB_19016.get(i).getDate()))
                {

                    uriToSend.append("\"heart_rate_span\":\"" + (((Data_WBDailyHR_19016.get(x).get("Time_Span") == null) ? "" : Data_WBDailyHR_19016.get(x).get("Time_Span")) + "\","));

                    uriToSend.append("\"heart_rate_average\":\"" + Data_WBDailyHR_19016.get(x).get("HeartRate_Average") + "\",");
                    uriToSend.append("\"heart_rate_logging\":\"" + Data_WBDailyHR_19016.get(x).get("HeartRate_Logging") + "\",");
                }
            }
            Log.d(TAG, "2099 : SyncWB_19016_7 : update_time = "+sdf2.format(UpdateTime.getTime()));
            uriToSend.append("\"update_time\":\"" + sdf2.format(UpdateTime.getTime()) + "\",");
            uriToSend.append("\"uniqueID\":\"" + UniqueCode + "\"},");
        }

        WriteDownLog(uriToSend.toString());
        Log.d(TAG, "2105 : End of SyncWB_19016 : Check data :" + uriToSend.toString());
        // When the Data_Logging preference is on, the whole body is also handed to
        // GPS_ANCS_SDK.Debug_Logging_Save.
        SharedPreferences pref_log = mContext.getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);  // debug mode data logging
        if (pref_log.getBoolean("Data_Logging", false))
        {
            String filedata = "ServerComm\t2109 : WB_19016 : " + uriToSend.toString();
            GPS_ANCS_SDK.Debug_Logging_Save(filedata);
        }
        return uriToSend.toString();
    }

    private static String DownloadAll()
    {
        // Form fields for action 7, taking credentials from the profile rather than from LoginName
        // and LoginPw.
        String json = "&email=" + FormField(UserInfo.Get_email())
                + "&pw=" + FormField(UserInfo.Get_pw())
                + "&uniqueID=" + UniqueCode;
        return json;
    }
    private static String Download()
    {
        // Shared by actions 9, 16 and 17. The device and date filters for 16 and 17 travel in the
        // query string, not in this body.
        String json = "&email=" + FormField(UserInfo.Get_email())
                + "&pw=" + FormField(UserInfo.Get_pw())
                + "&uniqueID=" + UniqueCode;
        return json;
    }
    private static String Login()
    {
        // Shared by actions 6 and 20, which differ only in their endpoint.
        String json = "&email=" + FormField(UserInfo.Get_email())
                + "&pw=" + FormField(UserInfo.Get_pw())
                + "&uniqueID=" + UniqueCode;
        return json;
    }
    /**
     * Form body for action 8. Rows are grouped by Table_Name into one entry per table, holding the
     * comma-terminated Table_Column values. Two BP rows with 5 and 7 give
     * {"db":"BPM","deleteID":"5,7,"}, and tables with no rows are left out.
     */
    private static String DeleteData()
    {
        StringBuilder uriToSend = new StringBuilder();
        uriToSend.append("&email=" + FormField(UserInfo.Get_email())
                + "&pw=" + FormField(UserInfo.Get_pw())
                + "&uniqueID=" + UniqueCode
                + "&deleteData=");

        uriToSend.append("{\"deleteDB\":[");

        boolean first = false;
        for (HashMap temp : Data_Delete)
        {
            // Table name BP is sent under the db name BPM. The other tables keep their own names.
            if (((String) temp.get("Table_Name")).equals("BP"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"BPM\",\"deleteID\":\"");
                    first = true;
                }
                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }
        // The entry is closed only when at least one row of that table was written.
        if (first)
            uriToSend.append("\"},");

        first = false;
        for (HashMap temp : Data_Delete)
        {
            if (((String) temp.get("Table_Name")).equals("SCALE"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"SCALE\",\"deleteID\":\"");
                    first = true;
                }

                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }

        if (first)
            uriToSend.append("\"},");

        first = false;
        for (HashMap temp : Data_Delete)
        {
            if (((String) temp.get("Table_Name")).equals("HRM"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"HRM\",\"deleteID\":\"");
                    first = true;
                }

                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }

        if (first)
            uriToSend.append("\"},");

        first = false;
        for (HashMap temp : Data_Delete)
        {
            if (((String) temp.get("Table_Name")).equals("GPS"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"GPS\",\"deleteID\":\"");
                    first = true;
                }

                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }

        if (first)
            uriToSend.append("\"},");

        first = false;
        for (HashMap temp : Data_Delete)
        {
            if (((String) temp.get("Table_Name")).equals("PO"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"PO\",\"deleteID\":\"");
                    first = true;
                }

                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }

        if (first)
            uriToSend.append("\"},");

        first = false;
        for (HashMap temp : Data_Delete)
        {
            if (((String) temp.get("Table_Name")).equals("poID"))
            {
                if (first == false)
                {
                    uriToSend.append("{\"db\":\"poID\",\"deleteID\":\"");
                    first = true;
                }

                uriToSend.append((String) temp.get("Table_Column") + ",");
            }
        }

        if (first)
            uriToSend.append("\"},");

        Log.d("Server", "2008 : DeleteData : "+ uriToSend.toString());
        return uriToSend.toString();
    }

    /**
     * An email or password as a URL-encoded form field of the bodies built by hand (and inside the
     * registration's json field), as the firmware reports of Settings_Wristband send them, so
     * a&b+c reaches the server whole.
     */
    public static String FormField(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    // minutes since midnight, minus one (0 stays 0)
    private static String StringToMinute(Calendar input)
    {
        // With the default time zone, 01:30 gives 90 minutes and returns 89. 00:01 gives 1 and
        // returns 0, and 00:00 stays 0.
        String output;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        // The HH:mm text is cut at fixed positions, hours at 0 to 2 and minutes at 3 to 5.
        output = String.valueOf((Integer.valueOf(sdf.format(input.getTime()).substring(0, 2)) * 60) + Integer.valueOf(sdf.format(input.getTime()).substring(3, 5)));
        if (!output.equals("0"))
            output = String.valueOf((Integer.valueOf(output) - 1));

        return output;
    }

    /**
     * Reads the reply line by line in the default charset and joins the lines without separators,
     * so a\nb becomes ab. The stream is closed once the end is reached.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException
    {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";

        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();

        return result;
    }

    private static void WriteDownLog(String String_Input)
    {
    }

}
