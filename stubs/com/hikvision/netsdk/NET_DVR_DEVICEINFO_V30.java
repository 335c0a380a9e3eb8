package com.hikvision.netsdk;

/** Stand-in for the camera SDK (not served): what a device reports at login about its channels. */
public class NET_DVR_DEVICEINFO_V30 {
    public byte byChanNum;
    public byte byStartChan;
    public byte byIPChanNum;
    public byte byStartDChan;
    public byte byHighDChanNum;
}
