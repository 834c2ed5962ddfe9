/*
 * A lazily created singleton that owns one YYSdk, with itself registered as that YYSdk's callback.
 * Setup goes through the instance native, while teardown, requests and token calls use the static
 * natives. Each event coming back is wrapped in a one-element Object array and handed to
 * YYHandlerMgr.notify2UIThread.
 */
package com.bratevik.protomgr;

import com.bratevik.base.IYYAPICallback;
import com.bratevik.jni.YYSdk;

public class ProtoMgrImpl implements IYYAPICallback
{
	YYHandlerMgr mHandlerMgr = null;
	YYSdk mSdk = null;
	
	private static ProtoMgrImpl mInstance = null;
	public static ProtoMgrImpl instance() {
		if(mInstance == null)
			mInstance = new ProtoMgrImpl();
		return mInstance;
	}
	
	private ProtoMgrImpl() {
		mHandlerMgr = YYHandlerMgr.instance();
		// Passing this makes onEvent below the receiver of every event the YYSdk relays.
		mSdk = new YYSdk(this);
	}
	
	public void init() {
		if(mSdk != null)
			mSdk.InitSDK();
	}
	
	public void deInit() {
		// Teardown uses the static native and leaves mSdk set, so a later init can call InitSDK on
		// the same object.
		YYSdk.DeInitSDK();
	}
	
	public int sendRequest(byte[] request) {
		return YYSdk.sendRequest(request);
	}
	
	public byte[] getYCTokenHex( byte[] bytes ) {
		return YYSdk.getYCTokenHex(bytes);
	}
	
	public byte[] getYCTokenBin( byte[] bytes ) {
		return YYSdk.getYCTokenBin(bytes);
	}
	
	@Override
	public void onEvent(byte[] event) {
		if( mHandlerMgr != null )
			mHandlerMgr.notify2UIThread(new Object[]{event});
	}
}
