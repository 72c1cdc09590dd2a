/*
 * Loads settings from a properties file. The path comes from the solleVel.ini system property, or
 * from propPath when that property is unset. Loading the class registers an instance and makes it
 * theHandler. setInitArgs does nothing and initDone starts true, so getSystemProperties can be
 * called without setup.
 */
package jp.co.sollevel.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.log.Log;

public class FileBasedPropertyHandlerImpl extends PropertyHandlerBaseImpl {

    static {
        // Loading this class replaces whatever theHandler held before.
        PropertyHandlerBaseImpl handler = new FileBasedPropertyHandlerImpl();
        handlers.put("jp.co.sollevel.common.FileBasedPropertyHandlerImpl",
                     handler);
        theHandler = handler;
    }
    protected boolean initDone = true;
    protected String propPath = "/var/solleVel/solleVel.ini";

    public void setInitArgs(Properties props) throws Exception {

    }

    protected Properties getSystemProperties() throws Exception {
        if (!initDone) {
            throw new HandleException(
                    "need initialize with setInitArgs().");
        }
        Properties l_propertiesObj = null;
        try {
            String l_strPath = System.getProperty("solleVel.ini", propPath);
            Log.trace("l_strPath=" + l_strPath);
            FileInputStream l_propFileObj = null;
            // Keys missing from the file fall back to JVM system properties through the Properties
            // defaults chain.
            l_propertiesObj = new Properties(System.getProperties());
            l_propFileObj = new FileInputStream(l_strPath);
            try {
                l_propertiesObj.load(l_propFileObj);
            } finally {
                l_propFileObj.close();
            }
        } catch (MissingResourceException l_missingResEx) {
            throw new DataNotFound(l_missingResEx.getMessage());
        } catch (IOException l_ioExceptionObj) {
            // A missing or unreadable file surfaces as DataNotFound, carrying the I/O message.
            throw new DataNotFound(l_ioExceptionObj.getMessage());
        }
        return l_propertiesObj;
    }
}
