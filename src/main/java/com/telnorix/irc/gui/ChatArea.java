/*
 * Shows chat text as HTML in a scrolling editor pane, keeping only the latest lines in a
 * fixed-size ring buffer sized from the configuration. append stores a line, moving to the Swing
 * event thread first when needed, and refresh rebuilds the whole page from the buffer in arrival
 * order, swapping emoticon text for image tags when enabled, then scrolls to the end. Images are
 * written to temporary files by addImage and linked by file URL. The background colour and
 * emoticon setting live in ConfigManager, so changes persist there.
 */
package com.telnorix.irc.gui;

import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.irc.util.HtmlFormatter;
import com.telnorix.util.DebugTimer;
import com.telnorix.util.IOHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class ChatArea extends JScrollPane {
    /**
     * Ring buffer of HTML lines; null slots are unused, and lineIndex is both the next slot to
     * write and, once full, the oldest line.
     */
    protected String[] lines;
    protected int lineIndex;
    protected JEditorPane editor;
    protected boolean emoticons;

    public ChatArea(final String initial) {
        try {
            DebugTimer.getInstance().push(
                    "ChatArea(" + initial + ")");
            this.emoticons = ConfigManager.getInstance().isInterceptEmoticons();
            this.editor = new JEditorPane("text/html", initial);
            editor.setEditable(false);
            editor.setPreferredSize(new Dimension(400, 400));
            this.setViewportView(editor);
            this.lines = new String[ConfigManager.getInstance()
                    .getChannelFrameLines()];
            // The initial text also goes into the buffer, so later refreshes keep it in the page.
            append(initial);
        } finally {
            DebugTimer.getInstance().pop();
        }
    }

    /**
     * Keeps the configured capacity but drops every stored line.
     */
    public void clear() {
        this.lines = new String[lines.length];
        this.lineIndex = 0;
        this.editor.setText("");
    }

    public boolean isEmoticons() {
        return emoticons;
    }

    public void setEmoticons(final boolean emoticons) {
        this.emoticons = emoticons;
        ConfigManager.getInstance().setInterceptEmoticons(emoticons);
    }

    public Color getBgColor() {
        return ConfigManager.getInstance().getBgColor();
    }

    public void setBgColor(final Color bgColor) {
        ConfigManager.getInstance().setBgColor(bgColor);
        refresh();
    }

    public void append(final String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            // lines also come from the connection's reader thread; Swing is changed on its own
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    append(text);
                }
            });
            return;
        }
        // Example with three slots: after a, b, c, d the array is d, b, c and lineIndex is 1, as d
        // overwrote the oldest line a.
        this.lines[lineIndex] = text + "<br>";
        lineIndex = (lineIndex + 1) % lines.length;
        refresh();
    }

    public void refresh() {
        StringBuffer sb = new StringBuffer();

        // Starting at lineIndex walks oldest to newest; in the example above it reads b, c, d.
        for (int i = 0; i < lines.length; i++) {
            int lineNum = (lineIndex + i) % lines.length;
            if (lines[lineNum] != null) {
                if (emoticons) {
                    try {
                        for (final Iterator iter = ChatInput.getEmoticons()
                                .iterator(); iter.hasNext();) {
                            final String[] emoticon = (String[]) iter.next();
                            int pos, from = 0;
                            String img = null;
                            // The replacement is written back into the stored line, so later
                            // refreshes find the image tag and not the emoticon text.
                            while ((pos = lines[lineNum]
                                    .indexOf(emoticon[0], from)) != -1) {
                                // Compares the nearest '<' and '>' before the match; for a match
                                // inside <img src="..."> the '<' is later, so the match is skipped
                                // and the URL stays whole.
                                if (lines[lineNum].lastIndexOf('<', pos) > lines[lineNum].lastIndexOf('>', pos)) {
                                    from = pos + 1; // inside a tag, such as an image put in before
                                    continue;
                                }
                                // One image file is made per emoticon per line and reused for each
                                // match in that line; with no image stream the emoticon text
                                // stays.
                                if (img == null) {
                                    InputStream is = ChatInput
                                            .getImageInput(emoticon[0]);
                                    if (is == null) {
                                        break;
                                    }
                                    img = addImage("plexirc", "emoticons", is);
                                }
                                lines[lineNum] = lines[lineNum]
                                        .substring(0, pos)
                                        + img
                                        + lines[lineNum].substring(pos
                                                + emoticon[0].length());
                                // Searching resumes after the inserted tag so its own text is not
                                // matched again.
                                from = pos + img.length();
                            }
                        }
                    } catch (Throwable e) {
                        ApplicationModel.getInstance().getLogger().log(
                                getClass().getName() + " failed to add icon", e);
                    }
                }
                sb.append(lines[lineNum]);
            }
        }
        // The whole page is replaced on each refresh, with the configured background colour as a
        // hex value in the body tag.
        this.editor.setText("<html><body bgcolor=\""
                + HtmlFormatter.HtmlEffect
                        .toHexColor(ConfigManager.getInstance().getBgColor())
                + "\">" + sb.toString() + "</body></html>");
        // Moving the caret and scrolling to the last offset keeps the newest line in view; layout
        // failures here are ignored.
        try {
            Document doc = editor.getDocument();
            editor.setCaretPosition(doc.getLength());
            Rectangle bounds = editor.modelToView(doc.getLength());
            if (bounds != null) {
                editor.scrollRectToVisible(bounds);
            }
        } catch (Exception e) {
        }
    }

    protected void insertHTML(final String html) throws Exception {
        insertHTML(html, -1);
    }

    /**
     * A negative location means the document end, zero means the end of the body element (or the
     * document end if none), and other values are used as given; results below zero are clamped to
     * 0.
     */
    protected void insertHTML(final String html, int location)
            throws Exception {
        HTMLEditorKit kit = (HTMLEditorKit) editor.getEditorKit();
        HTMLDocument doc = (HTMLDocument) editor.getDocument();

        if (location < 0) {
            location = doc.getEndPosition().getOffset() - 1;
        } else if (location == 0) {
            HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.BODY);
            if (it != null) {
                location = it.getEndOffset();
            } else {
                location = doc.getEndPosition().getOffset() - 1;
            }
        }

        if (location < 0) {
            location = 0;
        }

        kit.read(new StringReader(html), doc, location);
    }

    protected String addImage(final String prefix, final String suffix,
            final InputStream imageInput) {
        try {
            // Temporary files are removed when the JVM exits; the returned tag points the editor
            // at the file's URL.
            File imgFile = File.createTempFile(prefix, suffix);
            imgFile.deleteOnExit();
            OutputStream imageWriter = new BufferedOutputStream(
                    new FileOutputStream(imgFile));
            IOHelper.copy(imageInput, imageWriter);
            imageWriter.close();
            return "<img valign=\"center\" src=\"" + imgFile.toURL() + "\">";
        } catch (Throwable t) {
            ApplicationModel.getInstance().getLogger().log(
                    getClass().getName() + ".addImage failed", t);
        }
        // Null signals failure, with the cause logged.
        return null;
    }
}
