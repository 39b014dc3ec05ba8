/*
 * Keeps contact card fields as upper-cased key/value strings in a Properties table, read from a
 * file, a reader or a block of text in which each nonblank line is split at its first colon. Every
 * constructor, and merge, stores fields through setAttribute, which upper-cases and trims keys,
 * trims values and drops BEGIN and END lines; each constructor then forces VERSION to 2.1.
 * toString writes the table back between BEGIN and END lines with CRLF endings, and save writes
 * that text to a file. The typed getters try exact keys first, then fall back to searchAttribute,
 * which matches a base name plus type parameters in any order.
 */
package com.telnorix.irc;

import com.telnorix.util.StringHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class represents VCARD 2.1
 * It has a subset of VCARD attributes that are useful for the client.
 */
public class Vcard {
    /**
     * Keys added through setAttribute are upper-case, and getAttribute upper-cases its lookup, so
     * key lookups ignore case.
     */
    private Properties attributes;

    public Vcard() {
        this(new Properties());
    }

    /**
     * The given table is assigned directly, so later changes through this card show up in the
     * caller's Properties; its existing keys are not upper-cased, and any VERSION value is
     * overwritten.
     */
    public Vcard(Properties attributes) { 
        this.attributes = attributes; 
        setAttribute("VERSION", "2.1");
    }
    public Vcard(File file) throws IOException {
        this(load(file));
    }

    /**
     * Parses with the reader constructor and keeps only its table, which the Properties
     * constructor then adopts; the reader is closed in finally even when parsing throws.
     */
    private static Properties load(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            return new Vcard(reader).attributes;
        } finally {
            reader.close();
        }
    }

    /**
     * Lines without a colon are skipped, and the split limit of 2 keeps later colons in the value,
     * so "NOTE:a:b" stores NOTE as "a:b"; a repeated key keeps its last value, and VERSION is set
     * after the loop so the input's own VERSION line is replaced.
     */
    public Vcard(BufferedReader reader) throws IOException {
        String s = null;
        this.attributes = new Properties();
        while ((s = reader.readLine()) != null) {
            s = s.trim();
            if(s.length()  == 0) continue;
            String[] pair = s.split(":", 2);
            if(pair.length == 2) {
                setAttribute(pair[0], pair[1]);
            }            
        }
        setAttribute("VERSION", "2.1");
    }

    /**
     * Same parsing as the reader constructor, over text split on newlines; a trailing carriage
     * return from CRLF text is removed by trim.
     */
    public Vcard(String vcardText) { 
        String[] a = StringHelper.split(vcardText, "\n");
        this.attributes = new Properties();
        for(int i = 0; i < a.length; i++) {
            a[i] = a[i].trim();
            if(a[i].length()  == 0) continue;
            String[] pair = a[i].split(":", 2);
            if(pair.length == 2) {
                setAttribute(pair[0], pair[1]);
            }            
        }
        setAttribute("VERSION", "2.1");
    }

    /**
     * Merges attributes of given vcard into this vcard
     * @param v
     */
    public synchronized void merge(Vcard v) {
        for(Enumeration e = v.attributes.keys(); e.hasMoreElements(); ) {
            String k = (String)e.nextElement(),
                a = (String)attributes.get(k), 
                b = (String)v.attributes.get(k);
            // && binds tighter than ||, so a value is copied when the key is missing here, or when
            // it is empty here and non-empty in v; a non-empty value here is never replaced.
            if(a == null || a.length() == 0 && b.length() > 0) {
                setAttribute(k, b);
            }
        }
    }

    /**
     * Checks both key sets in both directions with case-insensitive values; a key present on one
     * side only fails, because equalsIgnoreCase returns false for null.
     */
    public synchronized boolean equals(Object obj) {
        Vcard  v = (Vcard)obj;
        for(Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
            String k = (String)e.nextElement();
            if(!((String)attributes.get(k)).equalsIgnoreCase((String)v.attributes.get(k))) {
                return false;
            }
        }
        for(Enumeration e = v.attributes.keys(); e.hasMoreElements(); ) {
            String k  = (String)e.nextElement();
            if(!((String)v.attributes.get(k)).equalsIgnoreCase((String)attributes.get(k))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fields come out in hashtable enumeration order, not input order, and values are written as
     * stored, with no escaping or line folding.
     */
    public synchronized String toString() {
        StringBuffer s = new StringBuffer();
        s.append("BEGIN:VCARD\r\n");
        for(Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            String value = (String)attributes.get(key);
            s.append(key + ":" + value + "\r\n");
        }
        s.append("END:VCARD\r\n");
        return s.toString();
    }
    
    public synchronized void save(File file) throws IOException {
        Writer writer = new BufferedWriter(new FileWriter(file));
        writer.write(toString().toCharArray());
        writer.flush();
        writer.close();
    }
    
    /**
     * Returns null when the key is absent; the typed getters below turn that into an empty string.
     */
    public synchronized String getAttribute(String s) {
        return (String)attributes.get(s.toUpperCase());
    }
    /**
     * searchAttribute is used to search attributes
     * based on type e.g. ADR;WORK. etc.
     * 
     * @param s
     * @param types
     * @return
     */
    public synchronized String searchAttribute(String s,  String[] types) {
        // The first key part must equal s exactly, so s should be upper-case. With null or empty
        // types the first key of that base name in enumeration order wins. Otherwise every key
        // part equal to a requested type adds one: TEL;WORK;VOICE with {WORK, VOICE} counts 2 and
        // is returned, while TEL;WORK counts 1 and is skipped. Extra parameters on the key are
        // allowed.
        Enumeration e = attributes.keys();
        for(; e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            String[] ka = StringHelper.split(key, ";");
            if(ka[0].equals(s)) {
                if(types == null || types.length == 0) {
                    return (String)attributes.get(key);
                } else {
                    int matches = 0;
                    for(int ii = 0; ii < ka.length; ii++) {
                        for(int j = 0; j < types.length; j++) {
                            if(ka[ii].equals(types[j])) matches++;
                        }
                    }
                    if(matches == types.length) {
                        return (String)attributes.get(key);
                    }
                }
            }
        }
        // Returns an empty string, not null, when no key matches.
        return "";
    }

    public synchronized void setAttribute(String key, String value) {
        // A null key or value throws here.
        key = key.toUpperCase().trim();
        value = value.trim();
        // BEGIN and END are dropped because toString always writes its own BEGIN and END lines.
        if(key.equals("BEGIN") ||
            key.equals("END")) return;
        
        attributes.put(key, value);
    }

    public synchronized String getName() {
        return getAttribute("N");
    }
    public synchronized String getTitle() {
        return getAttribute("TITLE");
    }
    public synchronized String getOrg() {
        return getAttribute("ORG");
    }

    public synchronized String getEmail() {
        // Tries EMAIL;INTERNET, then bare EMAIL, then the first key with base name EMAIL.
        String a = getAttribute("EMAIL;INTERNET");
        if(a == null || a.length() == 0) a = getAttribute("EMAIL");
        if(a == null || a.length() == 0) a = searchAttribute("EMAIL", null);
        if(a == null) a = "";
        return a;
    }
    public synchronized String getWorkURL() {
        String s = getAttribute("URL;WORK");
        if(s == null || s.length() == 0) s = searchAttribute("URL", new String[] {"WORK"});
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getWorkPhone() {
        // Exact keys only match in the given parameter order, so TEL;VOICE;WORK is found only by
        // the search steps, which ignore order.
        String s = getAttribute("TEL;WORK;VOICE");
        if(s == null || s.length() == 0) s = getAttribute("TEL;WORK");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"WORK", "VOICE"});
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"WORK" });
        if(s == null) s  = "";
        return s;
    }
    
    public synchronized String getWorkFax() {
        String s = getAttribute("TEL;WORK;FAX");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"WORK", "FAX"});
        if(s == null) s  = "";
        return s;
    }

    public synchronized String getWorkAddress() {
        String s = getAttribute("ADR;WORK");
        if(s == null || s.length() == 0) s = searchAttribute("ADR", new String[] {"WORK"});
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getHomeURL() {
        String s = getAttribute("URL;HOME");
        if(s == null || s.length() == 0) s = searchAttribute("URL", new String[] {"HOME"});
        if(s == null) s  = "";
        return s;
    }

    public synchronized String getHomePhone() {
        String s = getAttribute("TEL;HOME;VOICE");
        if(s == null || s.length() == 0) s = getAttribute("TEL;HOME");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"HOME", "VOICE"});
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"HOME"});
        if(s == null) s  = "";
        return s;
    }
    
    public synchronized String getHomeFax() {
        String s = getAttribute("TEL;HOME;FAX");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"HOME", "FAX"});
        if(s == null) s  = "";
        return s;
    }

    public synchronized String getHomeAddress() {
        String s = getAttribute("ADR;HOME");
        if(s == null || s.length() == 0) s = searchAttribute("ADR", new String[] {"HOME"});
        if(s == null) s  = "";
        return s;
    }

    public synchronized String getMobile() {
        String s = getAttribute("TEL;CELL;VOICE");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"CELL", "VOICE"});
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getPager() {
        String s = getAttribute("TEL;PAGER;VOICE");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"PAGER", "VOICE"});
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getNote() {
        // Only the exact NOTE key is used; there is no search fallback.
        String s = getAttribute("NOTE");
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getURL() {
        String s = getAttribute("URL");
        if(s == null || s.length() == 0) s = searchAttribute("URL", null);
        if(s == null) s  = "";
        return s;
    }
    public synchronized String getPhone() {
        // The final search accepts any TEL key carrying VOICE, which may be a work, home or cell
        // number.
        String s = getAttribute("TEL;VOICE");
        if(s == null || s.length() == 0) s = getAttribute("TEL");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"VOICE"});
        if(s == null) s  = "";
        return s;
    }
    
    public synchronized String getFax() {
        String s = getAttribute("TEL;FAX");
        if(s == null || s.length() == 0) s = searchAttribute("TEL", new String[] {"FAX"});
        if(s == null) s  = "";
        return s;
    }

	public synchronized String getAddress() {
		// Falls back to the first ADR-based key in enumeration order, which may be a work or home
		// address.
		String a = getAttribute("ADR");
		if(a == null || a.length() == 0) a = searchAttribute("ADR", null);
		if(a == null) a = "";
		return a;
	}
}
