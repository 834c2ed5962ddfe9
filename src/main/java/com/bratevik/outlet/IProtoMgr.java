/*
 * A lazily created singleton over the protocol engine. init records the context and app key,
 * starts the engine, sets up the platform module and then logs in, in that order. Requests and
 * token lookups pass through to ProtoMgrImpl, and handler registration goes to YYHandlerMgr.
 * deInit drops the engine reference, so the pass-through calls return failure values until init
 * runs again. The context sits in a static field so YYSdk can read it without an instance.
 */
package com.bratevik.outlet;

import android.content.Context;
import android.util.Log;

import com.privonix.SDKParam.SDKParam.AppInfo;
import com.privonix.SDKParam.SDKParam.LoginInfo;
import com.privonix.platform.PlatformManager;
import com.privonix.protocol.ProtoReq;
import com.bratevik.base.YYHandler;
import com.bratevik.protomgr.ProtoMgrImpl;
import com.bratevik.protomgr.YYHandlerMgr;

public class IProtoMgr 
{
	private static Context mContext = null;
	private YYHandlerMgr mHandlerMgr = null;
	private PlatformManager mPlat = null;
	private ProtoMgrImpl mProtoMgrImpl = null;
	
	private static IProtoMgr mInstance = null;
	public static IProtoMgr instance() {
		if( mInstance == null )
			mInstance  = new IProtoMgr();
		return mInstance;
	}
	
	private IProtoMgr() {
		mHandlerMgr = YYHandlerMgr.instance();
		mProtoMgrImpl = ProtoMgrImpl.instance();
		mPlat = new PlatformManager();
	}
	
	public void init( Context context, AppInfo appInfo, LoginInfo loginInfo ) {
		// With no app info, nothing changes: the context, app id and engine keep their previous
		// state.
		if( appInfo == null )
			return;
		mContext = context;
		PlatformManager.setAppId( appInfo.appKey );
		PlatformManager.setContext(context);
		// deInit nulls this field, so a later init fetches the same ProtoMgrImpl singleton again
		// before starting it.
		if( mProtoMgrImpl == null )	// deInit let it go
			mProtoMgrImpl = ProtoMgrImpl.instance();
		mProtoMgrImpl.init();		// 1、先初始化引擎模块
		mPlat.init( context, appInfo );	// 2、初始化平台模块
		login( loginInfo );			// 3、登录游戏
	}
	
	/**
	 * After deInit, and until init runs again, sendRequest returns -1 and both token getters
	 * return empty arrays.
	 */
	public void deInit() {
		if( mProtoMgrImpl != null ) {
			mProtoMgrImpl.deInit();
			mProtoMgrImpl = null;
		}
	}
	
	public void addHandlerWatcher(YYHandler handler) {
    	if( mHandlerMgr != null )
    		mHandlerMgr.add(handler);
	}
	public void removeHandlerWatcher(YYHandler handler) {
		if( mHandlerMgr != null )
			mHandlerMgr.remove(handler);
	}
	
	// 发送协议
	public int sendRequest(byte[] request) {
		// The -1 here has the same value as SDKParam.RequestRes.REQ_FAILED.
		if( mProtoMgrImpl == null )
			return -1;
		return mProtoMgrImpl.sendRequest(request);
	}
	
	// 获取游戏ApplicationContext
	public static Context getAppContext() {
		return mContext;
	}
	
	// 获取Token
	public byte[] getYCTokenHex( byte[] bytes ) {
		if( mProtoMgrImpl == null )
			return "".getBytes();
		else
			return mProtoMgrImpl.getYCTokenHex(bytes);
	}
	
	public byte[] getYCTokenBin( byte[] bytes ) {
		if( mProtoMgrImpl == null )
			return "".getBytes();
		else
			return mProtoMgrImpl.getYCTokenBin(bytes);	
	}
	
	// 发起登陆请求
	private void login(LoginInfo loginInfo) {
		// A null login info skips only the login; the engine and platform stay initialized.
		if( loginInfo == null )
			return;
		ProtoReq.LoginReq req = new ProtoReq.LoginReq( loginInfo.account, 
				loginInfo.passwd, loginInfo.token, loginInfo.loginType );
		// The login goes through the same path as any request, so it is skipped silently after
		// deInit.
		sendRequest( req.getBytes() );
		// Only the account and login type are logged, not the password or token.
		Log.i( "YCSdk", "IProtoMgr::login: account=" + loginInfo.account +
				", type:" + loginInfo.loginType );
	}
}
