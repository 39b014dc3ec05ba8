package com.telnorix.irc;

import com.telnorix.tools.tpool.ThreadPool;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;

/**
 * This is base class for address book and other managers. This class has
 * methods to save information after some delay. It also saves subclass
 * information when application shuts down via shutdown handler
 * 
 */
public abstract class AbstractManager {
	/**
	 * The saver runs on a pool thread. It first sleeps 90 s, then writes whenever dirty is set,
	 * checking every 60 s until shutdown is true.
	 */
	private class SaverThread implements Runnable {
		boolean shutdown;

		public synchronized void run() {
			// wait 90 seconds before starting, then save every 60 seconds after
			// that
			try {
                Thread.sleep(90000);
			} catch (Throwable ignore) {
			}
			while (!shutdown) {
				try {
					// Any exception from save() or from the sleep is swallowed, and the loop keeps
					// going.
					if (dirty) {
						save();
					}

                    Thread.sleep(60000);
				} catch (Throwable ex) {
				}
			}
		}

		void shutdown() {
			shutdown = true;
		}
	}

	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	protected boolean dirty = false;

	/**
	 * Every instance starts its own saver and registers its own shutdown hook. Subclass save()
	 * runs only later, after the first delay or at JVM exit. A failure to register the hook is
	 * ignored.
	 */
	protected AbstractManager() {
		// starts thread to save information after some delay
		ThreadPool.getDefaultThreadPool().allocateThread(new SaverThread());
		// handler to save information when application exits
		try {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					try {
						save();
					} catch (Throwable ignore) {
					}
				}
			});
		} catch (Throwable ignore) {
		}
	}

	public abstract void save() throws IOException;

	public synchronized void addPropertyChangeListener(
			PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(
			PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	public synchronized void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(propertyName, listener);
	}

	public synchronized void removePropertyChangeListener(String propertyName,
			PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(propertyName, listener);
	}

	public synchronized boolean hasListeners(String propertyName) {
		return pcs.hasListeners(propertyName);
	}

	protected void firePropertyChange(String name, String oldInfo,
			String newInfo) {
		pcs.firePropertyChange(name, oldInfo, newInfo);
		// Setting dirty here is what makes the saver write the change.
		dirty = true;
	}

	/**
	 * The result is null when the file is missing, and also on other I/O errors, which are logged.
	 * Callers must accept a null reader.
	 */
	public static Reader load(String name) {
		Reader reader = null;
		try {
			reader = ApplicationModel.getInstance().getReader(name);
			if (reader != null) {
                reader = new BufferedReader(reader);
            }
		} catch (FileNotFoundException ignore) {

		} catch (IOException ex) {
			ApplicationModel.getInstance().log("Unable to load " + name, ex);
		}
		return reader;
	}
}
