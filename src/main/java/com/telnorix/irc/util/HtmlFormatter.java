/*
 * Turns chat text into HTML fragments styled by message kind and plays an optional sound for each
 * one. Each HtmlEffect carries color, font face, size, bold, italic and audio settings. These are
 * loaded from ConfigManager keys of the form irc.format.<property>.<setting> and written back by
 * save. The static effects are built when the class loads, so ConfigManager must already hold its
 * settings then. Each static formatter method plays its effect's sound and then returns the text
 * wrapped in that effect's tags.
 */
package com.telnorix.irc.util;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class HtmlFormatter {
    /**
     * A mutable style record. The static instances below are shared by every caller, so changing
     * one changes all later output of that kind.
     */
    public static class HtmlEffect {

        /**
         * Key segment that names this effect's configuration entries; when it is null or empty,
         * save writes nothing.
         */
        private String property;

        private Color color;

        private String face;

        /**
         * Point size; toHtml maps it to an HTML font size rather than using it directly.
         */
        private int size;

        private boolean bold;

        private boolean italic;

        /**
         * Resource path or file path of a sound clip; null or empty means play does nothing.
         */
        private String audio;

        /**
         * Reads each setting from ConfigManager. The defaults are the given color, face Arial,
         * size 10, not bold, not italic and no audio. For property "join" the color key is
         * irc.format.join.color.
         */
        public HtmlEffect(String property, String defColor) {
            this(property, ConfigManager.newColor(ConfigManager.getInstance()
                    .getProperty(
                            new StringBuffer().append("irc.format.").append(
                                    property).append(".color").toString(),
                            defColor)), ConfigManager.getInstance().getProperty(
                    new StringBuffer().append("irc.format.").append(property)
                            .append(".face").toString(), "Arial"),
                    ConfigManager.getInstance().getIntegerProperty(
                            new StringBuffer().append("irc.format.").append(
                                    property).append(".size").toString(), "10"),
                    ConfigManager.getInstance()
                            .getBooleanProperty(
                                    new StringBuffer().append("irc.format.")
                                            .append(property).append(".bold")
                                            .toString(), "false"),
                    ConfigManager.getInstance().getBooleanProperty(
                            new StringBuffer().append("irc.format.").append(
                                    property).append(".italic").toString(),
                            "false"),
                    ConfigManager.getInstance().getProperty(
                            new StringBuffer().append("irc.format.").append(
                                    property).append(".audio").toString(), ""));
        }

        public HtmlEffect(String property, Color color, String face, int size,
                boolean bold, boolean italic, String audio) {
            this.property = property;
            this.color = color;
            this.face = face;
            this.size = size;
            this.bold = bold;
            this.italic = italic;
            this.audio = audio;
        }

        public Color getColor() {
            return color;
        }

        /**
         * Copies only red, green and blue into a fresh Color, so any alpha in the argument is
         * dropped.
         */
        public void setColor(Color color) {
            this.color = new Color(color.getRed(), color.getGreen(), color
                    .getBlue());
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Looks the clip up first as a class resource, resolved against this class's package
         * unless the path starts with a slash. The file-path fallback runs only if getResource
         * throws; a null result skips it and beeps. Any failure to load or play the clip also ends
         * in a system beep.
         */
        public void play() {
            if (audio == null || audio.length() == 0) {
                return;
            }
            URL clipURL = null;
            try {
                clipURL = getClass().getResource(audio);
            } catch (Throwable t) {
                try {
                    clipURL = (new File(audio)).toURL();
                } catch (Throwable ex) {
                }
            }
            if (clipURL == null) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            try {
                Applet.newAudioClip(clipURL).play();
            } catch (Throwable ex) {
                Toolkit.getDefaultToolkit().beep();
            }
        }

        /**
         * Takes face name, size and style bits from the font; a style of BOLD|ITALIC sets both
         * flags.
         */
        public void setFont(Font font) {
            this.face = font.getFontName();
            this.size = font.getSize();
            this.bold = (font.getStyle() & java.awt.Font.BOLD) != 0;
            this.italic = (font.getStyle() & java.awt.Font.ITALIC) != 0;
        }

        /**
         * Pads a single hex digit so each color channel takes two characters: 10 gives "0a", and
         * 255 gives "ff".
         */
        public static String toHex(int i) {
            String str = Integer.toHexString(i);
            if (str.length() == 1) {
                str = new StringBuffer().append("0").append(str).toString();
            }
            return str;
        }

        /**
         * Builds #rrggbb from the three channels; red 255, green 0, blue 128 gives "#ff0080".
         */
        public static String toHexColor(Color color) {
            return new StringBuffer().append("#").append(
                    toHex(color.getRed())).append(toHex(color.getGreen()))
                    .append(toHex(color.getBlue())).toString();
        }

        public String toHexColor() {
            return toHexColor(color);
        }

        public String toHtmlBody(String str) {
            return new StringBuffer().append("<html><body>").append(
                    toHtml(str)).append("</body></html>").toString();
        }

        public String toHtml(String str) {
            StringBuffer buf = new StringBuffer();
            if (bold)
                buf.append("<B>");
            if (italic)
                buf.append("<I>");
            // Takes the distance from size 10, halves it and adds 1. Size 10 gives 1, size 14
            // gives 3, and size 6 also gives 3 because the distance is absolute; size 11 gives 1
            // because of integer division.
            int hsize = (Math.abs(this.size - 10) / 2) + 1;
            buf
                    .append(new StringBuffer().append("<FONT face=\"").append(
                            face).append("\" size=\"").append(hsize).append(
                            "\" color=\"").append(toHexColor()).append("\">")
                            .append(str).append("</FONT>").toString());
            if (italic)
                buf.append("</I>");
            if (bold)
                buf.append("</B>");
            return buf.toString();
        }

        private static String escapeHtml(String str) {
            if (str == null) {
                return null;
            }
            StringBuffer out = new StringBuffer(str.length());
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
                }
            }
            return out.toString();
        }

        public String getFace() {
            return face;
        }

        public int getSize() {
            return size;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isItalic() {
            return italic;
        }

        /**
         * Writes all six settings under irc.format.<property>. Color is stored in #rrggbb form
         * through toHexColor; size, bold and italic are stored as their decimal or true/false
         * text.
         */
        public void save() {
            if (property == null || property.length() == 0) {
                return;
            }
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.")
                            .append(property)
                            .append(".color").toString(), toHexColor());
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.").append(
                            property).append(".face").toString(), face);
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.").append(
                            property).append(".size").toString(), String
                            .valueOf(size));
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.").append(
                            property).append(".bold").toString(), String
                            .valueOf(bold));
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.").append(
                            property).append(".italic").toString(), String
                            .valueOf(italic));
            ConfigManager.getInstance().setProperty(
                    new StringBuffer().append("irc.format.").append(
                            property).append(".audio").toString(), audio);
        }

        /**
         * The copy shares the same Color instance with this effect. Color has no mutators, and
         * setColor replaces the reference, so neither copy can alter the other's color.
         */
        public HtmlEffect copy() {
            return new HtmlEffect(property, color, face, size, bold, italic,
                    audio);
        }

        /**
         * Rebuilds the color from rhs's hex text instead of sharing rhs's Color. It also takes
         * rhs's property name, so a later save writes under rhs's keys. With save true, the copied
         * values go to ConfigManager at once.
         */
        public void copy(HtmlEffect rhs, boolean save) {
            this.property = rhs.property;
            this.color = ConfigManager.newColor(rhs.toHexColor());
            this.face = rhs.face;
            this.size = rhs.size;
            this.bold = rhs.bold;
            this.italic = rhs.italic;
            this.audio = rhs.audio;
            if (save) {
                save();
            }
        }

        /**
         * The color entry is the Color's identity hash followed directly by its hex text, with no
         * separator between them.
         */
        public String toString() {
            StringBuffer buff = new StringBuffer();
            buff.append(super.toString()).append(":property=").append(property)
                    .append(";");
            buff.append("color=").append(System.identityHashCode(color))
                    .append(toHexColor()).append(";");
            buff.append("face=").append(face).append(";");
            buff.append("size=").append(size).append(";");
            buff.append("bold=").append(bold).append(";");
            buff.append("italic=").append(italic).append(";");
            buff.append("audio=").append(audio).append(";");
            return buff.toString();
        }
    }

    /**
     * Built during class initialization, so each effect reads its configuration once, on first use
     * of HtmlFormatter. Later configuration changes reach these effects only through their setters
     * or copy.
     */
    public static final HtmlEffect ACT = new HtmlEffect("act", "magenta");

    public static final HtmlEffect PRIVMSG = new HtmlEffect("privmsg", "black");

    public static final HtmlEffect JOIN = new HtmlEffect("join", "pink");

    public static final HtmlEffect PART = new HtmlEffect("part", "pink");

    public static final HtmlEffect BAN = new HtmlEffect("ban", "red");

    public static final HtmlEffect ERROR = new HtmlEffect("error", "red");

    public static final HtmlEffect KICK = new HtmlEffect("kick", "red");

    public static final HtmlEffect NICK = new HtmlEffect("nick", "blue");

    public static final HtmlEffect TOPIC = new HtmlEffect("topic", "blue");

    public static final HtmlEffect SOUND = new HtmlEffect("sound", "cyan");

    public static final HtmlEffect HELP = new HtmlEffect("help", "orange");

    public static final HtmlEffect OPER = new HtmlEffect("oper", "green");

    public static final HtmlEffect QUIT = new HtmlEffect("quit", "green");

    public static final HtmlEffect DCC = new HtmlEffect("dcc", "pink");

    /**
     * Display labels indexed in step with FONTS. Both arrays hold 14 entries and must keep the
     * same order.
     */
    public static final String[] FONT_IDS = { "Action Message",
            "Chat Message", "Join Message", "Part Message", "Ban Message",
            "Error Message", "Kick Message", "Change of Nick Message",
            "Change of Channel's Topic", "Give/Take Voice", "Help Response",
            "Operator Response", "Quit/Terminate Response", "DCC Response" };

    public static final HtmlEffect FONTS[] = { ACT, PRIVMSG, JOIN, PART, BAN,
            ERROR, KICK, NICK, TOPIC, SOUND, HELP, OPER, QUIT, DCC };

    /**
     * Each formatter plays the sound first and then formats. Several methods share one effect,
     * such as op and deop using OPER, and help, log, debugRead and debugWrite using HELP.
     */
    public static String act(String str) {
        ACT.play();
        return ACT.toHtml(str);
    }

    public static String privmsg(String str) {
        PRIVMSG.play();
        return PRIVMSG.toHtml(str);
    }

    public static String join(String str) {
        JOIN.play();
        return JOIN.toHtml(str);
    }

    public static String part(String str) {
        PART.play();
        return PART.toHtml(str);
    }

    public static String ban(String str) {
        BAN.play();
        return BAN.toHtml(str);
    }

    public static String kick(String str) {
        KICK.play();
        return KICK.toHtml(str);
    }

    public static String nick(String str) {
        NICK.play();
        return NICK.toHtml(str);
    }

    public static String op(String str) {
        OPER.play();
        return OPER.toHtml(str);
    }

    public static String deop(String str) {
        OPER.play();
        return OPER.toHtml(str);
    }

    /**
     * Voice changes use the SOUND effect, which is the one labelled Give/Take Voice in FONT_IDS.
     */
    public static String giveVoice(String str) {
        SOUND.play();
        return SOUND.toHtml(str);
    }

    public static String takeVoice(String str) {
        SOUND.play();
        return SOUND.toHtml(str);
    }

    public static String quit(String str) {
        QUIT.play();
        return QUIT.toHtml(str);
    }

    public static String topic(String str) {
        TOPIC.play();
        return TOPIC.toHtml(str);
    }

    /**
     * Shares QUIT with quit, so a terminate message sounds and looks the same as a quit message.
     */
    public static String terminate(String str) {
        QUIT.play();
        return QUIT.toHtml(str);
    }

    public static String help(String str) {
        HELP.play();
        return HELP.toHtml(str);
    }

    public static String log(String str) {
        HELP.play();
        return HELP.toHtml(str);
    }

    public static String debugRead(String str) {
        HELP.play();
        return HELP.toHtml(str);
    }

    public static String debugWrite(String str) {
        HELP.play();
        return HELP.toHtml(str);
    }

    public static String sound(String str) {
        SOUND.play();
        return SOUND.toHtml(str);
    }

    /**
     * All DCC and conversation messages share the DCC effect, so restyling it changes every one of
     * them.
     */
    public static String dccChat(String str) {
        DCC.play();
        return DCC.toHtml(str);
    }

    public static String dccOpen(String str) {
        DCC.play();
        return DCC.toHtml(str);
    }

    public static String dccClose(String str) {
        DCC.play();
        return DCC.toHtml(str);
    }

    public static String startConversation(String str) {
        DCC.play();
        return DCC.toHtml(str);
    }

    public static String endConversation(String str) {
        DCC.play();
        return DCC.toHtml(str);
    }

}
