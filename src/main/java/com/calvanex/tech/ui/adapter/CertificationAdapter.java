/*
 * Binds each Certification to a list row, showing its name and loading its picture into the row's
 * image view; the picture source may be a local file path or a web address.
 */
package com.calvanex.tech.ui.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.config.PictureMimeType;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.image.ImageLoaderProvider;
import com.calvanex.tech.model.entity.Certification;

import java.io.File;
import java.util.List;

public class CertificationAdapter extends BaseQuickAdapter<Certification, BaseViewHolder> {
	public CertificationAdapter(int layoutResId, @Nullable List<Certification> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, Certification item) {
		fillCertification(helper, item);
	}

	protected void fillCertification(BaseViewHolder helper, Certification item) {
		helper.setText(R.id.tv_name, item.name);
		String url = item.url;
		// The value is first wrapped as a file URI. It is replaced by a parsed URI only when
		// PictureMimeType.isHttp recognises a web address, so a plain storage path stays a file
		// URI.
		Uri uri = Uri.fromFile(new File(url));
		if (PictureMimeType.isHttp(url)) {
			uri = Uri.parse(url);
		}
		ImageLoaderProvider.getInstance().load(ISATApplication.getInstance(), (ImageView) helper.getView(R.id.img_certi),
				uri, true, false, R.color.global_color_gray, R.color.global_color_gray);
	}
}
