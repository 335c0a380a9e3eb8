/*
 * Builds and shows Android alert dialogs from optional title, message and button texts, leaving
 * out any blank part. One variant runs a JavaScript string in a JXView when a button is pressed,
 * and the other calls a FaceCommonCallBack. Both return without showing anything when the confirm
 * button cannot be built.
 */
package com.kepler.jx.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.sdk.util.StringUtil;

public class SuDialog {

    /**
     * Shows nothing unless both okText and okJs are non-empty. The cancel button is added only
     * when noText and noJs are both set, so the dialog may have just one button.
     */
    public static void showDialogWebLoad(String title,String message,String okText, final String okJs, String noText, final String noJs, Activity context, final JXView jdView) {
        if(StringUtil.isEmpty(okText)||StringUtil.isEmpty(okJs)){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(!StringUtil.isEmpty(title)){
            builder.setTitle(title);
        }
        if(!StringUtil.isEmpty(message)){
            builder.setMessage(message);
        }

        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {

                // The script is handed to jdView through loadJSOnUI. The dialog itself is closed
                // by the button's default behaviour.
                jdView.loadJSOnUI(okJs);

            }
        });


        if(!StringUtil.isEmpty(noText)&&!StringUtil.isEmpty(noJs)){
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int which) {

                    jdView.loadJSOnUI(noJs);
                }
            });
        }

        // Updataer posts its call through a Handler before it gets here.
        builder.create().show();

    }

    /**
     * Only okText is required. A null callback leaves its button doing nothing but dismissing the
     * dialog, and the boolean that callBack returns is ignored.
     */
    public static void showDialog(String title,String message,String okText, final FaceCommonCallBack callBackOK, String noText, final FaceCommonCallBack callBackNo,  Activity context) {
        if(StringUtil.isEmpty(okText)){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(!StringUtil.isEmpty(title)){
            builder.setTitle(title);
        }
        if(!StringUtil.isEmpty(message)){
            builder.setMessage(message);
        }

        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,int which) {
                if(callBackOK!=null){
                    callBackOK.callBack();
                }
            }
        });


        // Unlike showDialogWebLoad, the cancel button needs only noText, because callBackNo may be
        // null.
        if(!StringUtil.isEmpty(noText)){
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int which) {
                    if(callBackNo!=null)
                        callBackNo.callBack();
                }
            });
        }
        // Without a button to decline, as for a forced upgrade, back and outside taps can't dismiss it.
        builder.setCancelable(!StringUtil.isEmpty(noText));

        builder.create().show();

    }
}
