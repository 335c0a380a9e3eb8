package com.example.kepler.jd.sdkdemo.qusition.Entity;

/**
 * A repair draft or order as the form shows it; imgurl holds comma-separated image URLs.
 */
public class RepairDocument {
    private String title;
    private String content;
    private String imgurl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgurl() {
        return imgurl;
    }
}
