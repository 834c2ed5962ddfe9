package com.bratevik.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A game's watcher of engine events: it subclasses this and overrides handleMessage, which runs
 * on the UI thread.
 */
public class YYHandler extends Handler {
	public YYHandler() { super(Looper.getMainLooper()); }
}
