// Stand-in for com.tencent.imsdk.v2.V2TIMSendCallback of the Tencent IM SDK: the result of
// sending a message, with upload progress (percent) for messages that carry a file.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
