package com.hikvision.netsdk;

/** Stand-in for the camera SDK (not served): receives a preview's stream data. */
public interface StdDataCallBack {
    void fStdDataCallback(int iRealHandle, int iDataType, byte[] pDataBuf, int iDataSize);
}
