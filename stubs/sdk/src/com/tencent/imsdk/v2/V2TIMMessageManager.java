// Stand-in for com.tencent.imsdk.v2.V2TIMMessageManager of the Tencent IM SDK, over the local
// in-memory store kept by V2TIMManager: makes text and image messages, sends them (the message is
// stored in the sender's conversation with the receiver, and onSuccess follows), pages back
// through one-to-one history newest first, finds messages by ID, and keeps the listeners that
// hear of received messages. Nothing leaves the process: a message reaches the logged-in user
// only through V2TIMManager.receiveLocal. Callbacks run on the calling thread.
package com.tencent.imsdk.v2;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class V2TIMMessageManager {
    private final V2TIMManager im;

    V2TIMMessageManager(V2TIMManager im) {
        this.im = im;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !im.listeners.contains(listener)) {
            im.listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        im.listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return text == null ? null : new V2TIMMessage(text, null);
    }

    /** Null if imagePath names no existing file. */
    public V2TIMMessage createImageMessage(String imagePath) {
        if (imagePath == null || !new File(imagePath).isFile()) {
            return null;
        }
        String url = Uri.fromFile(new File(imagePath)).toString();
        return new V2TIMMessage(null, new V2TIMImageElem(imagePath, url));
    }

    /**
     * Sends msg to the user receiver: it is stored in the logged-in user's conversation with
     * receiver and given back by onSuccess. Group messages (groupID) are not kept by the stand-in.
     * Image messages report onProgress(100) first, as their (local) upload is complete.
     */
    public String sendMessage(V2TIMMessage msg, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        if (msg == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "message is null");
            return null;
        }
        String error = null;
        int code = V2TIMManager.ERR_INVALID_PARAMETERS;
        synchronized (im) {
            if (im.loggedInUser() == null) {
                code = V2TIMManager.ERR_NOT_LOGGED_IN;
                error = "not logged in";
            } else if (groupID != null && !groupID.isEmpty()) {
                error = "group messages are not supported by the local stand-in";
            } else if (receiver == null || receiver.isEmpty()) {
                error = "receiver is empty";
            } else if (msg.status == V2TIMMessage.STATUS_SEND_SUCC) {
                error = "message " + msg.getMsgID() + " was already sent";
            }
            msg.status = error == null ? V2TIMMessage.STATUS_SENDING : V2TIMMessage.STATUS_SEND_FAIL;
        }
        if (error != null) {
            callback.onError(code, error);
            return msg.getMsgID();
        }
        if (msg.imageElem != null) {
            callback.onProgress(100);
        }
        synchronized (im) {
            msg.sender = im.loggedInUser();
            msg.self = true;
            msg.read = true;
            im.store(im.conversation(receiver, true), msg);
        }
        callback.onSuccess(msg);
        return msg.getMsgID();
    }

    /**
     * Up to count messages of the logged-in user's conversation with userID, newest first,
     * starting just before lastMsg (or at the newest message when lastMsg is null).
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (im) {
            if (im.loggedInUser() == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (userID == null || userID.isEmpty() || count <= 0) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "userID is empty or count is not positive");
                return;
            }
            V2TIMConversation c = im.conversation(userID, false);
            List<V2TIMMessage> all = c == null ? Collections.<V2TIMMessage>emptyList() : c.messages;
            int end = all.size();
            if (lastMsg != null) {
                end = indexOf(all, lastMsg.getMsgID());
                if (end < 0) {
                    callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS,
                            "lastMsg is not in the conversation with " + userID);
                    return;
                }
            }
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(all.get(i));
            }
        }
        callback.onSuccess(page);
    }

    /** The stored messages of the logged-in user with these IDs, in the order asked; unknown IDs are left out. */
    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> found = new ArrayList<>();
        synchronized (im) {
            if (im.loggedInUser() == null) {
                callback.onError(V2TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (messageIDList == null) {
                callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "messageIDList is null");
                return;
            }
            for (String id : messageIDList) {
                for (V2TIMConversation c : im.conversations()) {
                    int i = indexOf(c.messages, id);
                    if (i >= 0) {
                        found.add(c.messages.get(i));
                        break;
                    }
                }
            }
        }
        callback.onSuccess(found);
    }

    private static int indexOf(List<V2TIMMessage> messages, String msgID) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgID().equals(msgID)) {
                return i;
            }
        }
        return -1;
    }
}
