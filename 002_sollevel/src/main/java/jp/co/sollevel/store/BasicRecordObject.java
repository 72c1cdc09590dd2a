/*
 * Generic record made of an optional oid and a map of field values; it counts as new while it has
 * no oid.
 */
package jp.co.sollevel.store;

import java.util.HashMap;

/**
 * 要素の値をHashMapで保持する汎用のレコード。
 */
public class BasicRecordObject implements IRecordObject {

	private static final long serialVersionUID = 1L;

	private IObjectIndex oid = null;

	private HashMap<String, Object> fieldSet = new HashMap<String, Object>();

	public BasicRecordObject() {
	}

	public IObjectIndex getOid() {
		return oid;
	}

	public void setOid(IObjectIndex oid) {
		this.oid = oid;
	}

	/**
	 * 保持している要素のMapそのものを返す。
	 */
	public HashMap<String, Object> getFieldSet() {
		// Returns the live map, so changes made through it change this record.
		return fieldSet;
	}

	public void setFieldSet(HashMap<String, Object> fieldSet) throws IllegalAccessException {
		this.fieldSet = fieldSet;
	}

	public boolean isNew() {
		return oid == null;
	}

	/**
	 * 引数のレコードのoidと要素を取り込み、要素をインスタンス変数に移す。
	 */
	public IRecordObject getBean(IRecordObject orm) throws Exception {
		setOid(orm.getOid());
		// Takes orm's map itself, not a copy, so both records then share one map; setBeanData,
		// empty here, is the hook that runs afterwards.
		setFieldSet(orm.getFieldSet());
		setBeanData();
		return this;
	}

	public void setBeanData() throws Exception {
	}

	public String toString() {
		return getClass().getName() + ":" + oid + ":" + fieldSet;
	}
}
