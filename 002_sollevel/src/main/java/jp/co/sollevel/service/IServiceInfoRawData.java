package jp.co.sollevel.service;

import jp.co.sollevel.store.IRecordObject;

/**
 * サービス情報の生データを表すインターフェイス
 */
public interface IServiceInfoRawData extends IRecordObject {

}
