/*
 * Generic callback receiving any number of T arguments and returning a boolean.
 */
package com.kepler.jx.Listener;

public interface FaceCommonCallBack<T>
{
    public boolean callBack(T... args);
}
