/*
 * A named, coded processing line that keeps its ponds in a TreeSet sorted by nodesort, plus a
 * client-side needChange counter.
 */
package com.example.kepler.jd.sdkdemo.bean;

import com.kepler.jx.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.TreeSet;

public class ProcessingLine implements Serializable, Cloneable {
    String plname;
    String plcode;
    /**
     * Ordered and de-duplicated through Pond.compareTo, so ponds sharing a nodesort collapse into
     * one.
     */
    TreeSet<Pond> nodelist = new TreeSet<>();
    /**
     * Transient, so it is never sent or parsed. TabMainActivity carries it across reloads through
     * oldmap.
     */
    transient int needChange = 0;

    public int getNeedChange() {
        return needChange;
    }

    public void setNeedChange(int needChange) {
        this.needChange = needChange;
    }

    public String getPlname() {
        return plname;
    }

    public void setPlname(String plname) {
        this.plname = plname;
    }

    public String getPlcode() {
        return plcode;
    }

    public void setPlcode(String plcode) {
        this.plcode = plcode;
    }


    public void addPonds(Pond[] ponds) {
        if (ponds == null)
            return;
        for (Pond p : ponds) {
            // A pond whose nodesort already exists in the set is not added.
            nodelist.add(p);
        }
    }

    public TreeSet<Pond> getNodelist() {
        return nodelist;
    }

    public void setNodelist(TreeSet<Pond> nodelist) {
        this.nodelist = nodelist;
    }


    @Override
    public Object clone() throws CloneNotSupportedException {
        ProcessingLine pl = (ProcessingLine) super.clone();
        // A new set holding the same Pond objects, so edits to a pond show in both lines.
        pl.nodelist = (TreeSet<Pond>) nodelist.clone();
        return pl;
    }

    // 取 plcode 末位之前的 9 位数字，加上 needChange；无法解析时返回 -1
    public long getPlcodeLong(){
        if (!StringUtil.isEmpty(plcode)){
            try {
                // Example: plcode "X1234567890" has length 11, so substring(1, 10) gives
                // 123456789, and with needChange 2 the result is 123456791. A code shorter than 10
                // characters throws and falls into the catch.
                return  Long.parseLong(plcode.substring(plcode.length() - 10, plcode.length() - 1))+needChange;
            }catch (Exception e){
                return -1;
            }
        }
        return -1;
    }
}
