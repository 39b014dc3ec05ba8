/*
 * Holds an application name and leaves subclasses to supply the signing key and the checking
 * certificate. LicenseKey uses the name to match keys and to prefix property names. It uses the
 * private key in export and the certificate in isValidLicense.
 */
package com.telnorix.license;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * The maker of an application's license keys. Its subclass names where the
 * keys come from: the certificate that checks a key, and the private key
 * that signs one.
 */
public abstract class LicenseGenerator {
	private String appName;

	protected LicenseGenerator(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	/** the certificate whose public key checks the signature of a key */
	public abstract X509Certificate getCertificate() throws GeneralSecurityException, IOException;

	/** the private key that signs a key */
	protected abstract PrivateKey getPrivateKey() throws GeneralSecurityException, IOException;
}
