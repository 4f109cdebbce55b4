package com.calvanex.tech.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hosts every secondary screen: the "type" extra names the fragment class, which is also its tag,
 * and the optional "bundle" extra becomes its arguments.
 */
public class ISatCommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClassName = getIntent().getStringExtra("type");
        // After recreation the fragment manager has restored the fragment under its tag already.
        if (getSupportFragmentManager().findFragmentByTag(fragmentClassName) == null) {
            Fragment fragment = Fragment.instantiate(this, fragmentClassName, getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, fragmentClassName)
                    .commit();
        }
    }
}
