/*
 * Wraps a caller-supplied Properties object as a record of license holder details. Each getter and
 * setter maps to one fixed key, and a missing key reads back as an empty string. The email, host
 * and URL getters go through fetchProperty, which keeps only the first element that
 * StringHelper.split yields; the other getters return the stored text whole. makeKey folds
 * company, name, email and host into a short Base64 string taken from a hash. The instance form
 * feeds it the getter results, so the key reflects whatever the Properties holds at call time.
 */
package com.telnorix.irc.license;

import com.telnorix.tools.mime.Base64Helper;
import com.telnorix.util.StringHelper;

import java.util.Properties;

public class User {

    public static final String TAG_COMPANY = "plexirc.license.user.company";

    public static final String TAG_NAME = "plexirc.license.user.name";

    public static final String TAG_EMAIL = "plexirc.license.user.email";

    public static final String TAG_HOST = "plexirc.license.user.host";

    public static final String TAG_URL = "plexirc.license.user.url";

    public static final String TAG_DAYTIME_PHONE = "plexirc.license.user.daytimePhone";

    public static final String TAG_EVENING_PHONE = "plexirc.license.user.eveningPhone";

    public static final String TAG_STREET_ADDRESS = "plexirc.license.user.streetAddress";

    public static final String TAG_CITY = "plexirc.license.user.city";

    public static final String TAG_STATE = "plexirc.license.user.state";

    public static final String TAG_ZIPCODE = "plexirc.license.user.zipcode";

    public static final String TAG_COUNTRY = "plexirc.license.user.country";

    public static final String TAG_LANGUAGE = "plexirc.license.user.language";

    public static final String TAG_DOB = "plexirc.license.user.dob";

    public static final String TAG_OCCUPATION = "plexirc.license.user.occupation";

    public static final String TAG_INTERESTS = "plexirc.license.user.interests";

    public static final String TAG_GENDER = "plexirc.license.user.gender";

    public static final String TAG_TIMEZONE = "plexirc.license.user.timezone";

    public static final String TAG_COMMENTS = "plexirc.license.user.comments";

    /**
     * Held by reference, not copied: setters write straight into the Properties the caller passed
     * in, and later changes the caller makes show up here.
     */
    private Properties properties;

    /**
     * No null check here; a null argument makes every later getter and setter throw
     * NullPointerException.
     */
    public User(Properties properties) {
        super();
        this.properties = properties;
    }

    public String getCompany() {
        return properties.getProperty(TAG_COMPANY, "");
    }

    /**
     * Like every setter here, passing null throws NullPointerException, because Properties, a
     * Hashtable, refuses null values.
     */
    public void setCompany(String company) {
        properties.setProperty(TAG_COMPANY, company);
    }

    public String getName() {
        return properties.getProperty(TAG_NAME, "");
    }

    public void setName(String name) {
        properties.setProperty(TAG_NAME, name);
    }

    /**
     * Returns only the first element from fetchProperty, so a value stored through setEmail may
     * read back shorter than it was written; getHost and getUrl behave the same way.
     */
    public String getEmail() {
        return fetchProperty(TAG_EMAIL, "");
    }

    public void setEmail(String email) {
        properties.setProperty(TAG_EMAIL, email);
    }

    public String getHost() {
        return fetchProperty(TAG_HOST, "");
    }

    public void setHost(String host) {
        properties.setProperty(TAG_HOST, host);
    }

    public String getUrl() {
        return fetchProperty(TAG_URL, "");
    }

    public void setUrl(String url) {
        properties.setProperty(TAG_URL, url);
    }

    public String getDayPhone() {
        return properties.getProperty(TAG_DAYTIME_PHONE, "");
    }

    public void setDayPhone(String daytimePhone) {
        properties.setProperty(TAG_DAYTIME_PHONE, daytimePhone);
    }

    public String getEveningPhone() {
        return properties.getProperty(TAG_EVENING_PHONE, "");
    }

    public void setEveningPhone(String eveningPhone) {
        properties.setProperty(TAG_EVENING_PHONE, eveningPhone);
    }

    public String getStreetAddress() {
        return properties.getProperty(TAG_STREET_ADDRESS, "");
    }

    public void setStreetAddress(String streetAddress) {
        properties.setProperty(TAG_STREET_ADDRESS, streetAddress);
    }

    public String getCity() {
        return properties.getProperty(TAG_CITY, "");
    }

    public void setCity(String city) {
        properties.setProperty(TAG_CITY, city);
    }

    public String getState() {
        return properties.getProperty(TAG_STATE, "");
    }

    public void setState(String state) {
        properties.setProperty(TAG_STATE, state);
    }

    public String getZipcode() {
        return properties.getProperty(TAG_ZIPCODE, "");
    }

    public void setZipcode(String zipcode) {
        properties.setProperty(TAG_ZIPCODE, zipcode);
    }

    public String getCountry() {
        return properties.getProperty(TAG_COUNTRY, "");
    }

    public void setCountry(String country) {
        properties.setProperty(TAG_COUNTRY, country);
    }

    public String getLanguage() {
        return properties.getProperty(TAG_LANGUAGE, "");
    }

    public void setLanguage(String language) {
        properties.setProperty(TAG_LANGUAGE, language);
    }

    public String getDob() {
        return properties.getProperty(TAG_DOB, "");
    }

    public void setDob(String dob) {
        properties.setProperty(TAG_DOB, dob);
    }

    public String getOccupation() {
        return properties.getProperty(TAG_OCCUPATION, "");
    }

    public void setOccupation(String occupation) {
        properties.setProperty(TAG_OCCUPATION, occupation);
    }

    public String getInterests() {
        return properties.getProperty(TAG_INTERESTS, "");
    }

    public void setInterests(String intersts) {
        properties.setProperty(TAG_INTERESTS, intersts);
    }

    public String getGender() {
        return properties.getProperty(TAG_GENDER, "");
    }

    public void setGender(String gender) {
        properties.setProperty(TAG_GENDER, gender);
    }

    public String getTimezone() {
        return properties.getProperty(TAG_TIMEZONE, "");
    }

    public void setTimezone(String timezone) {
        properties.setProperty(TAG_TIMEZONE, timezone);
    }

    public String getComments() {
        return properties.getProperty(TAG_COMMENTS, "");
    }

    public void setComments(String comments) {
        properties.setProperty(TAG_COMMENTS, comments);
    }

    /**
     * The getters never return null, so all four parts are always appended, and a missing field
     * contributes nothing.
     */
    public String makeKey() {
        return makeKey(getCompany(), getName(), getEmail(), getHost());
    }

    /**
     * Null parts are skipped, so a null field and an empty one give the same key. Parts are joined
     * with no separator, so company "ab" with name "c" gives the same key as company "a" with name
     * "bc".
     */
    public static String makeKey(String company, String name, String email,
            String host) {
        StringBuffer buff = new StringBuffer("PlexIrc");
        if (company != null) {
            // Lowercasing and trimming make "  Foo " and "foo" produce the same key.
            buff.append(company.toLowerCase().trim());
        }
        if (name != null) {
            buff.append(name.toLowerCase().trim());
        }
        if (email != null) {
            buff.append(email.toLowerCase().trim());
        }
        if (host != null) {
            buff.append(host.toLowerCase().trim());
        }
        // The hash is made non-negative, written in decimal, then Base64-encoded; a hash of -42
        // becomes the text "42" before encoding. Math.abs leaves Integer.MIN_VALUE unchanged, so
        // that one hash keeps its minus sign.
        byte[] str = String.valueOf(Math.abs(buff.toString().hashCode()))
                .getBytes();
        return new String(Base64Helper.encode(str, 0, str.length));
    }

    /**
     * Returns defaultValue when the key is absent or split gives null or an empty array. Otherwise
     * it returns element zero as is, even when that element is empty.
     */
    protected String fetchProperty(String key, String defaultValue) {
        String value = properties.getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        String[] values = StringHelper.split(value);
        if (values == null || values.length == 0) {
            return defaultValue;
        }
        return values[0];
    }
}
