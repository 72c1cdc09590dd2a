/*
 * Base for property handlers: subclasses supply the Properties, and this class reads one key, or
 * the group of keys under a prefix. getInstance returns the handler registered in the static
 * theHandler.
 */
package jp.co.sollevel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 設定値を読み出すハンドラの基底クラス。<br>
 * 実装クラスはロード時に handlers と theHandler へ自身を登録する。
 */
public abstract class PropertyHandlerBaseImpl implements IPropertyHandler {

	private static final String DEFAULT_HANDLER = "jp.co.sollevel.common.FileBasedPropertyHandlerImpl";

	protected static Map<String, PropertyHandlerBaseImpl> handlers = new HashMap<String, PropertyHandlerBaseImpl>();

	protected static PropertyHandlerBaseImpl theHandler = null;

	/**
	 * 登録済みのハンドラを返す。未登録ならば既定のハンドラをロードして登録させる。
	 */
	public static PropertyHandlerBaseImpl getInstance() throws Exception {
		if (theHandler == null) {
			// Class.forName runs the default class's static initialization; theHandler stays null
			// if that initialization does not set it.
			Class.forName(DEFAULT_HANDLER);
		}
		return theHandler;
	}

	protected abstract Properties getSystemProperties() throws Exception;

	public String getValueFromProperties(String l_strKey) throws Exception {
		return getSystemProperties().getProperty(l_strKey);
	}

	/**
	 * prefix + "." で始まるキーを、prefixを除いた名前で返す。
	 */
	public Properties getProperties(String l_strKey) throws Exception {
		Properties all = getSystemProperties();
		Properties rc = new Properties();
		// The dot is part of the prefix, so mail matches mail.host as host but does not match
		// mailbox.
		String prefix = l_strKey + ".";
		for (String name : all.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				rc.setProperty(name.substring(prefix.length()), all.getProperty(name));
			}
		}
		return rc;
	}
}
