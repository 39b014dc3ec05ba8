/*
 * Builds the main toolbar as a fixed sequence of action buttons, each switching to a hand cursor
 * while the pointer is over it. A buy button appears only under a demo license, and memory and
 * task monitor widgets only in debug mode; the exit button is always last.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.GenericToolBar;
import com.telnorix.irc.gui.actions.BuyAction;
import com.telnorix.irc.gui.actions.ChannelsAction;
import com.telnorix.irc.gui.actions.ConnectAction;
import com.telnorix.irc.gui.actions.DccChatAction;
import com.telnorix.irc.gui.actions.DccSendAction;
import com.telnorix.irc.gui.actions.ExitAction;
import com.telnorix.irc.gui.actions.FingerAction;
import com.telnorix.irc.gui.actions.IgnoreUserCommandAction;
import com.telnorix.irc.gui.actions.PrivMessageCommandAction;
import com.telnorix.irc.gui.actions.SearchChannelAction;
import com.telnorix.irc.gui.actions.SearchUserAction;
import com.telnorix.irc.gui.actions.UnignoreUserCommandAction;
import com.telnorix.irc.license.LicenseManager;
import com.telnorix.irc.util.ConfigManager;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class IrcToolbar extends GenericToolBar {

    /**
     * Registers itself on the component when constructed. On entry it saves the current cursor as
     * a client property and shows a hand.
     */
    static class CursorAdapter implements MouseListener {
        /**
         * Client property key under which each component's cursor from before entry is stored.
         */
        static final String CURSOR_KEY = "plexirc.gui.cursorKey";

        JComponent comp;

        CursorAdapter(JComponent c) {
            this.comp = c;
            this.comp.addMouseListener(this);
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
            Cursor cc = comp.getCursor();
            comp.putClientProperty(CURSOR_KEY, cc);
            comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }

        /**
         * Restores the saved cursor only if one was stored and the current cursor is still the
         * hand or unset, so a cursor changed by other code while hovering is kept.
         */
        public void mouseExited(MouseEvent e) {
            Cursor cc = comp.getCursor();
            Cursor cc1 = (Cursor) comp.getClientProperty(CURSOR_KEY);
            if (cc1 != null
                    && (cc == null || cc == Cursor
                            .getPredefinedCursor(Cursor.HAND_CURSOR))) {
                // restore cursor
                comp.setCursor(cc1);
            }
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }

    public IrcToolbar() {
        super();
        putClientProperty("JToolBar.isRollOver", Boolean.TRUE);
        // The adapter is not stored anywhere: its constructor adds it as the button's mouse
        // listener, which keeps it reachable.
        JButton b = (JButton) add(new ConnectAction());
        new CursorAdapter(b);

        b = (JButton) add(new ChannelsAction());
        new CursorAdapter(b);

        b = (JButton) add(new SearchUserAction());
        new CursorAdapter(b);

        b = (JButton) add(new SearchChannelAction());
        new CursorAdapter(b);

        b = (JButton) add(new DccSendAction());
        new CursorAdapter(b);

        b = (JButton) add(new DccChatAction());
        new CursorAdapter(b);

        if (LicenseManager.isDemoLicense()) {
            b = (JButton) add(new BuyAction());
            new CursorAdapter(b);
        }

        b = (JButton) add(new IgnoreUserCommandAction());
        new CursorAdapter(b);

        b = (JButton) add(new UnignoreUserCommandAction());
        new CursorAdapter(b);

        b = (JButton) add(new PrivMessageCommandAction());
        new CursorAdapter(b);

        b = (JButton) add(new FingerAction(false));
        new CursorAdapter(b);

        // The debug widgets are added without cursor adapters.
        if (ConfigManager.getInstance().isDebug()) {
            add(new MemoryBar());
            add(new LongTaskMonitor());
        }

        b = (JButton) add(new ExitAction());
        new CursorAdapter(b);

    }
}
