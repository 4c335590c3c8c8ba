/*
 * Application class that runs once per process. On creation it stores the application context in a
 * static field, installs a crash handler and posts any exception saved earlier. It then gathers
 * device details, initializes the file-system and icon helpers and a text converter, starts user
 * registration and app-version sync, and initializes the Facebook SDK. Device facts and a
 * RAM-based performance tier are kept in public static fields for the rest of the app to read. The
 * class also returns fixed build flags, checks storage permissions, and keeps in-memory and
 * preference-backed state about cached profile data and any pending app update.
 */
package com.evtanor.boilerplate.base;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.facebook.FacebookSdk;
import com.evtanor.boilerplate.media.FileIconLoader;
import com.evtanor.boilerplate.utils.ExceptionManager;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.boilerplate.utils.UserRegistrationManager;
import com.evtanor.text_on_photo_editor.editor.Editor;
import com.evtanor.text_on_photo_editor.utils.UnicodeToAsciiConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class FbbApplication extends Application {
    private static final String APP_ID = "EvtaNor__Photo_Editor";
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Set in onCreate and null until then, so the static getters that use it need onCreate to have
     * run first.
     */
    private static Context sharedApplicationContext;

    // device information/statistics
    public static boolean isAndroidJellyBean4_3OrGreater = false, isAndroidLollipop5_0OrGreater = false;
    /**
     * Filled by initializeDeviceDetails, or lazily by getDeviceScreenInfo if it is still null.
     */
    public static DisplayMetrics deviceScreenInfo;
    /**
     * Stays GOOD until initializeDeviceDetails picks a tier from the RAM size.
     */
    public static PhonePerformanceType currentPhonePerformanceType = PhonePerformanceType.GOOD;
    /**
     * Total RAM in megabytes; the 512 default remains if reading the memory info fails.
     */
    public static int amountOfRam = 512;
    /**
     * Set from the SDK level: true from KitKat up, false below it.
     */
    public static boolean isMlTtFontsSupportedByDevice = true;
    public static boolean isAndroidNougat7_0OrGreater = false;

    // running time variables/settings
    static boolean isLatestProfileDataInCache = false;
    /**
     * The preference key under which the time of the last profile sync is stored.
     */
    private static String LATEST_PROFILE_DATA_LAST_SYNCED_AT = "LATEST_PROFILE_DATA_LAST_SYNCED_AT";

    /**
     * Non-null only after setNewUpdateAvailableForAppDetails receives data whose hasVersionChanged
     * flag is true.
     */
    static JSONObject newUpdateAvailableAppVersionDetails = null;

    public static String getAppId() {
        return APP_ID;
    }

    /**
     * These flag getters return constants rather than values read at runtime.
     */
    public static AppVersionType getAppVersionType() {
        return AppVersionType.MPM;
    }

    public static boolean isRrmVersion() {
        return false;
    }

    public static String getBase64EncodedPublicKey() {
        return BASE_64_ENCODED_PUBLIC_KEY;
    }

    public static boolean isPagesTabEnabled() {
        return false;
    }

    public static boolean isPublicTabEnabled() {
        return false;
    }

    public static boolean showAllLayoutTypes() {
        return true;
    }

    public static boolean isEnglishBasedVersionOnly() {
        return false;
    }

    public static boolean isWatchVideoAndRemoveWatermarkDisabled() {
        return true;
    }

    public static void onAllPermissionGrantedInMainActivity(Context context) {

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before anything else runs, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    public static PhonePerformanceType getCurrentPhonePerformanceType() {
        return currentPhonePerformanceType;
    }

    public static Context getSharedApplicationContext() {
        return sharedApplicationContext;
    }

    public static DisplayMetrics getDeviceScreenInfo() {
        // Needs sharedApplicationContext, so this only works once onCreate has run.
        if (deviceScreenInfo == null) {
            deviceScreenInfo = sharedApplicationContext.getResources().getDisplayMetrics();
        }
        return deviceScreenInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because the crash handler and the helpers called below all read it.
        sharedApplicationContext = getApplicationContext();

        FbbUtils.log("============ " + getAppId() + " Started ====  (" + FbbApplication.isRrmVersion() + ")  ============= ");

        // to capture uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    log("onUncaughtException in thread : \n" + ex + " \n\n :: \n\n" + ex.getMessage());

                    ExceptionManager.setLatestUnCaughtExceptionDetails(getApplicationContext(), ex, "" + thread.getName() + Arrays.toString(thread.getStackTrace()));

                    // Reads back the record that was just saved. If that JSON is malformed, the
                    // text-log entry is skipped entirely.
                    String exceptionJsonStr = FbbUtils.getStringFromSharedPreferences(sharedApplicationContext, "LAST_EXCEPTION_SHARED_PREFS", null);
                    if (!TextUtils.isEmpty(exceptionJsonStr)) {
                        try {
                            FbbUtils.logToTextFile("MyApplication", "onUncaughtException :" + ex + " |\n\n\n\n\n\n\n\n| " + new JSONObject(exceptionJsonStr).toString(4));
                        } catch (JSONException ignored) {
                        }
                    } else {
                        FbbUtils.logToTextFile("MyApplication", "onUncaughtException :" + ex + " |\n\n\n\n\n\n\n\n| " + Arrays.toString(thread.getStackTrace()));
                    }

                    Editor editor = Editor.getSharedInstance();
                    log("editor : " + editor);
                    if (editor != null && editor.isWorkInProgress()) {
                        boolean saveStatus = editor.saveAsDraft();
                        log("editor saving status : " + saveStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the default exception handler is not called here
                System.exit(0);
            }
        });

        try {
            // Sends an exception saved by an earlier crash. It has its own try block, so a failure
            // here does not stop the initialization below.
            ExceptionManager.postLastSavedExceptionToServerAndClear(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An exception from any call in this block skips the later calls in it and is
            // reported, and startup then goes on to registration.
            initializeDeviceDetails();

            FbbFileSystem.initialize(sharedApplicationContext);
            FileIconLoader.initialize(sharedApplicationContext);

            UnicodeToAsciiConverter.getSharedInstance(sharedApplicationContext);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionManager.processCaughtException(sharedApplicationContext, e, "At initialize fbb application");
        }

        // Registration and the version sync always start here; their listeners only log the
        // outcome.
        UserRegistrationManager.getInstance(sharedApplicationContext).registerUserIfNotYetRegistered(new UserRegistrationManager.RegisterUserListener() {
            @Override
            public void onUserRegistrationSuccessful() {
                log("registerUserIfNotYetRegistered onUserRegistrationSuccessful");
            }

            @Override
            public void onUserRegistrationFailed(String errorMessage) {
                log("registerUserIfNotYetRegistered onUserRegistrationFailed : " + errorMessage);
            }
        });
        UserRegistrationManager.getInstance(sharedApplicationContext).checkAndSyncCurrentAppVersionWithServer(new UserRegistrationManager.UpdateUserRegistrationCurrentAppVersionListener() {
            @Override
            public void onUpdateUserRegistrationCurrentAppVersionSuccessful() {
                log("checkAndSyncCurrentAppVersionWithServer onUpdateUserRegistrationCurrentAppVersionSuccessful");
            }

            @Override
            public void onUpdateUserRegistrationCurrentAppVersionFailed(String errorMessage) {
                log("checkAndSyncCurrentAppVersionWithServer onUpdateUserRegistrationCurrentAppVersionFailed : " + errorMessage);
            }
        });

        initializeFacebookSdk();
    }

    public static void log(String v) {
        FbbUtils.log(FbbApplication.class.getSimpleName(), v);
    }

    public static boolean arePermissionsAlreadyGranted(Context context) {
        // Below Marshmallow, permissions are granted at install time, so this returns true without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            log("permission no need to ask");
            return true;
        } else {
            int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both read and write storage permissions must be granted; if either is missing the
            // result is false.
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                log("permission already granted before");
                return true;
            } else {
                return false;
            }
        }
    }

    private void initializeFacebookSdk() {
        FacebookSdk.sdkInitialize(sharedApplicationContext);
    }

    protected void initializeDeviceDetails() {
        try {
            isAndroidJellyBean4_3OrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            deviceScreenInfo = sharedApplicationContext.getResources().getDisplayMetrics();
            // totalMem is in bytes, and two divisions by 1024 give megabytes. For example,
            // 3,221,225,472 bytes becomes 3072 MB, which falls in the DOUBLE_EXCELLENT tier.
            amountOfRam = (int) (memInfo.totalMem / 1024 / 1024); // total RAM of the device in MB
            isAndroidLollipop5_0OrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            isAndroidNougat7_0OrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

            // Tiers are checked from the highest down. 2000 MB gives EXCELLENT and 1000 MB gives
            // GOOD. 700 MB gives NORMAL only below Lollipop; on Lollipop or later it falls through
            // to GOOD.
            if (amountOfRam >= 2400) {
                currentPhonePerformanceType = PhonePerformanceType.DOUBLE_EXCELLENT;
            } else if (amountOfRam >= 1800) {
                currentPhonePerformanceType = PhonePerformanceType.EXCELLENT;
            } else if (amountOfRam >= 1300) {
                currentPhonePerformanceType = PhonePerformanceType.VERY_GOOD;
            } else if (amountOfRam <= 760 && !isAndroidLollipop5_0OrGreater) {
                currentPhonePerformanceType = PhonePerformanceType.NORMAL;
            } else {
                currentPhonePerformanceType = PhonePerformanceType.GOOD;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                isMlTtFontsSupportedByDevice = true;
            } else {
                isMlTtFontsSupportedByDevice = false;
            }
        } catch (Exception e) {
            ExceptionManager.processCaughtException(sharedApplicationContext, e, "In app oncreate initi dev details");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public static boolean isLatestProfileDataInCache() {
        return isLatestProfileDataInCache;
    }

    /**
     * Marks the cache as fresh in memory and stores the current timestamp. The in-memory flag is
     * not persisted, so it is false again in a new process while the stored timestamp survives.
     */
    public static void setAsLatestProfileDataCacheAvailable(Context context) {
        isLatestProfileDataInCache = true;
        FbbUtils.saveToSharedPreferences(context, LATEST_PROFILE_DATA_LAST_SYNCED_AT, FbbUtils.getCurrentTimestamp());
    }

    public static void resetSyncLatestProfileDataTimeout(Context context) {
        FbbUtils.saveToSharedPreferences(context, LATEST_PROFILE_DATA_LAST_SYNCED_AT, 0);
    }

    public static long getLatestProfileDataLastSyncedAt(Context context) {
        return FbbUtils.getLongFromSharedPreferences(context, LATEST_PROFILE_DATA_LAST_SYNCED_AT, 0L);
    }

    public static void setAsLatestProfileDataCacheExpired() {
        isLatestProfileDataInCache = false;
    }

    public static void setNewUpdateAvailableForAppDetails(JSONObject data) {
        try {
            // Null data, a missing key or a false flag all clear the pending update. A value that
            // cannot be read as a boolean throws JSONException, which leaves the previous value in
            // place.
            if (data != null && data.has("hasVersionChanged") && data.getBoolean("hasVersionChanged")) {
                newUpdateAvailableAppVersionDetails = data;
            } else {
                newUpdateAvailableAppVersionDetails = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getNewUpdateAvailableForAppDetails() {
        return newUpdateAvailableAppVersionDetails;
    }


    /**
     * Ordered from the weakest tier to the strongest, as assigned by initializeDeviceDetails.
     */
    public enum PhonePerformanceType {
        NORMAL, GOOD, VERY_GOOD, EXCELLENT, DOUBLE_EXCELLENT
    }

    public enum AppVersionType {
        MTM, MTIE, MPM;

        /**
         * Each constant maps to its own key string, and getApiIdentifierHeader gives the matching
         * header name. The null default is never reached for these three constants.
         */
        public String getApiIdentifierKey() {
            switch (this) {
                case MTM:
                    return "_isMtm";
                case MTIE:
                    return "_isMtie";
                case MPM:
                    return "_isMpm";
                default:
                    return null;
            }
        }

        public String getApiIdentifierHeader() {
            switch (this) {
                case MTM:
                    return "X-Is-Mtm";
                case MTIE:
                    return "X-Is-Mtie";
                case MPM:
                    return "X-Is-Mpm";
                default:
                    return null;
            }
        }
    }
}
