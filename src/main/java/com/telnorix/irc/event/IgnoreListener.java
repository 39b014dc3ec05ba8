/*
 * Keeps an ignore list and edits it from a command. Empty argument text logs each entry. Otherwise
 * each comma-separated entry toggles: it removes an existing match or adds a new rule. Matching
 * goes through RegEx.match, with the stored fields passed first.
 */
package com.telnorix.irc.event;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.IrcException;
import com.telnorix.irc.util.RegEx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class IgnoreListener implements IrcEventListener {
   public static final String WILD = "*";

   /**
    * One ignore rule; its fields are package-private so the enclosing listener reads them
    * directly.
    */
   public static class Ignore {
      public static final int IGNORE_TOTAL = 0x01;

      public static final int IGNORE_PUBLIC = 0x02;

      public static final int IGNORE_PRIVATE = 0x03;

      String user;

      String from;

      int type;

      public Ignore() {
      }

      public Ignore(String user, String from, int type) {
         this.user = user;
         this.from = from;
         this.type = type;
      }

      /**
       * Any type other than TOTAL or PRIVATE prints as public, e.g. "Ignoring private messages
       * from user bob!*".
       */
      public String toString() {
         return "Ignoring "
               + (type == IGNORE_TOTAL ? "all" : type == IGNORE_PRIVATE ? "private"
                     : "public") + " messages from user " + user + "!" + from;
      }
   }

   Vector ignores = new Vector();

   public void handle(IrcEvent event) throws IrcException, IOException {
      String args = event.getIrcMessage().getArgsAsText(0);
      if (args.length() == 0) {
         // just print ignore list
         ApplicationModel.getInstance().getUIListeners().log(
               "*** Current ignore list entries:");
         for (Enumeration e = ignores.elements(); e.hasMoreElements();) {
            Ignore ig = (Ignore) e.nextElement();
            ApplicationModel.getInstance().getUIListeners().log(
                  "    " + ig.toString());
         }
         ApplicationModel.getInstance().getUIListeners().log(
               "*** End of ignore list entries");
         return;
      }

      for (StringTokenizer st = new StringTokenizer(event.getIrcMessage()
            .getArgsAsText(0), ","); st.hasMoreTokens();) {
         String user = st.nextToken();
         if (user.length() == 0)
            continue;
         int type = Ignore.IGNORE_TOTAL;
         // "+bob" gives a public rule and "-bob" a private one; with neither prefix the rule
         // covers all messages.
         if (user.charAt(0) == '+') {
            type = Ignore.IGNORE_PUBLIC;
            user = user.substring(1);
         } else if (user.charAt(0) == '-') {
            type = Ignore.IGNORE_PRIVATE;
            user = user.substring(1);
         }
         String from = WILD;
         // see if the user field contains a !, and if so seperate from.
         // if it contains just an @, do the same.
         int ind = user.indexOf("!");
         if (ind == -1)
            ind = user.indexOf("@");
         if (ind != -1) {
            from = user.substring(ind + 1);
            user = user.substring(0, ind);
         }
         // An entry such as "!host" leaves no user, so the rule applies to any user.
         if (user.length() == 0)
            user = WILD;
         // The lookup uses the name before the nine-character cut, so an existing match is removed
         // rather than added again.
         Ignore ignore = findIgnore(user, from);
         if (ignore != null) {
            ApplicationModel.getInstance().getUIListeners().log(
                  "*** Ignore removed: user " + ignore.user + "!" + ignore.from);
            removeIgnore(ignore);
            continue;
         }
         // cut it to 9 chars max
         if (user.length() > 9)
            user = user.substring(0, 9);
         // New rules store at most nine characters of the user, e.g. "abcdefghijk" becomes
         // "abcdefghi".
         Ignore newIgnore = addIgnore(user, from, type);
         ApplicationModel.getInstance().getUIListeners().log(
               "*** " + newIgnore.toString());

      }
   }

   public Ignore addIgnore(String user, String from, int type) {
      Ignore ignore = new Ignore(user, from, type);
      ignores.addElement(ignore);
      return ignore;
   }

   /**
    * Returns null when no entry matches.
    */
   public Ignore findIgnore(String user, String from) {
      return findIgnore(user, from, null);
   }

   /**
    * The third argument is what comes back when nothing matches; otherwise the first stored entry
    * whose user and host both match is returned.
    */
   public Ignore findIgnore(String user, String from, Ignore matchType) {
      for (Enumeration e = ignores.elements(); e.hasMoreElements();) {
         Ignore ignore = (Ignore) e.nextElement();
         if (RegEx.match(ignore.user, user) && RegEx.match(ignore.from, from))
            return ignore;
      }
      return matchType;
   }

   /**
    * Removes the first stored entry whose fields match the given one's, not necessarily the same
    * object. It returns at once, so the enumeration never continues after the Vector changes;
    * false means nothing matched.
    */
   public boolean removeIgnore(Ignore ignore) {
      for (Enumeration e = ignores.elements(); e.hasMoreElements();) {
         Ignore i = (Ignore) e.nextElement();
         if (RegEx.match(i.user, ignore.user)
               && RegEx.match(i.from, ignore.from)) {
            ignores.removeElement(i);
            return true;
         }
      }
      return false;
   }
}
