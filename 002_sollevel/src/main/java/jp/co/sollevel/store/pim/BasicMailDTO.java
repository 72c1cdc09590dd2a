/*
 * Mail record that keeps its header fields in a HeaderDTO, alongside a text body and an optional
 * attachment array. Almost every header getter and setter forwards straight to that HeaderDTO. So
 * header must be set, through the HeaderDTO constructor or setHeaderDTO, before they are called;
 * only getOid, setOid and toString cope with a null header. getMailBinary turns the body and
 * attachments into one MIME text, wrapping each attachment in an AttachmentDataSource.
 */
package jp.co.sollevel.store.pim;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

import javax.activation.DataHandler;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.client.AttachmentDataSource;

public class BasicMailDTO extends BasicRecordObject implements IMailDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * Null after the no-argument constructor. setOid is the only method that creates a header on
	 * demand.
	 */
	protected HeaderDTO header = null;
	protected String body = null;
	/**
	 * Null means no attachments. getMailBinary then returns the body unchanged, and
	 * getNumberOfAttachments returns 0.
	 */
	protected AttachmentDTO[] attachments = null;

	public BasicMailDTO() {
		header = null;
	}

	public BasicMailDTO(HeaderDTO header) {
		this.header = header;
	}

	/**
	 * {@link HeaderDTO}からBCCの情報を取り出す。
	 *
	 * @return MailAddress[]
	 */
	public MailAddress[] getBCC() {
		// This and the other header accessors below throw NullPointerException while header is
		// null.
		return header.getHeaderBCC();
	}

	/**
	 * {@link HeaderDTO}からCCの情報を取り出す。
	 *
	 * @return MailAddress[]
	 */
	public MailAddress[] getCC() {
		return header.getHeaderCC();
	}

	/**
	 * {@link HeaderDTO}からFROMの情報を取り出す。
	 *
	 * @return MailAddress
	 */
	public MailAddress getFrom() {
		return header.getHeaderFrom();
	}

	/**
	 * {@link HeaderDTO}から優先度の情報を取り出す。
	 *
	 * @return int
	 */
	public int getPriority() {
		return header.getHeaderPriority();
	}

	/**
	 * {@link HeaderDTO}からREPLYTOの情報を取り出す。
	 *
	 * @return MailAddress
	 */
	public MailAddress getReplyTo() {
		return header.getHeaderReplyTo();
	}

	/**
	 * {@link HeaderDTO}から送信日付の情報を取り出す。
	 *
	 * @return Date
	 */
	public Date getSentDate() {
		return header.getHeaderSendDate();
	}
	/**
	 * {@link HeaderDTO}から受信日付の情報を取り出す。
	 *
	 * @return Date
	 */
	public Date getReceivedDate() {
		return header.getHeaderReceivedDate();
	}

	/**
	 * {@link HeaderDTO}からメールの概算サイズを取り出す。
	 *
	 * @return int
	 */
	public int getSize() {
		return header.getHeaderSize();
	}

	/**
	 * {@link HeaderDTO}からSUBJECTの情報を取り出す。
	 *
	 * @return String
	 */
	public String getSubject() {
		return header.getHeaderSubject();
	}

	/**
	 * {@link HeaderDTO}からTOの情報を取り出す。
	 *
	 * @return MailAddress[]
	 */
	public MailAddress[] getTo() {
		return header.getHeaderTo();
	}

	/**
	 * 引数で与えられたBCCの情報を{@link HeaderDTO}に設定する。
	 *
	 * @param bcc
	 */
	public void setBCC(MailAddress bcc[]) {
		header.setHeaderBCC(bcc);
	}

	/**
	 * 引数で与えられたCCの情報を{@link HeaderDTO}に設定する。
	 *
	 * @param cc
	 */
	public void setCC(MailAddress cc[]) {
		header.setHeaderCC(cc);
	}

	/**
	 * 引数で与えられたFROMの情報を{@link HeaderDTO}に設定する。
	 *
	 * @param from
	 */
	public void setFrom(MailAddress from) {
		header.setHeaderFrom(from);
	}

	/**
	 * 引数で与えられた優先度の情報を{@link HeaderDTO}に設定する。
	 *
	 * @param priority
	 */
	public void setPriority(int priority) {
		header.setHeaderPriority(priority);
	}

	/**
	 * 引数で与えられたREPLYTOの情報を{@link HeaderDTO}に設定する。
	 *
	 * @param replyTo
	 */
	public void setReplyTo(MailAddress replyTo) {
		header.setHeaderReplyTo(replyTo);
	}

	/**
	 * 引数<code>date</code>を{@link HeaderDTO}に設定する。
	 *
	 * @param date
	 * @see HeaderDTO#setHeaderSendDate(Date)
	 */
	public void setSentDate(Date date) {
		header.setHeaderSendDate(date);
	}

	/**
	 * 引数で指定された概算サイズを{@link HeaderDTO}にセットする。
	 *
	 * @param size
	 */
	public void setSize(int size) {
		header.setHeaderSize(size);
	}

	/**
	 * 引数で与えられたメールの題名を{@link HeaderDTO}に設定する。
	 *
	 * @param subject
	 */
	public void setSubject(String subject) {
		header.setHeaderSubject(subject);
	}

	/**
	 * 引数で与えられたTOの情報を{@link HeaderDTO}に設定する。
	 *
	 * @param to
	 *            to
	 */
	public void setTo(MailAddress to[]) {
		header.setHeaderTo(to);
	}

	/**
	 * メール本文を取得する。
	 *
	 *
	 * @return メール本文
	 */
	public String getBody() {
		return body;
	}

	/**
	 * 添付ファイルの数を取得する。
	 *
	 * @return 添付ファイル数
	 */
	public int getNumberOfAttachments() {
		// A null array counts as zero attachments. An empty array also gives 0, but it still makes
		// getMailBinary build a multipart holding only the text part.
		if (attachments == null) {
			return 0;
		}
		return attachments.length;
	}

	/**
	 * <code>number</code>に指定されたIndexの添付ファイルを取得する。
	 *
	 * @param number
	 *            添付ファイルのインデックス(0～)
	 * @return 添付ファイル
	 */
	public AttachmentDTO getAttachment(int number) {
		// There is no range check. number must be from 0 to getNumberOfAttachments()-1 and
		// attachments must be non-null, or the array access throws.
		return attachments[number];
	}

	/**
	 * メールヘッダを取得する。
	 *
	 * @return メールヘッダ
	 */
	public HeaderDTO getHeader() {
		return header;
	}

	/**
	 * MimeMessageを作成して、その文字列を取得する。
	 *
	 * @return MimeMessage文字列
	 */
	public String getMailBinary() {
		String rc = "";
		// Without attachments, the stored body is returned as is, with no MIME headers, and it may
		// be null.
		if (attachments == null) {
			return this.body;
		} else {
			try {
				// A message without a session is enough here, since this method only assembles and
				// serialises it.
				MimeMessage msg = new MimeMessage((Session) null);
				MimeMultipart part = new MimeMultipart();
				// The text body is always the first part, so the attachments follow it in array
				// order.
				MimeBodyPart body = new MimeBodyPart();
				body.setText(this.body);
				part.addBodyPart(body);
				for (int i = 0; i < attachments.length; i++) {
					MimeBodyPart attach = new MimeBodyPart();
					// Each attachment's bytes come through AttachmentDataSource, which labels them
					// application/octet-stream. The part also takes the DTO's file name.
					attach.setDataHandler(new DataHandler(
							new AttachmentDataSource(attachments[i])));
					attach.setFileName(attachments[i].getFileName());
					part.addBodyPart(attach);
				}
				msg.setContent(part);
				// saveChanges makes JavaMail update the headers, including the multipart
				// Content-Type with its boundary, which the next line copies out.
				msg.saveChanges();
				// The output starts with two header lines ending in CRLF and then a blank line.
				// For example, "MIME-Version: 1.0" is followed by "Content-Type: multipart/mixed;
				// boundary=...".
				rc = "MIME-Version: 1.0\r\n" + "Content-Type: "
						+ msg.getHeader("Content-Type", null) + "\r\n\r\n";
				InputStream is = msg.getInputStream();
				BufferedReader b = new BufferedReader(
						new InputStreamReader(is));
				String tmp;
				// readLine strips line ends, so each content line is rejoined with a bare LF,
				// while the two header lines above end in CRLF. Bytes are decoded with the
				// platform default charset.
				while ((tmp = b.readLine()) != null) {
					rc += tmp + "\n";
				}
			} catch (Exception e) {
				// Failures are logged and rethrown unchecked, so the caller never takes an empty
				// or partial text for the mail.
				Log.error("Exception on creating MimeMessage", e);
				throw new IllegalStateException("Exception on creating MimeMessage", e);
			}
		}
		return rc;
	}

	/**
	 * メールの本文の設定。
	 *
	 * @param body
	 *            メールの本文
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * メールのヘッダ情報をセットする。
	 *
	 * @param header
	 *            メールのヘッダ情報
	 */
	public void setHeaderDTO(HeaderDTO header) {
		this.header = header;
	}

	/**
	 * メールの添付ファイルをセットする。
	 *
	 * @param attachments
	 *            メールの添付ファイルの配列
	 */
	public void setAttachments(AttachmentDTO[] attachments) {
		this.attachments = attachments;
	}

	/**
	 * メールの添付ファイルの配列を返す。
	 *
	 * @return メールの添付ファイルの配列
	 */
	public AttachmentDTO[] getAttachments() {
		return this.attachments;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.sollevel.store.BasicRecordObject#toString()
	 */
	public String toString() {
		// Produces the base text, then ":uidl:subject" when a header exists, then " attachments:n"
		// when there are any. For example, a mail with two attachments ends in " attachments:2".
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString());
		if (header != null) {
			sb.append(":").append(header.getHeaderUIDL()).append(":").append(
					header.getHeaderSubject());
		}
		if (getNumberOfAttachments() > 0) {
			sb.append(" attachments:").append(getNumberOfAttachments());
		}
		return sb.toString();
	}

	/* (非 Javadoc)
	 * @see jp.co.sollevel.store.pim.IMailDTO#getOid()
	 */
	@Override
	public IObjectIndex getOid()
	{
		// The oid lives in the header, so a mail without a header has no oid.
		if (header == null) { return null; }
		return header.getOid();
	}

	/* (非 Javadoc)
	 * @see jp.co.sollevel.store.pim.IMailDTO#setOid(jp.co.sollevel.store.IObjectIndex)
	 */
	@Override
	public void setOid(IObjectIndex oid)
	{
		// Creates an empty HeaderDTO when none exists, so the oid is kept even on a mail built
		// with the no-argument constructor. After this, the header getters no longer fail on null.
		if (header == null) { header = new HeaderDTO(); }
		header.setOid(oid);
	}
}
