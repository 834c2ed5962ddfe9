/*
 * Static helpers for the platform layer: a per-app byte cache in SharedPreferences, a background
 * HTTP GET on the shared thread pool, device and system identity as byte arrays, and DNS lookups
 * through SmartDns returned as text. The cache and device-ID methods rely on PlatformManager
 * having stored a Context and app id first. Without a Context they log and return early, and the
 * lookups return null.
 */
package com.privonix.platform;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.privonix.smartdns.SmartDns;

import java.net.HttpURLConnection;
import java.net.URL;

public class  Common {
    private static final String TAG = "hjc_platform";
	private static final String SPPrefix = "hjc";
	
    /* 对象状态缓存 */
	@TargetApi (Build.VERSION_CODES.GINGERBREAD)
    public static void cacheData(String key, byte[] data) {
		Log.i(TAG,"cache Data begin");
		// The preferences file name is the prefix plus the app id, so app id 42 gives "hjc42" and
		// each app keeps its own cache.
		String SharePeferenceName = SPPrefix + PlatformManager.getAppId();
		Context ctx = PlatformManager.getContext();
		if( ctx == null ) {
			Log.i(TAG, "cache Data fail: platform is not Init");
			return ;
		}
		SharedPreferences sp = ctx.getSharedPreferences(SharePeferenceName, Context.MODE_PRIVATE);
		// The bytes are stored Base64-encoded because SharedPreferences holds strings.
		String dataStr= Base64.encodeToString(data, Base64.DEFAULT);

		// apply writes to disk asynchronously; commit, used below API level 9, writes
		// synchronously.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			Log.i(TAG, "build version " + Build.VERSION.SDK_INT + " apply");
			sp.edit().putString(key, dataStr).apply();
		}
		else {
			Log.i(TAG, "build version " + Build.VERSION.SDK_INT + " commit");
			sp.edit().putString(key, dataStr).commit();
		}
    }
    
    /* 查询对象 */
    public static byte[] getDataFromCache(String key) {
    	Log.i(TAG,"getDataFromCache begin");
    	String SharePeferenceName = SPPrefix + PlatformManager.getAppId();
		Context ctx = PlatformManager.getContext();
		if( ctx == null ) {
			Log.i(TAG, "cache Data fail: platform is not Init");
			return null;
		}
		SharedPreferences sp = ctx.getSharedPreferences(SharePeferenceName, Context.MODE_PRIVATE);
    	
		// A missing key yields "", which decodes to an empty array, so callers get length 0 rather
		// than null when nothing was cached.
		String dataStr = sp.getString(key, "");
		
		byte[] data = Base64.decode(dataStr,Base64.DEFAULT);
		Log.i(TAG,"getDataFromCache appId=" + PlatformManager.getAppId() + " key=" + key + " datasize=" + data.length );
		
		return data;
    }
    
    public static void HttpGet(final String strUrl, final byte[] data) {
    	// The request runs on the pool so the caller never blocks. Any exception is only printed
    	// and nothing is reported back.
    	ThreadPool.getInstance().addTask(new Runnable(){  
            @Override  
            public void run() {  
            	HttpURLConnection conn = null;  
                try {  
                    // The data is turned into a string with the default charset and appended after
                    // "?" exactly as given, with no URL encoding.
                    URL url = new URL(strUrl + "?" + new String(data)); 
                    conn = (HttpURLConnection) url.openConnection();  
                    conn.setConnectTimeout(5000);  
                    conn.setReadTimeout(5000);  
                    // Opening the input stream is what sends the request; the response body is not
                    // read.
                    conn.getInputStream();  
                    
                } catch (Exception e) {  
                    e.printStackTrace();  
                } finally {  
                    if (conn != null) {
                        conn.disconnect();  
                    }
                }  
            }  
        });  
    }

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static byte[] getDeviceID() {
    	/* android 获取唯一设备标示，优先使用 IMEI，否则使用 serial */
    	Log.i(TAG,"getDeviceID");
    	Context ctx = PlatformManager.getContext();
		if( ctx == null ) {
			Log.i(TAG, "cache Data fail: platform is not Init");
			return null;
		}
		TelephonyManager telMgr = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// A prefix marks the source: "I" for the telephony device id and "S" for the build serial.
		// The method returns null if neither is available.
		String deviceID = telMgr.getDeviceId();
		if( deviceID != null ) {
			return ("I" + deviceID).getBytes();
		}
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
			deviceID = Build.SERIAL;
			if( deviceID != null ) {
				return ("S" + deviceID).getBytes();
			}
		}
		return null;
    }
    
    public static byte[] getDeviceModel() {
    	Log.i(TAG,"getDeviceModel");
    	 String manufacturer = Build.MANUFACTURER; 
    	 String model = Build.MODEL;
    	 // This avoids repeating the maker. Maker "ABC" with model "ABC 5" gives "ABC 5", and with
    	 // model "5" gives "ABC 5".
    	 if (model.startsWith(manufacturer)) { 
    		 return model.getBytes();
    	 } else { 
    		 return (manufacturer + " " + model).getBytes();
    	 }
    }
    
    public static byte[] getSystemName() {
    	return "Android".getBytes();
    }
    
    public static byte[] getSystemVersion() {
    	return Build.VERSION.RELEASE.getBytes();
    }

	public static void setHttpDnsDefaultSrv(boolean isGlobalSwitchOpen) {
		SmartDns.setDefaultHttpDnsAddr(isGlobalSwitchOpen);
	}

	public static byte[] getHostByName(String domain, int timeoutMs, int flag) {
    	String ret = new String();
		SmartDns.DNS_RES res = SmartDns.getByName(domain, timeoutMs, flag);
		if ( res.success ) {
			ret += "success" + "|" ;
			for ( String addr: res.IPList ) {
				ret += addr + ",";
			}
		}else {
			ret += "fail" + "|" + res.errMsg;
		}
		Log.i("smartdns", "getHostByname ret =" + ret);
    	return ret.getBytes();
    }
}
