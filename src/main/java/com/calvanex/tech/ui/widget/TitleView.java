/*
 * A title bar inflated from a layout into this RelativeLayout. It exposes setters for the centre
 * title, a left image and text inside a left container, a right image, a right text and the
 * background colour. The constructor looks up every view once, and each setter then acts directly
 * on those views.
 */
package com.calvanex.tech.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvanex.tech.R;

public class TitleView extends RelativeLayout {

    private ImageView leftImage,rightImage;
    private TextView leftText,rightText,titleText;
    private LinearLayout leftLayout;
    LinearLayout bgLayout;
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        leftLayout=(LinearLayout)this.findViewById(R.id.ll_left);
        leftImage = (ImageView)this.findViewById(R.id.iv_left);
        rightImage = (ImageView)this.findViewById(R.id.iv_right);
        titleText = (TextView)this.findViewById(R.id.tv_title);
        leftText = (TextView)this.findViewById(R.id.tv_left);
        rightText = (TextView)this.findViewById(R.id.tv_right);
        bgLayout=(LinearLayout)this.findViewById(R.id.ll_bg);
    }

    /**
     * The listener goes on the left container layout, not on the left image or text views
     * themselves.
     */
    public void setLeftButtonListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightButtonListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }

    public void setRightTextListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    //左边图标控制
    public void setLeftImageShow(int stateId){
        // stateId is a visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE,
        // passed straight through.
        leftImage.setVisibility(stateId);
    }

    public void setLeftImageRes(int resId){
        leftImage.setImageResource(resId);
    }

    //左边文字控制
    public void setLeftTextShow(int stateId){
        leftText.setVisibility(stateId);
    }

    public void setleftText(String text){
        leftText.setText(text);
    }

    //右边图标控制
    public void setRightImageShow(int stateId) {
        rightImage.setVisibility(stateId);
    }

    public void setRightImageRes(int resId){
        rightImage.setImageResource(resId);
        // Setting an image here also makes the right image visible, unlike setLeftImageRes, which
        // leaves visibility unchanged.
        rightImage.setVisibility(VISIBLE);
    }

    public void setBgColor(int colorId){
        // colorId is a colour resource id resolved through ContextCompat, not a packed ARGB value.
        bgLayout.setBackgroundColor(ContextCompat.getColor(getContext(),colorId));
    }

    //右边文字控制
    public void setRightText(String rightContent) {
        rightText.setText(rightContent);
    }

    public void setRighTextShow(int stateId){
        rightText.setVisibility(stateId);
    }

}
