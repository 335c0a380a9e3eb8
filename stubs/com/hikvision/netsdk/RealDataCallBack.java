package com.hikvision.netsdk;

/**
 * Stand-in for the camera SDK (not served): the callback type of a preview's real data. The app
 * only declares a field of it and passes none, so it has no members here.
 */
public interface RealDataCallBack {
}
