package com.telnorix.irc.gui;

import com.telnorix.gui.ReTextField;

/**
 * Enables the wizard's Next button only while the page is complete: network and title both hold
 * non-blank text. Whitespace alone, such as "  ", counts as empty.
 */
class DetailedPageSecondTextListener implements ReTextField.TextListener {

    DetailedPageSecondTextListener(ServerWizard.DetailedPage detailedPage) {
        this.page = detailedPage;
    }

    /**
     * Each branch checks the current state first, so Next is set only when it actually has to
     * change.
     */
    public void setText(String text) {
        if (!page.serverWizard.isComplete(1)) {
            if (page.serverWizard.wizard.isNextEnabled()) {
                page.serverWizard.wizard.setNextEnabled(false);
            }
        } else {
            if (!page.serverWizard.wizard.isNextEnabled()) {
                page.serverWizard.wizard.setNextEnabled(true);
            }
        }
    }

    public void becameNonEmpty() {
        if (!page.serverWizard.wizard.isNextEnabled() && page.serverWizard.isComplete(1)) {
            page.serverWizard.wizard.setNextEnabled(true);
        }
    }

    public void becameEmpty() {
        if (page.serverWizard.wizard.isNextEnabled()) {
            page.serverWizard.wizard.setNextEnabled(false);
        }
    }

    private final ServerWizard.DetailedPage page;
}
