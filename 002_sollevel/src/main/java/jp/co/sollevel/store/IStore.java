package jp.co.sollevel.store;

import java.util.Date;

import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.user.IAccountData;

/**
 * データストアとやり取りし、データの読み書き・検索・削除を抽象化するインターフェース。
 */
public interface IStore{
	
	/**
	 * ストアを識別するためのIDを返す。
	 * @return ストアID
	 */
	public IStoreID getStoreID() throws Exception;

	/**
	 * このストアの既定のサービス情報を取得する。
	 *
	 * @return サービスの基本情報
	 */
	public IServiceInfo getServiceInfo() throws Exception;

	/**
	 * サービス情報を取得する。
	 * 
	 * @return サービスの基本情報
	 */
	public IServiceInfo getServiceInfo(IServiceInfoRawData param) throws Exception;
	
	/**
	 * ストアの名前を取得する。
	 * 
	 * @return ストアの名前
	 */
	public String getName() throws Exception;
	
	/**
	 * 事前に定義された検索対象を取得する。
	 */
	public ISearchDestination getPresetDestination(IAccountData acc, int pin) throws IncorrectData, HandleException;
	
	/**
	 * 検索対象の全データを取得する。
	 */
	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest) throws Exception;

	public IRecordObject getFolderIndexFromString(String folder) throws IncorrectData;
	
	public FolderMetadata[] getFolderList(IAccountData acc, ISearchDestination dest) throws Exception;
	
	/**
	 * 指定した検索対象において日付を条件に検索する。
	 * @param acc アカウント
	 * @param dest 検索対象
	 * @param date 指定日付
	 * @return
	 * @throws Exception
	 */
	public IRecordObject[] searchByDate(IAccountData acc, ISearchDestination dest, Date date) throws Exception;

	/**
	 * 検索式に従って検索する。
	 * @param acc アカウント
	 * @param formula 検索式
	 * @return 検索結果
	 * @throws Exception
	 */
	public IRecordObject[] search(IAccountData acc, ISearchFormula formula) throws Exception;
	
	/**
	 * データストアに対してIndexに対応する1件のデータを取得する。
	 */
	public IRecordObject read(IAccountData acc, ISearchDestination dest, IObjectIndex index) throws Exception;

	/**
	 * データストアに対してorm引数の内容の、指定した検索対象への書き込みを行う。
	 */
	public IObjectIndex write(IAccountData acc, ISearchDestination dest, IRecordObject orm) throws Exception;

	/**
	 * Indexに該当するデータを削除する。
	 */
	public void delete(IAccountData acc, ISearchDestination dest, IObjectIndex index) throws Exception;
	
}
