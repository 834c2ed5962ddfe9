/*
 * Turns engine requests into bytes: each subclass lists its fields in marshall through the push
 * helpers, and getBytes makes a fresh buffer, runs marshall into it and returns what was written.
 */
package com.privonix.protocol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Requests handed to the engine. getBytes() writes the fields in order, little-endian: an int in
 * 4 bytes, a long in 8, a String as a 2-byte length and its UTF-8 bytes (null as empty).
 */
public abstract class ProtoReq {
	private ByteArrayOutputStream mOut = null;

	protected abstract void marshall();

	public byte[] getBytes() {
		// A new stream on each call keeps repeated getBytes calls from piling up bytes; mOut is
		// null until the first call, so the push helpers only work from inside marshall.
		mOut = new ByteArrayOutputStream();
		marshall();
		return mOut.toByteArray();
	}

	protected void pushInt(int value) { pushNumber(value, 4); }

	protected void pushLong(long value) { pushNumber(value, 8); }

	protected void pushString(String value) {
		byte[] bytes = value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8);
		// The prefix is the UTF-8 byte count, not the char count: "tök" is 4 bytes because ö takes
		// 2, so it goes out as 04 00 and then the 4 bytes.
		pushNumber(bytes.length, 2);
		mOut.write(bytes, 0, bytes.length);
	}

	/**
	 * Writes the low size bytes of value, least significant first, since write(int) keeps only the
	 * low 8 bits of each shift; 260 with size 4 gives 04 01 00 00.
	 */
	private void pushNumber(long value, int size) {
		for( int i = 0; i < size; i++ )
			mOut.write((int)(value >>> (8 * i)));
	}

	public static class LoginReq extends ProtoReq {
		public String account;
		public String passwd;
		public String token;
		public int loginType;

		public LoginReq(String account, String passwd, String token, int loginType) {
			this.account = account;
			this.passwd = passwd;
			this.token = token;
			this.loginType = loginType;
		}

		@Override
		protected void marshall() {
			// The engine reads by position, so account, passwd, token and loginType must stay in
			// this order.
			pushString(account);
			pushString(passwd);
			pushString(token);
			pushInt(loginType);
		}
	}

	public static class PlatformSystemInfoReq extends ProtoReq {
		public int platform;
		public int netType;
		public int mnc;
		public int mcc;
		public int appKey;
		public String deviceInfo;
		public String phoneModel;
		public String systemVer;
		public String macaddr;
		public String appVer;
		public String logFilePath;
		public long terminalType;

		@Override
		protected void marshall() {
			pushInt(platform);
			pushInt(netType);
			pushInt(mnc);
			pushInt(mcc);
			pushInt(appKey);
			pushString(deviceInfo);
			pushString(phoneModel);
			pushString(systemVer);
			pushString(macaddr);
			pushString(appVer);
			pushString(logFilePath);
			pushLong(terminalType);
		}
	}

	public static class PlatformConfigInfoReq extends ProtoReq {
		public int mode;
		public String apIp;
		public String apPort;

		/**
		 * Overwrites the single AP entry, so a second call replaces the first rather than adding
		 * to it.
		 */
		public void addApInfo(int mode, String ip, String port) {
			this.mode = mode;
			this.apIp = ip;
			this.apPort = port;
		}

		@Override
		protected void marshall() {
			pushInt(mode);
			pushString(apIp);
			// The port goes out as a string with a length prefix, not as an int.
			pushString(apPort);
		}
	}
}
