/*
 * Inflates a microphone image and runs a frame animation set as its background;
 * startVoiceAnimation and stopVoiceAnimation drive it.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvanex.tech.R;

public class VoiceSendingView extends RelativeLayout {
	private AnimationDrawable animation;
	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
		ImageView microphone = (ImageView) findViewById(R.id.microphone);
		microphone.setBackgroundResource(R.drawable.animation_voice);
		// The drawable is read back from the background after setBackgroundResource, since that
		// call creates it.
		animation = (AnimationDrawable) microphone.getBackground();
	}

	public void startVoiceAnimation() {
		animation.start();
	}
	
	public void stopVoiceAnimation(){
		animation.stop();
	}
}
