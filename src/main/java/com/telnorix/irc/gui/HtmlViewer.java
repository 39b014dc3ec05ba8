/*
 * Internal frame that shows HTML, plain text or other content in a read-only editor pane, with a
 * File menu to save, print and close it. Links clicked in the pane load their target: frame links
 * inside the document, other links on a pool thread. The frame registers itself as a Printable
 * with the application model. print(Graphics, PageFormat, int) flattens the pane's text into
 * fixed-width lines on page 0 and draws successive slices of them on later pages. close() detaches
 * the link listener, nulls htmlPane and unregisters the printable; after that, save and print do
 * nothing.
 */
package com.telnorix.irc.gui;

import com.telnorix.gui.CodeViewer;
import com.telnorix.gui.EFileChooser;
import com.telnorix.gui.GenericAction;
import com.telnorix.gui.GenericInternalFrame;
import com.telnorix.gui.GenericMenu;
import com.telnorix.gui.SwingPrinter;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.event.DispatcherSupport;
import com.telnorix.irc.util.ConfigManager;
import com.telnorix.tools.tpool.ThreadPool;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyVetoException;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.text.BreakIterator;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * This class provides HTML viewer capability.
 */
public class HtmlViewer extends GenericInternalFrame implements Printable {
    /**
     * Width in characters at which makeLines starts a new print line.
     */
    public static final int LINE_WIDTH = 70;

    protected JEditorPane htmlPane;

    protected HyperlinkListener linkListener;

    /**
     * Pane text split into print lines; filled by makeLines when page 0 is printed and read for
     * every later page.
     */
    protected String[] lines;

    /*---------------------------------------------------------------------------------
     NESTED CLASSES
     --------------------------------------------------------------------------------*/
    /**
         * This class provides main menu support for the Html viewer frame.
         */
    public static class MainMenu extends JMenuBar {
        private final HtmlViewer viewer;

        /**
             * This class provides file support for main menu.
             */
        static class FileMenu extends GenericMenu {
            private final MainMenu menu;

            /**
             * Each item gets the same viewer, so save, print and close all act on the frame that
             * owns this menu.
             */
            FileMenu(MainMenu menu) {
                super(ConfigManager.getInstance().getString("plexirc.gui.file"));
                this.menu = menu;
                setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.fileMnemonic"));
                add(new SaveAction(menu.viewer));
                addSeparator();
                add(new PrintAction(menu.viewer));
                addSeparator();
                add(new CloseAction(menu.viewer));
            }
        }

        public MainMenu(HtmlViewer viewer) {
            this.viewer = viewer;
            setBorder(new BevelBorder(BevelBorder.RAISED));
            add(new FileMenu(this));
        }
    }

    /**
         * This class provides save action
         */
    public static class SaveAction extends GenericAction {
        private final HtmlViewer viewer;

        public SaveAction(HtmlViewer viewer) {
            this.viewer = viewer;
            setName(ConfigManager.getInstance().getString("plexirc.gui.save"));
            setCommand("save");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.saveDesc"));
            setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.saveMnemonic"));
        }

        /**
         * Errors from save are reported through the dispatcher, not thrown back into Swing.
         */
        public void actionPerformed(ActionEvent ae) {
            try {
                viewer.save();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /**
         * This class provides print action
         */
    public static class PrintAction extends GenericAction {
        private final HtmlViewer viewer;

        public PrintAction(HtmlViewer viewer) {
            this.viewer = viewer;
            setName(ConfigManager.getInstance().getString("plexirc.gui.print"));
            setCommand("print");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.printDesc"));
            setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.printMnemonic"));
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                viewer.print();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /**
         * This class provides close action
         */
    public static class CloseAction extends GenericAction {
        private final HtmlViewer viewer;

        public CloseAction(HtmlViewer viewer) {
            this.viewer = viewer;
            setName(ConfigManager.getInstance().getString("plexirc.gui.close"));
            setCommand("close");
            setToolTipText(ConfigManager.getInstance().getString("plexirc.gui.closeDesc"));
            setMnemonic(ConfigManager.getInstance().getChar("plexirc.gui.closeMnemonic"));
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                viewer.close();
            } catch (Throwable t) {
                DispatcherSupport.getInstance().fireErrorEvent(
                        getClass().getName() + ".actionPerformed failed", t);
            }
        }
    }

    /*---------------------------------------------------------------------------------
     Constructors
     --------------------------------------------------------------------------------*/
    public HtmlViewer(String title) {
        // The constructor makes the frame visible before the pane is built and added; the content
        // pane is filled afterwards.
        super(title, true, // resizable
                true, // closable
                true, // maximizable
                false); // iconifiable

        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                // close() itself calls setClosed(true), which fires this event again; because
                // htmlPane is already null by then, that nested call returns at once.
                close();
            }

            public void internalFrameClosing(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameOpened(InternalFrameEvent e) {
            }
        });
        setRequestFocusEnabled(true);
        setVisible(true);
        // EditorPane
        htmlPane = new JEditorPane();
        htmlPane.setEditable(false);
        JScrollPane scroller = new JScrollPane(htmlPane);
        scroller.setPreferredSize(new Dimension(500, 400));
        scroller.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setSize(new Dimension(600, 400));

        linkListener = new HyperlinkListener() {
            public void hyperlinkUpdate(final HyperlinkEvent e) {
                // Only clicks (ACTIVATED) act; hover enter and exit events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // Frame targets are handled by the HTML document itself. Other links are
                    // loaded with setPage on a thread from the default pool, and load failures go
                    // to the dispatcher as error events.
                    if (e instanceof HTMLFrameHyperlinkEvent) {
                        ((HTMLDocument) htmlPane.getDocument())
                                .processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
                    } else {
                        ThreadPool.getDefaultThreadPool().allocateThread(
                                new Runnable() {
                                    public void run() {
                                        try {
                                            htmlPane.setPage(e.getURL());
                                        } catch (Throwable tt) {
                                            DispatcherSupport
                                                    .getInstance()
                                                    .fireErrorEvent(
                                                            "HtmlViewer: Error displaying page",
                                                            tt);
                                        }
                                    }
                                });
                    }
                }
            }
        };
        htmlPane.addHyperlinkListener(linkListener);
        // Layout
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(scroller, BorderLayout.CENTER);
        // register myself as printable
        ApplicationModel.getInstance().addPrintable(this, this);
        // MainMenu
        setJMenuBar(new MainMenu(this));
    }

    /*---------------------------------------------------------------------------------
     public methods
     --------------------------------------------------------------------------------*/
    public synchronized void save() {
        // Does nothing once the frame is closed. Cancelling the dialog or choosing no file writes
        // nothing.
        if (htmlPane == null)
            return;
        try {
            EFileChooser fileChooser = new EFileChooser(
                    "plexirc.shortcuts",
                    ApplicationModel.getInstance());
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
                return;
            File fileSelected = fileChooser.getSelectedFile();
            if (fileSelected == null)
                return;
            OutputStream os = new BufferedOutputStream(new FileOutputStream(
                    fileSelected));
            // The text is encoded with the platform default charset. For HTML content getText
            // returns the markup, so the saved file is the document source.
            os.write(htmlPane.getText().getBytes());
            os.close();
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "HtmlViewer: Failed to save", t);
        }
    }

    public synchronized void print() {
        // Prints the pane through SwingPrinter. It is separate from the Printable callback
        // print(Graphics, PageFormat, int) below.
        if (htmlPane == null)
            return;
        try {
            new SwingPrinter("", htmlPane).print();
        } catch (Throwable t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "HtmlViewer: Failed to print", t);
        }
    }

    public synchronized void close() {
        if (htmlPane == null)
            return;
        htmlPane.removeHyperlinkListener(linkListener);
        // htmlPane is nulled before setClosed so the nested call from internalFrameClosed sees
        // null and returns. setMimeType, the content setters and makeLines use htmlPane without a
        // null check, so they have to run before close.
        htmlPane = null;
        try {
            setClosed(true);
        } catch (PropertyVetoException t) {
            DispatcherSupport.getInstance().fireErrorEvent(
                    "HtmlViewer: Failed to close ", t);
        }
        ApplicationModel.getInstance().removePrintable(this);
    }

    /**
     * A null type becomes text/plain. The kit is looked up by the lowercased type but the content
     * type is set as given; for example, "Text/HTML" finds the text/html kit.
     */
    public void setMimeType(String mimeType) {
        // If there is a mimeType use it
        if (mimeType == null)
            mimeType = "text/plain";
        htmlPane.setEditorKit(htmlPane
                .getEditorKitForContentType(mimeType.toLowerCase()));
        htmlPane.setContentType(mimeType);
    }

    public void setInputStreamContent(InputStream is) throws IOException {
        // The stream is read through the current editor kit, so any setMimeType call has to come
        // first.
        htmlPane.read(is, null);
        is.close();
    }

    public void setPage(String url) throws IOException {
        htmlPane.setPage(url);
    }

    public void setPage(URL url) throws IOException {
        htmlPane.setPage(url);
    }

    public void setTextContent(String text) {
        htmlPane.setText(text);
    }

    public JEditorPane getViewerPane() {
        return htmlPane;
    }

    protected String loadAsHtml(final String fileName) throws IOException {
        // Reads a class resource line by line, so every line ending becomes \n. Each line passes
        // through CodeViewer.syntaxHighlight, and the result is wrapped in pre tags inside an html
        // element.
        CodeViewer viewer = new CodeViewer();
        InputStream is = this.getClass().getResource(fileName).openStream();
        // ensure that text is eoln normalized
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer(1024);
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(viewer.syntaxHighlight(line) + "\n");
        }
        return "<html><pre>" + sb.toString() + "</pre></html>";
    }

    /*---------------------------------------------------------------------------------
     Printable Method
     --------------------------------------------------------------------------------*/
    public int print(Graphics g, PageFormat pf, final int pageNumber) {
        // Printable callback: the printing system asks for pages 0, 1, 2 and so on until
        // NO_SUCH_PAGE comes back, and the Graphics is disposed on every exit.
        try {
            // Translate origin to 0,0 for imageable area.  Default
            // is 1" margins.
            Graphics2D g2d = (Graphics2D) g;
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            // Now we perform our rendering
            FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
            // Despite its name, this is the number of lines per page. The (int) cast applies to
            // the height before dividing, so the division is integer. For example, a 648-point
            // imageable height with 12-point lines gives 54 - 5 = 49 lines.
            int totalNumPages = (int) pf.getImageableHeight() / fm.getHeight()
                    - 5;
            // create lines from text
            if(pageNumber == 0) {
                // Lines are rebuilt only for page 0, so later pages reuse the same array and page
                // 0 has to be requested first in each print job.
                makeLines();
            }

            // y is the index of the page's first line. With 100 lines at 49 per page, pages 0, 1
            // and 2 start at 0, 49 and 98, so page 2 prints two lines. Page 3 starts at 147, which
            // ends the job.
            int y = pageNumber * totalNumPages;
            if (y >= lines.length)
                return Printable.NO_SUCH_PAGE;

            int ypos = 0;
            int yinc = fm.getHeight();
            ypos += yinc;
            // The frame title heads every page; each baseline sits one line height below the
            // previous one, raised by the font descent.
            g2d.drawString(title, 0, ypos - fm.getDescent());
            for (int p = 0; p < totalNumPages && y + p < lines.length; p++) {
                ypos += yinc;
                g2d.drawString(lines[y + p], 0, ypos - fm.getDescent());
            }
            // tell the caller that this page is part of the printed document
            return Printable.PAGE_EXISTS;        
        } finally {
            g.dispose();
        }
        
    }
    
    /*---------------------------------------------------------------------------------
     protected MEthods
     --------------------------------------------------------------------------------*/
    protected void makeLines() {
        // Splits the pane text at word boundaries. Each segment (word, space or punctuation) is
        // appended with an extra space, and the current line is emitted when adding the next
        // segment would reach LINE_WIDTH.
        ArrayList strlines = new ArrayList();
        // For HTML content this is the markup source, so the printout shows tags and not the
        // rendered text.
        String text = htmlPane.getText();
        BreakIterator iterator = BreakIterator.getWordInstance();
        iterator.setText(text);
        StringBuffer oneLine = new StringBuffer();
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator
                .next()) {
            // For example, a 66-character line and a 4-character word give 70 >= 70, so the line
            // is emitted and the word starts the next one. A segment of 70 or more characters
            // first flushes the current line, even an empty one, and then occupies a line of its
            // own beyond the width.
            if (oneLine.length() + (end - start) >= LINE_WIDTH) {
                strlines.add(oneLine.toString());
                oneLine.setLength(0);
            }
            oneLine.append(text.substring(start, end) + ' ');
        }
        // Keeps the final partial line. Empty text yields an empty array, so print returns
        // NO_SUCH_PAGE for page 0 and nothing is drawn.
        if (oneLine.length() > 0) {
            strlines.add(oneLine.toString());
        }
        // convert list into array
        lines = new String[strlines.size()];
        for (int l = 0; l < strlines.size(); l++) {
            lines[l] = (String) strlines.get(l);
        }
    }
}
