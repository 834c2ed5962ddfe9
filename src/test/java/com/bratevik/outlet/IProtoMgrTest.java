/*
 * Drives IProtoMgr end to end and reads from the engine log what arrived: the init order, the
 * login bytes, request results, event delivery to watchers on the main looper, and the two token
 * forms.
 */
package com.bratevik.outlet;

import static com.bratevik.jni.EngineLog.fields;
import static com.bratevik.jni.EngineLog.printed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.bratevik.base.YYHandler;
import com.bratevik.jni.EngineLog;
import com.privonix.SDKParam.SDKParam.AppInfo;
import com.privonix.SDKParam.SDKParam.LoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Robolectric simulates the application, the alarm manager and the main looper, so posted messages
 * run only when the looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class IProtoMgrTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final IProtoMgr mgr = IProtoMgr.instance();

	/**
	 * Copies each message with Message.obtain because the looper recycles the original after
	 * handleMessage returns.
	 */
	static class Watcher extends YYHandler {
		final List<Message> got = new ArrayList<Message>();
		@Override
		public void handleMessage(Message msg) { got.add(Message.obtain(msg)); }
	}

	/**
	 * Minimal AppInfo for init, also used by DeInitTest.
	 */
	static AppInfo appInfo() {
		AppInfo appInfo = new AppInfo();
		appInfo.appKey = 42;
		return appInfo;
	}

	@Test
	public void initStartsEngineThenPlatformThenLogsIn() throws Exception {
		EngineLog log = new EngineLog();
		mgr.init(app, appInfo(), new LoginInfo());
		// Engine start comes first, then system info, then the login request, which is sent only
		// because LoginInfo is not null.
		assertEquals(Arrays.asList("InitSDK", "initSystemInfo", "sendRequest"), log.calls());
		assertEquals(app.getPackageName(), log.got("InitSDK"));
		assertSame(app, IProtoMgr.getAppContext());
		// init also sets a repeating wake-up alarm with a 60000 ms (one minute) interval.
		ScheduledAlarm alarm = shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(60000, alarm.getIntervalMs());
	}

	@Test
	public void nullLoginInfoOnlySkipsLogin() throws Exception {
		EngineLog log = new EngineLog();
		mgr.init(app, appInfo(), null);
		assertEquals(Arrays.asList("InitSDK", "initSystemInfo"), log.calls());
	}

	@Test
	public void loginSendsLoginReqAndTheAnswerReachesWatchers() throws Exception {
		LoginInfo login = new LoginInfo();
		login.account = "alice";
		login.passwd = "s3cret";
		login.token = "tök";
		// LOGIN_TYPE_3RD goes on the wire as 2, as the expected bytes below show.
		login.loginType = LoginInfo.LOGIN_TYPE_3RD;
		Watcher watcher = new Watcher();
		mgr.addHandlerWatcher(watcher);
		EngineLog log = new EngineLog();
		mgr.init(app, appInfo(), login);
		// Watchers see events only after the main looper runs its queued messages.
		shadowOf(Looper.getMainLooper()).idle();
		mgr.removeHandlerWatcher(watcher);

		// Fields in LoginReq order; "tök" is 4 UTF-8 bytes, so its length prefix is 04 00.
		byte[] req = fields("alice", "s3cret", "tök", 2);
		assertEquals(printed(req), log.got("sendRequest"));
		assertEquals(1, watcher.got.size());
		// The event reaches the watcher as element 0 of an Object[] in msg.obj; here it equals the
		// request bytes, so the engine sent them straight back.
		assertArrayEquals(req, (byte[])((Object[])watcher.got.get(0).obj)[0]);
	}

	@Test
	public void sendRequestReturnsTheEngineCode() throws Exception {
		mgr.init(app, appInfo(), null);
		EngineLog log = new EngineLog();
		assertEquals(SDKParam.RequestRes.REQ_SUCCESS, mgr.sendRequest(new byte[] { 'h', 'i', 0 }));
		// printed writes non-printable bytes as \xNN, so the trailing 0 shows up as \x00.
		assertEquals("hi\\x00", log.got("sendRequest"));
	}

	@Test
	public void watchersGetEachEventOnceOnTheUiThreadUntilRemoved() {
		mgr.init(app, appInfo(), null);
		Watcher watcher = new Watcher();
		mgr.addHandlerWatcher(watcher);
		// Added twice on purpose: a second add must not double delivery, and the count below must
		// be 1.
		mgr.addHandlerWatcher(watcher);
		byte[] event = { 7, 8 };
		mgr.sendRequest(event);
		// Still empty because delivery is posted to the UI thread, not made inline.
		assertTrue(watcher.got.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, watcher.got.size());
		assertEquals(SDKParam.Message.messageId, watcher.got.get(0).what);
		assertArrayEquals(event, (byte[])((Object[])watcher.got.get(0).obj)[0]);

		// After removal the same request must not reach the watcher, so the count stays at 1.
		mgr.removeHandlerWatcher(watcher);
		mgr.sendRequest(event);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, watcher.got.size());
	}

	@Test
	public void tokensComeAsHexTextAndAsRawBytes() {
		mgr.init(app, appInfo(), null);
		byte[] token = { 0x01, (byte)0xab, 0x7f };
		// Lower-case hex, two digits per byte: 0x01, 0xab and 0x7f give "01ab7f".
		assertEquals("01ab7f", new String(mgr.getYCTokenHex(token)));
		assertArrayEquals(token, mgr.getYCTokenBin(token));
	}
}
