package app.regen.ui;

import consent.ConsentDismissListener;

/** Hears the end of the consent flow that ConsentManager.requestConsent starts (error null on success). */
public interface ConsentDoneListener extends ConsentDismissListener {
}
