/*
 * Checks the system info and the config-file AP entry that init passes to the engine, comparing
 * the logged bytes with fields built in ProtoReq's wire order.
 */
package com.privonix.platform;

import static com.bratevik.jni.EngineLog.fields;
import static com.bratevik.jni.EngineLog.printed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.bratevik.jni.EngineLog;
import com.bratevik.outlet.IProtoMgr;
import com.privonix.SDKParam.SDKParam.AppInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void systemInfoReachesTheEngineWithTheGivenOrTheDefaultLogPath() throws Exception {
		// The qualifiers fix the mobile codes at mcc 310 and mnc 260; they are sent with mnc
		// first.
		RuntimeEnvironment.setQualifiers("mcc310-mnc260");
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		shadowOf(((WifiManager)app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
		// With no active network, the net type field is 2, the same code SysStatusManagerTest
		// expects for no network.
		shadowOf((ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ShadowBuild.setModel("Phone X");
		AppInfo appInfo = new AppInfo();
		appInfo.appKey = 42;
		appInfo.appVer = "1.2".getBytes();
		appInfo.terminalType = 7;

		EngineLog log = new EngineLog();
		IProtoMgr.instance().init(app, appInfo, null);
		// This is the default when AppInfo has no logPath: the external storage root plus the
		// LogToES directory.
		String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yysdk/logs/";
		// Platform 0 and net type 2 come first, then mnc before mcc, then appKey and the six
		// strings, and finally terminalType as an 8-byte long, which is why it is written 7L.
		assertEquals(printed(fields(0, 2, 260, 310, 42, "356938035643809", "Phone X", Build.VERSION.RELEASE,
				"0a:1b:2c:3d:4e:5f", "1.2", logDir, 7L)), log.got("initSystemInfo"));

		// A given logPath replaces the default; every other field stays the same.
		appInfo.logPath = "/data/game/sdk.log".getBytes();
		log = new EngineLog();
		IProtoMgr.instance().init(app, appInfo, null);
		assertEquals(printed(fields(0, 2, 260, 310, 42, "356938035643809", "Phone X", Build.VERSION.RELEASE,
				"0a:1b:2c:3d:4e:5f", "1.2", "/data/game/sdk.log", 7L)), log.got("initSystemInfo"));
	}

	@Test
	public void theSignalLineOfTheConfigFileReachesTheEngine() throws Exception {
		// The config file sits under yysdk on external storage, next to the log directory.
		File config = new File(Environment.getExternalStorageDirectory(), "yysdk/config.txt");
		EngineLog log = new EngineLog();
		IProtoMgr.instance().init(app, new AppInfo(), null);
		// With no config file, no AP entry is sent.
		assertFalse(log.calls().contains("setConfigInfo"));

		config.getParentFile().mkdirs();
		// The signal line is split into host and port and sent with mode 1; the log line has no
		// effect on this call.
		Files.write(config.toPath(), "log:on\nsignal:127.0.0.1:4010\n".getBytes());
		log = new EngineLog();
		IProtoMgr.instance().init(app, new AppInfo(), null);
		assertEquals(printed(fields(1, "127.0.0.1", "4010")), log.got("setConfigInfo"));
	}
}
