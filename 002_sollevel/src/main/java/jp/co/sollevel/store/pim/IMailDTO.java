/*
 * Contract for a mail record as stores return and accept it. It covers header fields through
 * getters and setters, a text body, an attachment array, the HeaderDTO itself, and getMailBinary
 * for a single text form of the whole mail. BasicMailDTO implements it by forwarding the header
 * fields to one HeaderDTO.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

public interface IMailDTO extends IRecordObject {

	/**
	 * メールの題名を返す。
	 * 
	 * @return メールの題名
	 */
	public String getSubject();

	/**
	 * メールの題名を保存する。
	 * 
	 * @param subject
	 *            メールの題名
	 */
	public void setSubject(String subject);

	public int getSize();

	public void setSize(int size);

	public MailAddress[] getTo();

	public MailAddress[] getCC();

	public MailAddress[] getBCC();

	public MailAddress getFrom();

	public MailAddress getReplyTo();

	public int getPriority();

	public Date getSentDate();

	public Date getReceivedDate();

	/**
	 * There is no setter for the received date, so through this contract it can only be read.
	 */
	public void setTo(MailAddress[] mailAddresses);

	public void setCC(MailAddress[] mailAddresses);

	public void setBCC(MailAddress[] mailAddresses);

	public void setFrom(MailAddress mailAddress);

	public void setReplyTo(MailAddress mailAddress);

	public void setPriority(int priority);

	public void setSentDate(Date sentdate);

	public String getBody();

	public int getNumberOfAttachments();

	/**
	 * idx counts from 0, and BasicMailDTO does no range check on it.
	 */
	public AttachmentDTO getAttachment(int idx);

	public HeaderDTO getHeader();

	public String getMailBinary();

	public void setBody(String body);

	public void setHeaderDTO(HeaderDTO hdto);

	public void setAttachments(AttachmentDTO[] attachments);

	public AttachmentDTO[] getAttachments();

	/* (非 Javadoc)
	 * @see jp.co.sollevel.store.IRecordObject#getOid()
	 */
	@Override
	public IObjectIndex getOid();

	public void setOid(IObjectIndex oid);
}
