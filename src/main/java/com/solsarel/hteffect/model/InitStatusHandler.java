/*
 * Turns an int status into a log line and, for some statuses, a long Toast on the main thread. A
 * new handler starts at status 0 with a fixed message and HTPrompt.NativeToast as its prompt.
 * handleInitStatus stores the status, takes the message and show flag from the prompt by status,
 * logs them with the native library version, and posts the Toast when the flag is on. setPrompt
 * must run before handleInitStatus for its texts and flags to be used.
 */
package com.solsarel.hteffect.model;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solsarel.hteffect.HTEffect;
import com.solsarel.hteffect.util.Logger;
import com.solsarel.hteffect.library.HTNative;

public class InitStatusHandler {
    private HTPrompt prompt;
    private int initStatus;
    /**
     * Kept from the previous call when a status matches no case, since the default branch does not
     * assign it.
     */
    private String message;
    private boolean showToast;

    public InitStatusHandler() {
        showToast = false;
        initStatus = 0;
        message = "未初始化";
        prompt = HTPrompt.NativeToast;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public void handleInitStatus(int status) {
        // Calls into the native library before the switch, so HTNative's static block has loaded
        // it even when the status is 0.
        String log = "version:" + HTNative.getVersion() + "  init-status:";
        // Stored before the switch, so getInitStatus returns any int passed in, even one with no
        // case.
        initStatus = status;

        // Codes -1 to -8 log as errors, 2 at debug, and 0, 1 and 3 at info; statuses 0 and 3 use
        // fixed texts and never toast, whatever the prompt's flags say.
        switch (status) {
            case 0:
                message = "未初始化";
                showToast = false;
                Logger.info("HTEffect ", log + message);
                break;
            case -8:
                message = prompt.getLowVersion();
                showToast = prompt.isShowLowVersion();
                Logger.error("HTEffect ", log + message);
                break;
            case -7:
                message = prompt.getInactiveLic();
                showToast = prompt.isShowInactiveLic();
                Logger.error("HTEffect ", log + message);
                break;
            case -6:
                message = prompt.getInvalidModel();
                showToast = prompt.isShowInvalidModel();
                Logger.error("HTEffect ", log + message);
                break;
            case -5:
                message = prompt.getInvalidType();
                showToast = prompt.isShowInvalidType();
                Logger.error("HTEffect ", log + message);
                break;
            case -4:
                message = prompt.getOverdueLic();
                showToast = prompt.isShowOverdueLic();
                Logger.error("HTEffect ", log + message);
                break;
            case -3:
                message = prompt.getInvalidAppName();
                showToast = prompt.isShowInvalidAppName();
                Logger.error("HTEffect ", log + message);
                break;
            case -2:
                message = prompt.getInvalidPackage();
                showToast = prompt.isShowInvalidPackage();
                Logger.error("HTEffect ", log + message);
                break;
            case -1:
                message = prompt.getInvalidLic();
                showToast = prompt.isShowInValidLic();
                Logger.error("HTEffect ", log + message);
                break;
            case 1:
                message = prompt.getSuccess();
                showToast = prompt.isShowSuccess();
                Logger.info("HTEffect ", log + message);
                break;
            case 2:
                message = prompt.getTest();
                showToast = prompt.isShowTest();
                Logger.debug("HTEffect ", log + message);
                break;
            case 3:
                message = "免费版密钥，如需购买，请联系商务";
                showToast = false;
                Logger.info("HTEffect ", log + message);
                break;
            // Unknown statuses such as 4 or -9 keep the last message and showToast, so after a -1
            // that toasted, a following 4 logs that same message and toasts it again.
            default:
                Logger.error("HTEffect ", log + message);
                break;
        }

        if (showToast) {
            // A Toast must be made on a thread with a Looper, so posting to the main looper lets
            // handleInitStatus run on any thread; the Runnable reads the message field when it
            // runs, so a second call that lands before then changes the text shown.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The context is fetched from the HTEffect instance when the Runnable runs,
                    // not when it is posted.
                    Toast.makeText(HTEffect.shareInstance().getContext(), message, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Affects later handleInitStatus calls only; the current message and showToast are not
     * recomputed.
     */
    public void setPrompt(HTPrompt prompt) {
        this.prompt = prompt;
    }
}
