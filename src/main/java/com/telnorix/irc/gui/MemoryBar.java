/*
 * A progress bar showing free heap against total heap. A pool thread posts a MemoryUpdater to the
 * Swing event thread every 15 seconds, and the updater reads Runtime and sets the bar's range,
 * value and tooltip.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.util.TimerTask;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class MemoryBar extends JProgressBar {
	public MemoryBar() {
		super();
		ToolTipManager.sharedInstance().registerComponent(this);
		setMinimum(0);
		MemoryTask memTask = new MemoryTask();
		ThreadPool.getDefaultThreadPool().allocateThread(memTask);
	}

	private class MemoryTask implements Runnable {
		public void run() {
			// Loops until shutdown is set; each pass schedules one refresh and then sleeps.
			while (!shutdown) {
				try {
					// invokeLater keeps the Swing calls on the event thread rather than this pool
					// thread.
					SwingUtilities.invokeLater(updater);
					Thread.currentThread().sleep(15 * 1000);
				} catch (Throwable ignore) {
				}
			}
		}
		void shutdown() {
			shutdown = true;
		}
		MemoryUpdater updater = new MemoryUpdater(MemoryBar.this);
		boolean shutdown;
	}

	private static class MemoryUpdater extends TimerTask implements Runnable {
		private MemoryUpdater(final MemoryBar memoryBar) {
			super();
			this.memoryBar = memoryBar;
		}
		public void run() {
			// Bytes are divided by 1024 and then by 1000, so 268435456 bytes gives 262144 and then
			// 262.
			final int max = (int) (Runtime.getRuntime().totalMemory() / 1024.0f / 1000.0f);
			final int free = (int) (Runtime.getRuntime().freeMemory() / 1024.0f / 1000.0f);
            memoryBar.setMaximum(max);
            memoryBar.setValue(free);
            String toolTipString = ConfigManager.getInstance().messageFormatWithKey(
                    "plexirc.gui.memoryStatus", new Object[] { new Integer(free), new Integer(max) });
            memoryBar.setToolTipText(toolTipString);
		}
        private final MemoryBar memoryBar;
	}
}
