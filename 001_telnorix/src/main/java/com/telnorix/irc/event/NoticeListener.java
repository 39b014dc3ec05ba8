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
     * CTCP queries are detected by "\001" plus a keyword anywhere in the text from argument 1 on.
     * They are tested in order VERSION, SOURCE, CLIENTINFO, FINGER, and the first match wins.
     */
    public void handle(IrcEvent e) throws IrcException, IOException {
        final String from = e.getIrcMessage().parseNick();

        if (from != null) {
            String text = e.getIrcMessage().getArgsAsText(1);
            if (text.indexOf("\001" + "VERSION") != -1) {
                // Built from JVM system properties. ':' is replaced with '-' in the sent copy
                // only, and the logged line keeps the original text.
                String version = "Java "
                        + System.getProperty("java.version") + " ("
                        + System.getProperty("os.name") + ", "
                        + System.getProperty("os.version") + ", "
                        + System.getProperty("os.arch") + ")";
                ApplicationModel.getInstance().getIrc().noticeVersion(from, "PlexIrc",
                        "1.1.2", version.replace(':', '-'));
                ApplicationModel.getInstance().getUIListeners().log("NOTICE :PlexIrc "
                        + "1.1.2" + " " + version);
            } else if (text.indexOf("\001" + "SOURCE") != -1) {
                ApplicationModel.getInstance().getIrc().noticeSource(from,
                        "http://www.project-site.example");
                ApplicationModel.getInstance().getUIListeners()
                        .log("NOTICE :http://www.project-site.example");
            } else if (text.indexOf("\001" + "CLIENTINFO") != -1) {
                ApplicationModel.getInstance().getIrc().noticeClientInfo(from,
                        "Supported queries are VERSION and SOURCE");
                ApplicationModel.getInstance().getUIListeners().log(
                        e.getIrcMessage().toString());
            } else if (text.indexOf("\001" + "FINGER") != -1) {
                ApplicationModel.getInstance().getUIListeners().noticeFinger(from,
                        text);
            } else {
                // Any other "\001" text is passed on as a CTCP whose name runs from after the
                // "\001" to the next space. For example, "\001PING 123" gives "PING". Text with no
                // "\001" is ignored.
                int x = -1;
                if ((x = text.indexOf("\001")) != -1) {
                    String sub = text.substring(x + 1);
                    String n = sub.substring(0, sub.indexOf(' '));
                    ApplicationModel.getInstance().getUIListeners().receiveCtcp(from,
                            n, text);
                }
            }
        }
    }
}
