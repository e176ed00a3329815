// Stand-in for com.tencent.imsdk.v2.V2TIMManager of the Tencent IM SDK. There is no chat cloud
// here: this keeps a real local, in-memory message store. login(userID, userSig) sets the login
// status and the current user (getLoginUser), logout clears them; each user has their own
// one-to-one conversations, keyed by
// "c2c_<peer user ID>"; V2TIMMessageManager sends into and pages through them, and
// V2TIMConversationManager looks them up and clears their unread counts. All callbacks run on
// the calling thread, before the call returns.
//
// Extra entry point, not in the real SDK: receiveLocal(fromUserID, msg) delivers a message to the
// logged-in user as if another user had sent it (for tests, or a local peer). Make the message
// with getMessageManager().createTextMessage/createImageMessage.
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final int STATUS_LOGINED = 1;

    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_LOGGED_IN = 6014;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager(INSTANCE);
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager(INSTANCE);

    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser;
    /** user ID -> (peer user ID -> conversation), so each account sees only its own chats. */
    private final Map<String, Map<String, V2TIMConversation>> stores = new HashMap<>();
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public synchronized int getLoginStatus() {
        return loginStatus;
    }

    /** Logs userID in (switching from any user logged in before). The stand-in checks only that userSig is given. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID_PARAMETERS, "userSig is empty");
            return;
        }
        synchronized (this) {
            loginUser = userID;
            loginStatus = STATUS_LOGINED;
        }
        callback.onSuccess();
    }

    /** The logged-in user's ID, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** Logs the current user out; callback (may be null) gets onSuccess. */
    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
            loginStatus = V2TIM_STATUS_LOGOUT;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Extra entry point of the stand-in (not in the real SDK): delivers msg to the logged-in user
     * as if fromUserID had sent it. It is stored, unread, in conversation "c2c_" + fromUserID, and
     * every advanced message listener gets onRecvNewMessage(msg) on the calling thread.
     *
     * @throws IllegalStateException    if nobody is logged in
     * @throws IllegalArgumentException if fromUserID is empty or msg was already sent or received
     */
    public void receiveLocal(String fromUserID, V2TIMMessage msg) {
        if (fromUserID == null || fromUserID.isEmpty()) {
            throw new IllegalArgumentException("fromUserID is empty");
        }
        if (msg == null) {
            throw new IllegalArgumentException("msg is null");
        }
        synchronized (this) {
            if (loginUser == null) {
                throw new IllegalStateException("no user is logged in to receive the message");
            }
            if (msg.status == V2TIMMessage.STATUS_SEND_SUCC) {
                throw new IllegalArgumentException("message " + msg.getMsgID() + " is already in the store");
            }
            msg.sender = fromUserID;
            msg.self = false;
            msg.read = false;
            store(conversation(fromUserID, true), msg);
        }
        for (V2TIMAdvancedMsgListener listener : listeners) {
            listener.onRecvNewMessage(msg);
        }
    }

    // ---- store, used by the two managers; callers hold the lock on this manager ----

    String loggedInUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer, made when create is true; null if absent. */
    V2TIMConversation conversation(String peer, boolean create) {
        Map<String, V2TIMConversation> mine = stores.get(loginUser);
        if (mine == null) {
            if (!create) {
                return null;
            }
            mine = new LinkedHashMap<>();
            stores.put(loginUser, mine);
        }
        V2TIMConversation c = mine.get(peer);
        if (c == null && create) {
            c = new V2TIMConversation(peer);
            mine.put(peer, c);
        }
        return c;
    }

    Iterable<V2TIMConversation> conversations() {
        Map<String, V2TIMConversation> mine = stores.get(loginUser);
        return mine == null ? java.util.Collections.<V2TIMConversation>emptyList() : mine.values();
    }

    void store(V2TIMConversation c, V2TIMMessage msg) {
        msg.peerUserID = c.getUserID();
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.seq = c.nextSeq++;
        msg.status = V2TIMMessage.STATUS_SEND_SUCC;
        c.messages.add(msg);
    }

    /** The peer user ID of a "c2c_<peer>" conversation ID, or null if it is not one. */
    static String peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(V2TIMConversation.C2C_PREFIX)
                || conversationID.length() == V2TIMConversation.C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(V2TIMConversation.C2C_PREFIX.length());
    }
}
