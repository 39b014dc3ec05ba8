/*
 * Formats transfer statistics for the DCC dialogs: a byte rate, a remaining time, and byte counts
 * scaled to MB, KB or bytes with at most two decimals.
 */
package com.telnorix.irc.dcc;

import com.telnorix.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DccUtil {
    public static final long BYTES_IN_KILLOS = 1024;
    public static final long BYTES_IN_MEGS = BYTES_IN_KILLOS * 1000;
    public static final DecimalFormat df = (DecimalFormat) NumberFormat
            .getNumberInstance();

    static {
        // The pattern drops trailing zeros, so 25.0 prints as 25.
        df.applyPattern("###.##");
    }

    public static String getRate(long elapsedTime, long outbytes) {
        // Bytes per second from milliseconds; for example 51200 bytes in 2000 ms gives 25600,
        // shown as 25 KB/Sec.
        return toFormattedBytes((outbytes * 1000 / elapsedTime)) + "/Sec";
    }

    public static String getTimeLeft(long elapsedTime, long outbytes,
            long fileSize) {
        // the bytes still to go at the rate so far; outbytes must be above 0.
        return DateUtil.toElapsedString((fileSize - outbytes) * elapsedTime / outbytes);
    }

    public static String toFormattedBytes(long bytes) {
        float megs = 0.0F, killos = 0.0F;
        long remainingBytes = 0;
        // BYTES_IN_MEGS is 1024 times 1000, so 1024000 bytes.
        if (bytes >= BYTES_IN_MEGS) {
            megs = bytes / BYTES_IN_MEGS;
            bytes -= megs * BYTES_IN_MEGS;
        }
        if (bytes >= BYTES_IN_KILLOS) {
            // Division is on longs before the float store; for example 5000 gives 4 KB and a
            // remainder of 904, which adds nothing since 904 / 1024 is 0.
            killos = bytes / BYTES_IN_KILLOS;
            bytes -= killos * BYTES_IN_KILLOS;
        }
        remainingBytes = bytes;
        if (megs > 0) {
            float kilosToMegs = killos * BYTES_IN_KILLOS / BYTES_IN_MEGS;
            float bytesToMegs = remainingBytes / BYTES_IN_KILLOS;
            float value = megs + kilosToMegs + bytesToMegs;
            return df.format(value) + " MB";
        }
        if (killos > 0) {
            float value = killos + remainingBytes / BYTES_IN_KILLOS;
            return df.format(value) + " KB";
        }
        return remainingBytes + " Bytes";
    }
}
