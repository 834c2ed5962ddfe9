/*
 * Tests Common's helpers after IProtoMgr init: a byte cache kept apart per app, device id and
 * model strings, an HTTP GET that sends bytes as the URL query, and host lookups returned as
 * status-prefixed text.
 */
package com.privonix.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bratevik.jni.YYSdk;
import com.bratevik.outlet.IProtoMgr;
import com.privonix.SDKParam.SDKParam.AppInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Re-initialises with this appKey; the cache test switches keys to check that entries are kept
	 * apart.
	 */
	private void initWithAppKey(int appKey) {
		AppInfo appInfo = new AppInfo();
		appInfo.appKey = appKey;
		IProtoMgr.instance().init(app, appInfo, null);
	}

	@Test
	public void cachedBytesComeBackForTheSameAppIdOnly() {
		initWithAppKey(1);
		Common.cacheData("state", new byte[] { 1, 2, 3 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, Common.getDataFromCache("state"));
		initWithAppKey(2);
		// Under another appKey the same key gives an empty array, not null.
		assertEquals(0, Common.getDataFromCache("state").length);
	}

	@Test
	public void deviceFacts() {
		initWithAppKey(1);
		TelephonyManager tm = (TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		assertEquals("I356938035643809", new String(Common.getDeviceID()));
		shadowOf(tm).setDeviceId(null);
		assertEquals("S" + Build.SERIAL, new String(Common.getDeviceID()));

		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Acme One");
		// The manufacturer is not added when the model already begins with it: "Acme One" stays as
		// it is, while "X1" becomes "Acme X1".
		assertEquals("Acme One", new String(Common.getDeviceModel()));
		ShadowBuild.setModel("X1");
		assertEquals("Acme X1", new String(Common.getDeviceModel()));
		assertEquals("Android", new String(Common.getSystemName()));
		assertEquals(Build.VERSION.RELEASE, new String(Common.getSystemVersion()));
		assertEquals(app.getPackageName(), new String(new YYSdk(null).getPackageName()));
	}

	@Test
	public void httpGetRequestsTheUrlWithTheBytesAsItsQuery() throws Exception {
		BlockingQueue<String> seen = new ArrayBlockingQueue<String>(1);
		// Port 0 lets the OS pick a free port; the handler records the requested path and query.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/report", exchange -> {
			seen.add(exchange.getRequestURI().toString());
			// 204 with length -1 sends no body, so the client can finish at once.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			Common.HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/report", "uid=7&ver=1.2".getBytes());
			// poll waits up to ten seconds so the check holds even if HttpGet returns before the
			// server has seen the request.
			assertEquals("/report?uid=7&ver=1.2", seen.poll(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void hostLookupGivesTheAddressesOrTheReason() {
		// Results are text: "success|" then comma-separated addresses, or "fail|" then a reason.
		String local = new String(Common.getHostByName("localhost", 5000, 0));
		assertTrue(local, local.startsWith("success|127.0.0.1,"));
		// The .invalid top-level name is reserved and never resolves, so this takes the fail path.
		String unknown = new String(Common.getHostByName("no-such-host.invalid", 5000, 0));
		assertTrue(unknown, unknown.startsWith("fail|"));
	}
}
