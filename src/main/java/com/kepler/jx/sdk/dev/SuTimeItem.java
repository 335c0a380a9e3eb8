/*
 * Measures the time from construction to end() when isDev_ShowMethodTime is on. If the flag was
 * off at construction, start stays 0 and name stays null.
 */
package com.kepler.jx.sdk.dev;

import java.util.Date;

public class SuTimeItem {
    String name;
    long start;

    public SuTimeItem(String name) {
        if (DevSetting.isDev_ShowMethodTime) {
            this.name = name;
            start = new Date().getTime();
        }
    }

    public void end(String detail) {
        if (DevSetting.isDev_ShowMethodTime)
            LogUtil.logd("suwg", name + "消耗" + (new Date().getTime() - start) + "  " + detail);
    }
}
