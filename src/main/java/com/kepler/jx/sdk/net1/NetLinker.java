/*
 * Runs one NetRequest on its own thread through URLConnectionWorker and turns the outcome into a
 * single OnRequestListener callback. net checks connectivity first and reports that failure on the
 * caller's thread. Every other result, success or failure, is delivered from the worker thread.
 * cancel interrupts the worker and drops the listener, so no later callback reaches it.
 */
package com.kepler.jx.sdk.net1;

import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.dev.DevSetting;
import com.kepler.jx.sdk.util.NetStatusUtil;
import com.kepler.jx.sdk.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class NetLinker {
    String mTheradName;

    NetResponse mResponse;

    Thread mThread;
    /**
     * A value of -1 or 0 leaves the worker at its default priority. A positive value is passed to
     * Process.setThreadPriority, where larger values mean lower priority.
     */
    int threadLev = -1;


    NetRequest mBaseRequest;
    OnRequestListener monRequestListener;

    private NetLinker(NetRequest mBaseRequest) {
        this.mBaseRequest = mBaseRequest;
    }

    public NetLinker(NetRequest request,
                     String theradName, int threadLev, OnRequestListener listener) {
        this(request);
        this.threadLev = threadLev;
        this.mTheradName = theradName;
        monRequestListener = listener;

    }


    public void setResponse(NetResponse response) {
        if (monRequestListener != null) {
            monRequestListener.onRequestSuccess(response);
        }
    }

    /**
     * Passes the request's tag as the callback's last argument and takes the message from
     * NetResponse.getResString. Does nothing once cancel has cleared the listener.
     */
    public void setResponseErr(int resultCode) {
        if (monRequestListener != null) {
            monRequestListener.onRequestFailed(resultCode, NetResponse.getResString(resultCode), mBaseRequest.getTag());
        }

    }

    void cancel() {
        // Before net has started a thread there is nothing to interrupt, and the listener is kept.
        if (mThread == null) return;
        mThread.interrupt();
        monRequestListener = null;
    }

    public void net() {

        if (!NetStatusUtil.isNetworkAvailable(JXApiManager.getWebViewService().getApplicatonContext())) {
            setResponseErr(NetResponse.NetLinker_Err_NoNetwork);
            return;
        }

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Simulates a slow device by delaying 200 ms.
                    if (DevSetting.isDev_AppSleep) Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (threadLev > 0) android.os.Process.setThreadPriority(threadLev);
                try {

                    mResponse = new URLConnectionWorker(mBaseRequest).net();


                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_IOException);
                    return;
                } catch (UnsupportedEncodingException ue) {
                    ue.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_UnsupportedEncodingException);
                    return;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_NoSuchAlgorithmException);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_IOException);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_NetException);
                    return;
                } catch (Error e) {
                    e.printStackTrace();
                    setResponseErr(NetResponse.NetLinker_Err_NetException);
                    return;
                }
                if (mResponse == null) {
                    setResponseErr(NetResponse.NetLinker_Err_IOException);
                    return;
                }
                int tempResultCode = mResponse.getResultCode();
                // Status 200 with an empty body is still reported as a failure, with code -1006.
                if (tempResultCode == 200) {
                    if (StringUtil.isEmpty(mResponse.getResp())) {
                        setResponseErr(NetResponse.NetLinker_Err_Context_null);
                    } else {
                        setResponse(mResponse);
                    }
                } else {
                    // Other statuses pass through as the result code. For example, 404 yields
                    // "服务器找不到请求的接口", while 500, which is not in NetResponse's table, yields
                    // "未知错误：500".
                    setResponseErr(tempResultCode);
                }
            }
        }, mTheradName == null ? "" : mTheradName);
        mThread.start();
    }


}
