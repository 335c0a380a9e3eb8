package com.hikvision.netsdk;

/** Stand-in for the camera SDK (not served): told of a device exception. */
public interface ExceptionCallBack {
    void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
