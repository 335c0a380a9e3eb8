/*
 * Two-button dialog that shows text content with clickable links, at 85% width scale. The caller
 * registers a DialogBtnClkLisener; each button then calls its method and closes the dialog. The
 * listener must be set before onCreateView runs, because click handlers are attached only when one
 * is present then. Otherwise neither button responds.
 */
package com.example.kepler.jd.sdkdemo.view.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.example.sdkdemo.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class YSZCDialog extends BaseDialog<YSZCDialog> {
    TextView contetnView;
    TextView btnLeft,btnRight;
    DialogBtnClkLisener dialogBtnClkLisener;
    private Context mContext;
    public YSZCDialog(Context context ) {
        super(context);
        mContext=context;
    }
    public  void setDialogBtnClkLisener(DialogBtnClkLisener dialogBtnClkLisener){
        this.dialogBtnClkLisener=dialogBtnClkLisener;

    }
    @Override
    public View onCreateView() {
          // 0.85 is passed as the BaseDialog width ratio.
          widthScale(0.85f);
        View view=View.inflate(mContext, R.layout.content_yszc,null);
        contetnView=(TextView) view.findViewById(R.id.content_yszc);
        // LinkMovementMethod makes link spans in the text respond to taps.
        contetnView.setMovementMethod(LinkMovementMethod.getInstance());
        btnLeft=(TextView) view.findViewById(R.id.btn_left);
        btnRight=(TextView) view.findViewById(R.id.btn_right);

        // Checked only once, while the view is built; a listener set later is never attached.
        if(dialogBtnClkLisener!=null){

            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    dialogBtnClkLisener.leftBtnClk();
                    dismiss();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogBtnClkLisener.rightBtnClk();
                    dismiss();
                }
            });

        }
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }
    public interface DialogBtnClkLisener{
        public void leftBtnClk();
        public void rightBtnClk();
    }
}
