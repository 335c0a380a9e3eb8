package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Stand-in for the flyco dialog library (not served): a title, a text and one or two buttons
 * that call their listeners (a button without a listener dismisses the dialog).
 */
public class MaterialDialog extends BaseDialog<MaterialDialog> {
    private String title = "";
    private String content = "";
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];
    private TextView tvTitle;
    private TextView tvContent;
    private LinearLayout buttons;

    public MaterialDialog(Context context) {
        super(context);
    }

    public MaterialDialog title(String title) {
        this.title = title;
        return this;
    }

    public MaterialDialog content(String content) {
        this.content = content;
        return this;
    }

    public MaterialDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public MaterialDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(4));
        root.setBackground(bg);
        tvTitle = new TextView(mContext);
        // The title's and the content's colours and sizes are fixed here, while the library lets
        // the caller set them.
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18);
        root.addView(tvTitle);
        tvContent = new TextView(mContext);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setPadding(0, pad, 0, pad);
        root.addView(tvContent);
        buttons = new LinearLayout(mContext);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        return root;
    }

    @Override
    public void setUiBeforShow() {
        tvTitle.setText(title);
        tvContent.setText(content);
        buttons.removeAllViews();
        for (int i = 0; i < btnNum && i < btnTexts.length; i++) {
            final int index = i;
            TextView button = new TextView(mContext);
            button.setText(btnTexts[i]);
            button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
            button.setPadding(dp(12), dp(8), dp(12), dp(8));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listeners.length && listeners[index] != null) {
                        listeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            buttons.addView(button);
        }
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
