/*
 * Shows the settings screen and sends each row to its own screen through Navigator. The
 * certification row is hidden for user types 3, 4 and 5. The exit button closes this screen and
 * then posts an ApiException with code 900 on the EventBus for subscribers to handle.
 */
package com.calvanex.tech.ui.auth.technician;

import android.view.View;
import android.widget.FrameLayout;

import com.calvanex.tech.ApiException;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.AboutFragment;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.base.PasswordFragment;
import com.calvanex.tech.util.Navigator;
import com.ruffian.library.RTextView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class SettingsFragment extends BaseFragment {

    @ViewInject(R.id.rtv_exit)
    RTextView exitButton;
    @ViewInject(R.id.fl_tuser_certi)
    FrameLayout certiLayout;
    @ViewInject(R.id.fl_update_pwd)
    FrameLayout updatePwdLayout;
    @ViewInject(R.id.fl_about)
    FrameLayout aboutLayout;
    @ViewInject(R.id.fl_op)
    FrameLayout operationGuideLayout;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public String getTitle() {
        return "设置";
    }
    public UserPresenter newPresenter() {
        return new UserPresenter();
    }
    @Override
    public void setupViews() {
        // Calls the base setup before wiring this screen's views.
        super.setupViews();
        // Only user types 3, 4 and 5 lose the certification entry; every other type keeps it.
        if(ISATApplication.getUserInfo().userType==3
                ||ISATApplication.getUserInfo().userType==4
                ||ISATApplication.getUserInfo().userType==5){
            certiLayout.setVisibility(View.GONE);
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
                // The exception is posted as a bus event, not thrown, so exiting depends on a
                // subscriber acting on code 900.
                EventBus.getDefault().post(new ApiException(900,""));
            }
        });
        certiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the named fragment inside the shared host activity, found by its class
                // name.
                Navigator.startCommonActivity(getContext(), TechnicianAuthFragment.class.getName());
            }
        });
        updatePwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startCommonActivity(getContext(), PasswordFragment.class.getName());
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.startCommonActivity(getContext(), AboutFragment.class.getName());
            }
        });
        operationGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a fixed web page with a title shown in the web view.
                Navigator.openWebPage(getContext(),"https://service.example/rule/serviceGuide.html","操作流程");
            }
        });
    }
}
