/*
 * Collects a star rating, selected tags, a service location, comment text and a willingness choice
 * for one order, and submits them through CommentPresenter. onCreate reads orderId, tUserId and
 * commentId from the arguments, and setupViews makes the title's right text trigger onMenuAction.
 * loadData requests dictionary 1027, and the DictListEvent that answers it fills the tag layout.
 * onMenuAction validates the input and calls submitComment. On a CommentAddEvent of 1000, the
 * fragment posts an OrderListEvent and leaves. Either handler ignores events unless their
 * presenter is this fragment's own.
 */
package com.calvanex.tech.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.presenter.BasePresenter;
import com.calvanex.tech.presenter.CommentPresenter;
import com.calvanex.tech.model.entity.DictInfo;
import com.calvanex.tech.model.event.CommentAddEvent;
import com.calvanex.tech.model.event.DictListEvent;
import com.calvanex.tech.model.event.OrderListEvent;
import com.calvanex.tech.ui.base.BaseFragment;
import com.calvanex.tech.ui.widget.StarBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ViewInject;

/**
 * CommentAddFragment 添加订单评论
 */

public class CommentAddFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.flowLayout)
    TagFlowLayout tagFlowLayout;
    @ViewInject(R.id.scoreBar)
    StarBar scoreBar;
    @ViewInject(R.id.et_content)
    EditText commentContent;
    @ViewInject(R.id.rg_address)
    RadioGroup addressGroup;
    @ViewInject(R.id.rb_willing)
    RadioButton willingButton;

    /**
     * Created in onCreate from the fragment's context, and used by the tag adapter to inflate each
     * tag view.
     */
    LayoutInflater inflater;
    /**
     * 订单id
     */
    long orderId;
    /**
     * 技师id
     */
    String techUserId;
    /**
     * commentId 评论id 如果是修改评分 就需要传递评论id 如果是新增评论 传递0
     */
    long commentId;
    /**
     * 服务地点
     */
    String address;

    @Override
    public BasePresenter createPresenter() {
        // Delegates to createCommentPresenter so a subclass can swap the instance. loadData and
        // onMenuAction cast presenter to CommentPresenter, so any override must still return one.
        return createCommentPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getContext());
        Bundle bundle = getArguments();
        // Without arguments, orderId and commentId stay 0 and techUserId stays null, so the screen
        // acts as a new comment.
        if (bundle != null) {
            orderId = bundle.getLong("orderId");
            techUserId = bundle.getString("tUserId");
            commentId = bundle.getLong("commentId");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_add;
    }

    @Override
    public String getTitle() {
        return getString(R.string.comment);
    }

    public CommentPresenter createCommentPresenter() {
        return new CommentPresenter();
    }

    @Override
    public void setupViews() {
        titleView.setRightText("提交");
        // A nonzero commentId replaces the label just set, marking this as an edit of an existing
        // comment.
        if (commentId != 0) {
            titleView.setRightText("修改评价");
        }
        titleView.setRighTextShow(View.VISIBLE);
        titleView.setRightTextListener(this);
        scoreBar.setIntegerMark(true);
        scoreBar.setStarMark(5);
        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The stored address is the checked button's visible text. Until one is chosen,
                // address stays null, which onMenuAction rejects.
                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                address = radioButton.getText().toString();
            }
        });
        super.setupViews();
    }

    @Override
    public void loadData() {
        ((CommentPresenter) presenter).loadDicts(new int[]{1027});
        if (commentId != 0) {
        }
    }

    @Override
    public void onMenuAction() {
        Set<Integer> tags = tagFlowLayout.getSelectedList();
        // Checks run in the order tags, address, then content. The first failure shows a toast and
        // returns before showLoading, so no indicator is left hanging.
        if (tags.size() == 0) {
            ToastUtils.showToast(getContext(), "请选择标签");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showToast(getContext(), "请选择服务地点");
            return;
        }
        String content = commentContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getContext(), "请输入评价内容");
            return;
        }
        // Becomes 0 only when willingButton is checked, and 1 in every other case.
        int flag = 0;
        if (willingButton.isChecked()) {
            flag = 0;
        } else {
            flag = 1;
        }
        // The indicator shown here is cleared by the CommentAddEvent handler, whichever result
        // arrives.
        showLoading();
        ((CommentPresenter) presenter).submitComment(commentId, scoreBar.getStarMark(), tags, content, orderId, techUserId, address, flag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the title's right text is registered with this listener.
            case R.id.tv_right:
                onMenuAction();
                break;
        }
    }

    @Subscribe
    public void onEvent(DictListEvent event) {
        // Subscribers receive every posted DictListEvent, so those raised by other presenters are
        // skipped.
        if (event.presenter != presenter)
            return;
        switch (event.eventType) {
            case 1000:
                // Each entry of event.data becomes a TextView showing its label. The positions
                // that getSelectedList later returns refer to this list.
                tagFlowLayout.setAdapter(new TagAdapter<DictInfo>(event.data) {
                    @Override
                    public View getView(FlowLayout parent, int position, DictInfo dict) {
                        TextView textView = (TextView) inflater.inflate(R.layout.layout_technician_draw_item, parent, false);
                        textView.setText(dict.label);
                        return textView;
                    }
                });
                break;
            case 1001:
                showEventMessage(event);
                break;
        }
    }

    @Subscribe
    public void onEvent(CommentAddEvent event) {
        if (event.presenter != presenter)
            return;
        // Runs before the switch, so any event type clears the loading indicator.
        hideLoading();
        switch (event.eventType) {
            case 1000:
                ToastUtils.showToast(getContext(), R.string.op_success);
                // Tells order-list subscribers that a comment changed, then closes this screen.
                EventBus.getDefault().post(new OrderListEvent(1002));
                onBack();
                break;
            case 1001:
                showEventMessage(event);
                break;
        }

    }

}
