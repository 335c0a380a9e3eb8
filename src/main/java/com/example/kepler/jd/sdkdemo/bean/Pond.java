/*
 * A node of a processing line, ordered by nodesort and holding two ItemParameter lists. itemlist
 * is serialized, while itemlistMode is transient and is deep-copied by clone.
 */
package com.example.kepler.jd.sdkdemo.bean;

import com.kepler.jx.sdk.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pond implements Comparable<Pond>, Serializable, Cloneable {
    /**
     * Write-once through setNodecode unless setNodecodeNull resets it first.
     */
    String nodename;
    String nodecode;
    int nodesort;
    /**
     * Skipped by Java serialization, so after deserialization this is null rather than an empty
     * list. clone and noselect therefore check for null.
     */
    transient ArrayList<ItemParameter> itemlistMode = new ArrayList<>();
    ArrayList<ItemParameter> itemlist = new ArrayList<>();
    transient ProcessingLine mProcessingLine;


    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getNodecode() {
        return nodecode;
    }

    public void setNodecode(String nodecode) {
        // Ignores the call while a code is already set. PondMode overrides this to always
        // overwrite.
        if (StringUtil.isEmpty(this.nodecode))
            this.nodecode = nodecode;
    }

    public void setNodecodeNull(){
        this.nodecode = null;
    }

    public int getNodesort() {
        return nodesort;
    }

    public void setNodesort(int nodesort) {
        this.nodesort = nodesort;
    }


    @Override
    public int compareTo(Pond other) {
        // Ponds with equal nodesort compare as 0, so a TreeSet such as ProcessingLine.nodelist
        // keeps only the first of them.
        return this.nodesort - other.nodesort;
    }

    public List<ItemParameter> getItemlistMode() {
        return itemlistMode;
    }

    public void setItemlistMode(ArrayList<ItemParameter> itemlistMode) {
        this.itemlistMode = itemlistMode;
    }

    public void setProcessingLine(ProcessingLine mProcessingLine) {
        this.mProcessingLine = mProcessingLine;
    }

    public ProcessingLine getmProcessingLine() {
        return mProcessingLine;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy shares itemlist and mProcessingLine with the original. itemlistMode is rebuilt
        // item by item, and an item that fails to clone is left out.
        Pond pond = (Pond) super.clone();
        if (itemlistMode != null) {
            pond.itemlistMode = new ArrayList<>();
            for (ItemParameter item : itemlistMode) {
                try {
                    pond.getItemlistMode().add((ItemParameter) item.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

            }
        }
        return pond;
    }

    @Override
    public String toString() {
        return nodename;
    }

    public List<ItemParameter> getItemlistTrue() {
        return itemlist;
    }

    public void setItemlistTrue(ArrayList<ItemParameter> itemlist) {
        this.itemlist = itemlist;
    }

    public void checkMode() {
        if (itemlist != null && itemlist.size() >= 0) {
            for (ItemParameter item : itemlist) {
                item.check();
            }
        }
    }

    public void noselect() {
        // Clears the selection flag on each itemlistMode item and leaves itemlist untouched.
        if (itemlistMode != null && itemlistMode.size() >= 0) {
            for (ItemParameter item : itemlistMode) {
                item.setSelcet(false);
            }
        }
    }

    public void addSort() {
        // Changing nodesort of a pond already inside a TreeSet does not move it. It would have to
        // be removed and added again to be re-sorted.
        nodesort++;
    }
}
