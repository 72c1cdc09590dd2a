/*
 * Holds a send date and a subject, both fixed at construction with no setters. toString prints the
 * date's string, a space, then the subject, with a null shown as null.
 */
package jp.co.sollevel.eai.pop3.store;

import java.io.Serializable;
import java.util.Date;

/**
 * Message-IDのないメールを探すための送信日時と件名。
 */
public class Pop3ObjectIndexRawDataDateAndSubject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date date;

	private String subject;

	public Pop3ObjectIndexRawDataDateAndSubject(Date date, String subject) {
		this.date = date;
		this.subject = subject;
	}

	public Date getDate() {
		return date;
	}

	public String getSubject() {
		return subject;
	}

	public String toString() {
		return date + " " + subject;
	}
}
