package com.example.kepler.jd.sdkdemo.bean;

import java.io.Serializable;

/**
 * One measured item of a pond (name, code, value, unit), as the server sends it in itemlist.
 * selcet only marks a template item chosen in the pond editor; it is not sent.
 */
public class ItemParameter implements Serializable, Cloneable {
    String itemname;
    String itemcode;
    String itemvalue;
    String itemunit;
    transient boolean selcet;

    public String getItemname() {
        return itemname;
    }

    public String getItemcode() {
        return itemcode;
    }

    public String getItemvalue() {
        return itemvalue;
    }

    public void setItemvalue(String itemvalue) {
        this.itemvalue = itemvalue;
    }

    public String getItemunit() {
        return itemunit;
    }

    public boolean isSelcet() {
        return selcet;
    }

    public void setSelcet(boolean selcet) {
        this.selcet = selcet;
    }

    /**
     * Before a save: an item without a value is sent with an empty one.
     */
    public void check() {
        if (itemvalue == null) {
            itemvalue = "";
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
