/*
 * Copies the ID, subject and body between an EWS item and this DTO in both directions, and its
 * subclasses reuse this. Reading leaves the oid or body unset when the item lacks them. Writing
 * always sets a text body.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * EWS のアイテムを元にした DTO の基底。oid（ItemIdType）・件名・本文を持つ。
 */
public class ExchewsItemBase extends BasicRecordObject {

	private static final long serialVersionUID = 1L;

	protected String subject;

	protected String body;

	/**
	 * アイテムの共通部分（ID・件名・本文）を DTO に移す。
	 */
	public static void convertFromItemType(ExchewsItemBase dst, ItemType src) {
		// Items without an ID, such as new ones, leave the oid unset.
		if (src.getItemId() != null) {
			dst.setOid(new ExchewsObjectIndex(src.getItemId()));
		}
		dst.subject = src.getSubject();
		// With no body on the item, the body field keeps its previous value.
		if (src.getBody() != null) {
			dst.body = src.getBody().getValue();
		}
	}

	/**
	 * DTO の共通部分（ID・件名・本文）をアイテムに移す。
	 */
	public static void convertToItemType(ItemType dst, ExchewsItemBase src) {
		if (src.getOid() != null) {
			// The oid index must be an ItemIdType, so an oid of another kind throws
			// ClassCastException.
			dst.setItemId((ItemIdType) src.getOid().getIndex());
		}
		dst.setSubject(src.subject);
		// A text body is always attached, even when the body is null.
		BodyType body = new BodyType();
		body.setBodyType(BodyTypeType.TEXT);
		body.setValue(src.body);
		dst.setBody(body);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
