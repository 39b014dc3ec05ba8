/*
 * Checks that no key string validates and no new key can be exported when the generator cannot
 * load its certificate or private key. The anonymous LicenseGenerator subclass makes both lookups
 * throw, so every verifying or signing path meets an IOException.
 */
package com.telnorix.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class LicenseKeyTest {
	/** Answers as the application's generator does: its certificate and key store are not shipped. */
	private final LicenseGenerator maker = new LicenseGenerator("TestApp") {
		// Verifying a signature needs this certificate, so throwing here makes every signature
		// check fail.
		public X509Certificate getCertificate() throws IOException {
			throw new IOException("Internal Error: Public Certificate is not found");
		}

		// Signing needs this key; FileNotFoundException is an IOException, like the certificate
		// failure.
		protected PrivateKey getPrivateKey() throws IOException {
			throw new FileNotFoundException("testapp.store");
		}
	};

	@Test
	void noKeyIsValid() {
		assertFalse(new LicenseKey(maker, "").isValidLicense());
		assertFalse(new LicenseKey(maker, "not a key!").isValidLicense());
		// Seven newline-separated fields are Base64-encoded and joined to a signature part by a
		// dot; getHost returning "host1" shows the fields are parsed even though the key still
		// fails validation.
		String data = "TestApp\nAcme\nBob\nbob@example.org\nhost1\n0\n101";
		LicenseKey unsigned = new LicenseKey(maker, Base64.getEncoder().encodeToString(data.getBytes()) + ".c2ln");
		assertEquals("host1", unsigned.getHost());
		assertFalse(unsigned.isValidLicense());
	}

	@Test
	void noKeyCanBeMade() {
		LicenseKey key = new LicenseKey(maker, "TestApp", "Acme", "Bob", "bob@example.org", "host1", 0L, 101);
		// export must end in IllegalLicenseException when the generator's key cannot be had.
		assertThrows(IllegalLicenseException.class, key::export);
	}
}
