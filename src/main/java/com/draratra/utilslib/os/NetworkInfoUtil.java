/*
 * Answers three network questions from platform APIs. It reports whether the active network is
 * connected, and finds the first IPv4 address on an interface that is up and not loopback. It also
 * gives a hardware address as colon-separated uppercase hex. Lookup errors in the last two are
 * printed and lead to the fallback result.
 */
package com.draratra.utilslib.os;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络信息: 是否联网, 本机 ip, mac
 */
public class NetworkInfoUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * @return 第一个非回环的 ipv4 地址, 没有时为 null
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down or loopback are skipped. The order is whatever the
                // system lists, so with several candidates the first match wins.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 网卡 mac (先 wlan0, 再 eth0, 再其它网卡), 形如 AA:BB:CC:DD:EE:FF
     */
    public static String getMac(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            // This makes three passes. A null name matches any interface, so wlan0 comes first,
            // then eth0, then the first interface that has a hardware address.
            for (String name : new String[]{"wlan0", "eth0", null}) {
                for (NetworkInterface networkInterface : all) {
                    if (name != null && !name.equalsIgnoreCase(networkInterface.getName())) {
                        continue;
                    }
                    byte[] mac = networkInterface.getHardwareAddress();
                    // Interfaces that report no hardware address are skipped, and the search goes
                    // on.
                    if (mac == null || mac.length == 0) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        if (builder.length() > 0) {
                            builder.append(':');
                        }
                        // Each byte becomes two uppercase hex digits, and masking avoids sign
                        // extension, so byte -1 becomes FF.
                        builder.append(String.format("%02X", b & 0xff));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This fixed text is returned when no interface gives an address or the lookup throws.
        return "02:00:00:00:00:00";
    }
}
