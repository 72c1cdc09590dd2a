/*
 * Holds the header of one mail: UIDL, subject, size, priority, send and receive dates, and the
 * From, Reply-To, To, CC and BCC addresses as MailAddress values. Most address fields have two
 * setters. One stores MailAddress values as given; the other takes raw header strings, wraps each
 * in a MailAddress and keeps null as null. Size and priority read 0 until they are set.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * メールのヘッダ情報。
 */
public class HeaderDTO extends BasicRecordObject {

	private static final long serialVersionUID = 1L;

	private String headerUIDL;
	private String headerSubject;
	private int headerSize;
	private int headerPriority;
	private Date headerSendDate;
	private Date headerReceivedDate;
	private MailAddress headerFrom;
	private MailAddress headerReplyTo;
	private MailAddress[] headerTo;
	private MailAddress[] headerCC;
	private MailAddress[] headerBCC;

	public HeaderDTO() {
	}

	/**
	 * Wraps each raw string one to one in a MailAddress, so the result keeps the same length and
	 * order. A null array gives null, and a null element gives a MailAddress whose parts are null.
	 * No comma splitting happens here: an element "a@x, b@y" stays one MailAddress.
	 */
	private static MailAddress[] toAddresses(String[] raws) {
		if (raws == null) return null;
		MailAddress[] rc = new MailAddress[raws.length];
		for (int i = 0; i < raws.length; i++) {
			rc[i] = new MailAddress(raws[i]);
		}
		return rc;
	}

	public String getHeaderUIDL() { return headerUIDL; }
	public void setHeaderUIDL(String headerUIDL) { this.headerUIDL = headerUIDL; }

	public String getHeaderSubject() { return headerSubject; }
	public void setHeaderSubject(String headerSubject) { this.headerSubject = headerSubject; }

	public int getHeaderSize() { return headerSize; }
	public void setHeaderSize(int headerSize) { this.headerSize = headerSize; }

	public int getHeaderPriority() { return headerPriority; }
	public void setHeaderPriority(int headerPriority) { this.headerPriority = headerPriority; }

	public Date getHeaderSendDate() { return headerSendDate; }
	public void setHeaderSendDate(Date headerSendDate) { this.headerSendDate = headerSendDate; }

	public Date getHeaderReceivedDate() { return headerReceivedDate; }
	public void setHeaderReceivedDate(Date headerReceivedDate) { this.headerReceivedDate = headerReceivedDate; }

	public MailAddress getHeaderFrom() { return headerFrom; }
	public void setHeaderFrom(MailAddress headerFrom) { this.headerFrom = headerFrom; }
	/**
	 * The null check avoids a MailAddress with null parts. For example, the raw value "Taro <t@x>"
	 * gives address part t@x and name part Taro.
	 */
	public void setHeaderFrom(String headerFrom) { this.headerFrom = headerFrom == null ? null : new MailAddress(headerFrom); }

	public MailAddress getHeaderReplyTo() { return headerReplyTo; }
	public void setHeaderReplyTo(MailAddress headerReplyTo) { this.headerReplyTo = headerReplyTo; }
	public void setHeaderReplyTo(String headerReplyTo) { this.headerReplyTo = headerReplyTo == null ? null : new MailAddress(headerReplyTo); }

	public MailAddress[] getHeaderTo() { return headerTo; }
	public void setHeaderTo(MailAddress[] headerTo) { this.headerTo = headerTo; }
	public void setHeaderTo(String[] headerTo) { this.headerTo = toAddresses(headerTo); }

	public MailAddress[] getHeaderCC() { return headerCC; }
	public void setHeaderCC(MailAddress[] headerCC) { this.headerCC = headerCC; }
	public void setHeaderCC(String[] headerCC) { this.headerCC = toAddresses(headerCC); }

	public MailAddress[] getHeaderBCC() { return headerBCC; }
	public void setHeaderBCC(MailAddress[] headerBCC) { this.headerBCC = headerBCC; }
}
