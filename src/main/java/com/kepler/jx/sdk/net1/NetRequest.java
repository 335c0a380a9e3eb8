/*
 * Carries everything one HTTP call needs: URL, method, body bytes, headers, cookie, timeout and a
 * caller tag. Setting the method to post moves a single query string out of the URL and into the
 * body.
 */
package com.kepler.jx.sdk.net1;

import java.util.HashMap;

public class NetRequest {
    protected HashMap<String, String> header;
    /**
     * Stays "get" only through the two-argument constructor with post set to false. The
     * one-argument constructor always switches to post.
     */
    protected String requestProtocol = "get";
    protected String urlPath;
    protected byte[] postBytes;
    protected String cookie;
    protected OnRequestListener mListener;
    Object tag;
    int timeout;

    public NetRequest(String urlPath) {
        this.urlPath = urlPath;
        setRequest("post");
    }

    public NetRequest(String urlPath, boolean post) {
        this.urlPath = urlPath;
        if (post)
            setRequest("post");

    }

    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public NetRequest setRequestListener(OnRequestListener listener) {
        mListener = listener;
        return this;
    }


    public void setRequest(String type) {
        requestProtocol = type;

        if ("post".equalsIgnoreCase(type)) {

            String[] split = urlPath.split("\\?");

            if (split.length == 2) {
                urlPath = split[0];
                // getBytes encodes with the platform default charset.
                postBytes = split[1].getBytes();
            }

        }
    }


    public String getUrl() {
        return urlPath;
    }


    public String getRequest() {
        return requestProtocol;
    }

    public byte[] getpostBytes() {
        return postBytes;
    }

    public void setpostBytes(byte[] bs) {
        this.postBytes = bs;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }


    public HashMap<String, String> getHeader() {

        return header;
    }

    public void setTimeOut(int timeOut) {
        timeout = timeOut;
    }

    public int getTimeOut() {
        return timeout;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object o) {
        this.tag = o;
    }

    /**
     * Creates the header map on first use. setHeader instead replaces it with the caller's own
     * map.
     */
    public void setRequestProperty(String key, String val) {
        if (header == null) header = new HashMap<>();
        header.put(key, val);
    }

}
