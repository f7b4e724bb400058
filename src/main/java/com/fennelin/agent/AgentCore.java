/*
 * Static hub for activity tracking and behavior reporting. onResume and onPause read the clock and
 * post ResumeRunnable and PauseRunnable to one background handler thread. Those runnables keep the
 * static session fields below current and save a snapshot of them to shared preferences.
 * isSessionTimeout reads that snapshot back so ResumeRunnable can start a new session. Behavior
 * and event calls wrap their arguments in small JSON objects and start a BehaviorSubmitTask, which
 * stores them and packs batches with the envelope from buildBehaviorInfo.
 */
package com.fennelin.agent;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.baidu.location.e;
import com.fennelin.analysis.device.DeviceInfo;
import com.fennelin.report.util.OpenUdid;
import com.fennelin.report.util.ReportConfig;
import com.fennelin.report.util.SdkUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentCore {

    static final String TAG = AgentCore.class.getName();
    /**
     * Holds the literal "lock". Java interns string literals, so as initialized
     * EventAgent.syncLock is the same object, and behavior tasks, event tasks and
     * MobileInfoSubmitTask all lock one monitor.
     */
    public static String syncLock = "lock";
    /**
     * Created eagerly when the class initializes, so both handler threads are running before
     * onResume, onPause or submitMobileInfo can post to primaryHandler.
     */
    private static AgentCore instance = new AgentCore();

    /**
     * Set on the caller's thread by onResume and read by onPause to get the time the activity was
     * in front.
     */
    private static long lastResumeTime = 0;

    private static Handler primaryHandler;
    private static Handler secondaryHandler;

    private AgentCore() {
        HandlerThread handlerThread = new HandlerThread("StatsAgent");
        handlerThread.start();
        primaryHandler = new Handler(handlerThread.getLooper());
        HandlerThread handlerThread2 = new HandlerThread("StatsAgent2");
        handlerThread2.start();
        secondaryHandler = new Handler(handlerThread2.getLooper());
    }

    static String startDate = null;
    /**
     * Reset only when ResumeRunnable sees a different activity, so the duration PauseRunnable
     * derives from it spans since the last activity change, not the last resume.
     */
    static long activityStartTime = 0;
    static String endDate = null;
    static long endMillis = 0;
    static String duration = null;
    static String sessionId = null;
    /**
     * Saved as "activities" in the snapshot, so isSessionTimeout can tell whether the same
     * activity is coming back.
     */
    static String currentActivity = null;
	public static final Object prefsLock = new Object();
	public static String lastActivity = null;
	public static String lastPackage = null;
    public static String currentPackage = null;
    static Context appContext;

    /**
     * Creates the id on first use. If generation throws, the error is logged and null is returned.
     */
    public static String getSessionId(Context context) {
        try {
            if (sessionId == null) {
                sessionId = generateSessionId(context);
            }
        } catch (Exception e) {
            SdkUtils.logError(TAG + "-getSessionId", "", e);
        }
        return sessionId;
    }

    /**
     * The timestamp is taken before posting, so any queue delay does not shift it. The runnable
     * then runs in posting order with the pause runnables on the same thread.
     */
    public static void onResume(Context context) {
        appContext = context;
        lastResumeTime = System.currentTimeMillis();
        ResumeRunnable resumeRunnable = new ResumeRunnable(context);
        primaryHandler.post(resumeRunnable);
    }

    /**
     * Concatenates the hashed open id with the current millis; for example, id "ab" at 1500 ms
     * gives "ab1500". initOpenUdid runs before the id is read.
     */
    static String generateSessionId(Context context) {
        OpenUdid.initOpenUdid(context);
        String openUdid = OpenUdid.getHashedId("com.fennelin");
        StringBuffer sb = new StringBuffer();
        return sb.append(openUdid).append(System.currentTimeMillis()).toString();
    }

    /**
     * Returns true only if a snapshot exists, its "activities" equals currentActivity, and more
     * than ReportConfig.timeoutMillis passed since its "end". For example, end 10000, now 50000
     * and timeout 30000 give 40000 > 30000, so true. An empty preference, another activity or
     * unparsable JSON gives false.
     */
    static boolean isSessionTimeout(Context context, String currentActivity) {
    	boolean isTimeout = false;
        String savedSession = context.getSharedPreferences("common_prefs",0).getString("fennelin_agent_activity", "");

        if (!"".equals(savedSession)) {
            try {
                JSONObject json = new JSONObject(savedSession);
                long endTime = json.optLong("end");
                String savedActivity = json.optString("activities");
                if(currentActivity != null && currentActivity.equals(savedActivity)) {
                	isTimeout = System.currentTimeMillis() - endTime > ReportConfig.timeoutMillis;
                }
            } catch (JSONException e) {
                SdkUtils.logError(TAG + "-isSessionTimeout", "", e);
            }
        }

		return isTimeout;
	}

    static boolean needsMobileInfo = false;

    /**
     * Map values go out as a JSON object with "data" 1, where the string variants below use "data"
     * 0.
     */
    public static void submitBehaviorMap(Context context, String operation, Map<String, String> behaviorMap) {
        try {
            // 获取json字符串
            JSONObject json = new JSONObject();
            json.put("data", 1);
            JSONObject behaviorJson = new JSONObject(behaviorMap);
            json.put("values", behaviorJson);
            submitJson(context, operation, json.toString());
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-submitUserBehavior", "", e);
        }
    }

    public static void submitBehaviorValue(Context context, String operation, String value) {
        try {
            // Each double quote becomes the two characters "{]" before the value is stored as a
            // JSON string.
            value = value.replaceAll("\"", "{]");
            // 获取json字符串
            JSONObject json = new JSONObject();
            json.put("data", 0);
            json.put("values", value);
            submitJson(context, operation, json.toString());
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-submitUserBehavior", "", e);
        }
    }

    /**
     * Builds the envelope for one behavior batch: device, network and channel fields plus the
     * given array under "behavior". org.json drops a key put with null, so operator, package name
     * and last channel fall back to "" to keep those keys. On a JSONException the partly filled
     * object is returned.
     */
    static JSONObject buildBehaviorInfo(Context context, JSONArray array, DeviceInfo deviceInfo) {
        // 获取json字符串
        JSONObject appInfo = new JSONObject();
        try {
            appInfo.put("type", "type_behaviorinfo");
            appInfo.put("phone_imei", DeviceInfo.getImei(context));
            appInfo.put("currentnetworktype", SdkUtils.getNetworkType(context));
            appInfo.put("cpid", SdkUtils.getChannelId(context));
            appInfo.put("phone_softversion", deviceInfo.getSoftVersion());
            appInfo.put("phone_imsi", DeviceInfo.getImsi(context));
            appInfo.put("phone_mac", DeviceInfo.getMacAddress(context));
            appInfo.put("appkey", SdkUtils.getAppKey(context));
            appInfo.put("phone_city", DeviceInfo.getCityAddress(context));
            appInfo.put("traffic", SdkUtils.getTrafficBytes());
            appInfo.put("phone_first_run", DeviceInfo.consumeFirstRun(context));
            appInfo.put("phone_udid", OpenUdid.getHashedId("com.fennelin"));
            appInfo.put("behavior", array);
            appInfo.put("phone_esid", getSessionId(context));
            appInfo.put("phone_apn", deviceInfo.getNetworkOperator() == null ? "" : deviceInfo.getNetworkOperator());
            appInfo.put("package_name", deviceInfo.getPackageName()==null?"":deviceInfo.getPackageName());
            appInfo.put("last_cpid", SdkUtils.getLastChannel(context) == null ? "" : SdkUtils.getLastChannel(context));
            appInfo.put("os", "android");
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-getBehaviorInfoJSONString", "", e);
        }
        return appInfo;
    }

    /**
     * Use time is derived here on the caller's thread; for example, resume at 2000 ms and pause at
     * 7500 ms hand 5500 ms to PauseRunnable.
     */
    public static void onPause(Context context) {
        long useTime = System.currentTimeMillis() - lastResumeTime;
        PauseRunnable pauseRunnable = new PauseRunnable(context, useTime);
        primaryHandler.post(pauseRunnable);
    }

    static JSONObject buildSessionInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("session_id", sessionId);
            json.put("start_millis", startDate);
            json.put("end_millis", endDate);
            json.put("duration", duration);
            json.put("end", endMillis);
            json.put("activities", currentActivity);
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-getJSONObject", "", e);
        }

        return json;
    }

    /**
     * Location Client
     */
    public static LocationListener locationListener = new LocationListener();
    /**
     * Must be assigned before LocationListener.a runs, because that method calls g() on it.
     */
    public static e locationClient = null;
    /**
     * Vibrator
     */
    public static VibrateListener vibrateListener = null;
    public static Vibrator vibrator = null;

    /**
     * 提交用户行为
     */
    private static void submitJson(final Context context, String operation, String behaviorJson) {
        try {
            new BehaviorSubmitTask(context, operation, behaviorJson).execute("");
        } catch (Exception e) {
            SdkUtils.logError(TAG + "-submit", "", e);
        }
    }

    /**
     * Posted to the primary handler, so it runs in order with the resume and pause runnables.
     */
    static void submitMobileInfo(Context context) {
        MobileInfoSubmitTask mobileInfoSubmitTask = new MobileInfoSubmitTask(context);
        primaryHandler.post(mobileInfoSubmitTask);
    }

    /**
     * Stored as a behavior whose operation is eventId plus "-begin". onEventEnd uses "-end", so a
     * pair shares one prefix.
     */
    public static void onEventBegin(Context context,String eventId,String value){
        try {
            value = value.replaceAll("\"", "{]");
            // 获取json字符串
            JSONObject json = new JSONObject();
            json.put("data", 0);
            json.put("values", value);
            submitJson(context, eventId+"-begin", json.toString());
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-onEventBegin", "", e);
        }
    }

    public static void onEventEnd(Context context,String eventId,String value){
        try {
            value = value.replaceAll("\"", "{]");
            // 获取json字符串
            JSONObject json = new JSONObject();
            json.put("data", 0);
            json.put("values", value);
            submitJson(context, eventId+"-end", json.toString());
        } catch (JSONException e) {
            SdkUtils.logError(TAG + "-onEventEnd", "", e);
        }
    }

    public static void reportMobileInfo(Context context) {
        submitMobileInfo(context);
    }

}
