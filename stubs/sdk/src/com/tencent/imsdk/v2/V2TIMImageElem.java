// Stand-in for com.tencent.imsdk.v2.V2TIMImageElem of the Tencent IM SDK: the image part of an
// image message. In the local stand-in store nothing is uploaded, so the image list holds one
// image whose url is the file: URI of the local picture the message was made from.
package com.tencent.imsdk.v2;

import java.util.Collections;
import java.util.List;

public class V2TIMImageElem {
    final String path;
    private final List<V2TIMImage> imageList;

    V2TIMImageElem(String path, String url) {
        this.path = path;
        this.imageList = Collections.singletonList(new V2TIMImage(url));
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    public static class V2TIMImage {
        private final String url;

        V2TIMImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
