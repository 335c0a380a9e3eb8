/*
 * Holds one process-wide record of the app's version code and five native Activity classes.
 * MyApplication.onCreate fills every field at process start, and the web shell reads them
 * afterwards. The fields are plain and unsynchronized, so a getter returns 0 or null until its
 * setter has run.
 */
package com.app;

/**
 * The app's native screens and version, filled by the application at its start and read by the
 * web shell.
 */
public class AppConfig {
    /**
     * Created eagerly when the class loads; the private constructor leaves getSingleton as the
     * only way to reach it.
     */
    private static final AppConfig singleton = new AppConfig();
    /**
     * Holds the installed versionCode, or 0 when MyApplication cannot read its package info.
     */
    private int appVisionCode;
    private Class<?> mMonitorClass;
    private Class<?> mNatiivieShowClass;
    private Class<?> mRepairActivityClass;
    private Class<?> mQuansitionClass;
    private Class<?> mScanResultClass;

    private AppConfig() {
    }

    public static AppConfig getSingleton() {
        return singleton;
    }

    public int getAppVisionCode() {
        return appVisionCode;
    }

    public void setAppVisionCode(int appVisionCode) {
        this.appVisionCode = appVisionCode;
    }

    public Class<?> getmMonitorClass() {
        return mMonitorClass;
    }

    public void setmMonitorClass(Class<?> mMonitorClass) {
        this.mMonitorClass = mMonitorClass;
    }

    public Class<?> getmNatiivieShowClass() {
        return mNatiivieShowClass;
    }

    public void setmNatiivieShowClass(Class<?> mNatiivieShowClass) {
        this.mNatiivieShowClass = mNatiivieShowClass;
    }

    public Class<?> getmRepairActivityClass() {
        return mRepairActivityClass;
    }

    public void setmRepairActivityClass(Class<?> mRepairActivityClass) {
        this.mRepairActivityClass = mRepairActivityClass;
    }

    public Class<?> getmQuansitionClass() {
        return mQuansitionClass;
    }

    public void setmQuansitionClass(Class<?> mQuansitionClass) {
        this.mQuansitionClass = mQuansitionClass;
    }

    public Class<?> getmScanResultClass() {
        return mScanResultClass;
    }

    public void setmScanResultClass(Class<?> mScanResultClass) {
        this.mScanResultClass = mScanResultClass;
    }
}
