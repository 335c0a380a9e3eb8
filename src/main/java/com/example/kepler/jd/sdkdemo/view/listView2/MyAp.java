/*
 * Array adapter that lets the superclass inflate or reuse each row, then passes that row to a
 * subclass hook to fill.
 */
package com.example.kepler.jd.sdkdemo.view.listView2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public  abstract class  MyAp<T> extends ArrayAdapter<T> {
    public MyAp(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        setView(view, position);
        return view;
    }

    /**
     * Called for every row after the superclass binds its text view, with the row's view and its
     * position.
     */
    protected abstract void setView(View view,int position);
}
