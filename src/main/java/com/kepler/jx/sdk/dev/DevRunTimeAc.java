/*
 * Logs elapsed times between page-loading events, keyed by the log string. start resets both
 * clocks and shouldOverrideUrlLoading stamps a key. end reports against that stamp, and a second
 * end for the same key also reports the total since start.
 */
package com.kepler.jx.sdk.dev;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DevRunTimeAc {
    long startTime, endTime;
    Long lastTime = new Date().getTime();
    Map<String, Long> end = new HashMap<>();
    Map<String, Long> should302 = new HashMap<>();

    /**
     * The first value is true when static-resource acceleration is on, because the flag is
     * negated. The number is the last end time minus the last start time.
     */
    public void show(String logs) {
        LogUtil.logd("suwg", new StringBuffer().append("静态资源加速使用：" + !DevSetting.isDev_StaticAccelerateClose).append("\n").append("\n").append(endTime - startTime).append("=2222222222222222222222=").append(logs).append("\n").toString());
    }


    public void start(String log) {
        lastTime = new Date().getTime();
        startTime = lastTime;
        LogUtil.logd("suwg", "start:--" + log);
    }

    public void end(String log) {
        endTime = new Date().getTime();
        // Example: start at 1000 and shouldOverrideUrlLoading("u") at 1200. end("u") at 1500 logs
        // 300 and stores 1500 in end. A second end("u") at 1800 logs 600 here and a total of 800
        // below.
        if (should302.get(log) != null) {
            lastTime = endTime;
            LogUtil.logd("suwg", "302完成:--" + (endTime - should302.get(log)) + "  " + log);
        } else {
            // Before start() or shouldOverrideUrlLoading(), lastTime is the creation time.
            LogUtil.logd("suwg", "should E:" + (endTime - lastTime) + log);
            should302.put(log, endTime);
        }

        if (end.containsKey(log)) {
            LogUtil.logd("suwg", "总共结束" + (endTime - startTime));
        } else {
            end.put(log, endTime);
        }
    }

    public void shouldOverrideUrlLoading(String log) {
        Long temp = new Date().getTime();
        LogUtil.logd("suwg", "shouldov:--" + (temp - lastTime) + " " + log);
        lastTime = temp;
        should302.put(log, lastTime);
    }
}
