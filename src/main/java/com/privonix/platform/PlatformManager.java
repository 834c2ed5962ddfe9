/*
 * Sets up the platform layer. init stores the Context and app id in static fields that Common
 * reads, starts SysStatusManager's network and alarm receivers, and then builds two requests. The
 * first is a system-info request made from device, network and app data. The second is a config
 * request made from the debug file. Both are handed as bytes to native code through
 * SysStatusManager. The Context must be set before systemInit runs, because systemInit reads it to
 * fill mcc, mnc, IMEI and MAC.
 */
package com.privonix.platform;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privonix.SDKParam.SDKParam;
import com.privonix.protocol.ProtoReq;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformManager {
    private static Context mContext = null;
    /**
     * An AtomicLong, so an app id set on one thread is seen by others, such as Common's cache
     * methods.
     */
    private static AtomicLong mAppId = new AtomicLong(0);

    public void init(Context context, SDKParam.AppInfo app) {

        setContext(context);

        /* 管理系统信息的类, 主要用来每次网络状态变化后第一时间通知到SDK */
        SysStatusManager.init(context);

        // The int appKey is widened to long and becomes the app id, which also names Common's
        // preferences file.
        setAppId(app.appKey);

        /* 初始化系统信息接口 */
        systemInit(app);

        configDbgInfo();
    }

    public static long getAppId() {
        return mAppId.get();
    }

    static Context getContext() {
        return mContext;
    }

    public static void setContext(Context mContext) {
        PlatformManager.mContext = mContext;
    }

    private void systemInit(SDKParam.AppInfo app) {
        // Null app info skips building and sending the system info.
        if( app == null ) {
            return;
        }
        // Zeros and empty strings are the defaults sent when there is no Context or the system
        // service is missing.
        int mnc = 0;
        int mcc = 0;

        WifiManager wm = null;
        TelephonyManager tm = null;

        if (mContext != null) {
            mnc = mContext.getResources().getConfiguration().mnc;
            mcc = mContext.getResources().getConfiguration().mcc;

            wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        String imei = new String();
        if(tm != null){
            imei = tm.getDeviceId();
        }

        String mac = new String();
        if (wm != null && wm.getConnectionInfo() != null) {
            mac = wm.getConnectionInfo().getMacAddress();
        }

        String appVer = app.appVer == null? "" : new String(app.appVer);

        // With no explicit log path, the path becomes the external storage directory plus
        // LogToES.getLogPath(). If either part is null, the path stays null.
        String logFilePath = app.logPath == null? null : new String(app.logPath);
        if( app.logPath == null ) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            String dir = externalStorageDir.getAbsolutePath();
            String path = LogToES.getLogPath();
            if( dir != null && path != null ) {
                logFilePath = dir + path;
            }
        }

        ProtoReq.PlatformSystemInfoReq sysInfo = new ProtoReq.PlatformSystemInfoReq();
        sysInfo.platform 	= SDKParam.Platform.PLATFORM_ANDROID;
        sysInfo.netType 	= SysStatusManager.getNetType(mContext);
        sysInfo.mnc 		= mnc;
        sysInfo.mcc 		= mcc;
        sysInfo.appKey 		= app.appKey;
        sysInfo.deviceInfo 	= imei;
        sysInfo.phoneModel 	= Build.MODEL;
        sysInfo.systemVer 	= Build.VERSION.RELEASE;
        sysInfo.macaddr 	= mac;
        sysInfo.appVer 		= appVer;
        sysInfo.logFilePath = logFilePath;
        sysInfo.terminalType = app.terminalType;

        // The serialized request goes to native code, so every field must be set before getBytes
        // is called.
        SysStatusManager.initSystemInfo(sysInfo.getBytes());

        Log.i("YCSdk", "PlatformManager::systemInit: platform:" + sysInfo.platform
                        + ", netType:" + sysInfo.netType
                        + ", mnc:" + sysInfo.mnc
                        + ", mcc:" + sysInfo.mcc
                        + ", appKey:" + sysInfo.appKey
                        + ", phoneModel:" + sysInfo.phoneModel
                        + ", systemVer:" + sysInfo.systemVer
                        + ", macaddr:" + sysInfo.macaddr
                        + ", appVer:" + sysInfo.appVer
                        + ", logFilePath:" + logFilePath
                        + ", terminalType:" + sysInfo.terminalType
        );
    }
	
	private void configDbgInfo() {
        String str = ConfigLoader.readConfig();
        // A missing or empty config file sends nothing at all.
        if(str == null || str.equals("")){
            return;
        }

        ProtoReq.PlatformConfigInfoReq config = new ProtoReq.PlatformConfigInfoReq();

        String[] strArray = str.split("\n");
        for (String dbgStr : strArray) {
            String[] dbgStrArray = dbgStr.split(":");
            if (dbgStrArray[0].contains("signal")) {
                // 1 means ap mode
                config.addApInfo(1, dbgStrArray[1], dbgStrArray[2]);
                break;
            }
        }

        Log.i("YCSdk", "PlatformManager::configDbgInfo: Send config info: mode:" + config.mode
                        + ", apInfo:" + config.apIp + ":" + config.apPort);

        // If no line matched, the config is sent with the values its constructor set.
        SysStatusManager.setConfigInfo(config.getBytes());
    }

    public static void setAppId(long appId) {
        mAppId.set(appId);
    }
}
