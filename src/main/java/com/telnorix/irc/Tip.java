/*
 * Wraps one tip text, stored trimmed and never null, and bases equality and hashing on that text
 * alone. toXml and newTip convert a tip to and from a Tip element with a Description child, and
 * toString renders that XML.
 */
package com.telnorix.irc;

import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

/**
 * The class <code>Tip</code> ...
 */
public class Tip implements Cloneable {

    public static final String TAG_TIP_ENTRY = "Tip";
    public static final String TAG_DESC = "Description";

    private String description;

    /**
     * Construct <tt>Tip</tt>.
     * 
     * @param description
     */
    public Tip(final String description) {
        setDescription(description);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        Tip t2 = (Tip) obj;
        // Tips with the same trimmed text are equal regardless of identity.
        return description.equals(t2.description);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return description.hashCode();
    }

    public XmlMetaData.Attribute toXml() {
        Attribute tip = new Attribute(TAG_TIP_ENTRY, "");
        tip.addAttribute(new Attribute(TAG_DESC, description));
        return tip;
    }
    
    /**
     * @param attr
     * @return
     */
    public static Tip newTip(Attribute attr) {
        // An entry without a readable Description leaves desc null, which the constructor then
        // rejects with IllegalArgumentException; the RuntimeException catch lets that through
        // unchanged.
        if (attr == null) {
            throw new IllegalArgumentException("null attribute");
        }
        try {
            String desc = null;
            try {
                desc = attr.getString(TAG_DESC);
            } catch (Throwable ignore) {
            }
            return new Tip(desc);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return toXml().toString(2);
    }

    /**
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description
     *            The description to set.
     */
    public void setDescription(String description) {
        // Null is rejected outright; any other text is stored trimmed, so "  Hi  " becomes "Hi".
        if (description == null) {
            throw new IllegalArgumentException("description is not specified");
        }
        this.description = description == null ? "" : description.trim();
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            Tip result = (Tip) super.clone();
            // The clone gets its own String copy of the description. Tip implements Cloneable, so
            // the catch below is not expected to run.
            result.description =
                description == null ? "" : new String(description);
            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Unexpected CloneNotSupportedException: "
                + e);
        }
    }

}
