package com.ixsavan.android.util;

import android.os.HandlerThread;
import android.os.Process;

/**
 * A thread with its own Looper. Call start() before getLooper(); getLooper() waits until the
 * looper is ready.
 */
public class BackgroundThread extends HandlerThread {

    public BackgroundThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
    }
}
