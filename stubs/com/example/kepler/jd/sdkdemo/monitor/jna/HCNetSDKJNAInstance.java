package com.example.kepler.jd.sdkdemo.monitor.jna;

/**
 * Stand-in for the binding to the camera SDK's sound calls (a device library, not served): sound
 * is on for one preview handle at a time; nothing is played.
 */
public class HCNetSDKJNAInstance {
    private static final HCNetSDKJNAInstance instance = new HCNetSDKJNAInstance();

    private int soundHandle = -1;

    public static HCNetSDKJNAInstance getInstance() {
        return instance;
    }

    public synchronized boolean NET_DVR_OpenSound(int playHandle) {
        if (playHandle < 0) {
            return false;
        }
        soundHandle = playHandle;
        return true;
    }

    public synchronized boolean NET_DVR_CloseSound() {
        if (soundHandle < 0) {
            return false;
        }
        soundHandle = -1;
        return true;
    }
}
