/*
 * Checks that after deInit, requests fail and token calls give empty arrays without reaching the
 * engine, and that a later init starts the engine again.
 */
package com.bratevik.outlet;

import static org.junit.Assert.assertEquals;

import com.bratevik.jni.EngineLog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** deInit stops the engine for every later caller, so this runs in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class DeInitTest {
	@Test
	public void deInitStopsTheEngineUntilInitStartsItAgain() throws Exception {
		IProtoMgr mgr = IProtoMgr.instance();
		mgr.init(RuntimeEnvironment.getApplication(), IProtoMgrTest.appInfo(), null);
		// The mark is taken after init, so the log shows only calls from deInit onward.
		EngineLog log = new EngineLog();
		mgr.deInit();
		assertEquals(Arrays.asList("DeInitSDK"), log.calls());
		assertEquals(SDKParam.RequestRes.REQ_FAILED, mgr.sendRequest(new byte[] { 1 }));
		assertEquals(0, mgr.getYCTokenHex(new byte[] { 1 }).length);
		assertEquals(0, mgr.getYCTokenBin(new byte[] { 1 }).length);
		// Still only DeInitSDK, which proves the failed calls above never reached the engine.
		assertEquals(Arrays.asList("DeInitSDK"), log.calls());
		mgr.init(RuntimeEnvironment.getApplication(), IProtoMgrTest.appInfo(), null);
		// Index 1 because DeInitSDK is already entry 0.
		assertEquals("InitSDK", log.calls().get(1));
		assertEquals(SDKParam.RequestRes.REQ_SUCCESS, mgr.sendRequest(new byte[] { 1 }));
	}
}
