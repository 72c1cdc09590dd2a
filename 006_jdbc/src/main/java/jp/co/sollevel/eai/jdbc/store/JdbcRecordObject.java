/*
 * Record of the JDBC store whose new-or-existing state is a settable flag.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * テーブルの1レコード。フィールドはカラム名→値。<br>
 * 呼び出し側が作ったレコードは新規（INSERT対象）、データベースから読んだレコードは既存。
 */
public class JdbcRecordObject extends BasicRecordObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as true, so the record counts as new until setNew(false) is called on it.
	 */
	private boolean isNew = true;

	@Override
	public boolean isNew() {
		return this.isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
