/*
 * Declares a serializable type with no fields or methods of its own.
 */
package jp.co.sollevel.eai.pop3.store;

import java.io.Serializable;

/**
 * 一覧取得でメールごとの失敗理由を入れるための型。getList/getListByDateの
 * itemListの要素型で、現在は中身を読む処理はない。
 */
public class MessageErrorReason implements Serializable {

	private static final long serialVersionUID = 1L;

}
