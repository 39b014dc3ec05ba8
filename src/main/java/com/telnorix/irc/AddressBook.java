package com.telnorix.irc;

import com.telnorix.util.SmtpUtil;
import com.telnorix.util.SortedList;
import com.telnorix.xml.XmlMetaData;

import java.io.IOException;
import java.io.Reader;
import java.util.Comparator;
import java.util.Iterator;

import javax.mail.Address;

import java.util.Base64;

/**
 * This class provides mechanism to save, add and remove email addresses
 * 
 */
public class AddressBook extends AbstractManager {
	/**
	 * Nicks are ordered case-insensitively. An entry with a null nick throws NullPointerException.
	 */
	public static class NickComparator implements Comparator {
		public int compare(Object a, Object b) throws ClassCastException {
			AddressEntry a1 = (AddressEntry) a;
			AddressEntry b1 = (AddressEntry) b;
			return a1.getNick().toLowerCase().compareTo(
					b1.getNick().toLowerCase());
		}
	}

	private String name;

	private XmlMetaData xmldata;

	private SortedList addressbook;

	private int initialSize;

	/**
	 * constructor for address book - this constructor read addresses from xml
	 * file for future use
	 */
	public AddressBook(String name) {
		this(name, load(name));
	}

	/**
	 * constructor for address book - this constructor read addresses from xml
	 * file for future use
	 */
	public AddressBook(String name, Reader reader) {
		this.name = name;
		try {
			// Checked failures become a RuntimeException that carries only the message text.
			// Runtime exceptions pass through unchanged.
			xmldata = new XmlMetaData(name, reader, ApplicationModel
					.getInstance());
		} catch (IOException ex) {
			throw new RuntimeException(ex.toString());
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		}
		addressbook = new SortedList(new NickComparator());
		XmlMetaData.Attribute[] attributes = xmldata.getAttributes("AddressEntry");
		// A malformed entry is logged and skipped, so one bad record does not stop the rest from
		// loading.
		for (int i = 0; i < attributes.length; i++) {
			try {
				AddressEntry entry = AddressEntry
						.newAddressEntry(attributes[i]);
				addressbook.add(entry);
			} catch (Exception ex) {
				ApplicationModel
						.getInstance()
						.log(
								"Address Book: Unable to add address entry ("
										+ attributes[i] + ") because: " + ex);
			}
		}
		// This is the baseline save() compares against to notice removals that fire no change
		// event.
		initialSize = addressbook.size();
	}

	/** removes all elements in address book */
	public synchronized void clear() {
		addressbook.clear();
	}

	/** returns total number of addresses */
	public synchronized int size() {
		return addressbook.size();
	}

	/** adds new entry in address book */
	public synchronized void add(AddressEntry entry) {
		// When the entry already exists, every non-empty field of the old entry overwrites the new
		// one. New values survive only where the old field is empty. If the old email is "a@x" and
		// the new one "b@x", "a@x" is kept. Addresses count as non-empty by street only.
		int i = addressbook.indexOf(entry);
		AddressEntry old = (i != -1) ? (AddressEntry) addressbook.get(i) : null;
		if (old != null) {
			if (old.getHost().length() > 0) {
                entry.setHosts(old.getHosts());
            }
			if (old.getName().length() > 0) {
                entry.setName(old.getName());
            }
			if (old.getEmail().length() > 0) {
                entry.setEmails(old.getEmails());
            }
			if (old.getUser().length() > 0) {
                entry.setUser(old.getUser());
            }
			if (old.getGroup().length() > 0) {
                entry.setGroup(old.getGroup());
            }
			if (old.getOrganization().length() > 0) {
                entry.setOrganization(old.getOrganization());
            }
			if (old.getDepartment().length() > 0) {
                entry.setDepartment(old.getDepartment());
            }
			if (old.getWorkURL().length() > 0) {
                entry.setWorkURL(old.getWorkURL());
            }
			if (old.getWorkPhone().length() > 0) {
                entry.setWorkPhone(old.getWorkPhone());
            }
			if (old.getWorkFax().length() > 0) {
                entry.setWorkFax(old.getWorkFax());
            }
			if (old.getWorkAddress().getStreet().length() > 0) {
                entry.setWorkAddress(old.getWorkAddress());
            }
			if (old.getHomeURL().length() > 0) {
                entry.setHomeURL(old.getHomeURL());
            }
			if (old.getHomePhone().length() > 0) {
                entry.setHomePhone(old.getHomePhone());
            }
			if (old.getHomeFax().length() > 0) {
                entry.setHomeFax(old.getHomeFax());
            }
			if (old.getHomeAddress().getStreet().length() > 0) {
                entry.setHomeAddress(old.getHomeAddress());
            }
			if (old.getPager().length() > 0) {
                entry.setPager(old.getPager());
            }
			if (old.getMobile().length() > 0) {
                entry.setMobile(old.getMobile());
            }
			if (old.getNote().length() > 0) {
                entry.setNote(old.getNote());
            }
			// remove and add again to keep it sorted
			addressbook.remove(i);
			addressbook.add(entry);
			firePropertyChange("addressEntry", old.toString(), entry.toString());
		} else {
			addressbook.add(entry);
			firePropertyChange("addressEntry", null, entry.toString());
		}
	}

	/**
	 * removes a given address book entry based on index
	 * 
	 * @param i
	 *            zero-based index
	 */
	public synchronized void remove(int i) {
		// An index out of range is ignored, and no event fires.
		if (i >= 0 && i < addressbook.size()) {
			AddressEntry old = (AddressEntry) addressbook.get(i);
			addressbook.remove(i);
			firePropertyChange("addressEntry", old.toString(), null);
		}
	}

	/**
	 * removes a given address book entry
	 * 
	 * @param entry
	 *            entry to remove
	 */
	public synchronized boolean remove(AddressEntry entry) {
		int i = addressbook.indexOf(entry);
		if (i != -1) {
			addressbook.remove(i);
			firePropertyChange("addressEntry", entry.toString(), null);
			return true;
		}
		return false;
	}

	/**
	 * gets an address entry by nick
	 */
	public synchronized AddressEntry getByNick(String nick) {
		if (nick == null || nick.length() == 0) {
            return null;
        }
		// This is a linear scan that returns the first nick equal to the argument, ignoring case.
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			if (entry.getNick().equalsIgnoreCase(nick)) {
                return entry;
            }
		}
		return null;
	}

	/**
	 * removes an address entry by nick
	 */
	public synchronized boolean removeByNick(String nick) {
		if (nick == null || nick.length() == 0) {
            return false;
        }
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			if (entry.getNick().equalsIgnoreCase(nick)) {
				// removeByNick, removeByEmail and clear() fire no event and leave dirty unset.
				// save() still notices the size change through initialSize.
				iter.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * gets an address entry by email
	 */
	public synchronized AddressEntry getByEmail(String email) {
		// Only getEmail() of each entry is compared, against the form that SmtpUtil.getEmail
		// produces from the argument.
		String tmp = SmtpUtil.getEmail(email);
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			if (entry.getEmail().equalsIgnoreCase(tmp)) {
                return entry;
            }
		}
		return null;
	}

	/**
	 * removes an address entry by email
	 */
	public synchronized boolean removeByEmail(String email) {
		String tmp = SmtpUtil.getEmail(email);
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			if (entry.getEmail().equalsIgnoreCase(tmp)) {
				iter.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * replaces old entry with new entry.
	 * 
	 * @param old
	 *            old entry
	 * @param latest
	 *            latest entry
	 */
	public synchronized void update(AddressEntry old, AddressEntry latest) {
		// latest is added even when old is not present. old must be non-null because its
		// toString() goes into the event. latest may be the entry itself, edited in place.
		addressbook.remove(old);
		addressbook.remove(latest);
		addressbook.add(latest);
		firePropertyChange("addressEntry", old.toString(), latest.toString());
	}

	/** gets an address book entry based on index */
	public synchronized AddressEntry get(int i) {
		return (AddressEntry) addressbook.get(i);
	}

	/** gets all address book entries */
	public synchronized AddressEntry[] getAll() {
		// The result is a snapshot array in sorted order.
		AddressEntry[] ret = new AddressEntry[addressbook.size()];
		int i = 0;
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			ret[i++] = (AddressEntry) iter.next();
		}
		return ret;
	}

	/**
	 * checks if a given email exists in address book
	 * 
	 * @param email
	 *            to verify
	 * @return true if user exists, otherwise false
	 */
	public boolean exists(String email) {
		// A null email is reported as absent. This method and match() take no lock while
		// iterating.
		if (email == null) {
            return false;
        }
		String tmp = SmtpUtil.getEmail(email);

		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			if (entry.getEmail().equalsIgnoreCase(tmp)) {
                return true;
            }
		}
		return false;
	}

	/**
	 * checks if a given email addresses exist in address book
	 * 
	 * @param addresses
	 *            to verify
	 * @return true if user exists, otherwise false
	 */
	public boolean match(Address[] addresses) {
		if (addresses == null) {
            return false;
        }
		String[] emails = new String[addresses.length];
		for (int i = 0; i < addresses.length; i++) {
            // Each Address is passed in its toString() form, and exists() then runs it through
            // SmtpUtil.getEmail.
            emails[i] = addresses[i].toString();
        }
		return match(emails);
	}

	/**
	 * checks if a given email addresses exist in address book
	 * 
	 * @param addresses
	 *            to verify
	 * @return true if user exists, otherwise false
	 */
	public boolean match(String[] addresses) {
		if (addresses == null) {
            return false;
        }
		// The method returns true at the first address found in the book.
		for (int i = 0; addresses != null && i < addresses.length; i++) {
			if (exists(addresses[i])) {
                return true;
            }
		}
		return false;
	}

	/**
	 * returns iterator for address book entries
	 * 
	 * @return iterator for contained addresses
	 */
	public Iterator iterator() {
		return addressbook.iterator();
	}

	/**
	 * Saves the data into address book xml file
	 * 
	 * @exception IOException
	 *                if any error writing file
	 */
	public synchronized void save() throws IOException {
		// A save with dirty clear writes nothing unless the size changed since the last check.
		// For example, with 10 entries, one removeByNick leaves 9, and the next save() writes.
		if (!dirty) {
			dirty = (initialSize != addressbook.size());
			initialSize = addressbook.size();
			if (!dirty) {
				return;
			}
		}

		// we will remove all old attributes and re-add entire set
		XmlMetaData.Attribute[] attrs = xmldata.getRoot().getAttributes("AddressEntry");

		for (int i = 0; attrs != null && i < attrs.length; i++) {
			if (!xmldata.removeAttribute(attrs[i])) {
				System.out
						.println("#### AddressBook.save unable to remote attr "
								+ attrs[i]);
			}
		}
		for (Iterator iter = addressbook.iterator(); iter.hasNext();) {
			AddressEntry entry = (AddressEntry) iter.next();
			xmldata.addAttribute(entry.toXml());
		}
		try {
			xmldata.save();
			// dirty is cleared only after a successful write, so a failed save is tried again on
			// the next saver pass.
			dirty = false;
			initialSize = addressbook.size();
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new IOException(ex.toString());
		}
	}

	/**
	 * The input is trimmed and decoded as Base64 using the platform default charset. null gives
	 * "", and text that fails to decode comes back trimmed but otherwise unchanged.
	 */
	static String unformat(String s) {
		if (s == null) {
            return "";
        }
		s = s.trim();
		try {
			return new String(Base64.getMimeDecoder().decode(s));
		} catch (IllegalArgumentException ex) {
			return s;
		}
	}

	/**
	 * The input is trimmed and its default-charset bytes are Base64-encoded, so "abc" becomes
	 * "YWJj". Longer output is split into lines of 76 characters.
	 */
	static String format(String s) {
		if (s == null) {
            return "";
        }
		s = s.trim();
		byte[] bytes = s.getBytes();
		return encoder.encodeToString(bytes);
	}

	private static Base64.Encoder encoder = Base64.getMimeEncoder(76, System.getProperty("line.separator").getBytes());

	static Class addressBookClass = null;

	/**
	 * Main() method for testing
	 */
	public static void main(String args[]) {
		// With no arguments, this prints the usage line and exits with status 1.
		if (args.length == 0) {
			System.out
					.println("Usage: java "
							+ (addressBookClass != null ? addressBookClass
									: (addressBookClass = classForName("com.telnorix.irc.AddressBook")))
							.getName() + " emails-file");
			System.exit(1);
		}
		try {
			AddressBook eb = new AddressBook(args[0]);
			for (Iterator iter = eb.iterator(); iter.hasNext();) {
				System.out.println("[" + iter.next() + ']');
			}
			if (eb.exists(".*")) {
                System.out.println("Exists .*");
            } else {
                System.out.println("Does not exist .*");
            }
			if (eb.exists(args[1])) {
                System.out.println("Exists " + args[1]);
            } else {
                System.out.println("Does not Exist " + args[1]);
            }
		} catch (Throwable t) {
			System.out.println(t);
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
