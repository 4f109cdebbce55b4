/*
 * Shows one message received under the "msg" argument: its title, its creation date when present,
 * and its HTML body in a WebView. All of the work happens in setupViews, which sends the message
 * id to the MessagePresenter and then fills the views.
 */
package com.calvanex.tech.ui.base;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.MessagePresenter;
import com.calvanex.tech.util.DateFormatUtil;
import com.calvanex.tech.util.HtmlUtils;
import com.calvanex.tech.model.entity.BusiMsgEntity;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

public class MessageDetailFragment extends BaseFragment {
    @ViewInject(R.id.tv_title_name)
    TextView messageTitleText;
    @ViewInject(R.id.tv_date)
    TextView dateText;

    @ViewInject(R.id.tv_content)
    WebView contentView;

    private BusiMsgEntity message;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public MessagePresenter newPresenter() {
        return new MessagePresenter();
    }

    @Override
    public String getTitle() {
        return "消息详情";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_detail;
    }

    @Override
    public void setupViews() {
        // The base call reaches loadData, which this class leaves as the base no-op.
        super.setupViews();
        // Requires the "msg" argument. The recallMessage (mark-read) request is sent before any view is filled.
        message = getArguments().getParcelable("msg");
        ((MessagePresenter) presenter).recallMessage(message.id);

        messageTitleText.setText(message.title);
        contentView.setBackgroundColor(0); // 设置背景透明
        // Script is off and the single-column layout fits the body to the view width; the plain
        // WebViewClient keeps link navigation inside the view.
        contentView.getSettings().setJavaScriptEnabled(false);
        contentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        contentView.setWebViewClient(new WebViewClient());
        // No base URL is given, so relative links in the content have nothing to resolve against.
        contentView.loadDataWithBaseURL(null, HtmlUtils.wrapHtml(message.content), "text/html", "UTF-8", null);
        // Without timeCreate the date view keeps its layout text.
        if (message.timeCreate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(message.timeCreate);
            dateText.setText(DateFormatUtil.formatDate(calendar.getTimeInMillis()));
        }
    }
}
