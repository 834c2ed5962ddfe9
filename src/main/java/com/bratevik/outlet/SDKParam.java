/*
 * Groups constant codes for request outcomes, where -1 means failure, and one message identifier.
 */
package com.bratevik.outlet;

public class SDKParam 
{
	public static class RequestRes {
		public static final int REQ_FAILED = -1;
		public static final int REQ_SUCCESS = 0;
		public static final int REQ_TOO_QUICK = 1;
	}
	public static class Message {
		public static final int messageId = 0x01;
	}
}
