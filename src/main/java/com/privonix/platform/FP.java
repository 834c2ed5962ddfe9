/*
 * Treats a null string and a zero-length string alike as empty.
 */
package com.privonix.platform;

public class FP {
    public static boolean empty(String str) {
        return str == null || str.length() == 0;
    }
}
