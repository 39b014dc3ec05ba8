/*
 * Holds one IRC line split into an optional prefix, a command and whitespace-separated arguments.
 * It is either parsed from a raw string or built from parts, and toString turns it back into text.
 * Every command passes through setCommand, which upper-cases it and maps aliases from a fixed
 * table, so "signoff" is stored as QUIT. Helper methods take the nick, user and host out of a
 * nick!user@host prefix and check the command against the lists in IrcI.
 */
package com.telnorix.irc;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * IrcMessage contains prefix, command and array of arguments
 */
public class IrcMessage {
    /**
     * Even positions hold an alias and the next position holds its replacement; for example "msg"
     * becomes MSG and then PRIVMSG.
     */
    private static final String[] COMMAND_ALIASES = { "SIGNOFF", "QUIT",
            "EXIT", "QUIT", "BYE", "QUIT", "LEAVE", "PART", "DATE", "TIME",
            "WOPS", "WALLOPS", "CHANNEL", "JOIN", "MSG", "PRIVMSG" };

    private String prefix;
    private String command;
    private String[] args;

    // Constructor
    public IrcMessage() {
    }

    /**
     * Goes through setCommand so that aliases and upper-casing apply; a null command would throw
     * there.
     */
    public IrcMessage(String prefix, String command, String[] args) {
        this.prefix = prefix;
        setCommand(command);
        this.args = args;
    }

    public IrcMessage(String s) {
        // StringTokenizer splits on any whitespace, so a trailing ":hello there" becomes two
        // arguments, ":hello" and "there", and the first keeps its leading colon.
        StringTokenizer st = new StringTokenizer(s);
        Vector v = new Vector();
        while (st.hasMoreTokens())
            v.addElement(st.nextToken());
        // A blank or empty string leaves prefix, command and args all null.
        if (v.size() > 0) {
            // Example: ":nick!u@h PRIVMSG #c :hi" gives prefix "nick!u@h", command PRIVMSG and
            // args ["#c", ":hi"].
            if (((String) v.elementAt(0)).charAt(0) == ':') {
                // have prefix
                prefix = ((String) v.elementAt(0)).substring(1);

                setCommand((String) v.elementAt(1));

                args = new String[v.size() - 2];
                for (int i = 2; i < v.size(); i++)
                    args[i - 2] = (String) v.elementAt(i);
            } else {
                setCommand((String) v.elementAt(0));

                args = new String[v.size() - 1];
                for (int i = 1; i < v.size(); i++)
                    args[i - 1] = (String) v.elementAt(i);
            }
        }
    }

    /**
     * Every part is followed by a single space, so the result ends with a space; the prefix gets
     * its colon back.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (prefix != null)
            sb.append(":" + prefix + " ");
        if (command != null)
            sb.append(command + " ");
        for (int i = 0; args != null && i < args.length; i++)
            sb.append(args[i] + " ");

        return sb.toString();
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setCommand(String command) {
        String upperCommand = command.toUpperCase();
        int len = COMMAND_ALIASES.length;
        // Steps two at a time over the alias/replacement pairs; a command not in the table is
        // stored upper-cased but otherwise unchanged.
        for (int i = 0; i < len; i += 2) {
            if (upperCommand.equals(COMMAND_ALIASES[i])) {
                upperCommand = COMMAND_ALIASES[i + 1];
            }
        }
        this.command = upperCommand;
    }

    public String getCommand() {
        return command;
    }

    public void setArguments(String[] args) {
        this.args = args;
    }

    public String getArgsAsText() {
        return getArgsAsText(0);
    }

    /**
     * Joins the arguments from startIndex with single spaces and no trailing space; for example,
     * index 1 of ["#c", ":hi", "there"] gives ":hi there". An index past the end gives "".
     */
    public String getArgsAsText(int startIndex) {
        StringBuffer text = new StringBuffer();
        for (int i = startIndex; args != null && i < args.length; i++) {
            text.append(args[i]);

            if (i < args.length - 1) {
                text.append(" ");
            }
        }

        return text.toString();
    }

    /**
     * Returns the text between the first "!" and the next "@", or up to the end when there is no
     * "@"; for example "nick!u@h" gives "u". Without "!" it returns "".
     */
    public String parseUser() {
        if (prefix != null && prefix.length() > 0) {
            int i = prefix.indexOf("!");
            if (i != -1) {
                int j = prefix.indexOf("@", i);

                if (j != -1) {
                    return prefix.substring(i + 1, j);
                }

                return prefix.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * Returns everything after the first "@", even when the prefix has no "!".
     */
    public String parseHost() {
        if (prefix != null && prefix.length() > 0) {
            int i = prefix.indexOf("@");
            if (i != -1) {
                return prefix.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * Returns the nick only when the prefix contains "!"; a prefix without one gives "".
     */
    public String parseNick() {
        if (prefix != null && prefix.length() > 0) {
            int i = prefix.indexOf("!");
            if (i != -1) {
                return prefix.substring(0, i);
            }
        }
        return "";
    }

    public String[] getArguments() {
        return args;
    }

    public int getArgumentsCount() {
        int count = 0;
        if (args != null) {
            count = args.length;
        }

        return count;
    }

    /**
     * An index at or past the end, or null args, gives "" instead of throwing.
     */
    public String getArgument(int inx) {
        String arg = "";
        if (args != null && inx < args.length) {
            arg = args[inx];
        }

        return arg;
    }

    /**
     * Comparison is exact and case-sensitive; this works because setCommand has already
     * upper-cased the command.
     */
    public boolean isValidCommand() {
        if ((command == null) || (command.length() == 0)) {
            return false;
        }
        int len = IrcI.VALID_COMMANDS.length;
        for (int i = 0; i < len; i++) {
            if (command.equals(IrcI.VALID_COMMANDS[i])) {
                return true;
            }
        }

        return false;
    }

    public boolean isValidServerCommand() {
        if ((command == null) || (command.length() == 0)) {
            return false;
        }
        int len = IrcI.VALID_SERVER_COMMANDS.length;
        for (int i = 0; i < len; i++) {
            if (command.equals(IrcI.VALID_SERVER_COMMANDS[i])) {
                return true;
            }
        }

        return false;
    }

    public boolean isValidClientCommand() {
        if ((command == null) || (command.length() == 0)) {
            return false;
        }
        int len = IrcI.VALID_CLIENT_COMMANDS.length;
        for (int i = 0; i < len; i++) {
            if (command.equals(IrcI.VALID_CLIENT_COMMANDS[i])) {
                return true;
            }
        }

        return false;
    }
} // IrcMessage
