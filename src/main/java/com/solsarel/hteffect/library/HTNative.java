/*
 * Declares the Java side of the HTEffect native library: every method is static and native, so its
 * work happens in the library and this class keeps no state of its own. The static initializer
 * runs on first use of the class, so the library is loaded before any of these methods can be
 * reached. Callers pass settings as int keys and values, float parameters or path strings, feed
 * frames through the init and process methods, and read results back as arrays of the model report
 * types.
 */
package com.solsarel.hteffect.library;

import android.content.Context;

import com.solsarel.hteffect.model.HTFaceDetectionReport;
import com.solsarel.hteffect.model.HTHandDetectionReport;
import com.solsarel.hteffect.model.HTPoseDetectionReport;

/**
 * The package, class name, method names and parameter types must match what the library exports or
 * registers through JNI; renaming or moving any of them makes the call fail at run time with
 * UnsatisfiedLinkError, not at compile time.
 */
public class HTNative {
    static {
        // LibraryLoader returns at once if its flag is already set, so a later call from elsewhere
        // does not load the library again.
        LibraryLoader.loadNativeLibrary();
    }

    public static native int authorizeSDK(String licence, Context context, String packageName);

    public static native void setFilter(int value, String path);

    public static native void setBeauty(int key, int value);

    public static native void setReshape(int key, int value);

    public static native void setBodyBeauty(int key, int value);

    public static native void setStyle(int key);

    public static native void setMakeup(int key, String path, int value);

    public static native void setHairStyling(int key, int value);

    public static native void setPortraitMattingEffect(String path);

    public static native void setARItem(int type, String path);

    /**
     * All eight arguments are floats, so a swapped pair still compiles; the order here must stay
     * the order the native side reads.
     */
    public static native void setWatermarkParam(float scaleX, float scaleY, float width, float height, float posX, float posY, float rotation, float zorder);

    public static native void setWatermarkTransparency(int value);

    public static native void setExtremeLimitEnable(boolean enable);

    public static native void setHandDetectUseGPUEnable(boolean enable);

    public static native void setBodyDetectUseGPUEnable(boolean enable);

    public static native void setHairMattingUseGPUEnable(boolean enable);

    public static native void setPortraitMattingUseGPUEnable(boolean enable);

    public static native void setGestureEffect(String path);

    public static native void setChromaKeyingParams(int key, int value);

    public static native void setChromaKeyingScene(String path);

    public static native void setChromaKeyingCurtain(String path);

    public static native HTFaceDetectionReport[] getFaceDetectionReport();

    public static native HTPoseDetectionReport[] getPoseDetectionReport();

    public static native HTHandDetectionReport[] getHandDetectionReport();

    public static native int isTracking();

    public static native int isFullBody();

    public static native void setRenderEnable(boolean enable);

    public static native void releaseBufferRenderer();

    public static native void releaseTextureOESRenderer();

    public static native void releaseTextureRenderer();

    public static native void releaseImageRenderer();

    public static native int processTextureOES(int textureID);

    public static native int processTexture(int textureID);

    public static native boolean initBufferRenderer(int width, int height, int rotate, int format, boolean flipY, int mode);

    public static native boolean initTextureOESRenderer(int width, int height, int rotate, boolean flipY, int mode);

    public static native boolean initTextureRenderer(int width, int height, int rotate, boolean flipY, int mode);

    public static native boolean initImageRenderer(int width, int height, int rotate, int format, boolean flipY, int mode);

    public static native void processBuffer(byte[] buffer);

    public static native void processImage(byte[] buffer);

    public static native String getVersion();

    public static native String getVersionCode();
}
