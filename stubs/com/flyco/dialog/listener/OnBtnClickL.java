package com.flyco.dialog.listener;

/**
 * Stand-in for the flyco dialog library (not served): a dialog button's click.
 */
public interface OnBtnClickL {
    void onBtnClick();
}
