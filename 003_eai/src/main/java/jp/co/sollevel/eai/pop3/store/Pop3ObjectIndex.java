/*
 * Extends the basic object index and overrides typeValidation to accept only a String or a
 * date-and-subject value. makeIndexByDateAndSubject returns that raw value itself, not an index
 * wrapping it.
 */
package jp.co.sollevel.eai.pop3.store;

import java.util.Date;

import jp.co.sollevel.store.BasicObjectIndex;

/**
 * POP3のメールのインデックス。UIDL・Message-IDなどの文字列、
 * またはMessage-IDのないメールでは送信日時と件名(Pop3ObjectIndexRawDataDateAndSubject)を持つ。
 */
public class Pop3ObjectIndex extends BasicObjectIndex {

	private static final long serialVersionUID = 1L;

	public Pop3ObjectIndex(Object id) {
		super(id);
	}

	public static Pop3ObjectIndexRawDataDateAndSubject makeIndexByDateAndSubject(Date date, String subject) {
		return new Pop3ObjectIndexRawDataDateAndSubject(date, subject);
	}

	protected boolean typeValidation(Object value) {
		if (value instanceof String || value instanceof Pop3ObjectIndexRawDataDateAndSubject) {
			return true;
		}
		return false;
	}
}
