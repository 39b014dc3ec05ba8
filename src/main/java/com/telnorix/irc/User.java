/*
 * Holds one user profile: user ID, password, nickname, full name, alternate nick and a default
 * flag. Only the nickname setter filters its input, ignoring null; the other fields accept null as
 * given. toXml writes each non-null field as a child element and newUser reads them back, so a
 * null field comes back null after a round trip. Equality and hashing use only the user ID.
 */
package com.telnorix.irc;

import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

/**
 * The class <code>User</code> ...
 */
public class User {

    public static final String TAG_USER_ENTRY = "UserEntry";
    public static final String TAG_USERID = "UserID";
    public static final String TAG_PASSWORD = "Password";
    public static final String TAG_NICKNAME = "Nickname";
    public static final String TAG_FULLNAME = "Fullname";
    public static final String TAG_ALTNICK = "AltNick";
    public static final String TAG_DEFAULT = "Default";

    private String userID;
    private String password;
    private String nickName;
    private String fullName;
    private String alt;
    private boolean isDefault;

    /**
     * Construct <tt>User</tt>
     * 
     * @param userID
     * @param password
     * @param nickName
     * @param fullName
     * @param alt altenative nick
     */
    public User(final String userID, final String password, final String nickName, 
            final String fullName, final String alt, final boolean isDefault) {
        // Because setNickName ignores null, a null nickName argument leaves the field at its
        // initial null.
        setUserID(userID);
        setPassword(password);
        setNickName(nickName);
        setFullName(fullName);
        setAltnick(alt);
        setDefault(isDefault);
    }

    /**
     * @param userID The userID to set.
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
    
    /**
     * @return Returns the password.
     */
    public String getPassword() {
        return password;
    }
    
    public boolean hasPassword() {
        // Null and empty both count as no password. Unlike hasNickName, whitespace is not trimmed,
        // so " " counts as a password.
        return password != null && password.length() > 0;
    }

    /**
     * @param password The password to set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return Returns the userID.
     */
    public String getUserID() {
        return userID;
    }

    /**
     * @param nickName
     *            The nickName to set.
     */
    public void setNickName(String nickName) {
        // A null argument leaves the current nickname in place rather than clearing it.
        if (nickName == null) {
            return;
        }
        this.nickName = nickName;
    }

    /**
     * @return Returns the nickName.
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @return
     */
    public boolean hasNickName() {
        // A nickname made only of spaces counts as absent.
        return nickName != null && nickName.trim().length() > 0;
    }

    /**
     * @param fullName
     *            The fullName to set.
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * @return Returns the fullName.
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * @param alt
     *            The alt to set.
     */
    public void setAltnick(String alt) {
        this.alt = alt;
    }

    /**
     * @return Returns the alt.
     */
    public String getAltnick() {
        return alt;
    }

    /**
     * @return
     */
    public boolean hasAltnick() {
        // As with hasNickName, a blank alternate nick counts as absent.
        return alt != null && alt.trim().length() > 0;
    }

    /**
     * @return the default status
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @param isDefault the isDefault to set
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists every field in the order user ID, nickname, full name, password, alternate nick,
        // default flag, which differs from the constructor's order.
        return "User(" + userID + "," + nickName + "," + fullName
            + "," + password + "," + alt + "," + isDefault + ")";
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        User u2 = (User) obj;
        // Two profiles with the same user ID are equal even if every other field differs, which
        // lets ArrayList.indexOf in UserManager match a stored entry by ID alone.
        return userID.equals(u2.userID);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return userID.hashCode();
    }

    public XmlMetaData.Attribute toXml() {
        Attribute user = new Attribute(TAG_USER_ENTRY, "");
        // Null fields are left out instead of being written as empty text. The Default child is
        // always written, as the text true or false.
        if (userID != null) {
            user.addAttribute(new Attribute(TAG_USERID, userID));
        }
        if (password != null) {
            user.addAttribute(new Attribute(TAG_PASSWORD, password));
        }
        if (nickName != null) {
            user.addAttribute(new Attribute(TAG_NICKNAME, nickName));
        }
        if (fullName != null) {
            user.addAttribute(new Attribute(TAG_FULLNAME, fullName));
        }
        if (alt != null) {
            user.addAttribute(new Attribute(TAG_ALTNICK, alt));
        }
        user.addAttribute(new Attribute(TAG_DEFAULT, String.valueOf(isDefault)));
        return user;
    }

    public static User newUser(Attribute attr) {
        if (attr == null) {
            throw new IllegalArgumentException("null attribute");
        }
        try {
            String uid = null, pwd = null, nickname = null, fname = null, alt = null;
            boolean isDefault = false;
            // Each child is read on its own, so a missing or unreadable child leaves only its own
            // field null or false.
            try {
                uid = attr.getString(TAG_USERID);
            } catch (Throwable ignore) {
            }
            try {
                pwd = attr.getString(TAG_PASSWORD);
            } catch (Throwable ignore) {
            }
            try {
                nickname = attr.getString(TAG_NICKNAME);
            } catch (Throwable ignore) {
            }
            try {
                fname = attr.getString(TAG_FULLNAME);
            } catch (Throwable ignore) {
            }
            try {
                isDefault = attr.getBoolean(TAG_DEFAULT);
            } catch (Throwable ignore) {
            }
            try {
                alt = attr.getString(TAG_ALTNICK);
            } catch (Throwable ignore) {
            }
            return new User(uid, pwd, nickname, fname, alt, isDefault);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            // Runtime exceptions pass through unchanged; other Throwables become
            // IllegalArgumentException.
            throw new IllegalArgumentException(e.toString());
        }
    }
}
