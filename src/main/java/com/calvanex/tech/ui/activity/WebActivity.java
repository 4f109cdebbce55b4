/*
 * Shows a title bar and a WebView for either a URL or an HTML fragment, both read from intent
 * extras along with the title. The WebView runs JavaScript, has a transparent background and uses
 * single-column layout. The title bar's left button closes the screen.
 */
package com.calvanex.tech.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvanex.tech.R;
import com.calvanex.tech.util.HtmlUtils;
import com.calvanex.tech.ui.widget.TitleView;

public class WebActivity extends BaseActivity {

    String url;
    String title;
    WebView webView;
    TitleView titleView;

    String htmlContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        htmlContent = intent.getStringExtra("htmlContent");

        setContentView(R.layout.activity_web);
        titleView = (TitleView) findViewById(R.id.title);
        initTitleBar();

        // initWebView must run before loadContent, which uses the webView field it sets.
        initWebView();
        loadContent();

    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);

        //设置WebView属性，能够执行Javascript脚本
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient()
        );
    }


    /**
     * The URL takes precedence over htmlContent; when both are empty or null nothing is loaded and
     * the page stays blank.
     */
    public void loadContent() {
        if (url != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(htmlContent)) {
            // Loaded with a base URL, so the page is taken as it is and not read as URL-encoded data
            // that '#' or '%' would cut short.
            webView.loadDataWithBaseURL(null, HtmlUtils.wrapHtml(htmlContent), "text/html", "UTF-8", null);
        }

    }

    public void initTitleBar() {
        titleView.setTitleText(title);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
