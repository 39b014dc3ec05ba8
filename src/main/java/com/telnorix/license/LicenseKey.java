/*
 * Builds, reads, signs, checks and stores a license. export makes the key text, the string
 * constructor reads it back, and isValidLicense checks it. The other constructors fill the
 * registrant fields from arguments, properties or an XML file, and save writes those fields back
 * as that XML. All registrant data lives in the fields array in TAGS order, so index 0 is the
 * organization, 9 the host and 10 the key text. Only the string constructor fills data and
 * signature, so only a key read from text can ever be valid.
 */
package com.telnorix.license;

import com.telnorix.tools.mime.Base64Helper;
import com.telnorix.xml.XmlMetaData;
import com.telnorix.xml.XmlMetaData.Attribute;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * A license key, and the license file that carries one with the
 * registrant's details.
 * <p>
 * The key text is the Base64 of the licensed data (application, company,
 * name, e-mail, host, expiry and type, one a line), a dot, and the Base64 of
 * the maker's signature of that data. A key is valid only if the signature
 * checks out against the generator's certificate; any other key, such as an
 * empty or unreadable one, is simply not valid.
 */
public class LicenseKey {
	/**
	 * Element names of the license file, in the same order as the fields array; save and the file
	 * constructor both rely on this pairing.
	 */
	private static final String[] TAGS = { "Organization", "Name", "Email", "Street", "Phone", "City", "State",
			"Zip", "Country", "Host", "LicenseKey" };

	private LicenseGenerator generator;

	private String app;

	/** organization, name, email, street, phone, city, state, zip, country, host, license key: as TAGS */
	private String[] fields = new String[TAGS.length];

	private long expire;

	private int type;

	/** the signed data of a key text that could be read */
	private byte[] data;

	private byte[] signature;

	/**
	 * Reads a key text. A text that can not be read gives a key that is not
	 * valid.
	 */
	public LicenseKey(LicenseGenerator g, String licenseKey) {
		generator = g;
		// Kept even when the text cannot be read, so getLicKey still returns what was given.
		fields[10] = licenseKey;
		try {
			int dot = licenseKey.indexOf('.');
			byte[] bytes = Base64Helper.decode((dot == -1 ? licenseKey : licenseKey.substring(0, dot)).toCharArray());
			// The limit -1 keeps trailing empty strings, so empty fields still count toward the
			// seven lines that export writes.
			String[] parts = new String(bytes, "UTF-8").split("\n", -1);
			if (parts.length == 7) {
				// The numbers are parsed before anything else is stored, so a bad expiry or type
				// leaves app and the registrant fields unset and the key invalid.
				expire = Long.parseLong(parts[5]);
				type = Integer.parseInt(parts[6]);
				app = parts[0];
				fields[0] = parts[1];
				fields[1] = parts[2];
				fields[2] = parts[3];
				fields[9] = parts[4];
				data = bytes;
				// Without a dot the data is kept but signature stays null, which isValidLicense
				// rejects.
				if (dot != -1) {
					signature = Base64Helper.decode(licenseKey.substring(dot + 1).toCharArray());
				}
			}
		} catch (Exception e) {
			// not a key: it stays invalid
		}
	}

	/**
	 * A key to be made by export().
	 */
	public LicenseKey(LicenseGenerator g, String app, String company, String name, String email, String host,
			long expire, int type) {
		// Delegates with the street, phone and address parts null; the key text stays null until
		// export fills it.
		this(g, app, company, name, email, null, null, null, null, null, null, host, null);
		this.expire = expire;
		this.type = type;
	}

	/**
	 * The registrant and key of the license properties of the generator's
	 * application.
	 */
	public LicenseKey(LicenseGenerator g, Properties p) {
		// Reads properties named after the lowercased application name: an application called Foo
		// reads foo.license.user.company and foo.license.key.
		this(g, g.getAppName(), p.getProperty(userTag(g, "company")), p.getProperty(userTag(g, "name")), p
				.getProperty(userTag(g, "email")), p.getProperty(userTag(g, "streetAddress")), p.getProperty(userTag(g,
				"daytimePhone")), p.getProperty(userTag(g, "state")), p.getProperty(userTag(g, "zipcode")), p
				.getProperty(userTag(g, "city")), p.getProperty(userTag(g, "country")), p.getProperty(userTag(g,
				"host")), p.getProperty(g.getAppName().toLowerCase() + ".license.key"));
	}

	/**
	 * Reads a license file written by save().
	 */
	public LicenseKey(LicenseGenerator g, File file) throws IOException, SAXException, ParserConfigurationException {
		generator = g;
		app = g.getAppName();
		// The expiry and type are not in the file, so a key read this way keeps both at 0.
		Attribute root = new XmlMetaData(new FileReader(file)).getRoot();
		for (int i = 0; i < TAGS.length; i++) {
			fields[i] = root.getString(TAGS[i]);
		}
	}

	public LicenseKey(LicenseGenerator g, String app, String organization, String name, String email, String street,
			String phone, String state, String zip, String city, String country, String host, String licKey) {
		generator = g;
		this.app = app;
		// The array is replaced wholesale, so its order must match TAGS: city comes before state
		// and zip here, though the parameters list it after them.
		fields = new String[] { organization, name, email, street, phone, city, state, zip, country, host, licKey };
	}

	private static String userTag(LicenseGenerator g, String name) {
		return g.getAppName().toLowerCase() + ".license.user." + name;
	}

	/**
	 * True only for a key text signed by the maker, as checked with the
	 * generator's certificate, for the generator's application.
	 */
	public boolean isValidLicense() {
		try {
			// A wrong application name fails before any signature work, so a key signed for one
			// application does not pass for another.
			if (data == null || signature == null || !generator.getAppName().equals(app)) {
				return false;
			}
			X509Certificate certificate = generator.getCertificate();
			// The signature algorithm follows the certificate's key type, so both RSA and EC
			// certificates work without changes here.
			Signature verifier = signer(certificate.getPublicKey().getAlgorithm());
			verifier.initVerify(certificate);
			verifier.update(data);
			return verifier.verify(signature);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Signs the data with the generator's private key, keeps the key text as
	 * this license's key and returns it.
	 */
	public String export() throws IllegalLicenseException {
		try {
			// These are the same seven lines, in the same order, that the string constructor
			// splits; null fields become empty lines through text().
			byte[] bytes = (app + "\n" + text(0) + "\n" + text(1) + "\n" + text(2) + "\n" + text(9) + "\n" + expire
					+ "\n" + type).getBytes("UTF-8");
			PrivateKey key = generator.getPrivateKey();
			Signature signer = signer(key.getAlgorithm());
			signer.initSign(key);
			signer.update(bytes);
			byte[] sig = signer.sign();
			// Only the key text is stored, not data or signature, so isValidLicense on this object
			// stays false until the text is read back through the string constructor.
			fields[10] = new String(Base64Helper.encode(bytes, 0, bytes.length)) + "."
					+ new String(Base64Helper.encode(sig, 0, sig.length));
			return fields[10];
		} catch (Exception e) {
			// Any failure, from loading the key to signing, is wrapped so that callers see one
			// exception type.
			throw new IllegalLicenseException("Unable to sign the license key: " + e);
		}
	}

	private static Signature signer(String keyAlgorithm) throws Exception {
		// An EC key needs SHA256withECDSA; other key algorithm names are used as they stand, so
		// RSA gives SHA256withRSA.
		return Signature.getInstance("SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm));
	}

	private String text(int i) {
		return fields[i] == null ? "" : fields[i];
	}

	/**
	 * Writes the license file: the registrant's details and the key text.
	 */
	public void save(File file) throws IOException {
		Attribute root = new Attribute("License", "");
		for (int i = 0; i < TAGS.length; i++) {
			// Null fields are left out of the file rather than written as empty elements.
			if (fields[i] != null) {
				root.addAttribute(new Attribute(TAGS[i], fields[i]));
			}
		}
		Writer writer = new FileWriter(file);
		try {
			writer.write("<?xml version=\"1.0\"?>\n" + root.toString(2) + "\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * The user key of the licensed company, name, e-mail and host, made as the
	 * application makes it from the stored registrant.
	 */
	public String getKey() {
		// Joins the application name with the lowercased, trimmed company, name, e-mail and host,
		// skipping nulls, so case and surrounding spaces do not change the result.
		StringBuffer buf = new StringBuffer(generator.getAppName());
		String[] parts = { fields[0], fields[1], fields[2], fields[9] };
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null) {
				buf.append(parts[i].toLowerCase().trim());
			}
		}
		// The absolute value of the hash is written as decimal digits, and those ASCII digits are
		// Base64 encoded to form the returned key.
		byte[] bytes = String.valueOf(Math.abs(buf.toString().hashCode())).getBytes();
		return new String(Base64Helper.encode(bytes, 0, bytes.length));
	}

	/** the expiry date in milliseconds; 0 for never */
	public long getExpire() {
		return expire;
	}

	public String getOrganization() {
		return fields[0];
	}

	public String getName() {
		return fields[1];
	}

	public String getEmail() {
		return fields[2];
	}

	public String getStreet() {
		return fields[3];
	}

	public String getPhone() {
		return fields[4];
	}

	public String getCity() {
		return fields[5];
	}

	public String getState() {
		return fields[6];
	}

	public String getZip() {
		return fields[7];
	}

	public String getCountry() {
		return fields[8];
	}

	public String getHost() {
		return fields[9];
	}

	public String getLicKey() {
		return fields[10];
	}
}
