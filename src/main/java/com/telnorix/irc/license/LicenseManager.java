/*
 * Keeps one lazily created manager that loads license and user properties from the application's
 * license file and wraps them in User and License objects that share one Properties instance.
 * checkLicense validates the stored key, first against the demo date, the trial period and the
 * blocked host and email lists, then against key expiry, the licensed host and a key made from the
 * user data. Construction registers a shutdown hook that saves the properties and may start a
 * background thread that posts the user and license details, records when it sent them and saves
 * again. Key material comes from a bundled certificate resource or a local JKS store file and is
 * cached in fields after the first load. A command-line entry point prints a new key built from
 * arguments, or converts a property file into a saved key. Static flags, including the demo state
 * that checkLicense clears, are shared by every caller.
 */
package com.telnorix.irc.license;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.license.IllegalLicenseException;
import com.telnorix.license.LicenseExpireException;
import com.telnorix.license.LicenseGenerator;
import com.telnorix.license.LicenseKey;
import com.telnorix.tools.net.DaytimeClient;
import com.telnorix.util.DateUtil;
import com.telnorix.util.IOHelper;
import com.telnorix.util.JnlpException;
import com.telnorix.util.JnlpPersistence;
import com.telnorix.util.PrefProperties;
import com.telnorix.util.StringHelper;
import com.telnorix.web.UrlSubmission;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This singleton Class maintains the license of the application: it checks
 * the license key, stores the license properties and sends the registration.
 */
public class LicenseManager extends LicenseGenerator {
    /**
     * Initial value of licType, which isBusinessLicense compares against; main declares its own
     * local licType, so nothing in this class changes the static field.
     */
    public static final int BUSINESS_LICENSE = 101;

    public static final String REGISTER_URL =
            "http://www.vendor.example:8080/vendor/jsp/register.jsp";

    public static final String LICENSE_FILENAME = "plexirc.license";

    /**
     * Epoch milliseconds. When no valid key is present, checkLicense compares it with the time
     * from DaytimeClient.realDate(), and getLicenseInfo shows it as a Date in the default message.
     */
    public static final long DEMO_EXPIRE_DATE = 1071208800607L;

    /**
     * Milliseconds counted from the license install date; enforced only while the install date is
     * greater than zero.
     */
    public static final long TRIAL_PERIOD = 2643840000L;

    /**
     * 1000L makes the whole product long: 1000 * 60 * 60 * 24 * 5 = 432,000,000 ms. For example, a
     * registration sent three days ago gives a difference of 259,200,000, which is below this, so
     * nothing is sent.
     */
    public static final long REGISTRATION_PERIODICITY = 1000L * 60L * 60L * 24L
            * 5; // 5 days

    /**
     * Defaults to true when the property is absent; any value other than exactly "true" turns off
     * the demo fallback, so checkLicense rejects an invalid key outright.
     */
    private static boolean DEMO_LICENSE = System.getProperty(
            "plexirc.license.demoLicense", "true").equals("true");

    /**
     * When true, isDemoLicense() reports demo mode even after checkLicense has passed.
     */
    private static boolean TEST_DEMO_LICENSE = System.getProperty(
            "testDemoLicense", "false").equals("true");

    /** LICENSE VERSION */
    public static final short LICENSE_VERSION = 101;

    /**
     * Static and starts true; only a checkLicense call that passes every check clears it, and
     * reset() does not set it back.
     */
    private static boolean isDemoLicense = true;

    private static int licType = BUSINESS_LICENSE;

    /**
     * Certificate and keys are loaded on first use by their synchronized getters and then reused.
     */
    private X509Certificate certificate;

    private PublicKey publicKey;

    private PrivateKey privateKey;

    /**
     * Shared backing store read by User and License; update() writes all of it to the license
     * file.
     */
    private Properties properties;

    private User user;

    /**
     * Per-instance guard that limits sendRegistration to one attempt for each manager.
     */
    private boolean sentRegistration;

    private License license;

    /**
     * Cleared by reset(), so the next getInstance builds a new manager, which runs init again: the
     * file is reread, another shutdown hook is added and a new registration attempt may start.
     */
    private static LicenseManager instance;

    private static JnlpPersistence jnlp;

    /**
     * This method returns information about license
     */
    public String getLicenseInfo() {
        // The demo message is shown whenever there is no user or the demo flag is still set, which
        // includes every call before checkLicense has succeeded.
        if (user == null || isDemoLicense) {
            return ConfigManager.getInstance().messageFormatWithKey(
                    "plexirc.gui.licensed_default_message",
                    new Object[] {
                        new Date(DEMO_EXPIRE_DATE),
                        "http://www.vendor.example/software/irc"
                    });
        }

        // Builds a small HTML block; the company and email lines appear only when those values are
        // non-empty, while the name is always appended.
        StringBuffer buf = new StringBuffer("<html><body>");
        buf.append(user.getName() + "<br>\n");
        String company = user.getCompany();
        if (company != null && company.length() > 0) {
            buf.append("<b>" + company + "</b>\n");
        }
        String email = user.getEmail();
        if (email != null && email.length() > 0) {
            buf.append("<i>" + email + "</i><p>\n");
        }
        buf.append("</body></html>");
        return buf.toString();
    }

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * Synchronized, so concurrent first calls build only one manager; construction loads the
     * license file and may start the registration thread.
     */
    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public License getLicense() {
        return license;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns true if we can send registration info
     * 
     * @return true if allowed to send Registration over the network
     */
    public boolean canSendRegistration() {
        // True only when strictly more than REGISTRATION_PERIODICITY has passed since the last
        // recorded send, e.g. six days (518,400,000 ms) gives true and four days gives false.
        long last = license.getRegistrationMailDate();
        return System.currentTimeMillis() - last > REGISTRATION_PERIODICITY;
    }

    /**
     * Sends the registration in a background thread, at most once per run and
     * not more often than REGISTRATION_PERIODICITY.
     */
    public void sendRegistration() {

        // The flag is set before the period test, so a call turned away by the period still blocks
        // every later call on this instance.
        if (this.sentRegistration)
            return;

        this.sentRegistration = true;

        final long last = license.getRegistrationMailDate();
        // Uses < where canSendRegistration uses >, so a difference exactly equal to the period
        // still sends here.
        if (System.currentTimeMillis() - last < REGISTRATION_PERIODICITY) {
            return;
        }

        // The runnable reads user and license only after its one-minute sleep, so details changed
        // during that minute are included in the post.
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    try {
                        /*
                         * Delay sending registration for one minute
                         */
                        Thread.currentThread().sleep(60L * 1000L);
                    } catch (InterruptedException ex) {
                    }
                    /*
                     * post the user and license properties to REGISTER_URL
                     */
                    UrlSubmission urlSubmission =
                            new UrlSubmission(ApplicationModel.getInstance()
                                    .getCookieManager());
                    // Building the URL inside the try sends a malformed address to the catch
                    // below, together with any network failure.
                    urlSubmission.setUrl(new URL(REGISTER_URL));
                    urlSubmission.addParam("software", "plexirc");
                    urlSubmission.addParam("name", user.getName());
                    urlSubmission.addParam("company", user.getCompany());
                    urlSubmission.addParam("email", user.getEmail());
                    urlSubmission.addParam("plexirc_version",
                            "PlexIrc 1.1.2");
                    // Every license property is added as a parameter after the fixed user and
                    // version fields.
                    Properties props = license.getProperties();
                    Enumeration names = props.propertyNames();
                    while (names.hasMoreElements()) {
                        String name = (String) names.nextElement();
                        urlSubmission.addParam(name, props.getProperty(name));
                    }

                    // The result of submit is closed at once; reaching the next line requires only
                    // that submit returned without throwing.
                    urlSubmission.submit().close();
                    // The send time is stored only after a submit that completed, so a failure
                    // leaves the old date and a later run tries again.
                    license.setRegistrationMailDate(System.currentTimeMillis());
                    ApplicationModel
                            .getInstance()
                            .debug(
                                    new StringBuffer()
                                            .append("License manager sent registration at ")
                                            .append(
                                                    new Date(
                                                            license
                                                                    .getRegistrationMailDate()))
                                            .append(", last sent at ").append(
                                                    new Date(last)).toString());
                    // Saves the new registration date to the license file straight away rather
                    // than waiting for the shutdown hook.
                    LicenseManager.this.update();
                } catch (Throwable ex) {
                    // Any Throwable, including a failed submit or missing user data, is logged and
                    // ends the thread.
                    ApplicationModel.getInstance().debug(
                            "License manager failed to send registration", ex);
                }
            }
        };

        // The thread is started without a join, so sendRegistration returns immediately to its
        // caller.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    public boolean isInstalled() {
        return license.isInstalled();
    }

    /**
     * This method validates the license key. Without a valid key the demo
     * license and trial period are checked; with a valid key its expiration
     * date, host and user key are checked.
     */
    public void checkLicense() throws LicenseExpireException,
            IllegalLicenseException {

        // The stored key string is parsed into a LicenseKey that receives this manager;
        // isValidLicense decides which branch follows.
        LicenseKey licKey = new LicenseKey(this, license.getLicenseKey());

        // The time comes from DaytimeClient.realDate(), not from the local clock, and the same
        // value is used for every date test below.
        long now = DaytimeClient.realDate();
        if (licKey.isValidLicense() == false) {
            /*
             * In DEMO mode, time out at DEMO_EXPIRE_DATE or after the trial
             * period
             */
            if (DEMO_LICENSE) {
                // Demo expiry is tested first, so once DEMO_EXPIRE_DATE has passed the trial
                // period no longer matters.
                if (now > DEMO_EXPIRE_DATE) {
                    throw new LicenseExpireException(
                            "Demo license has expired, please register this software");
                } else if (license.getInstallDate() > 0
                        && now - license.getInstallDate() > TRIAL_PERIOD) {
                    ApplicationModel
                            .getInstance()
                            .debug(
                                    new StringBuffer()
                                            .append("Trial period has expired , please register this software (now=")
                                            .append(now).append(":").append(
                                                    new Date(now)).append(
                                                    "/install=").append(
                                                    license.getInstallDate())
                                            .append(":").append(
                                                    new Date(license
                                                            .getInstallDate()))
                                            .append("/diff=").append(
                                                    now
                                                            - license
                                                                    .getInstallDate())
                                            .append("/trial=").append(
                                                    TRIAL_PERIOD).append(")")
                                            .toString());
                    throw new LicenseExpireException(
                            "Trial period has expired , please register this software");
                } else if (isIllegalHost() || isIllegalEmail()) {
                    throw new IllegalLicenseException(
                            "Your trial period has expired, please register now.");
                }
                // Passing the demo checks returns without clearing isDemoLicense, so the
                // application stays in demo mode.
                return;
            }

            // Reached only when the demo fallback is turned off and the key is invalid.
            throw new IllegalLicenseException(
                    "Illegal license key, please register this software to get the license key (NO DEMO)");
        }
        // An expiry of zero or less means the key never expires.
        if (licKey.getExpire() > 0 && now > licKey.getExpire()) {
            throw new LicenseExpireException("The license was good only for "
                    + new Date(licKey.getExpire()) + ", please renew your license.");
        }
        // An empty or null host in the key skips the host check.
        if (licKey.getHost() != null && licKey.getHost().length() > 0) {
            try {
                String thisHost = InetAddress.getLocalHost().getHostName();
                // Every address of the local host name is tried; a match on either the host name
                // or the address text, ignoring case, passes.
                InetAddress[] addrs = InetAddress.getAllByName(thisHost);
                boolean match = false;
                for (int i = 0; i < addrs.length; i++) {
                    if (addrs[i].getHostName().equalsIgnoreCase(licKey.getHost())
                            || addrs[i].getHostAddress().equalsIgnoreCase(
                                    licKey.getHost())) {
                        match = true;
                        break;
                    }
                }

                if (match == false) {
                    throw new LicenseExpireException(
                            "Application cannot be run on local host "
                                    + thisHost + " [" + licKey.getHost()
                                    + "], please call support.");
                }
            } catch (LicenseExpireException ex) {
                // Rethrown unchanged so that the mismatch message is not wrapped by the generic
                // handler below.
                throw ex;
            } catch (Throwable e) {
                // Any other failure while resolving the local host, for example an unknown host,
                // is reported as an expired license that names the cause.
                throw new LicenseExpireException(
                        "Application cannot be run on local host due to "
                                + e
                                + " ["
                                + licKey.getHost()
                                + "] , please call support.");
            }
        }
        // The key embedded in the license must equal the one User derives from its own details, so
        // editing those details later breaks a valid license.
        String key = this.user.makeKey();
        if (licKey.getKey().equals(key) == false) {
            throw new IllegalLicenseException(
                    "Illegal license (Key mismatch), please register this software");
        }

        // Cleared only after expiry, host and key all pass.
        isDemoLicense = false;
    }

    // loads the public certificate PlexIrc.cer from the resources
    public synchronized X509Certificate getCertificate()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException {
        // The certificate is parsed from a classpath resource once; a missing resource raises
        // IOException and leaves the field null, so the next call tries again.
        if (this.certificate == null) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            String certFile = "/resources/" + "PlexIrc" + "/PlexIrc.cer";
            InputStream is = getClass().getResourceAsStream(certFile);
            if (is == null) {
                throw new IOException(
                        "Internal Error: Public Certificate is not found");
            }
            this.certificate = (X509Certificate) cf.generateCertificate(is);
        }
        return this.certificate;
    }

    // loads the public key from the key store plexirc.store
    protected synchronized PublicKey getPublicKey() throws CertificateException,
            KeyStoreException, IOException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        if (this.publicKey == null) {
            // The store is read from a relative path, so it resolves against the process working
            // directory; the public and private key getters each load the store on their own.
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(new FileInputStream("plexirc.store"),
                    "<keystore-password>".toCharArray());
            this.publicKey =
                    ks.getCertificate("PlexIrc").getPublicKey();
        }
        return this.publicKey;
    }

    // loads the private key from the key store plexirc.store
    protected synchronized PrivateKey getPrivateKey()
            throws CertificateException, KeyStoreException, IOException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        if (this.privateKey == null) {
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(new FileInputStream("plexirc.store"),
                    "<keystore-password>".toCharArray());
            // The same password opens both the store and the key entry.
            this.privateKey =
                    (PrivateKey) ks.getKey("PlexIrc", "<keystore-password>".toCharArray());
        }
        return this.privateKey;
    }

    /**
     * this methods generate key for a encrypted license. it need everything
     * from customer such as expire date/company name/hosts etc.
     */
    public String export(String company, String name, String email, String host,
            long expire, int type) throws IllegalLicenseException {
        // Builds a LicenseKey from the customer data and a fixed product name and returns its
        // exported string, which is what main prints.
        LicenseKey lic =
                new LicenseKey(this, "PlexIrc", company, name, email, host,
                        expire, type);
        return lic.export();
    }

    /** initialize properties, user and license */
    private void init() {
        /* load properties from file in user's profile */
        this.properties = new PrefProperties("com/telnorix/PlexIrc");
        // A missing or unreadable file is only logged; construction goes on with whatever the
        // properties already hold.
        try {
            InputStream is =
                    ApplicationModel.getInstance().getInputStream(
                            LICENSE_FILENAME);
            properties.load(is);
            properties.load(new BufferedInputStream(is));
            is.close();
        } catch (Exception ex) {
            ApplicationModel.getInstance().debug(
                    "LicenseManager failed to load properties file", ex);
        }

        try {
            // The hook saves the properties at JVM exit; failure to register it is ignored,
            // leaving saves to explicit update calls.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    LicenseManager.this.update();
                }
            });
        } catch (Throwable th) {
            // shutdown hook could not be registered
        }

        // User and License are built after the load so they see the values read from the file.
        this.user = new User(properties);
        this.license = new License(properties);
        // Runs during construction, so the first getInstance call can already start the
        // registration thread.
        this.sendRegistration();
    }

    /**
     * Created once and reused; a constructor that throws leaves the field null, so a later call
     * tries again.
     */
    public static synchronized JnlpPersistence getJnlp() throws JnlpException {
        if (jnlp == null) {
            jnlp = new JnlpPersistence();
        }
        return jnlp;
    }

    public static boolean isJnlpEnabled() {
        // Returns false instead of failing when the persistence class cannot be linked or refuses
        // to start, so callers can probe without handling errors.
        try {
            return getJnlp() != null;
        } catch (JnlpException ex) {
            return false;
        } catch (NoClassDefFoundError ne) {
            return false;
        }
    }

    /** mark uninstalled */
    public void markUninstalled() {
        // The registration call does nothing if this manager already attempted one, but update
        // still saves the uninstalled state.
        license.setInstalled(false);
        sendRegistration();
        update();
    }

    /** returns the license properties */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Updates the license key and the user details that are not null, marks
     * the license installed and saves the properties.
     */
    public void update(String key, String company, String name, String email,
            String url, String dayPhone, String streetAddress, String city,
            String state, String zipCode, String country, String host) {

        // Null arguments leave the matching field unchanged; non-null user fields are trimmed, so
        // an empty string clears a field. The key is stored as given, without trimming.
        if (key != null) {
            license.setLicenseKey(key);
        }

        if (company != null) {
            user.setCompany(company.trim());
        }

        if (name != null) {
            user.setName(name.trim());
        }

        if (email != null) {
            user.setEmail(email.trim());
        }

        if (url != null) {
            user.setUrl(url.trim());
        }

        if (dayPhone != null) {
            user.setDayPhone(dayPhone.trim());
        }

        if (streetAddress != null) {
            user.setStreetAddress(streetAddress.trim());
        }

        if (city != null) {
            user.setCity(city.trim());
        }

        if (state != null) {
            user.setState(state.trim());
        }

        if (zipCode != null) {
            user.setZipcode(zipCode.trim());
        }

        if (country != null) {
            user.setCountry(country.trim());
        }

        if (host != null) {
            user.setHost(host.trim());
        }

        // Marks the license installed whatever was passed in, before the save below.
        license.setInstalled(true);

        sendRegistration();
        // update entire property files
        update();
    }

    /** this is a simple updating steps */
    public void update() {
        // license.update() runs first, then the whole property set is stored; a failure while
        // saving is logged and not thrown.
        license.update();
        try {
            OutputStream os =
                    ApplicationModel.getInstance().getOutputStream(
                            LICENSE_FILENAME);
            properties.store(os, /* header= */"");
        } catch (Exception ex) {
            ApplicationModel.getInstance().log(
                    getClass().getName()
                            + " Unable to save properties file", ex);
        }
    }

    /**
     * Returns December 31 of the current year at midnight.
     */
    protected static Date calcExpire() {
        // Hour, minute, second, month and day are set while the year and millisecond fields keep
        // their current values, so a call on any day gives December 31 of that year at 00:00:00
        // plus the current millisecond.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);
        return calendar.getTime();
    }

    /**
     * Returns the first token of the named property, or the default value
     */
    protected String fetchProperty(String name, String defValue) {
        // Returns the first element of StringHelper.split(value); a missing property, or a split
        // giving null or no tokens, returns defValue.
        String value = properties.getProperty(name);
        if (value == null)
            return defValue;
        String[] tokens = StringHelper.split(value);
        if (tokens == null || tokens.length == 0)
            return defValue;
        return tokens[0];
    }

    // here is a default construction of license manager.
    private LicenseManager() {
        // Passes a fixed product name to the base class before init loads the properties.
        super("PlexIrc");
        init();
    }

    /**
     * Prints the optional message and the usage line to standard error, then always exits with
     * status 0.
     */
    public static void usage(String msg) {
        if (msg != null) {
            System.err.println(msg);
        }
        System.err
                .println("Usage: java "
                        + LicenseManager.class.getName()
                        + " -c company -n name -e email -h host -x expire-date (mm/dd/yy) -t type\n");
        System.exit(0);
    }

    /**
     * main method for bunchs of system args
     * 
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        String company = null;
        String name = null;
        String email = null;
        String host = null;
        Date exp = null;
        int licType = 0;
        String inFile = null;
        String outFile = null;

        // Each flag reads the next argument without skipping it, so a flag given as the last
        // argument throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-c")) {
                company = args[i + 1];
            } else if (args[i].equals("-i")) {
                inFile = args[i + 1];
            } else if (args[i].equals("-o")) {
                outFile = args[i + 1];
            } else if (args[i].equals("-n")) {
                name = args[i + 1];
            } else if (args[i].equals("-e")) {
                email = args[i + 1];
            } else if (args[i].equals("-h")) {
                host = args[i + 1];
            } else if (args[i].equals("-x")) {
                // Parsed with DateUtil.shortDate; the usage line describes the expected mm/dd/yy
                // form.
                exp = DateUtil.shortDate.parse(args[i + 1]);
            } else if (args[i].equals("-t")) {
                licType = Integer.parseInt(args[i + 1]);
            }
        }

        // Conversion mode needs both -i and -o and takes precedence over the other flags.
        if (inFile != null && outFile != null) {
            System.out.println("Converting license file from " + inFile
                    + " to " + outFile);
            FileInputStream fis = new FileInputStream(inFile);
            Properties prefProperties = new PrefProperties("com/telnorix/PlexIrc");
            prefProperties.load(fis);
            // getInstance builds a full manager here too, which reads the application license file
            // and may start the registration thread.
            LicenseKey lic =
                    new LicenseKey(LicenseManager.getInstance(),
                            prefProperties);
            // The key is exported before saving, and its key value is printed after the save.
            lic.export();
            lic.save(new File(outFile));
            System.out.println(lic.getKey());
            return;
        }

        // usage exits when a required argument is missing
        if (company == null) {
            // usage exits the JVM, so exp.getTime() below is reached only when every required
            // value is set; the type defaults to 0 when -t is absent.
            usage("Company not specified");
        } else if (name == null) {
            usage("Name is not specified");
        } else if (email == null) {
            usage("Email is not specified");
        } else if (host == null) {
            usage("Host is not specified");
        } else if (exp == null) {
            usage("Expiration date is not specified");
        }
        String licKey =
                LicenseManager.getInstance().export(company, name, email, host,
                        exp.getTime(), licType);
        System.out.println(licKey);
    }

    public static boolean isIllegalHost() {
        try {
            String host = InetAddress.getLocalHost().getHostAddress();
            String certFile = "/resources/PlexIrc/BadHosts.dat";
            InputStream is = LicenseManager.class.getResourceAsStream(certFile);
            if (is == null) {
                return false;
            }
            String[] tokens = IOHelper.fileToStrings(is);
            if (tokens == null) {
                return false;
            }
            for (int i = 0; i < tokens.length; i++) {
                if (host.startsWith(tokens[i])) {
                    return true;
                }
            }
        } catch (Throwable ex) {
            ApplicationModel.getInstance().debug("isIllegalHost failed", ex);
        }
        return false;
    }

    /**
     * Uses exact, case-sensitive equality with each line; a null email matches nothing, and a
     * missing resource or error returns false.
     */
    public boolean isIllegalEmail() {
        try {
            String email = user.getEmail();
            String certFile = "/resources/PlexIrc/BadEmails.dat";
            InputStream is =
                    getClass().getResourceAsStream(certFile);
            if (is == null) {
                return false;
            }
            String[] tokens = IOHelper.fileToStrings(is);
            if (tokens == null) {
                return false;
            }
            for (int i = 0; i < tokens.length; i++) {
                if ((tokens[i]).equals(email)) {
                    return true;
                }
            }
        } catch (Throwable ex) {
            ApplicationModel.getInstance().debug("isIllegalEmails failed", ex);
        }
        return false;
    }

    public static boolean isDemoLicense() {
        // The test flag overrides the result of checkLicense.
        return TEST_DEMO_LICENSE || isDemoLicense;
    }

    public static int getLicenseType() {
        return licType;
    }

    public static boolean isBusinessLicense() {
        return (licType == BUSINESS_LICENSE);
    }

}
