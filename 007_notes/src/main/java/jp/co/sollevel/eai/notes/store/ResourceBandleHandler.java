/*
 * Looks up message texts by key from the bundle named messages, loaded once when the class is
 * initialized.
 */
package jp.co.sollevel.eai.notes.store;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceBandleHandler {
    private static final String BUNDLE_NAME = "messages";
    /**
     * Loaded with the default locale at class initialization; if the bundle cannot be found, the
     * first use of the class fails.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);


    private ResourceBandleHandler() {}

    public static String getString(String key) throws MissingResourceException {
        // An unknown key throws MissingResourceException rather than returning null.
        return RESOURCE_BUNDLE.getString(key);
    }
}
