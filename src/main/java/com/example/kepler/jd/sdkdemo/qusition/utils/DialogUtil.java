/*
 * Gates module access for the current user and, when access is refused, either offers an
 * attestation step or shows a toast. checkPree asks the User singleton for permission. If
 * permission is denied, the user type picks the response. Types 1, 7 and 10 get a confirm dialog
 * whose confirm button opens the configured attestation page in a web view. Every other type gets
 * a no-permission message.
 */
package com.example.kepler.jd.sdkdemo.qusition.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bean.User;
import com.example.sdkdemo.R;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;

public class DialogUtil {

    public static void showAttestation(final Context context) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.content(context.getResources().getString(R.string.dialog_content))
                .btnText("取消", "确定")
                .title(context.getResources().getString(R.string.dialog_title))
                .showAnim(new BounceTopEnter())
                .dismissAnim(new SlideBottomExit()).show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {

                String url = ConfigUtil.getInstance().attestationUrl();
                // An empty configured address shows a parse-failure toast instead; both branches
                // close the dialog.
                if (!TextUtils.isEmpty(url)) {
                    JXApiManager.getWebViewService().openJXUrlWebViewPage(url, null);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "解析认证信息失败", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
    }

    public static boolean checkPree(int modulId, Context context) {
        boolean b = User.getSingleton().isCheckPree(modulId, context);
        if (!b) {
            // getUtype must hold an integer string, or parseInt throws NumberFormatException out
            // of this method.
            int utype = Integer.parseInt(User.getSingleton().getUtype());
            switch (utype) {
                case 1:
                case 7:
                case 10:
                    showAttestation(context);
                    break;
                default:
                    Toast.makeText(context, "您尚无该模块权限！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // The caller still gets the permission result, and the dialog or toast only serves as a
        // notice.
        return b;

    }

}
