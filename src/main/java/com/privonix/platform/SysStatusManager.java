/*
 * Bridges Android system events to native code. init keeps the Context and registers a receiver
 * that reports connectivity changes as wifi, mobile or disconnected codes with a timestamp. It
 * also schedules a repeating wake-up alarm every minute whose broadcast triggers notifyAlarm.
 * getNetType and getNetTypeJNI let callers poll the current network code. The native methods also
 * receive system info and config bytes from PlatformManager.
 */
package com.privonix.platform;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class SysStatusManager {

    /**
     * Network state codes passed to native code; 0x7f means unknown.
     */
    class SysNetState {
        public static final int SYSNET_WIFI    					= 0;
        public static final int SYSNET_MOBILE    				= 1;
        public static final int SYSNET_DISCONNECT    			= 2;
        public static final int SYSNET_2G    					= 3;
        public static final int SYSNET_3G    					= 4;
        public static final int SYSNET_4G    					= 5;
        public static final int SYSNET_UNKNOWN    			    = 0x7f;
    }

    /**
     * Platform byte codes. The android and ios values match SDKParam.Platform.
     */
    class Platform {
        public static final byte PLATFORM_ANDROID    		= 0;
        public static final byte PLATFORM_IOS    			= 1;
        public static final byte PLATFORM_WINPHONE    	    = 2;
        public static final byte PLATFORM_UNKNOWN    		= 0x7f;
    }

    private static final String TAG = (SysStatusManager.class).getName();
    /**
     * One minute in milliseconds. It is both the alarm repeat period and the interval passed to
     * notifyAlarm.
     */
    private static final int AlarmInterval = 1 * 60 * 1000;
    /**
     * The alarm's Intent and the alarm receiver's filter both use this action, so they must stay
     * equal or alarms are never received.
     */
    private static final String AlarmAction = "Heartbeat";

    private static Context mContext = null;

    /* 广播接收器 */
    private static BroadcastReceiver mNetReceiver = null;
    private static BroadcastReceiver mAlarmReceiver = null;

    public static void init(Context context) {
        mContext = context;

        /* 定义广播接收器,只接受网络改变的消息 */
        mNetReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                // An available network that is neither mobile nor wifi produces no notification at
                // all.
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                {
                    Log.i(TAG, "connectivity action");
                    ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null when no network is active, and that case
                    // is reported as disconnected.
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    if (info != null && info.isAvailable())
                    {
                        int nType = info.getType();
                        if (nType == ConnectivityManager.TYPE_MOBILE)
                        {
                            notifyNetState(SysNetState.SYSNET_MOBILE, System.currentTimeMillis());
                            Log.i(TAG, "netState: TYPE_MOBILE");
                        }
                        else if (nType == ConnectivityManager.TYPE_WIFI)
                        {
                            Log.i(TAG, "netState: TYPE_WIFI");
                            notifyNetState(SysNetState.SYSNET_WIFI, System.currentTimeMillis());
                        }
                    }
                    else
                    {
                        Log.i(TAG, "netState: TYPE_NOUSEABLE");
                        notifyNetState(SysNetState.SYSNET_DISCONNECT, System.currentTimeMillis());
                    }
                }
            }
        };

        mAlarmReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                if (action.equals(AlarmAction))
                {
                    // Each alarm firing reports the fixed interval and the current wall-clock
                    // time.
                    SysStatusManager.notifyAlarm(SysStatusManager.AlarmInterval, System.currentTimeMillis());
                    Log.i(TAG, "alarm Manager onRecive tid name " + Thread.currentThread().getName() + ", tid " + Thread.currentThread().getId());
                }

            }
        };

        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        /* 注册网络状态广播接收器 */
        mContext.registerReceiver(mNetReceiver, netFilter);

        Intent alarmIntent = new Intent(AlarmAction);
        // Request code 0 with FLAG_UPDATE_CURRENT means a repeated init reuses the same
        // PendingIntent instead of creating a second one.
        PendingIntent pi =  PendingIntent.getBroadcast(mContext,  0,  alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is now, then once every AlarmInterval. RTC_WAKEUP wakes the device if
        // it is asleep.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), SysStatusManager.AlarmInterval, pi);

        mContext.registerReceiver(mAlarmReceiver, new IntentFilter(AlarmAction));

    }

    /**
     * Finds this app's process by package name and returns true only if its importance is
     * foreground. If the process is not in the list, the result is false.
     */
    public static Boolean isForeGround(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(ctx.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }

    public static int getNetType(Context contxt) {
        // An available network other than wifi or mobile returns the unknown code 0x7f. No
        // available network returns disconnected (2).
        byte netType = SysNetState.SYSNET_UNKNOWN;
        ConnectivityManager connMgr = (ConnectivityManager)contxt.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable())
        {   
	    	 int nType = networkInfo.getType();
			 if (nType == ConnectivityManager.TYPE_WIFI)
	         {
	        	 netType = SysNetState.SYSNET_WIFI;//无线
	         }else if (nType == ConnectivityManager.TYPE_MOBILE){
	        	 netType = SysNetState.SYSNET_MOBILE;//蜂窝
				 
	         }
	         return netType;
        }
        return SysNetState.SYSNET_DISCONNECT;
	}

	/**
	 * Classifies the radio type as fast (true) or slow (false). Unknown and unlisted types count
	 * as slow.
	 */
	private static boolean isFastMobileNetwork(Context context) {
	   TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	   switch (telephonyManager.getNetworkType()) 
	   {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
           return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_CDMA:
           return false; // ~ 14-64 kbps
        case TelephonyManager.NETWORK_TYPE_EDGE:
           return false; // ~ 50-100 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
           return true; // ~ 400-1000 kbps
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
           return true; // ~ 600-1400 kbps
        case TelephonyManager.NETWORK_TYPE_GPRS:
           return false; // ~ 100 kbps
        case TelephonyManager.NETWORK_TYPE_HSDPA:
           return true; // ~ 2-14 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPA:
           return true; // ~ 700-1700 kbps
        case TelephonyManager.NETWORK_TYPE_HSUPA:
           return true; // ~ 1-23 Mbps
        case TelephonyManager.NETWORK_TYPE_UMTS:
           return true; // ~ 400-7000 kbps
        /*
         * Above API level 7, make sure to set android:targetSdkVersion
         * to appropriate level to use these
         */
        case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
           return true; // ~ 1-2 Mbps
        case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
           return true; // ~ 5 Mbps
        case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
           return true; // ~ 10-20 Mbps
        case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
           return false; // ~25 kbps 
        case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
           return true; // ~ 10+ Mbps
        // Unknown
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
        default:
           return false;
	    }
	}
	
	/**
	 * Uses the Context stored by init. Before init runs it returns the unknown code 0x7f.
	 */
	public static int getNetTypeJNI() {
		int ret = SysNetState.SYSNET_UNKNOWN;
		if( SysStatusManager.mContext != null ) {
			ret = getNetType(SysStatusManager.mContext);
		}
		return ret;
	}

    /**
     * These are native entry points. The library implementing them must be loaded before any call,
     * or Java throws UnsatisfiedLinkError.
     */
    public static native void notifyNetState(int state, long time);

    public static native void notifyAppState(int state, long time);

    public static native void notifyAlarm(int alarmInterval, long time);

    public static native void initSystemInfo(byte[] info);

    public static native void setConfigInfo(byte[] config);
}
