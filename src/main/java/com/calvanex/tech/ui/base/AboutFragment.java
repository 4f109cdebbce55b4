/*
 * Shows the app version and this screen's update status, and holds rows for checking updates,
 * clearing the cache, opening the dialer and opening three web pages. An update check starts as
 * soon as the views are set up. Its CheckVerEvent result sets the status text and stores
 * latestVer, which the version row's click then reads to decide between showing the update dialog
 * and checking again.
 */
package com.calvanex.tech.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UpdatePresenter;
import com.calvanex.tech.util.CacheUtils;
import com.calvanex.tech.util.DensityUtil;
import com.calvanex.tech.util.Navigator;
import com.calvanex.tech.model.event.CheckVerEvent;
import com.calvanex.tech.model.event.CheckVerRespData;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class AboutFragment extends BaseFragment {
    @ViewInject(R.id.tv_version)
    TextView versionText;
    @ViewInject(R.id.tv_check_ver)
    TextView checkVerText;
    @ViewInject(R.id.fl_ver)
    FrameLayout flVer;
    @ViewInject(R.id.fl_phone)
    FrameLayout flPhone;
    @ViewInject(R.id.fl_clear_wap)
    FrameLayout flClearWap;
    @ViewInject(R.id.fl_question)
    FrameLayout flQuestion;
    @ViewInject(R.id.fl_user_proxy)
    FrameLayout flUserProxy;
    @ViewInject(R.id.fl_zerenshengming)
    FrameLayout flZerenshengming;

    /**
     * Stays null until a check result of type 1000 carries data. This file never clears it once it
     * is set.
     */
    CheckVerRespData latestVer;

    @Override
    public BasePresenter createPresenter() {
        // The presenter is an UpdatePresenter, which the casts to UpdatePresenter in setupViews
        // depend on.
        return createAboutPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public String getTitle() {
        return "关于我们";
    }

    public UpdatePresenter createAboutPresenter() {
        return new UpdatePresenter();
    }


    @Override
    public void setupViews() {
        super.setupViews();


        // The version shown is read locally. The checkVersion call that follows only starts a
        // request, and its answer arrives later through onEvent.
        versionText.setText("当前版本:" + DensityUtil.getVersionName(getContext()));
        ((UpdatePresenter) presenter).checkVersion();


        flVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a known newer version the row shows the update dialog for it. Without one,
                // a tap runs the check again.
                if (latestVer != null) {//版本提示
                    ((UpdatePresenter) presenter).showUpdateDialog(latestVer, getContext());
                } else {//没版本提示
                    ((UpdatePresenter) presenter).checkVersion();
                }
            }
        });

        flClearWap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading indicator is shown and hidden within this one handler, around
                // clearCache and the toast.
                showLoading();
                CacheUtils.clearCache(getContext());

                ToastUtils.show(getContext(),"清理成功");
                hideLoading();
            }
        });

        flPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number opens the dialer with a blank "tel:" URI.
                dialPhone("");
            }
        });

        flQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(),"https://adm.homeservice.example/rule/question.html","常见问题");
            }
        });

        flUserProxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(),"https://adm.homeservice.example/rule/userProxy.html","用户协议");
            }
        });

        flZerenshengming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openWebPage(getContext(),"https://adm.homeservice.example/rule/zerenshengming.html","责任声明");
            }
        });
    }


    //打电话
    public void dialPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call, so it
        // needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(CheckVerEvent event) {
        // LoginFragment's updatePresenter posts the same event type on the shared bus. This filter
        // keeps those results from changing this screen.
        if (event.presenter == null || event.presenter != presenter) {
            return;
        }
        switch (event.eventType) {
            // 1000 is the only event type handled. Null data means no newer version, so latestVer
            // keeps its earlier value.
            case 1000:
                if (event.data != null) {
                    latestVer = event.data;
                    checkVerText.setText("有版本更新:V" + event.data.appVer);
                } else {
                    checkVerText.setText("已是最新版本");
                }
                break;
        }
    }
}
