/*
 * Plain parameter holders passed into the SDK: platform codes, login credentials with a login type
 * and extra byte properties, and app info carrying version, log path, terminal type and app key.
 */
package com.privonix.SDKParam;

import android.util.SparseArray;

/**
 * 记录所有用来传参给sdk的参数类的定义
 */
public class SDKParam {

    public static class Platform {
        public static final int PLATFORM_ANDROID        = 0;            // android平台
        public static final int PLATFORM_IOS            = 1;
    }

    public static class LoginInfo {
        public static final int LOGIN_TYPE_PASSPORT     = 1;
        public static final int LOGIN_TYPE_3RD          = 2;

        public String account       = null;
        public String passwd        = null;
        public String token         = null;

        public int    loginType     = 1;

        /**
         * Extra login properties keyed by int. A new instance starts with an empty map rather than
         * null.
         */
        public SparseArray<byte[]> props  = new SparseArray<byte[]>();


        public LoginInfo() {
            account     = "";                    // 用户唯一账号(也就是通行证号)
            passwd      = "";                    // 登陆密码
            token 	    = "";				     // 登陆token
            loginType 	= LOGIN_TYPE_PASSPORT;   // 第三方则为LOGIN_TYPE_3RD
        }
    }
    public static class AppInfo {
        public byte[] appVer            = null;			            //游戏版本号
        public byte[] logPath           = null;			            //SDK的日志文件路径
        public long   terminalType      = 0;
        /**
         * PlatformManager.init stores this as the app id and also sends it in the system info
         * request.
         */
        public int appKey;
    }
}
