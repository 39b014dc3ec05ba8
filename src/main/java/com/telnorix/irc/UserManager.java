/*
 * Keeps an in-memory list of user profiles loaded from a named XML file, in load and insertion
 * order rather than sorted. Lookups find users by ID or pick the default user, flagging the first
 * user when none is flagged. add, remove and update fire "user" property events, and save rewrites
 * every user entry in the XML data once the inherited dirty flag is set. Construction failures
 * surface as unchecked exceptions, so the constructors declare no checked IOException.
 */
package com.telnorix.irc;

import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * The class <code>UserManager</code> ...
 */
public class UserManager extends AbstractManager {
    
    /**
     * Construct <tt>UserManager</tt> via provided data.
     * 
     * @param filename
     */
    public UserManager(final String filename) {
        // The reader comes from load(filename), so both constructors end up parsing through the
        // same path.
        this(filename, load(filename));
    }
    
    /**
     * Construct <tt>UserManager</tt> via provided reader.
     * 
     * @param filename
     * @param reader
     */
    public UserManager(final String filename, Reader reader) {    
        try {
            // IOException and other checked exceptions become RuntimeException carrying their
            // text.
            xmldata = new XmlMetaData(filename, reader, ApplicationModel.getInstance());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        users = new ArrayList();
        Attribute[] userers = xmldata.getAttributes(User.TAG_USER_ENTRY);
        for (int i = 0; i < userers.length; i++) {
            // Entries with missing fields still load, with those fields null, because newUser
            // tolerates missing children.
            User userer = User.newUser(userers[i]);
            users.add(userer);
        }
        // Sets the baseline size that save compares against to detect changes.
        initialSize = users.size();
    } 

    // interface
    
    synchronized public void clear() {
        // No event is fired and dirty is not set.
        users.clear();
    }
        
    /**
     * @return
     */
    synchronized public int size() {
        return users.size();
    }
    
    /**
     * @param pos
     * @return
     */
    synchronized public User get(int pos) {
        return (User) users.get(pos);
    }
    
    /**
     * @param uid
     * @return all users with the given ID
     */
    synchronized public User[] getByID(String uid) {
        int i = 0;
        Vector v = new Vector();
        // Scans linearly and returns an empty array, not null, when no user matches.
        for (Iterator it = users.iterator(); it.hasNext(); i++) {
            User u = (User) it.next();
            if (u.getUserID().equals(uid)) {
                v.addElement(u);
            }
        }
        User result[] = new User[v.size()];
        v.copyInto(result);
        return result;
    }
    
    /**
     * @return
     */
    synchronized public String getDefaultNick() {
        final User defaultUser = getDefaultUser();
        if (defaultUser == null) {
            // Returns null when there are no users at all; a default user without a nickname also
            // yields null.
            return null;
        } else {
            return defaultUser.getNickName();
        }
    }
    
    /**
     * @param nickName
     * @return
     */
    synchronized public boolean isDefaultNick(final String nickName) {
        if (nickName == null) {
            return false;
        }
        // Because this goes through getDefaultUser, the check can set the first user's default
        // flag as a side effect.
        final User defaultUser = getDefaultUser();
        if (defaultUser == null) {
            return false;
        }
        return nickName.equals(defaultUser.getNickName());
    }

    /**
     * @return
     */
    synchronized public User getDefaultUser() {
        // The first flagged user wins, so with several flagged users only the earliest is
        // returned. With none flagged, the first user is flagged and returned: unflagged users A
        // and B give A, and later calls find A directly. This change fires no event and does not
        // set dirty.
        for (Iterator it = users.iterator(); it.hasNext();) {
            User user = (User) it.next();
            if (user.isDefault()) {
                return user;
            }
        }
        if (users.size() > 0) {
            User user = (User) users.get(0);
            user.setDefault(true);
            return user;
        }
        return null;
    }
    
    /**
     * @return
     */
    synchronized public User[] getAll() {
        User[] result = new User[users.size()];
        int i = 0;
        for (Iterator it = users.iterator(); it.hasNext(); i++) {
            result[i] = (User) it.next();
        }
        return result;        
    }
    
    /**
     * @param userEntry
     */
    synchronized public void add(User userEntry) {
        // A user whose ID is already present is silently ignored, whereas TipManager throws on a
        // duplicate.
        if (users.indexOf(userEntry) != -1) {
            return;
        }
        users.add(userEntry);
        firePropertyChange("user", null, userEntry.toString());
    }

    /**
     * @param iter
     */
    synchronized public void add(Iterator iter) {
        while (iter.hasNext()) {
            User userEntry = (User) iter.next();
            if (users.indexOf(userEntry) != -1) {
                continue;
            }
            users.add(userEntry);
        }
        // One event with null values is fired after the whole batch, even when nothing was added.
        firePropertyChange("user", null, null);
    }
    
    /**
     * @param userEntry
     */
    synchronized public boolean remove(User userEntry) {
        int pos = users.indexOf(userEntry);
        if (pos != -1) {
            users.remove(pos);
            firePropertyChange("user", userEntry.toString(), null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param oldUserEntry
     * @param newUserEntry
     */
    synchronized public void update(User oldUserEntry, User newUserEntry) {
        // The new entry is appended at the end, so an updated user moves to the last position. An
        // absent oldUserEntry turns this into a plain add.
        int pos = users.indexOf(oldUserEntry);
        if (pos != -1) {
            users.remove(pos);
        }
        users.add(newUserEntry);
        firePropertyChange("user", oldUserEntry.toString(), newUserEntry.toString());
    }
    
    synchronized public void forceSave() throws IOException {
        // Setting dirty first makes save write even when the size is unchanged, for example after
        // a user was edited in place.
        dirty = true;
        save();
    }

    synchronized public void save() throws IOException {
        // When not dirty, save only records whether the size changed and returns without writing.
        // Example: load 3 users, add one and call save; dirty becomes true and initialSize 4, but
        // nothing is written until the next save call.
        if (dirty == false) {
            dirty = initialSize != users.size() ? true : false;
            initialSize = users.size();
            return;
        }
        
        // Every existing user entry under the root is removed before the current list is appended,
        // so deletions reach the file.
        Attribute[] existingUsers = xmldata.getRoot().getAttributes(User.TAG_USER_ENTRY);
        for (int i=0; i < existingUsers.length; i++) {
            if (!xmldata.removeAttribute(existingUsers[i])) {
                System.out.println("#### UserManager.save unable to remote attr " + existingUsers[i]);
            }
        }
        for (Iterator it=users.iterator(); it.hasNext(); ) {
            User user = (User) it.next();
            xmldata.addAttribute(user.toXml());
        }
        
        try {
            xmldata.save();
            // dirty stays set when the write fails, so the next save tries again.
            dirty = false;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.toString());
        }
    }

    // impl

    private XmlMetaData xmldata;
        private ArrayList users;
        private int initialSize;
}
