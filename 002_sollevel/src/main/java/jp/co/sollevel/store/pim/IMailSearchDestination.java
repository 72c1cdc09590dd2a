package jp.co.sollevel.store.pim;

import jp.co.sollevel.store.ISearchDestination;

/**
 * IMailStore専用のインターフェースクラス
 * 
 */
public interface IMailSearchDestination extends ISearchDestination {
	/*
	 * Marker interface only
	 */
}
