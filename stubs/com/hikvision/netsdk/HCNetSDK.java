package com.hikvision.netsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the camera SDK (not served) and the recorders it reaches: the devices are read from
 * stubs/data/devices.json (the folder the stubserver.data setting names), each with its address,
 * port, user, password and channels. A login to one of them with its user and password reports its
 * channels and gets a login id; a preview of one of its channels gets a preview handle. Failures
 * return -1 or false and leave an error code (NET_DVR_GetLastError) and message. No video is sent.
 */
public class HCNetSDK {
    public static final int NET_DVR_SYSHEAD = 1;

    static final int NET_DVR_PASSWORD_ERROR = 1;
    static final int NET_DVR_NOINIT = 3;
    static final int NET_DVR_CHANNEL_ERROR = 4;
    static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    static final int NET_DVR_PARAMETER_ERROR = 17;
    static final int NET_DVR_USERNOTEXIST = 47;

    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(0, "No error.");
        MESSAGES.put(NET_DVR_PASSWORD_ERROR, "User name or password error.");
        MESSAGES.put(NET_DVR_NOINIT, "SDK is not initialized.");
        MESSAGES.put(NET_DVR_CHANNEL_ERROR, "Channel number error.");
        MESSAGES.put(NET_DVR_NETWORK_FAIL_CONNECT, "Connecting to the device failed.");
        MESSAGES.put(NET_DVR_PARAMETER_ERROR, "Parameter error.");
        MESSAGES.put(NET_DVR_USERNOTEXIST, "User ID does not exist.");
    }

    private static HCNetSDK instance;

    private final JSONArray devices;
    private final Map<Integer, JSONObject> logins = new HashMap<>();
    private final Map<Integer, Integer> previews = new HashMap<>();
    private boolean initialized;
    private int nextId;
    private int lastError;

    private HCNetSDK() {
        JSONArray list = new JSONArray();
        try {
            String dir = System.getProperty("stubserver.data", "stubs/data");
            byte[] text = Files.readAllBytes(Paths.get(dir, "devices.json"));
            list = new JSONObject(new String(text, StandardCharsets.UTF_8)).getJSONArray("devices");
        } catch (Exception e) {
            // no device file: no device answers
        }
        devices = list;
    }

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return true;
    }

    public boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        return true;
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return initialized || fail(NET_DVR_NOINIT);
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
            NET_DVR_DEVICEINFO_V30 info) {
        if (!initialized) {
            return failId(NET_DVR_NOINIT);
        }
        for (int i = 0; i < devices.length(); i++) {
            JSONObject d = devices.optJSONObject(i);
            if (d.optString("address").equals(ip) && d.optInt("port") == port) {
                if (!d.optString("user").equals(user) || !d.optString("password").equals(password)) {
                    return failId(NET_DVR_PASSWORD_ERROR);
                }
                int ipChannels = d.optInt("ipChannels");
                info.byChanNum = (byte) d.optInt("channels");
                info.byStartChan = (byte) d.optInt("startChan");
                info.byIPChanNum = (byte) (ipChannels % 256);
                info.byHighDChanNum = (byte) (ipChannels / 256);
                info.byStartDChan = (byte) d.optInt("startDChan");
                logins.put(nextId, d);
                return nextId++;
            }
        }
        return failId(NET_DVR_NETWORK_FAIL_CONNECT);
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (logins.remove(userId) == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        previews.values().removeIf(owner -> owner == userId);
        return true;
    }

    /** Previews an analog channel (startChan on) or an IP channel (startDChan on) of the login. */
    public synchronized int NET_DVR_RealPlay_V40(int userId, NET_DVR_PREVIEWINFO info, RealDataCallBack callBack) {
        JSONObject d = logins.get(userId);
        if (d == null) {
            return failId(NET_DVR_USERNOTEXIST);
        }
        int analog = info.lChannel - d.optInt("startChan");
        int ip = info.lChannel - d.optInt("startDChan");
        if (!(analog >= 0 && analog < d.optInt("channels")) && !(ip >= 0 && ip < d.optInt("ipChannels"))) {
            return failId(NET_DVR_CHANNEL_ERROR);
        }
        previews.put(nextId, userId);
        return nextId++;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int playHandle) {
        return previews.remove(playHandle) != null || fail(NET_DVR_PARAMETER_ERROR);
    }

    public synchronized boolean NET_DVR_SetStandardDataCallBack(int playHandle, StdDataCallBack callBack) {
        return previews.containsKey(playHandle) || fail(NET_DVR_PARAMETER_ERROR);
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    /** The message of the last error; its code goes into code. */
    public synchronized String NET_DVR_GetErrorMsg(INT_PTR code) {
        code.iValue = lastError;
        return MESSAGES.get(lastError);
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }

    private int failId(int error) {
        lastError = error;
        return -1;
    }
}
