// Stand-in for com.tencent.imsdk.v2.V2TIMConversation of the Tencent IM SDK: a one-to-one (C2C)
// conversation of the local message store, with ID "c2c_<peer user ID>". It holds the messages
// oldest first; the unread count is the number of received messages not yet marked read. The
// store knows no profiles, so the shown name is the peer's user ID and the face URL is empty.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    static final String C2C_PREFIX = "c2c_";

    private final String userID;
    final List<V2TIMMessage> messages = new ArrayList<>();
    long nextSeq = 1;

    V2TIMConversation(String userID) {
        this.userID = userID;
    }

    public String getConversationID() {
        return C2C_PREFIX + userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return userID;
    }

    public String getFaceUrl() {
        return "";
    }

    /** The newest message, or null if the conversation has none. */
    public V2TIMMessage getLastMessage() {
        synchronized (V2TIMManager.getInstance()) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadCount() {
        synchronized (V2TIMManager.getInstance()) {
            int n = 0;
            for (V2TIMMessage m : messages) {
                if (!m.self && !m.read) {
                    n++;
                }
            }
            return n;
        }
    }
}
