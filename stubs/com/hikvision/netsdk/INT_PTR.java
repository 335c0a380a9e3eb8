package com.hikvision.netsdk;

/** Stand-in for the camera SDK (not served): an int passed by reference. */
public class INT_PTR {
    public int iValue;
}
