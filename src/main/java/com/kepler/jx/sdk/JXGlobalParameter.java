package com.kepler.jx.sdk;

/**
 * Parameters the host hands to every page: activity id, custom extension data, and URL prefixes
 * that goBack steps over.
 */
public class JXGlobalParameter {
    private static volatile JXGlobalParameter singleton = null;

    private String actId = "";
    private String ext = "";
    private String[] goBackIgnoredUrl = new String[]{};

    private JXGlobalParameter() {
    }

    public static JXGlobalParameter getSingleton() {
        if (singleton == null) {
            synchronized (JXGlobalParameter.class) {
                if (singleton == null) {
                    singleton = new JXGlobalParameter();
                }
            }
        }
        return singleton;
    }

    public String getActId() {
        return actId;
    }

    public String getExt() {
        return ext;
    }

    public String[] getGoBackIgnoredUrl() {
        return goBackIgnoredUrl;
    }
}
