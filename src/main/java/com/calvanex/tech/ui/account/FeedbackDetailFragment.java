/*
 * Shows one feedback question passed in under the "feedback" argument, lets staff write a reply,
 * and offers mail or dial for the asker's contact. setupViews fills the views at once from the
 * passed copy and asks the UserPresenter for fresh detail. A later QuestionDetailEvent replaces
 * the question and refills the same views. The reply button sends a ReplyQuestionRequest, and a
 * ReplyQuestionEvent with type 1000 closes the screen. Both handlers drop events from any
 * presenter other than this fragment's own instance, so other screens on the same bus are not
 * affected.
 */
package com.calvanex.tech.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.isat.lib.validate.ContactValidator;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.UserQuestionsEntity;
import com.calvanex.tech.model.event.QuestionDetailEvent;
import com.calvanex.tech.model.event.ReplyQuestionEvent;
import com.calvanex.tech.model.request.ReplyQuestionRequest;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.UserPresenter;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.util.DateFormatUtil;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

public class FeedbackDetailFragment extends BaseFragment {

    @ViewInject(R.id.tv_title2)
    TextView tvTitle;
    @ViewInject(R.id.tv_date)
    TextView tvDate;
    @ViewInject(R.id.et_replay_content)
    EditText replyEdit;
    @ViewInject(R.id.tv_contact)
    TextView tvContact;
    @ViewInject(R.id.btn_replay)
    Button replyButton;

    /**
     * Starts as the argument copy and is swapped for the loaded detail, so contact clicks and
     * replies use whichever copy is current at click time.
     */
    UserQuestionsEntity question;
    @Override
    public BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cm_feedback_detail;
    }

    @Override
    public String getTitle() {
        return "反馈详情";
    }

    public UserPresenter createUserPresenter() {

        return new UserPresenter();
    }

    @Override
    public void setupViews() {
        // Needs arguments holding a parcelable under "feedback"; without it question is null and
        // the next line throws.
        question = getArguments().getParcelable("feedback");
        ((UserPresenter)presenter).loadQuestionDetail(question.id);
        super.setupViews();

        tvTitle.setText(question.questionContent);
        // createTime is a nullable boxed value; when it is missing the update time is shown
        // instead, and both go through new Date(long) as epoch milliseconds.
        if(question.createTime != null){
            tvDate.setText("提问时间"+DateFormatUtil.formatDateTime(new Date(question.createTime)));
        }else{
            tvDate.setText("提问时间"+DateFormatUtil.formatDateTime(new Date(question.updateTime)));
        }
        // Pre-fills any earlier reply so it is edited rather than retyped.
        replyEdit.setText(question.replyContent);

        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked before phone; a contact that matches neither makes the click do
                // nothing.
                if(ContactValidator.isEmail(question.contact)){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("plain/text");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{question.contact});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "反馈");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(intent, "请选择邮件发送软件"));
                }else if(ContactValidator.isPhone(question.contact)){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+question.contact));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reply =  replyEdit.getText().toString();
                // Trimming is only for the emptiness test: "   " is rejected, while " ok " is sent
                // with its spaces.
                if(TextUtils.isEmpty(reply.trim())){
                    ToastUtils.show(getContext(), "回复内容不能为空");
                }else{
                    showLoading();
                    ReplyQuestionRequest request = new ReplyQuestionRequest();
                    request.id = question.id;
                    // The reply text travels in the request's questionContent field.
                    request.questionContent = reply;
                    ((UserPresenter)presenter).replyQuestion(request);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(ReplyQuestionEvent event){
        // Events from other presenters are ignored, including those with no presenter set.
        if(event.presenter == null || event.presenter != presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                ToastUtils.show(getContext(), "回复成功");
                // On success the screen closes after the toast; on 1001 it stays open so the typed
                // reply is kept.
                onBack();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(QuestionDetailEvent event){
        if(event.presenter == null || event.presenter != presenter){
            return;
        }
        hideLoading();
        switch (event.eventType){
            case 1000:
                // Replaces the argument copy so later replies and contact clicks use the server's
                // data.
                question = event.data;
                tvTitle.setText(question.questionContent);
                if(question.createTime != null){
                    tvDate.setText("提问时间"+DateFormatUtil.formatDateTime(new Date(question.createTime)));
                }else{
                    tvDate.setText("提问时间"+DateFormatUtil.formatDateTime(new Date(question.updateTime)));
                }
                replyEdit.setText(question.replyContent);
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }
}
