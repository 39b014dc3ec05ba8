/*
 * Converts between dotted IPv4 text and its decimal number, with the four parts read as base-256
 * digits; the two static methods are inverses for valid input. ip2numAsString checks for four
 * parts and then folds them into one number. num2ip checks the range and then shifts out each
 * byte.
 */
package com.telnorix.irc.util;

import java.util.StringTokenizer;

/**
 * Converts IPv4 addresses between the dotted form and the unsigned 32-bit decimal that DCC
 * offers carry, e.g. "192.168.0.1" and "3232235521".
 */
public final class IPHelper {
    private IPHelper() {
    }

    /**
     * Throws IllegalArgumentException for anything but four dot-separated numbers 0-255.
     */
    public static String ip2numAsString(String ip) {
        StringTokenizer st = new StringTokenizer(ip, ".");
        if (st.countTokens() != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + ip);
        }
        // A long is needed because results reach 4294967295, which is past the int range.
        long num = 0;
        while (st.hasMoreTokens()) {
            int part;
            try {
                part = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Not an IPv4 address: " + ip);
            }
            // Rejects negative parts such as "-1", which parseInt accepts.
            if (part < 0 || part > 255) {
                throw new IllegalArgumentException("Not an IPv4 address: " + ip);
            }
            num = num * 256 + part;
        }
        return String.valueOf(num);
    }

    /**
     * The inverse of ip2numAsString. A number that does not parse throws NumberFormatException.
     */
    public static String num2ip(String num) {
        long n = Long.parseLong(num.trim());
        if (n < 0 || n > 0xFFFFFFFFL) {
            throw new IllegalArgumentException("Not an IPv4 number: " + num);
        }
        // For 3232235521, shifting by 24, 16, 8 and 0 and masking each result to one byte gives
        // 192, 168, 0 and 1.
        return ((n >> 24) & 0xFF) + "." + ((n >> 16) & 0xFF) + "." + ((n >> 8) & 0xFF) + "."
                + (n & 0xFF);
    }
}
