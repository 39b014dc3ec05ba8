package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

/**
 * Every change to the first basic-page field, including becoming empty or non-empty, makes the
 * page recompute its Next button.
 */
class BasicPageFirstTextListener implements ReTextField.TextListener {

    BasicPageFirstTextListener(ServerWizard.BasicPage basicPage) {
        this.page = basicPage;
    }    

    public void setText(String text) {
        page.updateNext();
    }

    public void becameNonEmpty() {
        page.updateNext();
    }
    
    public void becameEmpty() {
        page.updateNext();
    }

    private final ServerWizard.BasicPage page;

}
