/*
 * Record key of the JDBC store; it adds nothing to the base object index except its own value-type
 * check.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.store.BasicObjectIndex;
import jp.co.sollevel.store.IObjectIndex;

/**
 * テーブルのレコードを識別するインデックス（OID列の値）。<br>
 * OIDはInteger、文字列、またはnull（OID列の無いテーブル）。
 */
public class JdbcObjectIndex extends BasicObjectIndex implements IObjectIndex {

	private static final long serialVersionUID = 1L;

	public JdbcObjectIndex() {
		super();
	}

	public JdbcObjectIndex(Object objectIndexLabel) {
		super(objectIndexLabel);
	}

	@Override
	protected boolean typeValidation(Object obj) {
		return obj == null || obj instanceof Integer || obj instanceof String;
	}
}
