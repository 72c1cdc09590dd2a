/*
 * Contract for configuration lookup: setup from properties, then lookup of one value or a
 * Properties set by key.
 */
package jp.co.sollevel.common;

import java.util.Properties;

public interface IPropertyHandler {
    public void setInitArgs(Properties props) throws Exception;
    public String getValueFromProperties(String l_strKey) throws Exception;
    public Properties getProperties(String l_strKey) throws Exception;
}
