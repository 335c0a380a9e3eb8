/*
 * Marker annotation with source retention, so it is dropped at compile time and is never visible
 * to reflection.
 */
package com.kepler.jx.sdk.dev;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SuwgDevDanger {
}
