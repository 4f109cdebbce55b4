/*
 * Runs a one-to-one chat screen on top of ChatPresenter. onCreate wires the list, the send button
 * and the press-to-talk button, registers with EventBus, attaches the presenter, and requests the
 * peer's profile and, if asked, chat permission. The presenter calls back through
 * ChatMessageListener to add pages, new messages and drafts to messageList, which the ChatAdapter
 * shows. canChat, loadingMore and noMore gate sending and paging, while recorder and audioFile
 * only hold a recording between press and release. onPause ends any recording and saves the draft;
 * onDestroy unregisters and detaches.
 */
package com.calvanex.tech.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.isat.lib.util.ToastUtils;
import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.Message;
import com.calvanex.tech.model.entity.MessageFactory;
import com.calvanex.tech.model.entity.NomalConversation;
import com.calvanex.tech.model.entity.TextMessage;
import com.calvanex.tech.model.entity.VoiceMessage;
import com.calvanex.tech.model.event.CanChatEvent;
import com.calvanex.tech.model.event.UserListEvent;
import com.calvanex.tech.model.request.AccountsRequest;
import com.calvanex.tech.presenter.ChatPresenter;
import com.calvanex.tech.ui.adapter.ChatAdapter;
import com.calvanex.tech.util.FileStorage;
import com.calvanex.tech.ui.widget.ChatMessageListener;
import com.calvanex.tech.ui.widget.TitleView;
import com.calvanex.tech.ui.widget.VoiceSendingView;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat with one peer: history (older pages on scrolling to the top), text, and press-to-talk
 * voice. The unsent text is kept as the conversation's draft.
 */
public class ChatActivity extends BaseActivity implements ChatMessageListener {

    private String identify;
    /**
     * Starts true, so sending works until a CanChatEvent says otherwise.
     */
    private boolean canChat = true;
    /**
     * True while an older page is on its way. It blocks a second request and tells
     * onMessagesLoaded that an empty page means the start of history.
     */
    private boolean loadingMore = false;
    /**
     * Set once history runs out; only onRefresh clears it.
     */
    private boolean noMore = false;
    /**
     * Kept oldest first. The adapter is built on this list and is told of each change with
     * notifyDataSetChanged.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatAdapter adapter;
    private ChatPresenter presenter;
    private TitleView titleView;
    private ListView listView;
    private EditText input;
    private VoiceSendingView voiceSendingView;
    private MediaRecorder recorder;
    private File audioFile;
    /**
     * Taken from elapsedRealtime, so wall-clock changes during a recording do not affect its
     * length.
     */
    private long recordStart;

    /**
     * checkChat 1 asks the server whether the two users may chat before anything is sent.
     */
    public static void start(Context context, String identify, TIMConversationType type, int checkChat, String selfAvatar) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("checkChat", checkChat);
        intent.putExtra("selfAva", selfAvatar);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Intent intent = getIntent();
        identify = intent.getStringExtra("identify");

        titleView = (TitleView) findViewById(R.id.title);
        // The peer id stays as the title until a UserListEvent supplies the name.
        titleView.setTitleText(identify);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        adapter = new ChatAdapter(this, R.layout.item_message, messageList, intent.getStringExtra("selfAva"));
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stopping with the first row visible asks for an older page.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                    onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        input = (EditText) findViewById(R.id.et_content);
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing, and a refused chat only shows a toast.
                if (input.length() > 0 && checkCanChat()) {
                    presenter.sendMessage(new TextMessage(input.getText().toString()).getMessage());
                    input.setText("");
                }
            }
        });
        findViewById(R.id.tv_voice).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down starts recording, up sends, and cancel (for example when the gesture is
                // taken away) discards.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecording(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording(false);
                        break;
                    default:
                        break;
                }
                // Returning true keeps the later events of the gesture, including the up, coming
                // to this listener.
                return true;
            }
        });

        // Registration comes before the requests below, so their reply events can reach onEvent.
        EventBus.getDefault().register(this);
        presenter = new ChatPresenter(this, identify, (TIMConversationType) intent.getSerializableExtra("type"));
        presenter.attach();
        AccountsRequest req = new AccountsRequest();
        req.userIds = Collections.singletonList(identify);
        presenter.loadUsers(req);
        // The default of 0 skips the check, and canChat stays true.
        if (intent.getIntExtra("checkChat", 0) == 1) {
            presenter.checkCanChat(identify);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front, so messages received while it was
        // hidden are marked read.
        presenter.markRead();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording still running when the screen leaves is discarded, not sent.
        stopRecording(false);
        // An empty input saves a null draft.
        presenter.saveDraft(input.length() > 0 ? new TextMessage(input.getText().toString()).getMessage() : null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.detach();
        presenter.clearSubscriptions();
    }

    @Subscribe
    public void onEvent(UserListEvent event) {
        // The event is ignored unless it comes from this screen's presenter, has type 1000 and
        // carries data.
        if (event.presenter != presenter || event.eventType != 1000 || event.data == null) return;
        for (NomalConversation user : event.data) {
            if (identify.equals(user.userId)) {
                titleView.setTitleText(user.name);
                adapter.setLeftAvatarUrl(user.avator);
            }
        }
    }

    @Subscribe
    public void onEvent(CanChatEvent event) {
        if (event.presenter != presenter || event.eventType != 1000) return;
        // Any value other than 1 disables sending and recording.
        canChat = event.canChat == 1;
    }

    private boolean checkCanChat() {
        if (!canChat) {
            ToastUtils.show(this, "暂时不能与对方聊天");
        }
        return canChat;
    }

    private void startRecording() {
        if (!checkCanChat()) return;
        // Without the microphone permission, this press only asks for it, and the user must press
        // again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        try {
            audioFile = FileStorage.createFile(FileStorage.StorageType.AUDIO);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // prepare may throw an IOException and start a RuntimeException. The half-built
            // recorder is released and nulled so stopRecording does nothing.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            ToastUtils.show(this, "无法录音");
            return;
        }
        // The start time is taken only after recording has really begun.
        recordStart = SystemClock.elapsedRealtime();
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.startVoiceAnimation();
    }

    /**
     * Ends the recording; send makes a voice message of it unless it is under a second.
     */
    private void stopRecording(boolean send) {
        // recorder is null after a failed or refused start or once stopped, so a later up, cancel
        // or onPause does nothing.
        if (recorder == null) return;
        voiceSendingView.stopVoiceAnimation();
        voiceSendingView.setVisibility(View.GONE);
        // Integer division truncates the length, so 1.9s counts as 1 and 0.8s counts as 0 and is
        // rejected below.
        long duration = (SystemClock.elapsedRealtime() - recordStart) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was recorded.
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && duration < 1) {
            ToastUtils.show(this, "说话时间太短");
        } else if (send) {
            presenter.sendMessage(new VoiceMessage(duration, audioFile.getPath()).getMessage());
        }
    }

    @Override
    public void onDraftChanged(TIMMessageDraft draft) {
        // The saved draft's text is put back into the input with the cursor at its end.
        onTextChanged(new TextMessage(draft).getSummary());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        loadingMore = isLoading;
    }

    @Override
    public void onComplete() {
        // Scrolls to the last row, which is the newest message.
        listView.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void onEmpty() {
        noMore = true;
        ToastUtils.show(this, "没有更多消息了");
    }

    /**
     * A null message means a sent message changed its status.
     */
    @Override
    public void onNewMessage(TIMMessage timMessage) {
        if (timMessage != null) {
            Message message = MessageFactory.getMessage(timMessage);
            if (message != null) {
                // The time header is decided against the last shown message, and an empty list
                // always shows one.
                message.setHasTime(messageList.isEmpty() ? null : messageList.get(messageList.size() - 1).getMessage());
                messageList.add(message);
            }
        }
        // This also runs for null, so a sent message's status change is redrawn.
        adapter.notifyDataSetChanged();
        // Only a real new message scrolls to the bottom, so a status update does not move the
        // view.
        if (timMessage != null) {
            onComplete();
        }
    }

    /**
     * A page comes newest first and goes above the shown messages. The first page scrolls to the
     * newest; an older page keeps the row that was on top.
     */
    @Override
    public void onMessagesLoaded(List<TIMMessage> chatMessages) {
        boolean first = messageList.isEmpty();
        int added = 0;
        for (TIMMessage item : chatMessages) {
            Message message = MessageFactory.getMessage(item);
            if (message != null) {
                // Inserting each message at index 0 turns the newest-first page into oldest-first
                // rows above the existing ones. For example, page [m5, m4, m3] over [m6] gives
                // [m3, m4, m5, m6].
                messageList.add(0, message);
                added++;
            }
        }
        // The whole list is recomputed because the previously first message now has a predecessor.
        for (int i = 0; i < messageList.size(); i++) {
            messageList.get(i).setHasTime(i == 0 ? null : messageList.get(i - 1).getMessage());
        }
        adapter.notifyDataSetChanged();
        if (first) {
            onComplete();
        } else {
            // The added rows sit above, so selecting position added keeps the old top row in
            // place.
            listView.setSelection(added);
        }
        // Only an empty page fetched while paging means the start of history; an empty first load
        // shows no toast.
        if (loadingMore && chatMessages.isEmpty()) {
            onEmpty();
        }
        onLoadingChanged(false);
    }

    @Override
    public void onLoadMore() {
        // The oldest shown message is the anchor for paging, so nothing is requested while the
        // list is empty.
        if (!loadingMore && !noMore && !messageList.isEmpty()) {
            onLoadingChanged(true);
            presenter.loadMessages(messageList.get(0).getMessage());
        }
    }

    @Override
    public void onRefresh() {
        // Clearing noMore lets paging start again once the list is refilled.
        noMore = false;
        onClear();
    }

    @Override
    public void onClear() {
        messageList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onError(int code, String msg, TIMMessage message) {
        ToastUtils.show(this, msg);
        // Redraws the rows so a failed message's status mark is updated.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChanged(String replyStart) {
        input.setText(replyStart);
        // Moves the cursor to the end of the new text.
        input.setSelection(input.length());
    }
}
