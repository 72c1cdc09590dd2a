/*
 * Contract for a memo record: subject, body, date, sender name, a transaction id string and an
 * object index. IMemoDTOComparator sorts memos by the subject, the body or the date.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

public interface IMemoDTO extends IRecordObject {

	/**
	 * 引数の{@link IMemoDTO}の内容をコピーする。<br>
	 * 
	 * @param memo
	 */
	public void copy(IMemoDTO memo);

	/**
	 * メモ本文を取得する。
	 * 
	 * @return メモ本文
	 */
	public String getBody();

	/**
	 * メモ本文を設定する。
	 * 
	 * @param body
	 *            メモ本文
	 */
	public void setBody(String body);

	/**
	 * This date is the field that IMemoDTOComparator uses for its UPDATEDATE order.
	 */
	public Date getDate();

	public void setDate(Date date);

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.sollevel.store.IRecordObject#getOid()
	 */
	@Override
	public IObjectIndex getOid();

	public void setOid(IObjectIndex oid);

	/**
	 * 本文の製作者名を取得する。
	 * 
	 * @return 本文の製作者名
	 */
	public String getSenderName();

	/**
	 * 本文の製作者名を設定する。
	 * 
	 * @param creatorName
	 *            本文の製作者名
	 */
	public void setSenderName(String creatorName);

	/**
	 * メモ題名を取得する。
	 * 
	 * @return メモ題名
	 */
	public String getSubject();

	/**
	 * メモ題名を設定する。
	 * 
	 * @param subject
	 *            メモ題名
	 */
	public void setSubject(String subject);

	/**
	 * トランザクションIDを取得する。
	 * 
	 * @return トランザクションID
	 */
	public String getTid();

	/**
	 * トランザクションIDを設定する。
	 * 
	 * @param tId
	 *            トランザクションID
	 */
	public void setTid(String tId);

}
