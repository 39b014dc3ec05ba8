package com.telnorix.irc.gui;

import com.telnorix.gui.GenericButton;
import com.telnorix.irc.ApplicationModel;
import com.telnorix.irc.util.ConfigManager;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel shown when a target file already exists. The user can pick another file, and
 * confirmOverwrite() returns the file to write to, or null.
 */
public class FilePrompter extends JPanel
{

    private File    file;

    public FilePrompter(File file)
    {
        this.file = file;

        this.setLayout(new FlowLayout());

        Object[] args = { file };

        this.add(new JLabel(ConfigManager.getInstance().messageFormatWithKey(
                "plexirc.gui.fileExistPrompt", args)));

        JButton saveAs = new GenericButton(ConfigManager.getInstance()
                .getString("plexirc.gui.rename"));
        saveAs.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
                    return;
                File newfile = chooser.getSelectedFile();

                // No file was chosen, so the current file is kept.
                if (newfile == null)
                    return;

                // File.canWrite() is false for a path that does not exist yet. A new path, or an
                // existing writable file, replaces the current one.
                if (newfile.exists() && !newfile.canWrite())
                    return;

                FilePrompter.this.file = newfile;
            }
        });
        this.add(saveAs);
    }

    public File confirmOverwrite()
    {
        // The title is formatted with the file current at the time the dialog opens. The Rename
        // button can still change the file while the dialog is showing.
        int returnValue = JOptionPane.showConfirmDialog(ApplicationModel
                .getInstance().getRootFrame(), this, ConfigManager
                .getInstance().messageFormatWithKey(
                        "plexirc.gui.fileExistPrompt", new Object[] { file }),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        // Returns a file only on Yes, and only if it is new or writable. No, closing the dialog or
        // an unwritable existing file all give null.
        if (returnValue == JOptionPane.YES_OPTION)
            return (file != null && (!file.exists() || file.canWrite())) ? file : null;

        return null;
    }
}
