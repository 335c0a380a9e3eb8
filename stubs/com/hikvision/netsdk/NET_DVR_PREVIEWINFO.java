package com.hikvision.netsdk;

import android.view.SurfaceHolder;

/** Stand-in for the camera SDK (not served): which channel and stream to preview, and where. */
public class NET_DVR_PREVIEWINFO {
    public int lChannel;
    public int dwStreamType;
    public int bBlocked;
    public SurfaceHolder hHwnd;
}
