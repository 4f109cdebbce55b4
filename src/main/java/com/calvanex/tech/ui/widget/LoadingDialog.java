/*
 * A ProgressDialog replaced by a custom layout with a rotating image and a text. setMessage only
 * stores the text, and onCreate falls back to a default string if none was set. onStart runs on
 * each show; it starts the rotation and copies the stored text into the view.
 */
package com.calvanex.tech.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvanex.tech.R;

public class LoadingDialog extends ProgressDialog {
	private ImageView imageView;
	private TextView textView;
	private Animation anim;
	private CharSequence message;
	public LoadingDialog(Context context) {
		this(context,R.style.dialog_progress);
	}
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		imageView = (ImageView) this.findViewById(R.id.dialog_progress_img);
		textView = (TextView) this.findViewById(R.id.dialog_progress_text);
		// Runs on the first show; the default text only stands in for a message not set before.
		if (message == null) {
			message = getContext().getText(R.string.wait);
		}

		anim = AnimationUtils.loadAnimation(getContext(),R.anim.rotate_progress_small);
        anim.setInterpolator(new LinearInterpolator());
	}
	@Override
	public void onStart() {
		super.onStart();
		imageView.startAnimation(anim);
		textView.setText(message);
	}



	@Override
	public void setMessage(CharSequence msg) {
		// The text is not passed to the superclass. A message set while the dialog is showing
		// appears only at the next onStart.
		this.message=msg;
	}

}
