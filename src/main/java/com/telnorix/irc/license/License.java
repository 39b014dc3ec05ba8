/*
 * Wraps a Properties object holding license data and reads and writes each value under a fixed
 * key, so the object passed to the constructor is the one store that every getter and setter
 * shares. Getters go through fetchProperty, which keeps only the first token of a stored value,
 * and most numeric getters turn missing or unparsable values into zero. The constructor stamps the
 * start time, which update later uses to add this run's duration and count to the stored totals
 * and to record the current host. getInstallDate and getExpireTime fill in defaults from the clock
 * when no date is stored.
 */
package com.telnorix.irc.license;

import com.telnorix.util.LocalHost;
import com.telnorix.util.StringHelper;

import java.util.Properties;

/**
 * This class holds license information stored in properties, such as the
 * license key, install date and usage statistics.
 * 
 */
public class License {
    /**
     * Property keys, one for each getter and setter pair below.
     */
    public static final String TAG_REGISTRATION_MAIL_DATE = "plexirc.license.registrationMailDate";
    public static final String TAG_INSTALLED = "plexirc.license.installed";
    public static final String TAG_LICENSE_KEY = "plexirc.license.key";
    public static final String TAG_NODE_LOCK = "plexirc.license.nodeLock";
    public static final String TAG_INSTALL_DATE = "plexirc.license.installDate";
    public static final String TAG_UNINSTALL_DATE = "plexirc.license.uninstallDate";
    public static final String TAG_EXPIRES = "plexirc.license.expires";
    public static final String TAG_MAX_USAGE = "plexirc.license.maxUsage";
    // usage counter stores how many times the usage was recorded
    public static final String TAG_USAGE_COUNT = "plexirc.license.usageCount";
    public static final String TAG_LAST_USAGE_DATE = "plexirc.license.lastUsageDate";
    public static final String TAG_TOTAL_USAGE_DURATION = "plexirc.license.totalUsageDuration";
    public static final String TAG_LAST_HOST = "plexirc.license.lastHost";
    // usage host tag holds the list of the hosts where PlexIRC was used
    public static final String TAG_USAGE_HOSTS = "plexirc.license.usageHosts";
    /**
     * Set once by init at construction; update measures the run's duration from it and stores it
     * as the last usage date.
     */
    private long startDate;
    /**
     * Kept by reference, not copied, so changes made here show in the object returned by
     * getProperties and the other way round.
     */
    private Properties properties;

    public License(final Properties properties) {
        this.properties = properties;
        init();
    }

    /**
     * @return true if PlexIRC config is installed.
     */
    public boolean isInstalled() {
        // Boolean parsing yields true only for the text true in any letter case; anything else,
        // including a missing key, gives false.
        return new Boolean(fetchProperty(TAG_INSTALLED, "false"))
                .booleanValue();
    }

    public void setInstalled(final boolean value) {
        properties.setProperty(TAG_INSTALLED, String.valueOf(value));
    }

    public Properties getProperties() {
        return properties;
    }

    public String getLicenseKey() {
        return fetchProperty(TAG_LICENSE_KEY, "");
    }

    public void setLicenseKey(final String value) {
        properties.setProperty(TAG_LICENSE_KEY, value);
    }

    /**
     * @return date on which PlexIRC was installed.
     */
    public long getInstallDate() {
        long tmp = 0L;
        try {
            // A missing or unparsable value gives 0, which the check below treats as no install
            // date.
            tmp = Long.parseLong(fetchProperty(TAG_INSTALL_DATE, "0L"));
        } catch (final NumberFormatException e) {
            tmp = 0L;
        }
        // The first call without a stored date records the current time and asks the
        // LicenseManager singleton to update; any exception from that is ignored, and the stamped
        // date is returned either way.
        if (tmp == 0) {
            tmp = System.currentTimeMillis();
            properties.setProperty(TAG_INSTALL_DATE, String.valueOf(tmp));
            try {
                LicenseManager.getInstance().update();
            } catch (final Exception e) {
            }
        }
        return tmp;
    }

    public void setInstallDate(final long value) {
        properties.setProperty(TAG_INSTALL_DATE, String.valueOf(value));
    }

    /**
     * @return date on which PlexIRC was uninstalled.
     */
    public long getUninstallDate() {
        try {
            return Long.parseLong(fetchProperty(TAG_UNINSTALL_DATE, "0L"));
        } catch (final NumberFormatException e) {
            return 0L;
        }

    }

    public void setUninstallDate(final long value) {
        properties.setProperty(TAG_UNINSTALL_DATE, String.valueOf(value));
    }

    /**
     * This method returns expiration date. If none is set, the expiration
     * date is about one month after the install date.
     * 
     * @return date on which PlexIRC expires.
     */
    public long getExpireTime() {
        try {
            final long tmp = Long.parseLong(fetchProperty(TAG_EXPIRES, "0L"));
            if (tmp == 0L) {
                // 2643840000 ms is about 30.6 days; with no stored expiry the deadline follows the
                // install date, which getInstallDate may stamp to now on first use.
                return getInstallDate() + 2643840000L; // 1 month
            } else {
                return tmp;
            }
        } catch (final NumberFormatException e) {
            // An unparsable expiry gets the same default as an absent one.
            return getInstallDate() + 2643840000L; // 1 month
        }
    }

    public void setExpireTime(final long value) {
        properties.setProperty(TAG_EXPIRES, String.valueOf(value));
    }

    /**
     * @return date on which registration mail was sent.
     */
    public long getRegistrationMailDate() {
        try {
            return Long.parseLong(fetchProperty(TAG_REGISTRATION_MAIL_DATE,
                    "0L"));
        } catch (final NumberFormatException e) {
            return 0L;
        }
    }

    public void setRegistrationMailDate(final long value) {
        properties.setProperty(TAG_REGISTRATION_MAIL_DATE, String
                .valueOf(value));
    }

    /**
     * @return usage max count.
     */
    public int getMaxUsage() {
        try {
            return Integer.parseInt(fetchProperty(TAG_MAX_USAGE, "0"));
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public void setMaxUsage(final int value) {
        properties.setProperty(TAG_MAX_USAGE, String.valueOf(value));
    }

    /**
     * @return usage count.
     */
    public int getUsageCount() {
        try {
            return Integer.parseInt(fetchProperty(TAG_USAGE_COUNT, "0"));
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public void setUsageCount(final int value) {
        properties.setProperty(TAG_USAGE_COUNT, String.valueOf(value));
    }

    /**
     * @return last usage date.
     */
    public long getLastUsageDate() {
        try {
            return Long.parseLong(fetchProperty(TAG_LAST_USAGE_DATE, "0L"));
        } catch (final NumberFormatException e) {
            return 0L;
        }
    }

    public void setLastUsageDate(final long value) {
        properties.setProperty(TAG_LAST_USAGE_DATE, String.valueOf(value));
    }

    /**
     * @return total time spent using PlexIRC.
     */
    public long getTotalUsage() {
        try {
            return Long
                    .parseLong(fetchProperty(TAG_TOTAL_USAGE_DURATION, "0L"));
        } catch (final NumberFormatException e) {
            return 0L;
        }
    }

    public void setTotalUsage(final long value) {
        properties.setProperty(TAG_TOTAL_USAGE_DURATION, String.valueOf(value));
    }

    /**
     * @return value of node lock.
     */
    public String getNodeLock() {
        return fetchProperty(TAG_NODE_LOCK, "");
    }

    public void setNodeLock(final String value) {
        properties.setProperty(TAG_NODE_LOCK, value);
    }

    /**
     * @return last host on which PlexIRC was used.
     */
    public String getLastHost() {
        return fetchProperty(TAG_LAST_HOST, "");
    }

    public void setLastHost(final String value) {
        properties.setProperty(TAG_LAST_HOST, value);
    }

    /**
     * @return list of hosts on which PlexIRC has been used.
     */
    public String[] getUsageHosts() {
        // Reads the raw property rather than using fetchProperty, so the whole list is split and
        // not only its first token.
        return StringHelper.split(properties.getProperty(TAG_USAGE_HOSTS, ""),
                " \t,;:");
    }

    public void setUsageHosts(final String[] value) {
        // Joins with commas, while update joins with semicolons; both characters are in the
        // separator set getUsageHosts splits on, so either form reads back.
        properties.setProperty(TAG_USAGE_HOSTS, StringHelper.join(value, ","));
    }

    public void setUsageHosts(final String value) {
        properties.setProperty(TAG_USAGE_HOSTS, value);
    }

    /**
     * This method records the current usage: it increments the usage count,
     * adds the duration since start to the total usage, and stores the last
     * usage date, the last host and the list of used hosts.
     * 
     */
    protected void update() {
        try {
            if (getInstallDate() == 0) {
                setInstallDate(System.currentTimeMillis());
            }
        } catch (final Throwable e) {
            // If reading the install date throws anything, the current time is stored instead.
            setInstallDate(System.currentTimeMillis());
        }
        // Time elapsed since this License was constructed, not since the previous update call.
        final long duration = System.currentTimeMillis() - startDate;
        try {
            // Adds one per call; if that throws, the stored count is set to 0.
            final int usageCount = getUsageCount() + 1; // includes
            // this time
            properties.setProperty(TAG_USAGE_COUNT, String.valueOf(usageCount));
        } catch (final Throwable e) {
            properties.setProperty(TAG_USAGE_COUNT, String.valueOf(0));
        }
        try {
            // Adds this run's duration, for example a stored 60000 and a run of 5000 ms gives
            // 65000.
            final long totalDuration = getTotalUsage() + duration;
            properties.setProperty(TAG_TOTAL_USAGE_DURATION, String
                    .valueOf(totalDuration));
        } catch (final Throwable e) {
            properties
                    .setProperty(TAG_TOTAL_USAGE_DURATION, String.valueOf(0));
        }
        try {
            // The last usage date is the start of this run, not the time of this call.
            properties.setProperty(TAG_LAST_USAGE_DATE, String
                    .valueOf(startDate));
        } catch (final Throwable e) {
        }
        // The host is stored as last host before the list is rebuilt, so it is kept even if
        // building the list fails.
        final String host = LocalHost.getHostName();
        properties.setProperty(TAG_LAST_HOST, host);
        try {
            // Matching is case insensitive: for a stored a;b and current host c the list becomes
            // a;b;c, while host B leaves it as a;b; the list is always rewritten with semicolons.
            String[] hosts = getUsageHosts();
            if (hosts == null) {
                hosts = new String[0];
            }
            boolean found = false;
            for (int i = 0; hosts != null && i < hosts.length; i++) {
                if (hosts[i].equalsIgnoreCase(host)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // add it
                final String[] tmp = new String[hosts.length + 1];
                System.arraycopy(hosts, 0, tmp, 0, hosts.length);
                tmp[hosts.length] = host;
                hosts = tmp;
            }
            properties.setProperty(TAG_USAGE_HOSTS, StringHelper.join(hosts,
                    ";"));
        } catch (final Throwable e) {
            // Any failure while rebuilding the host list clears it.
            properties.setProperty(TAG_USAGE_HOSTS, "");
        }
    }

    /**
     * Returns the default when the key is absent or the split gives no tokens; otherwise only the
     * first token is returned and any later ones are dropped.
     */
    protected String fetchProperty(final String key, final String defaultValue) {
        final String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        final String[] arr = StringHelper.split(value);

        if (arr != null && arr.length != 0) {
            return arr[0];
        }
        return defaultValue;
    }

    private void init() {
        // Called only from the constructor, so startDate marks when this License object was built.
        startDate = System.currentTimeMillis();
    }
}
