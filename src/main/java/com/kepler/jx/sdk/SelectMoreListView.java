/*
 * A LinearLayout wrapping a ListView that shows the "more" menu items chosen by remote
 * configuration. At construction setData builds the four known items keyed "2" to "5" and keeps
 * those whose keys appear in ConfigUtil's list, in that order. initView then binds the list to an
 * adapter that reads the same mList. onUrl adds or removes the logout item as the login state
 * changes, and notifyDataSetChanged refreshes the rows. A tap passes the item at that position to
 * the callback set with setCommonCallBack.
 */
package com.kepler.jx.sdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jdsdk.R;
import com.kepler.jx.Listener.FaceCommonCallBack;
import com.kepler.jx.login.JXApiManager;
import com.kepler.jx.sdk.control.ConfigUtil;
import com.kepler.jx.sdk.util.SuRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMoreListView extends LinearLayout {

    /**
     * Shown rows in display order; the adapter and the click handler both index into it, so the
     * rows on screen match it only after a notify.
     */
    private List<SelectMoreItem> mList = new ArrayList<SelectMoreItem>();
    /**
     * All known items by config key; getAllData fills it and later code only reads it.
     */
    private Map<String, SelectMoreItem> mMap = new HashMap<String, SelectMoreItem>();
    private ListView mListView;
    private Context mContext;
    /**
     * True when config listed the logout item but it was held back because the user was not logged
     * in; onUrl manages that item only in this case.
     */
    private boolean isLoginOutIn;
    private SelectMoreItem mSelectMoreItemLoginOut;

    private MyAdapter mAdapter;

    private FaceCommonCallBack<SelectMoreItem> mCommonCallBack;

    /**
     * @param context
     * @throws Exception 没有配置selectmore时
     */

    public SelectMoreListView(Context context) throws Exception {
        super(context);
        mContext = context;
        setData();
        initView();
    }

    public void setCommonCallBack(FaceCommonCallBack<SelectMoreItem> mCommonCallBack) {
        this.mCommonCallBack = mCommonCallBack;
    }

    private void setData() throws Exception {
        String[] listStr = ConfigUtil.getInstance().getSelectMoreItems();
        // Without a configured list the constructor throws, so callers must catch the exception
        // and show no menu.
        if (listStr == null)
            throw new Exception("没有配置selectmore");
        getAllData();
        // Keys with no known item are skipped; a key listed twice adds the same item twice.
        for (String string : listStr) {
            if (mMap.containsKey(string)) {
                SelectMoreItem tempItem = mMap.get(string);
                if (tempItem != null) {
                    // isKeplerLogined returns true, so here the logout item is always added
                    // directly and isLoginOutIn stays false.
                    if (tempItem == mSelectMoreItemLoginOut && !JXApiManager.getWebViewService().isKeplerLogined())
                        isLoginOutIn = true;
                    else {
                        mList.add(tempItem);
                        tempItem.isAdded = true;
                    }
                }
            }
        }
    }

    private void getAllData() {
        // Each item's url is read from ConfigUtil at this moment, so it reflects whatever
        // configuration is already loaded.
        mMap.put("2", (new SelectMoreItem(2, "最近浏览", R.drawable.seclect_item_history, ConfigUtil.getInstance().menu_recent_url)));
        mMap.put("3", (new SelectMoreItem(3, "搜索", R.drawable.seclect_item_serch, ConfigUtil.getInstance().menu_search_url)));
        mMap.put("4", (new SelectMoreItem(4, "消息", R.drawable.seclect_item_no_has_message, ConfigUtil.getInstance().menu_message_url)));
        mSelectMoreItemLoginOut = (new SelectMoreItem(5, "退出登录", R.drawable.seclect_item_logout, null));
        mMap.put("5", mSelectMoreItemLoginOut);
    }

    //外部调用检测登录态
    public void onUrl(String url, boolean isReload) {
        if (isLoginOutIn) {
            if (JXApiManager.getWebViewService().isKeplerLogined()) {
                // isAdded keeps repeated calls from adding or removing the logout item twice.
                if (!mSelectMoreItemLoginOut.isAdded) {
                    mList.add(mSelectMoreItemLoginOut);
                    mSelectMoreItemLoginOut.isAdded = true;
                }
            } else {
                if (mSelectMoreItemLoginOut.isAdded) {
                    mList.remove(mSelectMoreItemLoginOut);
                    mSelectMoreItemLoginOut.isAdded = false;
                }
            }
        }
        // Rows refresh only when isReload is true; otherwise the changed mList is drawn on the
        // next notify.
        if (isReload)
            notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mListView = new ListView(mContext);
        mAdapter = new MyAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes mList directly, since the list has no header rows.
                SelectMoreItem mSelectMoreItem = mList.get(position);
                if (mCommonCallBack != null) {
                    if (mSelectMoreItem != null)
                        mCommonCallBack.callBack(mSelectMoreItem);
                }
            }
        });
        addView(mListView);
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids don't tell rows apart; the click handler uses
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            Log.v("MyListViewBase", "getView " + position + " " + convertView);

            // A recycled row keeps its ViewHolder in the tag, so the two child lookups run only
            // once per inflated row.
            if (convertView == null) {

                convertView = SuRes.getSingleton().getViewByid("more_select_item");
                holder = new ViewHolder();
                holder.title = (TextView) SuRes.getSingleton().findViewById(R.id.more_select_item_text, convertView);
                holder.mImageView = (ImageView) SuRes.getSingleton().findViewById(R.id.more_select_item_image, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SelectMoreItem item = mList.get(position);
            holder.title.setText(item.title);
            holder.mImageView.setImageResource(item.imageId);
            return convertView;
        }
    }

    public final class ViewHolder {
        public TextView title;
        public ImageView mImageView;
    }

    public final class SelectMoreItem {

        public SelectMoreItem(int key, String title, int imageId, String url) {
            this.title = title;
            this.key = key;
            this.imageId = imageId;
            this.url = url;
        }

        public String title;
        public int key;
        public int imageId;
        public String url;
        public boolean isAdded; //是否已加入显示列表
    }
}
