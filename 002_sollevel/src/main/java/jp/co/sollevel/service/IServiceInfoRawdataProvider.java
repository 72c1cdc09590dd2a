package jp.co.sollevel.service;

import jp.co.sollevel.exception.HandleException;

/**
 * サービス情報の生データを取得するためのインターフェイス
 */
public interface IServiceInfoRawdataProvider {

	/**
	 * ストアクライアント名を返す
	 */
	public String getStoreClientName(String name) throws HandleException;

	/**
	 * サービス情報の生データを返す
	 */
	public IServiceInfoRawData getServiceInfoRawData(String name)
			throws HandleException;
}
