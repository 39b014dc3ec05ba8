/*
 * Subclasses supply actionPerformed; the setters only fill the action's key-value table. putValue
 * fires a property change, so items already built from the action follow later changes as well.
 */
package com.telnorix.gui;

import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of the application's actions. Each setter stores its value under the
 * matching Action key, so menus, popups and toolbars that take the action
 * through add(Action) build their item from it: caption, icon, tooltip,
 * mnemonic, accelerator and command.
 * 
 */
public abstract class GenericAction extends AbstractAction {

	/** creates an action with no values set */
	public GenericAction() {
		super();
	}

	/** caption of the menu item or button */
	public void setName(String name) {
		putValue(Action.NAME, name);
	}

	/** action command passed in the ActionEvent */
	public void setCommand(String command) {
		putValue(Action.ACTION_COMMAND_KEY, command);
	}

	public void setToolTipText(String text) {
		putValue(Action.SHORT_DESCRIPTION, text);
	}

	/**
	 * The character is taken case-insensitively, since mnemonics name keys. A
	 * zero character (an empty configuration value) sets nothing.
	 */
	public void setMnemonic(char c) {
		if (c != 0) {
			// Letter key codes equal the upper-case character, so 'x' and 'X' both give the code
			// of the X key.
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(c)));
		}
	}

	public void setIcon(Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Binds Ctrl plus the given key, for example 'X' gives Ctrl+X. A zero
	 * character sets nothing.
	 */
	public void setAccelerator(char c) {
		if (c != 0) {
			// The char widens to int, so the key-code overload of getKeyStroke is used rather than
			// the typed-character one.
			setAccelerator(KeyStroke.getKeyStroke(Character.toUpperCase(c),
					InputEvent.CTRL_MASK));
		}
	}

	public void setAccelerator(KeyStroke keyStroke) {
		putValue(Action.ACCELERATOR_KEY, keyStroke);
	}
}
