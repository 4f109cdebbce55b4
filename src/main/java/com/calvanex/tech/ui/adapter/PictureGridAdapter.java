/*
 * Grid of chosen pictures with an optional add tile, bound through SimpleRecyclerAdapter's
 * ViewHolderHelper. While delete is shown, the grid ends with an add tile until maxCount pictures
 * are reached; with delete hidden, only pictures appear. Taps go to one OnAddPicClickListener with
 * type 0 for the add tile or 1 for a picture's delete button, plus the tapped position.
 */
package com.calvanex.tech.ui.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.image.ImageLoaderProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends SimpleRecyclerAdapter {

    private List<LocalMedia> medias = new ArrayList<>();

    private int maxCount = 3;

    private int addIcon = R.drawable.addphoto;

    private boolean showDelete = true;

    public final int TYPE_ADD = 1;

    public final int TYPE_PICTURE = 2;

    private int itemSize; // 每个子itemView的尺寸 即正方形的(高 = 宽 = itemSize)

    private OnAddPicClickListener listener;

    public void setShowDelete(boolean show) {
        this.showDelete = show;
    }

    public PictureGridAdapter(OnAddPicClickListener onAddPicClickListener, int itemSize) {
        this.listener = onAddPicClickListener;
        this.itemSize = itemSize;
    }

    /**
     * Keeps the caller's list itself and redraws every cell.
     */
    public void setMedias(List<LocalMedia> medias) {
        this.medias = medias;
        notifyDataSetChanged();
    }

    public int getLayoutId() {
        return R.layout.grid_item_image;
    }

    @Override
    public int getItemViewType(int position) {
        return isAddPosition(position) ? TYPE_ADD : TYPE_PICTURE;
    }

    public void bindItemView(ViewHolderHelper helper, final int position) {
        ImageView img = helper.findView(R.id.iv_img);
        // Every cell's image is forced to an itemSize square before it is bound.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
        img.setLayoutParams(params);
        // 添加图标
        if (getItemViewType(position) == TYPE_ADD) {
            helper.setImageRes(R.id.iv_img, addIcon);
            helper.setOnClickListener(R.id.iv_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddPicClick(0, position);
                }
            });
            helper.setVisible(R.id.iv_delete, false);
        } else {
            helper.setVisible(R.id.iv_delete, showDelete);
            helper.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddPicClick(1, position);
                }
            });
            // Paths that PictureMimeType.isHttp accepts are parsed as urls, and any other path
            // becomes a file Uri.
            String url = medias.get(position).getPath();
            boolean http = PictureMimeType.isHttp(url);
            Uri uri = Uri.fromFile(new File(url));
            if (http) uri = Uri.parse(url);
            ImageLoaderProvider.getInstance().load(ISATApplication.getInstance(), img, uri, true, true, R.color.common_bg, R.color.common_bg);
        }
    }

    @Override
    public int getItemCount() {
        // With delete shown, 2 pictures give 3 cells with the add tile at position 2, while 3
        // pictures give 3 cells and no add tile because maxCount is 3. With delete hidden, 2
        // pictures give 2 cells.
        return !showDelete ? medias.size() :
                medias.size() < maxCount ? medias.size() + 1 : medias.size();
    }

    private boolean isAddPosition(int position) {
        if (!showDelete) return false;
        // The add tile sits right after the last picture, and at maxCount no cell reaches that
        // index.
        return position == medias.size();
    }

    public interface OnAddPicClickListener {
        void onAddPicClick(int type, int position);
    }
}
