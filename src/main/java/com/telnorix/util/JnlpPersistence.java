/*
 * On construction, checks that the JNLP persistence and basic services can be looked up, and turns
 * a failed lookup into a JnlpException.
 */
package com.telnorix.util;

import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Stands for the JNLP persistence and browser services. It can only be made
 * when the program runs under a JNLP client that offers both.
 */
public class JnlpPersistence {
	/**
	 * @throws JnlpException
	 *             when either service is not available
	 */
	public JnlpPersistence() throws JnlpException {
		try {
			// The services looked up are not kept; the lookups only prove that both are there.
			ServiceManager.lookup("javax.jnlp.PersistenceService");
			ServiceManager.lookup("javax.jnlp.BasicService");
		} catch (UnavailableServiceException e) {
			throw new JnlpException(e.getMessage());
		}
	}
}
