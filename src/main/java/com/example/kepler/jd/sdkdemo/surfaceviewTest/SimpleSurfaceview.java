/*
 * Lets the user draw with a finger on a SurfaceView. Touch events on the UI thread extend a shared
 * Path. A separate thread, started when the surface is created, redraws the whole path on white
 * about every 100 ms. The volatile mIsDrawing flag, set in surfaceCreated and cleared in
 * surfaceDestroyed, ends that loop.
 */
package com.example.kepler.jd.sdkdemo.surfaceviewTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView的画图案例。
 */

public class SimpleSurfaceview extends SurfaceView implements SurfaceHolder.Callback,Runnable {

    private Paint mPaint;
    private Path mPath;
    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    /**
     * volatile so the drawing thread sees the change written by the UI thread's surface callbacks.
     */
    private volatile boolean mIsDrawing;

    public SimpleSurfaceview(Context context) {
        super(context);
        initView();
    }

    public SimpleSurfaceview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SimpleSurfaceview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public SimpleSurfaceview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        //1，SurfaceHolder的基本用法
        //获取surface
        mHolder =getHolder();
        //启用callback的设置
        mHolder.addCallback(this);
        //设置焦点状态
        setFocusable(true);
        setFocusableInTouchMode(true);
        //保持屏幕常亮状态
        setKeepScreenOn(true);
        //设置绘画path
        mPath=new Path();
        //设置画笔
        mPaint=new Paint();
        mPaint.setColor(Color.RED);
        // STROKE outlines the path instead of filling the area it encloses, and each line is 40
        // pixels wide.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(40);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing=true;
        //开始子线程绘画
        new Thread(this).start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //2，线程的控制
        //通过令牌来监听线程是否需要继续执行
        mIsDrawing=false;

    }
    //处理一些简单循环
    @Override
    public void run() {
        //实现继续绘画循环
        //线程休眠100ms

        //5.定时绘画
        // Each pass clears the surface, redraws the whole path and waits out the rest of 100 ms, until
        // the surface is destroyed.
        while (mIsDrawing){
            // Example: if draw takes 30 ms the thread sleeps 70 ms, so each pass lasts about 100
            // ms; at 100 ms or more it does not sleep.
            long start=System.currentTimeMillis();
            draw();
            long end=System.currentTimeMillis();
            if(end-start<100){
                try {
                    Thread.sleep(100-(end-start));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    private  void draw(){
        try {
            //6，实现绘画代码
            mCanvas=mHolder.lockCanvas();//4，3的重点所在，画布获取锁
            // lockCanvas can return null, for instance when the surface is unavailable, and then
            // nothing is drawn.
            if(mCanvas != null){
                //3.清除背景（锁屏幕）
                mCanvas.drawColor(Color.WHITE);
                mCanvas.drawPath(mPath,mPaint);
            }
        }catch (Exception e){

        }finally {
            // Each successful lock is paired with unlockCanvasAndPost, which also puts the frame
            // on screen.
            if(mCanvas != null){
                mHolder.unlockCanvasAndPost(mCanvas);//绘画后解锁
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int X= (int) event.getX();
        int Y= (int) event.getY();
        //7处理滑动情况
        switch(event.getAction()){
            // DOWN starts a new subpath at the touch point, so separate strokes are not joined.
            case MotionEvent.ACTION_DOWN:
                //重定位路径
                mPath.moveTo(X,Y);
                break;
            case MotionEvent.ACTION_MOVE:
                //连接路径
                mPath.lineTo(X,Y);
            // MOVE has no break and falls through to here; UP adds nothing to the path.
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true keeps this view receiving the MOVE and UP events that follow a DOWN.
        return true;
    }
}
