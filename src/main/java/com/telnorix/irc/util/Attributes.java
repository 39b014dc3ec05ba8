/*
 * Looks up keys in a Properties table that can come from an applet's declared parameters, a stream
 * or a caller's Properties. For keys the table lacks, it falls back to the live applet parameters.
 * Writes, loading, listing and storing all act on that one shared table.
 */
package com.telnorix.irc.util;

import java.applet.Applet;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

public class Attributes {
    private Properties properties;

    private Applet applet;

    public Attributes() {
        properties = new Properties();

    }

    public Attributes(Properties props) {
        properties = props;
    }

    /**
     * Reads element zero of each getParameterInfo row as the parameter name and copies only pairs
     * whose name and value are both non-empty. An empty value is left out of the table, but
     * getProperty still reaches it through the applet fallback.
     */
    public Attributes(Applet App) {
        applet = App;
        properties = new Properties();
        String[][] appletInfo = App.getParameterInfo();
        String paramName, paramVal;

        for (int i = 0; i < appletInfo.length; i++) {
            paramName = appletInfo[i][0];
            paramVal = App.getParameter(paramName);
            if (paramName != null && paramName.length() > 0 && paramVal != null
                    && paramVal.length() > 0) {
                properties.setProperty(paramName, paramVal);
            }
        }
    }

    public String getProperty(String key) {
        String value = properties.getProperty(key);
        if (value == null && applet != null) {
            value = applet.getParameter(key);
        }
        return value;
    }

    public String getProperty(String key, String defValue) {
        String value = getProperty(key);
        if (value == null) {
            value = defValue;
        }
        return value;
    }

    public void list(PrintStream out) {
        properties.list(out);
    }

    public void list(PrintWriter out) {
        properties.list(out);
    }

    public void load(InputStream in) throws IOException {
        properties.load(in);
    }

    /**
     * Returns the live table, not a copy, so changes made through it are seen by every other
     * method here.
     */
    public Properties getProperties() {
        return properties;
    }

    public Enumeration propertyNames() {
        return properties.propertyNames();
    }

    public Object setProperty(String key, String value) {
        return properties.setProperty(key, value);
    }

    public void store(OutputStream out, String header) throws IOException {
        properties.store(out, header);
    }

}
