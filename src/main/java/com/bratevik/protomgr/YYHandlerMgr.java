package com.bratevik.protomgr;

import java.util.concurrent.CopyOnWriteArrayList;

import com.bratevik.base.YYHandler;
import com.bratevik.outlet.SDKParam;

/**
 * Keeps the game's watchers and posts each engine event to them; called from the engine's threads.
 */
public class YYHandlerMgr
{
	private CopyOnWriteArrayList<YYHandler> mHandlers = new CopyOnWriteArrayList<YYHandler>();
	
	private static YYHandlerMgr mInstance = null;
	public static YYHandlerMgr instance() {
		if(mInstance == null)
			mInstance = new YYHandlerMgr();
		return mInstance;
	}
	
	public void add(YYHandler handler) {
		mHandlers.addIfAbsent(handler);
	}
	
	public void remove(YYHandler handler) {
		mHandlers.remove(handler);
	}
	
	public void notify2UIThread(Object[] event) {
		for( YYHandler handler : mHandlers )
			handler.obtainMessage(SDKParam.Message.messageId, event).sendToTarget();
	}
}
