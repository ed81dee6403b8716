package com.raldenex.libs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages sent through getHandler() reach handleMessage on the main thread.
 */
public class MyHandler {
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    public void handleMessage(Message msg) {
    }

    public Handler getHandler() {
        return handler;
    }
}
