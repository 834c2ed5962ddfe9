/*
 * Stand-in for the maker's SmartDns library, which can't be had. It resolves every name with the
 * system resolver; the service's HTTP DNS servers, which the switch and the flag choose between,
 * can't be had either, so the switch is only kept and the flag changes nothing.
 */
package com.privonix.smartdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SmartDns {
    private static volatile boolean mHttpDnsDefault = false;

    public static class DNS_RES {
        public boolean success = false;
        public List<String> IPList = new ArrayList<String>();
        public String errMsg = "";
    }

    public static void setDefaultHttpDnsAddr(boolean isGlobalSwitchOpen) {
        mHttpDnsDefault = isGlobalSwitchOpen;
    }

    public static DNS_RES getByName(final String domain, int timeoutMs, int flag) {
        DNS_RES res = new DNS_RES();
        FutureTask<InetAddress[]> lookup = new FutureTask<InetAddress[]>(() -> InetAddress.getAllByName(domain));
        Thread thread = new Thread(lookup, "smartdns");
        thread.setDaemon(true);
        thread.start();
        try {
            for (InetAddress addr : lookup.get(timeoutMs, TimeUnit.MILLISECONDS)) {
                res.IPList.add(addr.getHostAddress());
            }
            res.success = true;
        } catch (TimeoutException e) {
            lookup.cancel(true);
            res.errMsg = "time out after " + timeoutMs + "ms";
        } catch (ExecutionException e) {
            res.errMsg = e.getCause() instanceof UnknownHostException ? "unknown host " + domain : String.valueOf(e.getCause());
        } catch (InterruptedException e) {
            res.errMsg = "interrupted";
        }
        return res;
    }
}
