/*
 * Holds one contact (hosts, emails, nick, user, group, and work and home details) and converts it
 * to and from an XmlMetaData element tree, a Vcard and a file name. toXml writes each field under
 * its TAG_ constant and newAddressEntry reads the same tags back, so the two must change together
 * when a field is added or renamed. SnailAddress does the same for the two nested postal
 * addresses. Constructors and setters normalise input: null becomes "", text is trimmed, and hosts
 * and emails are split on ",;: \t\n" and lower-cased. equals and hashCode compare the nick alone,
 * and updateIrcInfo merges whois results into the user, hosts and name.
 */
package com.telnorix.irc;

import com.telnorix.util.SmtpUtil;
import com.telnorix.util.StringHelper;
import com.telnorix.xml.XmlMetaData;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The AddressEntry implements contact information and is xml serializable.
 */
public class AddressEntry implements Cloneable {
	/**
	 * Element name of the root that toXml creates for one entry, and the element newAddressEntry
	 * expects to receive.
	 */
	public final static String TAG_ADDRESS_ENTRY = "AddressEntry";

	public final static String FORMAT_HTML = "html";
	public final static String FORMAT_TEXT = "text";

	/**
	 * Written once per host, so an entry with three hosts produces three Hosts elements that
	 * newAddressEntry reads back with getStrings.
	 */
	public final static String TAG_HOST = "Hosts";
	public static final String TAG_NAME = "Name";
	public static final String TAG_EMAIL = "Email";
	public static final String TAG_USER = "User";
	public static final String TAG_NICK = "NickName";
	public static final String TAG_GROUP = "Group";
	public static final String TAG_NOTIFY_WHEN_ONLINE = "NotifyWhenOnline";

	public static final String TAG_ORGANIZATION = "Organization";
	public static final String TAG_DEPARTMENT = "Department";

	public static final String TAG_WORK_URL = "WorkURL";
	public static final String TAG_WORK_PHONE = "WorkPhone";
	public static final String TAG_WORK_FAX = "WorkFax";
	public static final String TAG_WORK_ADDRESS = "WorkAddress";

	public static final String TAG_HOME_URL = "HomeURL";
	public static final String TAG_HOME_PHONE = "HomePhone";
	public static final String TAG_HOME_FAX = "HomeFax";
	public static final String TAG_HOME_ADDRESS = "HomeAddress";

	public static final String TAG_PAGER = "Pager";
	public static final String TAG_MOBILE = "Mobile";
	public static final String TAG_NOTE = "Note";

	public static final String TAG_SERVER = "Server";
	public static final String TAG_IDLE = "Idle";
	public static final String TAG_CHANNELS = "Channels";

	/**
	 * Group that setGroup stores when it is given null or an empty string.
	 */
	public static final String GROUP_DEFAULT = "Default";
	public static final String GROUP_FAMILY = "Family";
	public static final String GROUP_COWORKERS = "CoWorkers";
	public static final String GROUP_FRIENDS = "Friends";
	public static final String GROUP_OTHERS = "Others";

	/**
	 * Postal address nested inside an entry. Its tag is the element name toXml writes it under,
	 * which lets the same class serve both the work and the home address.
	 */
	public static class SnailAddress implements Cloneable {
		public static final String TAG_STREET = "Street";
		public static final String TAG_CITY = "City";
		public static final String TAG_ZIP = "ZIP";
		public static final String TAG_STATE = "State";
		public static final String TAG_COUNTRY = "Country";
		/**
		 * Element name used by toXml; never null, because the constructor rejects a null tag.
		 */
		private String tag;
		private String street;
		private String city;
		private String zip;
		private String state;
		private String country;

		/**
		 * Maps null parts to "" but, unlike the setters, does not trim them. Only the tag is
		 * mandatory, because toXml needs it as the element name.
		 */
		public SnailAddress(String tag,  String street, String city,
				String zip, String state, String country) {
			if (tag == null)
				throw new IllegalArgumentException("No snail address tag");
			this.tag = tag;
			this.street = (street == null) ? "" : street;
			this.city = (city == null) ? "" : city;
			this.zip = (zip == null) ? "" : zip;
			this.state = (state == null) ? "" : state;
			this.country = (country == null) ? "" : country;
		}

		public XmlMetaData.Attribute toXml() {
			XmlMetaData.Attribute attr = new XmlMetaData.Attribute(this.tag, "");
			attr.addAttribute(new XmlMetaData.Attribute(TAG_STREET, this.street));
			attr.addAttribute(new XmlMetaData.Attribute(TAG_CITY, this.city));
			attr.addAttribute(new XmlMetaData.Attribute(TAG_ZIP, this.zip));
			attr.addAttribute(new XmlMetaData.Attribute(TAG_STATE, this.state));
			attr.addAttribute(new XmlMetaData.Attribute(TAG_COUNTRY,
					this.country));
			return attr;
		}

		/**
		 * Builds an address from the children of attr. Each part is read in its own try, so a
		 * missing or unreadable child leaves that part null, and the constructor turns it into ""
		 * instead of the whole address failing. The tag is passed in rather than read from attr,
		 * so the caller decides whether this becomes the work or the home address.
		 */
		public static SnailAddress newSnailAddress(String tag, XmlMetaData.Attribute attr) {
			if (tag == null)
				throw new IllegalArgumentException("null tag");
			if (attr == null)
				throw new IllegalArgumentException("null attribute");

			try {
				String street = null;
				String city = null;
				String zip = null;
				String state = null;
				String country = null;
				try {
					street = attr.getString(TAG_STREET);
				} catch (Throwable ex) {
				}
				try {
					city = attr.getString(TAG_CITY);
				} catch (Throwable ex) {
				}
				try {
					zip = attr.getString(TAG_ZIP);
				} catch (Throwable ex) {
				}
				try {
					state = attr.getString(TAG_STATE);
				} catch (Throwable ex) {
				}
				try {
					country = attr.getString(TAG_COUNTRY);
				} catch (Throwable ex) {
				}

				return new SnailAddress(tag, street, city, zip, state, country);
			} catch (RuntimeException ex) {
				throw ex;
			} catch (Throwable ex) {
				throw new IllegalArgumentException(ex.toString());
			}

		}

		public String toString() {
			return this.toXml().toString(2);
		}

		/**
		 * Joins the non-empty parts with ';' in the order street, city, state, zip, country; this
		 * differs from the XML order, where zip comes before state. Street "Main St" and city
		 * "Springfield" with every other part empty give "Main St;Springfield;". The trailing ';'
		 * stays because only country is appended without one.
		 */
		public String toSimpleString() {
			StringBuffer sb = new StringBuffer();
			if (this.street.length() > 0)
				sb.append(this.street + ";");
			if (this.city.length() > 0)
				sb.append(this.city + ";");
			if (this.state.length() > 0)
				sb.append(this.state + ";");
			if (this.zip.length() > 0)
				sb.append(this.zip + ";");
			if (this.country.length() > 0)
				sb.append(this.country);

			return sb.toString();
		}

		/**
		 * super.clone copies only the references, so each string is then replaced by a new copy; a
		 * null part would come out as "".
		 */
		public Object clone() {
			try {
				SnailAddress addr = (SnailAddress) super.clone();
				addr.tag = (this.tag == null) ? "" : new String(this.tag);
				addr.street = (this.street == null) ? "" : new String(
						this.street);
				addr.city = (this.city == null) ? "" : new String(this.city);
				addr.zip = (this.zip == null) ? "" : new String(this.zip);
				addr.state = (this.state == null) ? "" : new String(this.state);
				addr.country = (this.country == null) ? "" : new String(
						this.country);
				return addr;
			} catch (CloneNotSupportedException ex) {
				throw new RuntimeException(
						"Unexpected CloneNotSupportedException: " + ex);
			}
		}

		public String getStreet() {
			return street;
		}

		/**
		 * The setters trim as well as replacing null with "", so values set through them never
		 * carry leading or trailing whitespace.
		 */
		public void setStreet(String street) {
			this.street = (street == null) ? "" : street.trim();
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = (city == null) ? "" : city.trim();
		}

		public String getZip() {
			return zip;
		}

		public void setZip(String zip) {
			this.zip = (zip == null) ? "" : zip.trim();
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = (state == null) ? "" : state.trim();
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = (country == null) ? "" : country.trim();
		}

	}// SnailAddress

	/**
	 * Built-in group names. isGroupUserDefined treats any group that matches none of these,
	 * ignoring case, as user-defined.
	 */
	public final static String[] GROUPS = { GROUP_DEFAULT, GROUP_FAMILY,
			GROUP_COWORKERS, GROUP_FRIENDS, GROUP_OTHERS };

	/**
	 * Holds trimmed, lower-case, non-empty host strings without duplicates, as maintained by
	 * addHosts.
	 */
	private ArrayList hosts; // list of strings
	private String name;
	/**
	 * Holds trimmed, lower-case strings that passed SmtpUtil.validateEmail. Unlike hosts, the same
	 * address may appear more than once.
	 */
	private ArrayList emails; // list of strings
	private String nick;
	private String user;

	private boolean notifyWhenOnline;

	private String group;

	private String organization;
	private String department;

	private String workURL;
	private String workPhone;
	private String workFax;
	private SnailAddress workAddress;

	private String homeURL;
	private String homePhone;
	private String homeFax;
	private SnailAddress homeAddress;

	private String pager;
	private String mobile;
	private String note;

	/**
	 * Only the nick is set. Since "" yields no host or email, this entry has an empty email string.
	 */
	public AddressEntry(String nick) {
		// Every field except the nick is empty. The group falls back to GROUP_DEFAULT through
		// setGroup, and both addresses are created empty with their own tags.
		this("", "", "", nick, "", false, "", "", "", "", "", "",
				new SnailAddress(TAG_WORK_ADDRESS,  "", "", "", "", ""), "", "",
				"", new SnailAddress(TAG_HOME_ADDRESS, "", "", "", "", ""), "", "", "");
	}

	public AddressEntry(String host, String name, String email, String nick,
			String user) {
		// notifyWhenOnline starts false and every other detail starts empty, so the group again
		// becomes GROUP_DEFAULT.
		this(host, name, email, nick, user, false, "", "", "", "", "", "",
				new SnailAddress(TAG_WORK_ADDRESS,  "", "", "", "", ""), "", "",
				"", new SnailAddress(TAG_HOME_ADDRESS,  "", "", "", "", ""), "", "", "");
	}

	public AddressEntry(String host, String name, String email, String nick,
			String user, boolean notifyWhenOnline, String group,
			String organization, String department, String workURL,
			String workPhone, String workFax, SnailAddress workAddress,
			String homeURL, String homePhone, String homeFax,
			SnailAddress homeAddress, String pager, String mobile, String note) {
		// Wraps the single host and email into one-element arrays. addHosts and addEmails still
		// split each element on the delimiter set, so one host string can yield several hosts.
		this(new String[] { host }, name, new String[] { email },

		nick, user, notifyWhenOnline, group, organization, department,
				workURL, workPhone, workFax, workAddress,

				homeURL, homePhone, homeFax, homeAddress,

				pager, mobile, note);
	}

	public AddressEntry(String[] hosts, String name, String[] emails,
			String nick, String user, boolean notifyWhenOnline, String group,
			String organization, String department, String workURL,
			String workPhone, String workFax, SnailAddress workAddress,
			String homeURL, String homePhone, String homeFax,
			SnailAddress homeAddress, String pager, String mobile, String note) {
		// Strings are trimmed and null becomes "", hosts and emails go through the add methods,
		// and a missing address is replaced by an empty one with the matching tag. As a result, no
		// field is left null once construction completes.
		this.setHosts(hosts);
		this.name = (name == null) ? "" : name.trim();

		this.setEmails(emails);
		this.nick = (nick == null) ? "" : nick.trim();
		this.user = (user == null) ? "" : user.trim();
		this.notifyWhenOnline = notifyWhenOnline;
		this.setGroup(group);
		this.organization = (organization == null) ? "" : organization.trim();
		this.department = (department == null) ? "" : department.trim();
		this.workURL = (workURL == null) ? "" : workURL.trim();
		this.workPhone = (workPhone == null) ? "" : workPhone.trim();
		this.workFax = (workFax == null) ? "" : workFax.trim();
		// A supplied address is kept by reference with its own tag, and that tag is what toXml
		// later writes as its element name.
		this.workAddress = (workAddress == null) ? new SnailAddress(
				TAG_WORK_ADDRESS,  "", "", "", "", "")
				: workAddress;

		this.homeURL = (homeURL == null) ? "" : homeURL.trim();
		this.homePhone = (homePhone == null) ? "" : homePhone.trim();
		this.homeFax = (homeFax == null) ? "" : homeFax.trim();
		this.homeAddress = (homeAddress == null) ? new SnailAddress(
				TAG_HOME_ADDRESS, "", "", "", "", "")
				: homeAddress;
		this.pager = (pager == null) ? "" : pager.trim();
		this.mobile = (mobile == null) ? "" : mobile.trim();
		this.note = (note == null) ? "" : note.trim();

	}

	/**
	 * Identity is the nick, ignoring case, as the book sorts and looks up entries, so contacts
	 * without email stay apart. hashCode uses the same string, which keeps the two consistent.
	 */
	public boolean equals(Object obj) {
		AddressEntry address = (AddressEntry) obj;
		return this.getNick().equalsIgnoreCase(address.getNick());
	}

	public int hashCode() {
		return this.getNick().toLowerCase().hashCode();
	}

	/**
	 * Writes every field as a child element in a fixed order. Hosts and emails become repeated
	 * elements, one per list entry, and each address nests its five parts under its own tag.
	 * notifyWhenOnline is written as "true" or "false".
	 */
	public XmlMetaData.Attribute toXml() {
		XmlMetaData.Attribute attr = new XmlMetaData.Attribute(
				TAG_ADDRESS_ENTRY, "");
		int i;
		for (i = 0; i < this.hosts.size(); i++) {
			attr.addAttribute(new XmlMetaData.Attribute(TAG_HOST,
					(String) this.hosts.get(i)));
		}
		attr.addAttribute(new XmlMetaData.Attribute(TAG_NAME, this.name));
		for (i = 0; i < this.emails.size(); i++) {
			String email = (String) this.emails.get(i);
			attr.addAttribute(new XmlMetaData.Attribute(TAG_EMAIL, email));
		}
		attr.addAttribute(new XmlMetaData.Attribute(TAG_NICK, this.nick));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_USER, this.user));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_NOTIFY_WHEN_ONLINE,
				String.valueOf(this.notifyWhenOnline)));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_GROUP, this.group));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_ORGANIZATION,
				this.organization));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_DEPARTMENT,
				this.department));
		attr
				.addAttribute(new XmlMetaData.Attribute(TAG_WORK_URL,
						this.workURL));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_WORK_PHONE,
				this.workPhone));
		attr
				.addAttribute(new XmlMetaData.Attribute(TAG_WORK_FAX,
						this.workFax));
		attr.addAttribute(this.workAddress.toXml());

		attr
				.addAttribute(new XmlMetaData.Attribute(TAG_HOME_URL,
						this.homeURL));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_HOME_PHONE,
				this.homePhone));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_HOME_FAX,
				this.homeFax));
		attr.addAttribute(this.homeAddress.toXml());
		attr
				.addAttribute(new XmlMetaData.Attribute(TAG_PAGER, this.pager));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_MOBILE, this.mobile));
		attr.addAttribute(new XmlMetaData.Attribute(TAG_NOTE, this.note));
		return attr;
	}

	/**
	 * Reads each field in its own try, so a missing or malformed element leaves that value null
	 * (or false for notifyWhenOnline) and the constructor fills in its default instead of the
	 * whole entry failing. Besides the argument check, only the constructor can throw; runtime
	 * exceptions pass through and other throwables become IllegalArgumentException.
	 */
	public static AddressEntry newAddressEntry(XmlMetaData.Attribute attr) {
		if (attr == null)
			throw new IllegalArgumentException("null attribute");

		try {
			String[] hosts = null;
			String name = null;
			String[] emails = null;
			String nick = null;
			String user = null;
			boolean notifyWhenOnline = false;
			String group = null;
			String organization = null;
			String department = null;
			String workURL = null;
			String workPhone = null;
			String workFax = null;
			SnailAddress workAddress = null;
			String homeURL = null;
			String homePhone = null;
			String homeFax = null;
			SnailAddress homeAddress = null;
			String pager = null;
			String mobile = null;
			String note = null;

			try {
				hosts = attr.getStrings(AddressEntry.TAG_HOST);
			} catch (Throwable ex) {
			}
			try {
				name = attr.getString(AddressEntry.TAG_NAME);
			} catch (Throwable ex) {
			}
			try {
				emails = attr.getStrings(AddressEntry.TAG_EMAIL);
			} catch (Throwable ex) {
			}
			try {
				nick = attr.getString(AddressEntry.TAG_NICK);
			} catch (Throwable ex) {
			}
			try {
				user = attr.getString(AddressEntry.TAG_USER);
			} catch (Throwable ex) {
			}
			try {
				notifyWhenOnline = attr.getBoolean(AddressEntry.TAG_NOTIFY_WHEN_ONLINE);
			} catch (Throwable ex) {
			}
			try {
				group = attr.getString(AddressEntry.TAG_GROUP);
			} catch (Throwable ex) {
			}
			try {
				organization = attr.getString(AddressEntry.TAG_ORGANIZATION);
			} catch (Throwable ex) {
			}
			try {
				department = attr.getString(AddressEntry.TAG_DEPARTMENT);
			} catch (Throwable ex) {
			}

			try {
				workURL = attr.getString(AddressEntry.TAG_WORK_URL);
			} catch (Throwable ex) {
			}
			try {
				workPhone = attr.getString(AddressEntry.TAG_WORK_PHONE);
			} catch (Throwable ex) {
			}
			try {
				workFax = attr.getString(AddressEntry.TAG_WORK_FAX);
			} catch (Throwable ex) {
			}
			try {
				// The tag is passed explicitly, so the rebuilt address keeps TAG_WORK_ADDRESS as
				// its element name for the next toXml.
				workAddress = SnailAddress.newSnailAddress(TAG_WORK_ADDRESS, attr
						.getAttribute(TAG_WORK_ADDRESS));
			} catch (Throwable ex) {
			}

			try {
				homeURL = attr.getString(AddressEntry.TAG_HOME_URL);
			} catch (Throwable ex) {
			}
			try {
				homePhone = attr.getString(AddressEntry.TAG_HOME_PHONE);
			} catch (Throwable ex) {
			}
			try {
				homeFax = attr.getString(AddressEntry.TAG_HOME_FAX);
			} catch (Throwable ex) {
			}
			try {
				homeAddress = SnailAddress.newSnailAddress(TAG_HOME_ADDRESS, attr
						.getAttribute(TAG_HOME_ADDRESS));
			} catch (Throwable ex) {
			}
			try {
				pager = attr.getString(AddressEntry.TAG_PAGER);
			} catch (Throwable ex) {
			}
			try {
				mobile = attr.getString(AddressEntry.TAG_MOBILE);
			} catch (Throwable ex) {
			}
			try {
				note = attr.getString(AddressEntry.TAG_NOTE);
			} catch (Throwable ex) {
			}

			return new AddressEntry(hosts, name, emails, nick, user,
					notifyWhenOnline, group, organization, department,
					workURL, workPhone, workFax, workAddress, homeURL,
					homePhone, homeFax, homeAddress, pager, mobile, note);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Throwable ex) {
			throw new IllegalArgumentException(ex.toString());
		}
	}

	public String makeFileName() {
		StringBuffer sb = new StringBuffer(128);
		final String email = this.getEmail();
		for (int i = 0; i < email.length(); i++) {
			if (Character.isLetterOrDigit(email.charAt(i)))
				sb.append(email.charAt(i));
			else {
				// getNumericValue returns a value for characters such as '²' (giving 2) and a
				// negative result when a character has none. In that case the char's hashCode,
				// which is its UTF-16 code unit, is used instead.
				int n = (int) Character.getNumericValue(email.charAt(i)); // unicode
				if (n < 0)
					n = new Character(email.charAt(i)).hashCode();
				if (n >= 0)
					sb.append(String.valueOf(n));
				else
					throw new IllegalArgumentException(
							"Unable to find unicode/hashcode for "
									+ email.charAt(i));
			}
		}
		sb.append(".xml");
		return sb.toString();
	}

	public String toString() {
		return this.toXml().toString(2);
	}

	/**
	 * Copies the fields into a new Vcard. Attributes are set even when their value is empty.
	 */
	public com.telnorix.irc.Vcard toVcard() {
		com.telnorix.irc.Vcard vcard = new Vcard();
		// N is built from the name tokens as last;first middle. Tokens [Ann, Lee, Ross] give
		// "Ross;Ann Lee", [Ann, Ross] give "Ross;Ann", and tokens beyond the third are not used.
		// An empty token list sets neither N nor FN.
		String[] fullName = StringHelper.split(this.name);
		if (fullName.length >= 3) {
		    // Last;First MiddleName
			vcard.setAttribute("N", fullName[2] + ";" + fullName[0] + " "
					+ fullName[1]);
		} else if (fullName.length == 2) {
			// Last;First
			vcard.setAttribute("N", fullName[1] + ";" + fullName[0]);
		} else if (fullName.length == 1) {
			vcard.setAttribute("N", fullName[0]);
		}
		if (fullName.length >= 1) {
			vcard.setAttribute("FN", this.name);
		}
		
		vcard.setAttribute("ORG", this.organization);
		// With a department the value becomes "Org;Dept"; without one it is just the organization.
		if (this.department.length() > 0)
			vcard.setAttribute("ORG", this.organization + ";"
					+ this.department);
		else
			vcard.setAttribute("ORG", this.organization);
		// getEmail joins all addresses with ',', so several emails end up in a single EMAIL value.
		vcard.setAttribute("EMAIL;INTERNET", this.getEmail());
		vcard.setAttribute("URL;WORK", this.workURL);
		vcard.setAttribute("TEL;WORK;VOICE", this.workPhone);
		vcard.setAttribute("TEL;WORK;FAX", this.workFax);
		// toSimpleString produces street;city;state;zip;country with the empty parts skipped.
		vcard
				.setAttribute("ADR;WORK", this.workAddress
						.toSimpleString());
		vcard.setAttribute("URL;HOME", this.homeURL);
		vcard.setAttribute("TEL;HOME;VOICE", this.homePhone);
		vcard.setAttribute("TEL;HOME;FAX", this.homeFax);
		vcard.setAttribute("TEL;HOME;FAX", this.homeFax);
		vcard
				.setAttribute("ADR;HOME", this.homeAddress
						.toSimpleString());
		vcard.setAttribute("TEL;CELL;VOICE", this.mobile);
		vcard.setAttribute("TEL;PAGER;VOICE", this.pager);
		vcard.setAttribute("NOTE", this.note);

		return vcard;
	}

	// setters/getters

	public String getHost() {
		// Returns "" when there are no hosts; otherwise returns the hosts joined with commas.
		String[] hosts = this.getHosts();
		if (hosts == null || hosts.length == 0)
			return "";
		return StringHelper.join(hosts, ",");
	}

	public String[] getHosts() {
		// Copies the list into a new array on each call, so changing the returned array does not
		// affect the entry.
		final String[] ret = new String[this.hosts.size()];
		for (int i = 0; i < this.hosts.size(); i++) {
			ret[i] = (String) this.hosts.get(i);
		}
		return ret;
	}

	public String getAllHostsAsString() {
		return StringHelper.join(this.getHosts(), ",");
	}

	/**
	 * Replaces all hosts; the input is first split on comma, semicolon, colon, space, tab and
	 * newline.
	 */
	public void setHost(String host) {
		this.setHosts(StringHelper.split(host, ",;: \t\n"));
	}

	/**
	 * An existing list is cleared and reused rather than replaced, and the new hosts are then
	 * added through addHosts.
	 */
	public void setHosts(String[] hosts) {
		if (this.hosts == null) {
			this.hosts = new ArrayList();
		} else
			this.hosts.clear();
		this.addHosts(hosts);
	}

	public void addHost(String host) {
		this.addHosts(StringHelper.split(host, ",;: \t\n"));
	}

	/**
	 * Each array element is split again on the delimiters, and each token is trimmed and
	 * lower-cased; empty tokens and hosts already present are skipped. {"Irc.A.net; irc.a.NET",
	 * null} adds only "irc.a.net". Because ':' is a delimiter, "host:6667" becomes two hosts,
	 * "host" and "6667".
	 */
	public void addHosts(String[] hosts) {
		if (this.hosts == null) {
			this.hosts = new ArrayList();
		}
		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i] == null)
				continue;

			String[] tokens = StringHelper.split(hosts[i], ",;: \t\n");
			for (int t = 0; t < tokens.length; t++) {
				if (tokens[t] == null)
					continue;

				final String h = tokens[t].trim().toLowerCase();
				if (h.length() <= 0 || this.hosts.indexOf(h) != -1)
					continue;
				this.hosts.add(h);
			}
		}
	}

	public void removeHost(String host) {
		this.removeHosts(StringHelper.split(host, ",;: \t\n"));
	}

	/**
	 * Tokens are normalised the same way as in addHosts, so they match the stored lower-case form:
	 * "Host.A" removes "host.a". Tokens that match no stored host are ignored.
	 */
	public void removeHosts(String[] hosts) {
		if (this.hosts == null) {
			return;
		}
		for (int i = 0; i < hosts.length; i++) {
			if (hosts[i] == null)
				continue;

			String[] tokens = StringHelper.split(hosts[i], ",;: \t\n");
			for (int t = 0; t < tokens.length; t++) {
				if (tokens[t] == null)
					continue;

				final String e = tokens[t].trim().toLowerCase();
				if (e.length() <= 0)
					continue;
				int idx = this.hosts.indexOf(e);
				if (idx == -1)
					continue;
				this.hosts.remove(idx);
			}
		}
	}

	/**
	 * Falls back to the joined email string when no name is set, so the result is "" only when
	 * both the name and the emails are empty.
	 */
	public String getName() {
		return (this.name == null || this.name.length() == 0) ? this.getEmail()
				: this.name;
	}

	public void setName(String name) {
		this.name = (name == null) ? "" : name.trim();
	}

	public String getEmail() {
		String[] emails = this.getEmails();
		if (emails == null || emails.length == 0)
			return "";
		return StringHelper.join(emails, ",");
	}

	/**
	 * Copies the list into a new array in the same way as getHosts.
	 */
	public String[] getEmails() {
		final String[] ret = new String[this.emails.size()];
		for (int i = 0; i < this.emails.size(); i++) {
			ret[i] = (String) this.emails.get(i);
		}
		return ret;
	}

	public String getAllEmailsAsString() {
		return StringHelper.join(this.getEmails(), ",");
	}

	/**
	 * Replaces all emails, splitting the input on the same delimiters used for hosts.
	 */
	public void setEmail(String email) {
		this.setEmails(StringHelper.split(email, ",;: \t\n"));
	}

	public void setEmails(String[] emails) {
		if (this.emails == null) {
			this.emails = new ArrayList();
		} else
			this.emails.clear();
		this.addEmails(emails);
	}

	public void addEmail(String email) {
		this.addEmails(StringHelper.split(email, ",;: \t\n"));
	}

	/**
	 * Splits and normalises in the same way as addHosts, but drops tokens that fail
	 * SmtpUtil.validateEmail and makes no duplicate check, so adding the same address twice stores
	 * it twice.
	 */
	public void addEmails(String[] emails) {
		if (this.emails == null) {
			this.emails = new ArrayList();
		}
		for (int i = 0; i < emails.length; i++) {
			if (emails[i] == null)
				continue;

			String[] tokens = StringHelper.split(emails[i], ",;: \t\n");
			for (int t = 0; t < tokens.length; t++) {
				if (tokens[t] == null)
					continue;

				final String e = tokens[t].trim().toLowerCase();
				if (e.length() <= 0 || !SmtpUtil.validateEmail(e))
					continue;
				this.emails.add(e);
			}
		}
	}

	public void removeEmail(String email) {
		this.removeEmails(StringHelper.split(email, ",;: \t\n"));
	}

	/**
	 * Each token removes only the first matching entry, so an address stored twice needs two
	 * matching tokens to disappear completely.
	 */
	public void removeEmails(String[] emails) {
		if (this.emails == null) {
			return;
		}
		for (int i = 0; i < emails.length; i++) {
			if (emails[i] == null)
				continue;

			String[] tokens = StringHelper.split(emails[i], ",;: \t\n");
			for (int t = 0; t < tokens.length; t++) {
				if (tokens[t] == null)
					continue;

				final String e = tokens[t].trim().toLowerCase();
				if (e.length() <= 0)
					continue;
				int idx = this.emails.indexOf(e);
				if (idx == -1)
					continue;
				this.emails.remove(idx);
			}
		}
	}

	/**
	 * equals and hashCode both use this value, so changing the nick of an entry held in a
	 * hash-based collection leaves it filed under its old hash.
	 */
	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = (nick == null) ? "" : nick.trim();
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = (user == null) ? "" : user.trim();
	}

	public boolean isNotifyWhenOnline() {
		return notifyWhenOnline;
	}

	public void setNotifyWhenOnline(boolean notifyWhenOnline) {
		this.notifyWhenOnline = notifyWhenOnline;
	}

	public boolean isGroupDefault() {
		return this.group.equalsIgnoreCase(GROUP_DEFAULT);
	}

	public boolean isGroupFamily() {
		return this.group.equalsIgnoreCase(GROUP_FAMILY);
	}

	public boolean isGroupCoworkers() {
		return this.group.equalsIgnoreCase(GROUP_COWORKERS);
	}

	public boolean isGroupFriends() {
		return this.group.equalsIgnoreCase(GROUP_FRIENDS);
	}

	public boolean isGroupOthers() {
		return this.group.equalsIgnoreCase(GROUP_OTHERS);
	}

	/**
	 * The comparison ignores case, so "family" counts as built-in. A group of only spaces, which
	 * setGroup stores as "", counts as user-defined.
	 */
	public boolean isGroupUserDefined() {
		for (int i = 0; i < GROUPS.length; i++) {
			if (this.group.equalsIgnoreCase(GROUPS[i])) {
				return false;
			}
		}
		return true;
	}

	public String getGroup() {
		return group;
	}

	/**
	 * Null or empty input falls back to GROUP_DEFAULT. The emptiness check runs before trimming,
	 * so "  " is stored as "".
	 */
	public void setGroup(String group) {
		this.group = (group == null || group.length() == 0) ? GROUP_DEFAULT
				: group.trim();
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = (organization == null) ? "" : organization.trim();
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = (department == null) ? "" : department.trim();
	}

	public String getWorkURL() {
		return workURL;
	}

	public void setWorkURL(String workURL) {
		this.workURL = (workURL == null) ? "" : workURL.trim();
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = (homePhone == null) ? "" : homePhone.trim();
	}

	public String getHomeFax() {
		return homeFax;
	}

	public void setHomeFax(String homeFax) {
		this.homeFax = (homeFax == null) ? "" : homeFax.trim();
	}

	public SnailAddress getHomeAddress() {
		return this.homeAddress;
	}

	/**
	 * The address is stored as given, not copied, so later edits made through the caller's
	 * reference also change this entry.
	 */
	public void setHomeAddress(SnailAddress address) {
		this.homeAddress = address;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = (workPhone == null) ? "" : workPhone.trim();
	}

	public String getWorkFax() {
		return workFax;
	}

	public void setWorkFax(String workFax) {
		this.workFax = (workFax == null) ? "" : workFax.trim();
	}

	public String getHomeURL() {
		return homeURL;
	}

	public void setHomeURL(String homeURL) {
		this.homeURL = (homeURL == null) ? "" : homeURL.trim();
	}

	public SnailAddress getWorkAddress() {
		return this.workAddress;
	}

	public void setWorkAddress(SnailAddress address) {
		this.workAddress = address;
	}

	public String getPager() {
		return pager;
	}

	public void setPager(String pager) {
		this.pager = (pager == null) ? "" : pager.trim();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = (mobile == null) ? "" : mobile.trim();
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = (note == null) ? "" : note.trim();
	}

	/**
	 * Asks the IRC listener held by ApplicationModel for a whois on the nick and merges the
	 * returned properties. Any failure along the way is printed to standard output rather than
	 * thrown.
	 */
	public void updateIrcInfo() {
		try {
			this.updateIrcInfo(ApplicationModel.getInstance()
					.getIrcUIListener().whois(this.getNick()));
		} catch (Throwable ex) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * User and name are replaced, and each becomes "" when its key is absent. The reported host is
	 * added to the existing hosts instead of replacing them. A null ui leaves the entry unchanged.
	 * Failures are printed rather than thrown, and fields updated before a failure keep their new
	 * values.
	 */
	public void updateIrcInfo(Properties ui) {
		try {
			if (ui == null) {
				return;
			}
			this.setUser(ui.getProperty(AddressEntry.TAG_USER));
			this.addHost(ui.getProperty(AddressEntry.TAG_HOST));
			this.setName(ui.getProperty(AddressEntry.TAG_NAME));
		} catch (Throwable ex) {
			ex.printStackTrace(System.out);
		}
	}

	public Object clone() {
		try {
			AddressEntry addr = (AddressEntry) super.clone();
			// The host and email lists, the strings and both addresses are copied, so editing the
			// clone leaves this entry as it was.
			addr.hosts = new ArrayList(this.hosts);
			addr.name = (this.name == null) ? "" : new String(this.name);
			addr.emails = new ArrayList(this.emails);
			addr.nick = (this.nick == null) ? "" : new String(this.nick);
			addr.user = (this.user == null) ? "" : new String(this.user);
			addr.notifyWhenOnline = this.notifyWhenOnline;
			// Going through setGroup instead of copying the string means a stored "" group comes
			// out as GROUP_DEFAULT in the clone.
			addr.setGroup(this.group);
			addr.organization = (this.organization == null) ? "" : new String(
					this.organization);
			addr.department = (this.department == null) ? "" : new String(
					this.department);
			addr.workURL = (this.workURL == null) ? "" : new String(
					this.workURL);
			addr.workPhone = (this.workPhone == null) ? "" : new String(
					this.workPhone);
			addr.workFax = (this.workFax == null) ? "" : new String(
					this.workFax);
			addr.workAddress = (SnailAddress) this.workAddress.clone();
			addr.homeURL = (this.homeURL == null) ? "" : new String(
					this.homeURL);
			addr.homePhone = (this.homePhone == null) ? "" : new String(
					this.homePhone);
			addr.homeFax = (this.homeFax == null) ? "" : new String(
					this.homeFax);
			addr.homeAddress = (SnailAddress) this.homeAddress.clone();
			addr.pager = (this.pager == null) ? "" : new String(this.pager);
			addr.mobile = (this.mobile == null) ? "" : new String(this.mobile);
			addr.note = (this.note == null) ? "" : new String(this.note);
			return addr;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException("Unexpected CloneNotSupportedException: "
					+ ex);
		}
	}
}
