/*
 * Holds one permission-name string constant inside a nested static class.
 */
package com.example.sdkdemo;

public final class Manifest { 
    public static final class permission { 
        public static final java.lang.String JPUSH_MESSAGE="com.tensoft.wysgj.permission.JPUSH_MESSAGE";
    }
}
