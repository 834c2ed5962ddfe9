/*
 * Bridges Java to the native library, which is loaded when the class initializes. Static natives
 * handle teardown, sending requests and token conversion, and the instance method InitSDK handles
 * setup. onEvent passes event bytes to the callback given at construction.
 */
package com.bratevik.jni;

import android.content.Context;

import com.bratevik.base.IYYAPICallback;
import com.bratevik.outlet.IProtoMgr;

public class YYSdk 
{
	private IYYAPICallback mApi = null; 
	
	public YYSdk( IYYAPICallback api ) { mApi = api; }
	/**
	 * Events are dropped without notice when no callback was supplied.
	 */
	public void onEvent( byte[] event ) { if(mApi != null) mApi.onEvent(event); }
	
	// 返回应用包名，未设置Context时返回空数组
	public byte[] getPackageName() {
		Context context = IProtoMgr.getAppContext();
		String packageName = "";
		if(context != null)
			packageName = context.getPackageName(); 
		// Only a null package name reaches the else branch; a missing context already leaves the
		// empty string.
		if( packageName != null )
			return packageName.getBytes();
		else
			return "".getBytes();
	}
	
	static {
        // Runs once at class initialization, before any native method below can be bound.
        System.loadLibrary("mainframe");  
    }
	
	public native void InitSDK();
	public native static void DeInitSDK();
	public native static int sendRequest( byte[] request );
	
	public native static byte[] getYCTokenHex( byte[] bytes );
	public native static byte[] getYCTokenBin( byte[] bytes );
}
