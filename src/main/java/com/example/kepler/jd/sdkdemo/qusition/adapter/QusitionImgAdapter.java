/*
 * Feeds a grid of image thumbnails from a list of strings, each cell set to a fixed square size
 * and showing a delete button unless it is hidden. The cell size is computed once, at
 * construction, from the screen width. getView reuses cells through a holder stored in the view's
 * tag. Delete taps are passed to the IimageOpt callback with the cell's position, and the adapter
 * itself never changes the list.
 */
package com.example.kepler.jd.sdkdemo.qusition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.kepler.jd.sdkdemo.qusition.utils.DisplayUtil;
import com.example.kepler.jd.sdkdemo.qusition.utils.GlideHelper;
import com.example.sdkdemo.R;

import java.util.List;

public class QusitionImgAdapter extends BaseAdapter {

    private List<String> imgs;
    private Context context;
    private IimageOpt opt;
    /**
     * Square cell side in pixels; zero or less leaves the layout's own size in place.
     */
    private int width = 0;
    private boolean showDele = true;

    public QusitionImgAdapter(List<String> imgs, IimageOpt opt,
                              Context context) {
        this.imgs = imgs;
        this.context = context;
        this.opt = opt;
        getImgWidth();
    }

    @Override
    public int getCount() {
        return imgs != null ? imgs.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (imgs != null && imgs.size() > i) ? imgs.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return (imgs != null && imgs.size() > i) ? i : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_img, null);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.dele = (ImageView) convertView.findViewById(R.id.iv_dele);
            viewHolder.rv = (RelativeLayout) convertView.findViewById(R.id.rl_relativelayout);
            // A width of zero or less, as on a very narrow screen, skips the size override.
            if (width > 0) {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
                viewHolder.rv.setLayoutParams(params);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The button is reset to hidden first because a recycled cell may still carry the state
        // from an earlier bind.
        viewHolder.dele.setVisibility(View.GONE);
        if (showDele) {
            viewHolder.dele.setVisibility(View.VISIBLE);
        }
        GlideHelper.displayRoundImg(context, viewHolder.img, imgs.get(position));
        // A new listener is set on every bind so that the captured position matches the item this
        // cell now shows.
        viewHolder.dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (opt != null) {
                    opt.delete(position);
                }
            }
        });
        return convertView;
    }

    public void setShowDele(Boolean showDele) {
        // Null restores the default of showing the button.
        this.showDele = showDele != null ? showDele : true;
    }

    public Boolean getShowDele() {
        return showDele;
    }


    private class ViewHolder {
        public ImageView img;
        public ImageView dele;
        public RelativeLayout rv;
    }

    public interface IimageOpt {
        public void delete(int position);
    }


    private  void getImgWidth() {
        width = DisplayUtil.getScreenWidth(context) - (int) context.getResources().getDimension(com.jd.jdsdk.R.dimen.activity_horizontal_margin);

        // Example: a 1080-pixel screen with a 32-pixel margin gives (1080-32)/4-20 = 242 pixels
        // per cell side.
        width = width / 4 - 20;

    }

}
