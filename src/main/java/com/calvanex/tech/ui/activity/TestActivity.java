/*
 * Shows an empty full-screen TextView and, when the logged-in user id is null or "0", posts
 * ApiException(900) and finishes; MainActivity handles that code by forcing a logout.
 */
package com.calvanex.tech.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("");
        if(getIntent()!=null){
            LogUtil.i("\u7528\u6237\u662f\u5426\u767b\u5f55\uff1a"+ISATApplication.getLoginUserId());
            if(ISATApplication.getLoginUserId()==null || ISATApplication.getLoginUserId().equals("0")){
                EventBus.getDefault().post(new ApiException(900));
                finish();
            }
        }
        this.addContentView(textView,new ViewGroup.LayoutParams(-1,-1));
    }
}
