/*
 * POP3 mail transfer object that adds nothing to BasicMailDTO beyond a serialVersionUID.
 */
package jp.co.sollevel.eai.pop3.store;

import jp.co.sollevel.store.pim.BasicMailDTO;

public class Pop3MailDTO extends BasicMailDTO {

	private static final long serialVersionUID = 1L;

}
