/*
 * Base activity for the question screens: onCreate runs a fixed chain of set-up hooks that
 * subclasses override. composeFunction wraps a network Observable so it subscribes on the io
 * scheduler, shows the progress dialog when the device is online or a toast when it is not, and
 * delivers results on the main thread. The user id and entry code are read lazily from the User
 * singleton and cached in fields. Small helpers dismiss the dialog, show toasts and hide the
 * keyboard.
 */
package com.example.kepler.jd.sdkdemo.qusition;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bean.User;
import com.example.kepler.jd.sdkdemo.qusition.utils.NetWorkUtil;
import com.kepler.jx.sdk.util.JXConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class BaseActivity extends Activity {

    /**
     * retry(0) resubscribes no times, so an error reaches the subscriber straight away.
     */
    private final long RETRY_TIME = 0;

    public ObservableTransformer<Observable, ObservableSource> composeFunction;
    public Observable observable;
    private String uid, enCode;
    public ProgressDialog pd;
    private boolean showLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViews();
    }

    /**
     * The dialog and composer are built before the subclass hooks, so init and initData may
     * already use pd and composeFunction.
     */
    protected void setViews() {
        initProGressDialog();
        initComposer();
        init();
        initData(getIntent());
        initAdapter();
        initListener();
        initTitle();
    }

    protected void init() {
    }

    protected void initProGressDialog() {
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setMessage("正在处理...");
    }

    protected void initData(Intent intent) {

    }

    protected void initListener() {
    }

    protected void initTitle() {
    }

    protected void initAdapter() {
    }

    private void initComposer() {
        composeFunction = new ObservableTransformer<Observable, ObservableSource>() {
            @Override
            public ObservableSource apply(@NonNull Observable upstream) {
                return upstream.retry(RETRY_TIME)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                // Placed below subscribeOn, this runs on the thread that
                                // subscribes, so the dialog is shown from the caller's thread,
                                // usually the main one.
                                if (NetWorkUtil.isConnectInternet(getApplicationContext())) {
                                    if (showLoading && pd != null && !pd.isShowing()) {
                                        pd.show();
                                    }
                                } else {
                                    // Being offline only warns; the request is still subscribed
                                    // and runs.
                                    Toast.makeText(getApplicationContext(), "网络连接异常，请检查网络", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    protected void closeInput() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public String getUserid() {
        // Reloads on every call while the id is still null or empty.
        if (TextUtils.isEmpty(uid)) {
            getBaseInfo();
        }
        return uid;
    }

    public String getEnCode() {
        if (TextUtils.isEmpty(enCode)) {
            getBaseInfo();
        }
        return enCode;
    }

    private void getBaseInfo() {
        if (User.getSingleton().getUser(this)) {
            Map<String, String> map = User.getSingleton().getmap();
            // Both values are taken only when the map holds a uid; enCode is null if the entry
            // code key is absent.
            if (map.containsKey("uid")) {
                uid = map.get("uid");
                enCode = map.get(JXConstants.entry_code);
            }
        }
    }

    public void onReturnButton(View view) {
        onBackPressed();
    }

    public void showToast(String info) {
        Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
    }

    public void closeDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }
}
