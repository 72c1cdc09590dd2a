/*
 * Store identifier exposed both as a record object and a string.
 */
package jp.co.sollevel.store;

/**
 * ストアを識別するIDを表すインターフェース。
 */
public interface IStoreID extends IRecordObject{
	/**
	 * ストアを識別する文字列を返す。
	 * 
	 * @return
	 */
	public String getStoreID();
	
	public void setStoreID(String id);
}
