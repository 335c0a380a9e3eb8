/*
 * Shows a live camera preview from the HCNetSDK inside one cell of a grid of views. setParam sizes
 * the cell, and onMeasure reports that size minus one pixel, ignoring the parent's constraints.
 * Surface callbacks raise or clear bCreate and pass the event on to the IMuiltSurface listener.
 * startPreview sleeps until bCreate is true, then starts real play into this view's holder and
 * keeps the handle that stopPreview later passes back to the SDK.
 */
package com.example.kepler.jd.sdkdemo.monitor.monitor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;

@SuppressLint("NewApi")
public class PlaySurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	private final String TAG = "PlaySurfaceView";
	private SurfaceHolder m_hHolder;	
	private int m_iWidth = 0;
	private int m_iHeight = 0;
	/**
	 * -1 until startPreview runs; a negative value afterwards means the SDK refused the preview.
	 */
	public int m_iPreviewHandle = -1;
	/**
	 * Volatile so the polling loop in startPreview sees the value written by the surface
	 * callbacks.
	 */
	public volatile boolean bCreate = false;
	private int m_columns = 2;
	public int m_lUserID = -1;
	public int m_iChan = 0;
	
	IMuiltSurface muiltSurface = null;
	
	public interface IMuiltSurface{
		void onCreate();
		void onDestory();
	}
	
    public PlaySurfaceView(Context context, IMuiltSurface muiltSurface) {
        super(context);
        m_hHolder = this.getHolder();
        m_hHolder.addCallback(this);
        this.muiltSurface = muiltSurface;
    }

	public int getM_iWidth() {
		return m_iWidth;
	}

	public void setM_iWidth(int m_iWidth) {
		this.m_iWidth = m_iWidth;
	}

	public int getM_iHeight() {
		return m_iHeight;
	}

	public void setM_iHeight(int m_iHeight) {
		this.m_iHeight = m_iHeight;
	}

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    	Log.v(TAG, "playSurfaceView Changed");
		//设置SurfaceView透明显示
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
    	Log.v(TAG, "playSurfaceView Created");
    	setZOrderOnTop(true);
    	// Set before the listener runs, so a preview started from onCreate passes the wait loop at
    	// once.
    	bCreate = true;
    	muiltSurface.onCreate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    	Log.v(TAG, "playSurfaceView Destroyed");
    	bCreate = false;
    	muiltSurface.onDestory();
    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.setMeasuredDimension(m_iWidth - 1, m_iHeight - 1);
    }
    
    public void setParam(int iScreenWidth)
    {
        setParam(iScreenWidth, 2);
    }
    
    public void setParam(int iScreenWidth, int columns)
    {
    	m_columns = columns;
        m_iWidth = iScreenWidth / m_columns;
        // Width is an equal share of the screen and height keeps a 4:3 ratio, e.g. 1080 across 2
        // columns gives 540 by 405.
        m_iHeight = m_iWidth * 3 / 4;
    }
    
	public void startPreview(int lUserID, int iChan)
	{
		Log.i(TAG, "preview channel:" + iChan);
		// 等待 View 创建以后再预览
		while (!bCreate){
			// Polls once a second; an interrupt is only logged and the wait goes on.
			try {
				Thread.sleep(1000);
				Log.i(TAG, "wait for surface create");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		NET_DVR_PREVIEWINFO ClientInfo = new NET_DVR_PREVIEWINFO();
		ClientInfo.lChannel = iChan;
		ClientInfo.dwStreamType = 1;
		ClientInfo.bBlocked = 1;
		// The SDK draws the stream into this view's surface through the holder.
		ClientInfo.hHwnd = m_hHolder;
		m_iPreviewHandle = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(lUserID, ClientInfo, null);
		if (m_iPreviewHandle < 0)
		{
			Log.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
		}
	}
	
	public void stopPreview()
	{
		HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPreviewHandle);
	}
	
}
