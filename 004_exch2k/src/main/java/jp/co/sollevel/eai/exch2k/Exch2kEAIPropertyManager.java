/*
 * Looks up a configuration value by key through the shared PropertyHandlerBaseImpl instance,
 * passing its exceptions on.
 */
package jp.co.sollevel.eai.exch2k;

import jp.co.sollevel.common.PropertyHandlerBaseImpl;

public class Exch2kEAIPropertyManager {

	public static String getValueFromProperties(String key) throws Exception{
		return PropertyHandlerBaseImpl.getInstance().getValueFromProperties(key);

	}
}
