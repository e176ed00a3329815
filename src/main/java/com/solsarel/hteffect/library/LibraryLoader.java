/*
 * Loads the HTEffect native library, skipping the call once a static flag is set.
 */
package com.solsarel.hteffect.library;

class LibraryLoader {
    private static boolean loaded = false;

    static void loadNativeLibrary() {
        if (loaded) {
            return;
        }
        System.loadLibrary("HTEffect");
        // Set only after loadLibrary returns, so a failed load leaves the flag false and the next
        // call tries again.
        loaded = true;
    }
}
