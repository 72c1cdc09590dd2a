/*
 * Keeps named command environment values in a map guarded by the instance lock, and copies entries
 * into other instances while logging each one with hidden keys masked. The properties and
 * hidden-key list are static, so all instances share them, and each construction may replace the
 * list. Each instance also carries a random sequence number for getKey and a pushed flag that
 * callers set.
 */
package jp.co.sollevel.webapps.commandenv;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jp.co.sollevel.common.PropertyHandlerBaseImpl;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.log.Log;

public class CommandEnvSet implements Cloneable, Serializable {

	private static final long serialVersionUID = 1;
	/**
	 * Random value from 0 to 9999, fixed for the life of the instance.
	 */
	int sequenceNumber;
	boolean pushed = false;
	HashMap<String, Object> elements = new HashMap<String, Object>();
	private static Properties prop = null;
	private static List<String> hiddenEnvList = new Vector<String>();

	public CommandEnvSet() {
		sequenceNumber = (int) (Math.random() * 10000);
		// Properties load once for all instances; if loading fails, prop stays null and the next
		// construction tries again.
		if (prop == null) {
			try {
				prop = PropertyHandlerBaseImpl.getInstance().getProperties(
						"jp.co.sollevel.webproxy.ui.logic.CommandEnvSet");
			} catch (DataNotFound dnf) {
				Log.error("", dnf);
			} catch (Exception e) {
				Log.fatal("", e);
			}
		}

		if (prop != null) {
			String hiddenFieldNames = prop.getProperty("hiddenFieldNames");
			// hiddenFieldNames : 環境変数表示に対して、かぶすためのフィールド名の一覧。カンマ区切り
			// Logにフィールド情報を載せるときに「かぶせ」に使うという注意
			if (hiddenFieldNames != null) {
				// Names are not trimmed, so "a, b" yields " b", which matches only a key that
				// begins with that space.
				String[] arrayFieldNames = hiddenFieldNames.split(",");
				hiddenEnvList = Arrays.asList(arrayFieldNames);
			}
		}
	}

	public synchronized void put(String key, Object element) {

		elements.put(key, element);
	}

	public synchronized Object get(String key) {

		return elements.get(key);
	}

	public synchronized String getString(String key) {

		return (String) elements.get(key);
	}

	public synchronized Object clone() {

		// Made through the constructor, so the copy gets a new sequence number and pushed false,
		// while the map values themselves are shared rather than copied.
		CommandEnvSet newObj = new CommandEnvSet();
		String key;
		Object value;
		Object loggedValue;
		Iterator<String> iter;

		iter = elements.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			value = elements.get(key);
			loggedValue = value;
			if (hiddenEnvList.contains(key)) {
				loggedValue = "XXXX";
			}
			Log.debug("CommandEnvSet.clone:copying " + key + "(" + loggedValue
					+ ")");

			newObj.elements.put(key, value);
		}
		return newObj;
	}

	public synchronized void copyNewElements(CommandEnvSet src) {

		String key;
		Object value, loggedValue;
		Iterator<String> iter;

		synchronized (src) {
			iter = src.elements.keySet().iterator();
			while (iter.hasNext()) {
				key = iter.next();
				value = src.elements.get(key);
				loggedValue = value;
				// Key "p" is masked here even when the hidden list does not name it.
				if ("p".equals(key) || hiddenEnvList.contains(key))
					loggedValue = "XXXX";

				Log.debug("CommandEnvSet.copyNewElements:copying " + key + "("
						+ loggedValue + ")");
				elements.put(key, value);
			}
		}
	}

	Object getEnvElement(String key) {

		return elements.get(key);
	}

	void setEnvElement(String key, Object value) {

		elements.put(key, value);
	}

	public String getKey() {

		// The decimal strings are joined, so hashCode 12345 and sequence number 42 give "1234542".
		return Integer.toString(hashCode()) + sequenceNumber;
	}

	public boolean isPushed() {

		return pushed;
	}

	public void setPushed(boolean pushed) {

		this.pushed = pushed;
	}
}
