package jp.co.sollevel.store;

import jp.co.sollevel.exception.IncorrectData;

/**
 * 検索対象（フォルダまたはデータベース）を表すインターフェース。
 */
public interface ISearchDestination extends IRecordObject {

	/**
	 * 検索が再帰的かどうかを返す。
	 * @return 再帰的に検索するならtrue
	 */
	public boolean isRecursive();
	
	/**
	 * 検索が再帰的かどうかを指定する。
	 * 
	 * @param recursive
	 * 再帰的に検索するならtrue、検索しないならfalseを指定する。
	 */
	
	public void setRecursive(boolean recursive);
	
	/**
	 * @return 検索対象のフォルダを特定するインデックス
	 */
	public IFolderIndex getFolder();
	
	/**
	 * 検索対象のフォルダを指定する
	 * 
	 * @param folder 検索対象のフォルダを特定するインデックス
	 */
	
	public void setFolder(IFolderIndex folder) throws IncorrectData;
	
	/**
	 * @return 検索対象のデータベースを特定するインデックス
	 */
	public IDatabaseIndex getDatabase();
	
	/**
	 * 検索対象のデータベースを指定する
	 * 
	 * @param dbIndex 検索対象のデータベースを特定するインデックス
	 */
	public void setDatabase(IDatabaseIndex dbIndex) throws IncorrectData;
	
}
