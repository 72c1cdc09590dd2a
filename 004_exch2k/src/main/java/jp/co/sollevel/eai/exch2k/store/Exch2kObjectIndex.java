package jp.co.sollevel.eai.exch2k.store;

import jp.co.sollevel.store.StringBasedObjectIndex;

/**
 * Exch2k用のIndex定義 
 *
 */
public class Exch2kObjectIndex extends StringBasedObjectIndex {
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	public Exch2kObjectIndex() {
		super();
	}

	/**
	 * @param key 一意キー
	 */
	public Exch2kObjectIndex(Object key) {
		super(key);
	}

} // end of class Exch2kObjectIndex
