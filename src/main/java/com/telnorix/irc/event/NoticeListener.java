package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;

import java.io.IOException;

/**
 * NOTICE listener
 * 
 */
public class NoticeListener implements IrcEventListener {

    /**
     * CTCP replies are detected by "\001" plus a keyword anywhere in the text from argument 1 on.
     * FINGER goes to noticeFinger, any other to receiveCtcp.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        final String from = e.getIrcMessage().parseNick();

        if (from != null) {
            String text = e.getIrcMessage().getArgsAsText(1);
            // a NOTICE carries CTCP replies (requests come as PRIVMSG): VERSION, SOURCE and
            // CLIENTINFO replies are passed on like the others, not answered
            if (text.indexOf("\001" + "FINGER") != -1) {
                ApplicationModel.getInstance().getUIListeners().noticeFinger(from,
                        text);
            } else {
                // Any other "\001" text is passed on as a CTCP whose name runs from after the
                // "\001" to the next space, or to the closing "\001" or end of text when there is
                // no space. For example, "\001PING 123" gives "PING". Text with no
                // "\001" is ignored.
                int x = -1;
                if ((x = text.indexOf("\001")) != -1) {
                    String sub = text.substring(x + 1);
                    int end = sub.indexOf(' ');
                    if (end == -1) {
                        end = sub.indexOf('\001');
                    }
                    if (end == -1) {
                        end = sub.length();
                    }
                    String n = sub.substring(0, end);
                    ApplicationModel.getInstance().getUIListeners().receiveCtcp(from,
                            n, text);
                }
            }
        }
    }
}
