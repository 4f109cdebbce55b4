package com.calvanex.tech.session;

import android.support.v4.app.FragmentActivity;

import com.calvanex.tech.AppTest;
import com.calvanex.tech.ISATApplication;
import com.calvanex.tech.ui.base.LoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    /** J1: the splash stores the upload token and file URL, then opens login. */
    @Test
    public void startOpensLoginWithUploadToken() {
        FragmentActivity login = startToLogin();
        assertTrue(fragment(login) instanceof LoginFragment);
        assertEquals(server.getBaseUrl() + "files/", ISATApplication.fileServerUrl);
        assertTrue(ISATApplication.getInstance().getQiniuToken().length() > 0);
    }
}
