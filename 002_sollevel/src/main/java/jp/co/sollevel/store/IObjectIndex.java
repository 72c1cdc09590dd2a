package jp.co.sollevel.store;

/**
 * Indexを取り扱うインターフェース
 * このインターフェースは対象のデータ内において、一意にデータを識別するデータを扱うものである。
 */
public interface IObjectIndex extends IRecordObject{

	/**
	 * setIndexで格納されたオブジェクトを取得する。<br>
	 * 
	 * @return Indexを表すオブジェクト
	 */
	Object getIndex();
	/**
	 * Indexを格納する
	 * 
	 * @param obj Indexを表すオブジェクト
	 */
	void setIndex(Object obj);	
}
