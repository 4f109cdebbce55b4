/*
 * Shows the user's IM conversations in a ListView and keeps the list current. onCreate binds
 * ConversationAdapter to the shared conversationList, registers with EventBus and asks
 * ConversationPresenter for the first load. The ConversationListener callbacks then change that
 * same list: onConversationsLoaded replaces its contents, onNewMessage updates and re-sorts the
 * matching entry or reloads, and onRefresh reloads. UserListEvent merges extra info into the
 * entries. onDestroy undoes the EventBus registration and the observer links the presenter may
 * hold.
 */
package com.calvanex.tech.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvanex.tech.R;
import com.calvanex.tech.model.entity.MessageFactory;
import com.calvanex.tech.model.entity.NomalConversation;
import com.calvanex.tech.model.event.MessageEvent;
import com.calvanex.tech.model.event.RefreshEvent;
import com.calvanex.tech.model.event.UserListEvent;
import com.calvanex.tech.presenter.ConversationPresenter;
import com.calvanex.tech.ui.adapter.ConversationAdapter;
import com.calvanex.tech.ui.widget.ConversationListener;
import com.calvanex.tech.ui.widget.TitleView;
import com.calvanex.tech.util.MessageNotifier;
import com.tencent.TIMConversation;
import com.tencent.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The IM conversations, latest message first. A tap opens the chat, a long press offers to delete
 * the conversation. The "selfAva" extra is the user's own avatar for the chat screen.
 */
public class ConversationActivity extends BaseActivity implements ConversationListener {

    /**
     * The adapter is built on this same list object, so it must be changed in place and then
     * followed by notifyDataSetChanged for the screen to show the change.
     */
    private List<NomalConversation> conversationList = new ArrayList<>();
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;
    /**
     * Passed unchanged to each conversation's detail screen. It is null when the intent has no
     * "selfAva" extra.
     */
    private String selfAva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        selfAva = getIntent().getStringExtra("selfAva");

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitleText("消息");
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new ConversationAdapter(this, R.layout.item_conversation, conversationList);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // The tv_empty view shows instead of the list while conversationList is empty.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes conversationList directly, which holds because the list has
                // no header views.
                NomalConversation conversation = conversationList.get(position);
                conversation.readAllMessage();
                conversation.navToDetail(ConversationActivity.this, selfAva);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDelete(conversationList.get(position));
                // Returning true consumes the long press, so the item click does not also fire and
                // open the chat.
                return true;
            }
        });

        // Registered before the first load, so events posted from then on reach onEvent.
        EventBus.getDefault().register(this);
        presenter = new ConversationPresenter(this);
        presenter.loadConversations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts change while a chat is open.
        adapter.notifyDataSetChanged();
        // Opening the list dismisses the pending message notification.
        MessageNotifier.getInstance().cancelNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The presenter was built with this activity, so any of these observer lists that still
        // holds it would also keep the activity referenced after it is destroyed.
        MessageEvent.getInstance().deleteObserver(presenter);
        RefreshEvent.getInstance().deleteObserver(presenter);
        presenter.clearSubscriptions();
    }

    private void confirmDelete(final NomalConversation conversation) {
        new AlertDialog.Builder(this)
                .setItems(new String[]{"删除会话"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is removed and the list redrawn only when the presenter
                        // reports success. On false the list stays as it was.
                        if (presenter.deleteConversation(conversation.getType(), conversation.getIdentify())) {
                            conversationList.remove(conversation);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).show();
    }

    @Subscribe
    public void onEvent(UserListEvent event) {
        // EventBus is global, so events from other presenters are ignored, as are other event
        // types and events without data.
        if (event.presenter != presenter || event.eventType != 1000 || event.data == null) return;
        // Entries are updated in place, so only a redraw is needed afterwards.
        presenter.mergeConversationInfo(event.data, conversationList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A message of a conversation not in the list reloads the list.
     */
    @Override
    public void onNewMessage(TIMMessage timMessage) {
        for (NomalConversation conversation : conversationList) {
            // Both the peer id and the conversation type must match, so two conversations sharing
            // an id under different types stay apart.
            if (conversation.getIdentify().equals(timMessage.getConversation().getPeer())
                    && conversation.getType() == timMessage.getConversation().getType()) {
                conversation.setLastMessage(MessageFactory.getMessage(timMessage));
                // Newest first: last-message times 100, 300 and 200 sort to 300, 200, 100.
                Collections.sort(conversationList, new Comparator<NomalConversation>() {
                    @Override
                    public int compare(NomalConversation o1, NomalConversation o2) {
                        return Long.compare(o2.getLastMessageTime(), o1.getLastMessageTime());
                    }
                });
                adapter.notifyDataSetChanged();
                // Stops at the first match and leaves the other entries untouched.
                return;
            }
        }
        // No entry matched, so a full reload is done to bring in the new conversation.
        presenter.loadConversations();
    }

    @Override
    public void onConversationsLoaded(List<TIMConversation> timConversations) {
        // Cleared and refilled rather than replaced, so the adapter keeps seeing the same list.
        // The order is the one timConversations arrives in.
        conversationList.clear();
        for (TIMConversation item : timConversations) {
            conversationList.add(new NomalConversation(item));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        presenter.loadConversations();
    }
}
