// Stand-in for Tencent IM 2.x's TIMMessageListener (not served): hears the messages that arrive.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
