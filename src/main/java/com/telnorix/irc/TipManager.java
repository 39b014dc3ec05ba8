/*
 * Keeps one shared, lazily created list of tips, read from a bundled classpath XML resource and
 * kept sorted by description. Changes made through add, remove and update fire "addressEntry"
 * property events with the XML text of the tips involved. save writes the list back when the
 * inherited dirty flag is set or the size differs from the last recorded size. nextTip cycles
 * through the list using an index stored in ConfigManager, so the rotation continues across
 * instances, and reset drops the instance so the next getInstance reloads the resource.
 */
package com.telnorix.irc;

import com.telnorix.irc.util.ConfigManager;
import com.telnorix.util.SortedList;
import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The class <code>TipManager</code> ...
 */
public class TipManager extends AbstractManager {

    public static synchronized void reset() {
        instance = null;
    }

    /**
     * @return
     * @throws IOException
     */
    synchronized public static TipManager getInstance() throws IOException {
        // Creation happens under the class lock. If the constructor throws, instance stays null
        // and the next call tries again.
        if (instance == null) {
            instance = new TipManager();
        }
        return instance;
    }

    // impl

    /**
     * Comparator that compares tips according to descriptions. We
     * need this to sort the tips.
     */
    public static class AddressComparator implements Comparator {
        /**
         * @param first
         * @param second
         * @return
         * @throws ClassCastException
         */
        public int compare(Object first, Object second)
            throws ClassCastException {
            Tip o1 = (Tip) first;
            Tip o2 = (Tip) second;
            // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
            return o1.getDescription().compareTo(o2.getDescription());
        }
    }

    synchronized public void clear() {
        // No property event is fired and dirty is not set; save still notices the change through
        // its size check.
        tips.clear();
    }

    /**
     * @return
     */
    synchronized public int size() {
        return tips.size();
    }

    /**
     * @param tip
     */
    synchronized public void add(Tip tip) {
        // A tip already present by indexOf is rejected with IllegalArgumentException instead of
        // being ignored.
        if (tips.indexOf(tip) != -1) {
            throw new IllegalArgumentException("Duplicate tip");
        }
        tips.add(tip);
        firePropertyChange("addressEntry", null, tip.toString());
    }

    /**
     * @param tip
     * @return
     */
    synchronized public boolean remove(Tip tip) {
        int pos = tips.indexOf(tip);
        if (pos != -1) {
            tips.remove(pos);
            firePropertyChange("addressEntry", tip.toString(), null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param oldTip
     * @param newTip
     */
    synchronized public void update(Tip oldTip, Tip newTip) {
        // When oldTip is not found, newTip is still added, so update also works as an insert;
        // newTip is not checked for duplicates.
        int pos = tips.indexOf(oldTip);
        if (pos != -1) {
            tips.remove(pos);
        }
        tips.add(newTip);
        firePropertyChange("addressEntry", oldTip.toString(), newTip.toString());
    }

    /**
     * @param pos
     * @return
     */
    synchronized public Tip get(int pos) {
        return (Tip) tips.get(pos);
    }

    /**
     * @return
     */
    synchronized public Tip[] getAll() {
        // Returns a snapshot array in sorted order; later list changes do not alter it.
        Tip[] result = new Tip[tips.size()];
        int i = 0;
        for (Iterator it = tips.iterator(); it.hasNext(); i++) {
            result[i] = (Tip) it.next();
        }
        return result;
    }

    /**
     * @return
     */
    public Iterator iterator() {
        // Unlike the other accessors, this takes no lock and returns the list's own iterator.
        return tips.iterator();
    }

    synchronized public void save() throws IOException {
        // When not dirty, save compares the size with the last recorded size and marks dirty on
        // a change; without a change it returns without writing. Example: load 10 tips and add
        // one. The save sets dirty, records 11 and writes.
        if (dirty == false) {
            dirty = initialSize != tips.size() ? true : false;
            initialSize = tips.size();
            if (dirty == false) {
                return;
            }
        }

        // Every Tip entry under the root is removed and the current list is then appended, so the
        // saved file mirrors the list's sorted order.
        Attribute[] existingTips = xmldata.getRoot().getAttributes(
            Tip.TAG_TIP_ENTRY);
        for (int i = 0; i < existingTips.length; i++) {
            if (!xmldata.removeAttribute(existingTips[i])) {
                System.out
                    .println("#### TipManager.save unable to remote attr "
                        + existingTips[i]);
            }
        }
        for (Iterator it = tips.iterator(); it.hasNext();) {
            Tip tiper = (Tip) it.next();
            xmldata.addAttribute(tiper.toXml());
        }

        try {
            xmldata.save();
            // dirty is cleared only after a successful write, so a failed save is retried in full
            // by the next call.
            dirty = false;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * @return
     */
    public String nextTip() {
        if (tips.size() == 0) {
            return "";
        }
        // The stored index is advanced, wrapped by the list size and saved before the tip is
        // fetched. Example: a last index of 4 with 5 tips gives 5 % 5 = 0, so the first tip is
        // shown next.
        int next = ConfigManager.getInstance().getLastTipIndex() + 1;
        next = next % tips.size();
        ConfigManager.getInstance().setLastTipIndex(next);
        Tip tip = (Tip) tips.get(next);
        return tip.getDescription();
    }

    // impl

    private static TipManager instance;
        private XmlMetaData xmldata;
        private SortedList tips;
    /**
     * Holds the size at load time or at the last save check; save compares against it to detect
     * added or removed tips.
     */
    private int initialSize;

    private TipManager() throws IOException {
        // A missing resource is reported as FileNotFoundException. The stream is read with the
        // platform default charset.
        InputStream istream = getClass().getResourceAsStream("/resources/PlexIrc/TIPS.xml"); 
        if (istream == null) {
            throw new FileNotFoundException("/resources/PlexIrc/TIPS.xml is not found.");
        }

        try {
            xmldata = new XmlMetaData(new InputStreamReader(istream));
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
        tips = new SortedList(new AddressComparator());
        Attribute[] tipers = xmldata.getAttributes(Tip.TAG_TIP_ENTRY);
        // Each entry becomes a Tip through newTip, so a single entry without a description aborts
        // construction with IllegalArgumentException.
        for (int i = 0; i < tipers.length; i++) {
            Tip tiper = Tip.newTip(tipers[i]);
            tips.add(tiper);
        }

        initialSize = tips.size();
    }

    public static void main(String[] args) {
        // The argument is only checked for presence. With none, a usage message built from this
        // class's name is thrown.
        if (args.length == 0) {
            throw new RuntimeException("Usage: java "
                + ((class$com$telnorix$irc$TipManager == null)
                    ? (class$com$telnorix$irc$TipManager = classForName("com.telnorix.irc.TipManager"))
                    : class$com$telnorix$irc$TipManager).getName()
                + " emails-file");
        }
        try {
            for (Iterator it = getInstance().iterator(); it.hasNext();) {
                System.out.println("[" + it.next() + ']');
            }
        } catch (Throwable ex) {
            // Any failure, including a loading error, is printed instead of rethrown.
            System.out.println(ex);
        }
    }

    static Class class$com$telnorix$irc$TipManager;

    /**
     * A missing class is turned into NoClassDefFoundError carrying the original message.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
