// Stand-in for com.tencent.imsdk.v2.V2TIMConversationManager of the Tencent IM SDK: looks up the
// logged-in user's one-to-one conversations ("c2c_<peer user ID>") in the local store kept by
// V2TIMManager, and clears their unread counts. Callbacks run on the calling thread.
package com.tencent.imsdk.v2;

public class V2TIMConversationManager {
    private final V2TIMManager im;

    V2TIMConversationManager(V2TIMManager im) {
        this.im = im;
    }

    /** Gives the conversation, opening an empty one if the two users have not chatted yet. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        String peer = V2TIMManager.peerOf(conversationID);
        V2TIMConversation c;
        synchronized (im) {
            if (im.loggedInUser() == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (peer == null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "not a C2C conversation ID: " + conversationID);
                return;
            }
            c = im.conversation(peer, true);
        }
        callback.onSuccess(c);
    }

    /**
     * Gives the logged-in user's conversations that hold messages, the newest message first; a
     * page of count starts at position nextSeq (0 for the first page).
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        java.util.List<V2TIMConversation> all = new java.util.ArrayList<>();
        synchronized (im) {
            if (im.loggedInUser() == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (V2TIMConversation c : im.conversations()) {
                if (!c.messages.isEmpty()) {
                    all.add(c);
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.getLastMessage().timestamp, a.getLastMessage().timestamp));
        int from = (int) Math.min(Math.max(nextSeq, 0), all.size());
        int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
        callback.onSuccess(new V2TIMConversationResult(to, to >= all.size(),
                new java.util.ArrayList<>(all.subList(from, to))));
    }

    /**
     * Marks received messages read: those up to cleanTimestamp (seconds) and up to cleanSequence;
     * 0 for either means no limit, so 0, 0 clears the whole unread count.
     */
    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence,
                                                    V2TIMCallback callback) {
        String peer = V2TIMManager.peerOf(conversationID);
        synchronized (im) {
            if (im.loggedInUser() == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            V2TIMConversation c = peer == null ? null : im.conversation(peer, false);
            if (c == null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no such conversation: " + conversationID);
                return;
            }
            for (V2TIMMessage m : c.messages) {
                if (!m.self && (cleanTimestamp == 0 || m.timestamp <= cleanTimestamp)
                        && (cleanSequence == 0 || m.seq <= cleanSequence)) {
                    m.read = true;
                }
            }
        }
        callback.onSuccess();
    }
}
