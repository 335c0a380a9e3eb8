package com.example.kepler.jd.sdkdemo.qusition.Entity;

import java.io.Serializable;

/**
 * A water-quality question draft of the draft list; imgurl holds comma-separated image URLs.
 */
public class Draft implements Serializable {
    private String id;
    private String title;
    private String description;
    private String imgurl;
    private String strcreatetime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getStrcreatetime() {
        return strcreatetime;
    }
}
