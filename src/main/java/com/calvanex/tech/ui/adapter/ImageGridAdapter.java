/*
 * Grid of image URL strings built on BaseListAdapter with one grid_item_image cell per URL.
 * bindItem hides each cell's delete mark and loads its URL through ImageLoaderProvider, passing
 * the same gray resource for both colour arguments.
 */
package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.calvanex.tech.R;
import com.calvanex.tech.image.ImageLoaderProvider;

import java.util.List;

/**
 * Grid of image URLs, shown read-only in grid_item_image cells (the delete mark stays hidden).
 */
public class ImageGridAdapter extends BaseListAdapter<String> {

    public ImageGridAdapter(Context context, List<String> urls) {
        super(context, urls, R.layout.grid_item_image);
    }

    @Override
    public void bindItem(ListItemHolder holder, String url) {
        holder.findView(R.id.iv_delete).setVisibility(View.GONE);
        ImageView image = holder.findView(R.id.iv_img);
        ImageLoaderProvider.getInstance().load(context, image, Uri.parse(url),
                true, false, R.color.global_color_gray, R.color.global_color_gray);
    }
}
