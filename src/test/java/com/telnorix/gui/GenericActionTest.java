/*
 * Checks, on the Swing event thread, that an item made by GenericMenu.add from a GenericAction
 * takes the action's name, mnemonic and Ctrl accelerator, and keeps following the action's enabled
 * state afterwards.
 */
package com.telnorix.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GenericActionTest {
	/**
	 * Menu items come from the action: a mnemonic read in lower case from the configuration
	 * still names its key, and the accelerator is Ctrl plus that key.
	 */
	@Test
	void menuItemTakesCaptionMnemonicAndCtrlAccelerator() throws Exception {
		// invokeAndWait builds and reads the components on the event thread. An assertion that
		// fails inside the lambda comes back wrapped in an InvocationTargetException, so the test
		// still fails.
		SwingUtilities.invokeAndWait(() -> {
			GenericAction action = new GenericAction() {
				public void actionPerformed(ActionEvent e) {
				}
			};
			action.setName("Save");
			action.setMnemonic('s');
			action.setAccelerator('s');
			JMenuItem item = new GenericMenu("File").add(action);
			assertEquals("Save", item.getText());
			assertEquals(KeyEvent.VK_S, item.getMnemonic());
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK),
					item.getAccelerator());
			// The action is disabled after the item already exists, so this checks that the item
			// listens to the action rather than copying its state once.
			action.setEnabled(false);
			assertFalse(item.isEnabled());
		});
	}
}
