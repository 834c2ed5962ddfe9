/*
 * Tests how system events reach the engine: connectivity broadcasts turn into a net-state call
 * with a timestamp, the heartbeat alarm passes its interval and the time, and the foreground check
 * reads the list of running processes.
 */
package com.privonix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bratevik.jni.EngineLog;
import com.bratevik.outlet.IProtoMgr;
import com.privonix.SDKParam.SDKParam.AppInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SysStatusManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Logged lines have the form "<value> <millis>"; this returns the milliseconds.
	 */
	private static long timeOf(String got) {
		return Long.parseLong(got.split(" ")[1]);
	}

	@Test
	public void connectivityBroadcastsGiveTheNetStateToTheEngine() throws Exception {
		IProtoMgr.instance().init(app, new AppInfo(), null);
		ConnectivityManager cm = (ConnectivityManager)app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each index matches its expected state code: Wi-Fi is 0, mobile is 1, and no network
		// (null) is 2.
		NetworkInfo[] nets = { ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED), null };
		for( int state = 0; state < 3; state++ ) {
			shadowOf(cm).setActiveNetworkInfo(nets[state]);
			// A fresh mark each round, so got only sees the call caused by this broadcast.
			EngineLog log = new EngineLog();
			// The logged time must fall between this reading and one taken after the broadcast.
			long before = System.currentTimeMillis();
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// The receiver runs on the main looper, so the looper is idled before the log is read.
			shadowOf(Looper.getMainLooper()).idle();
			String got = log.got("notifyNetState");
			assertEquals(state + " ", got.substring(0, 2));
			assertTrue(timeOf(got) >= before && timeOf(got) <= System.currentTimeMillis());
			// The same code must also be what getNetTypeJNI reports.
			assertEquals(state, SysStatusManager.getNetTypeJNI());
		}
	}

	@Test
	public void theHeartbeatAlarmGivesTheIntervalAndTimeToTheEngine() throws Exception {
		IProtoMgr.instance().init(app, new AppInfo(), null);
		EngineLog log = new EngineLog();
		long before = System.currentTimeMillis();
		// Fires the alarm's PendingIntent directly instead of waiting out its 60000 ms interval.
		shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		String got = log.got("notifyAlarm");
		assertTrue(got.startsWith("60000 "));
		assertTrue(timeOf(got) >= before && timeOf(got) <= System.currentTimeMillis());
	}

	@Test
	public void foregroundOnlyWhileTheAppsProcessIsInTheForeground() {
		ActivityManager am = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
		// The process is named after the package so that the check can find it.
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Arrays.asList(process));
		assertTrue(SysStatusManager.isForeGround(app));
		// Only foreground importance counts; a cached process is not foreground.
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		assertFalse(SysStatusManager.isForeGround(app));
		// A foreground process under another name does not count, because the match is by process
		// name.
		process.processName = "other.app";
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		assertFalse(SysStatusManager.isForeGround(app));
	}
}
