/*
 * Object index whose typeValidation accepts only String values, rejecting null and every other
 * type; both constructors defer to the base class.
 */
package jp.co.sollevel.eai.smtp.store;

import jp.co.sollevel.store.BasicObjectIndex;

public class SmtpObjectIndex extends BasicObjectIndex {

	private static final long serialVersionUID = 1L;

	public SmtpObjectIndex() {
		super();
	}

	public SmtpObjectIndex(Object id) {
		super(id);
	}

	protected boolean typeValidation(Object value) {
		if (value instanceof String) {
			return true;
		}
		return false;
	}

}
