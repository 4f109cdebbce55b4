package com.calvanex.tech.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.calvanex.tech.ui.base.BaseFragment;

/**
 * Base of the app's activities. A fragment hosted in android.R.id.content gets the back press as
 * BaseFragment.onBack, so a screen can confirm or redirect before it closes.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBack();
        } else {
            super.onBackPressed();
        }
    }
}
