/*
 * A Pond whose setNodecode always overwrites the code.
 */
package com.example.kepler.jd.sdkdemo.bean;

public class PondMode extends Pond {

    @Override
    public void setNodecode(String nodecode) {
        this.nodecode = nodecode;
    }
}
