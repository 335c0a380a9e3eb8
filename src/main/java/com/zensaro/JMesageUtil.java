/*
 * Holds an init method that takes a context and does nothing.
 */
package com.zensaro;

import android.content.Context;

public class JMesageUtil {
    public static void init(Context context) {
	}


}
