package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

/**
 * メモデータに対して基本操作を行うためファンクションを提供するストアです。
 * 
 * 
 */
public interface IMemoStore extends IStore {

	int DEST_TYPE_DEFAULT_MEMO_FOLDER = 1;

	public IMemoDTO[] getAllMemos(final IAccountData loginUser) throws NoSuchRights,
			ServerDown, DataNotFound, IncorrectStore, IncorrectData, HandleException;

	/**
	 * 指定された日付のメモを取得します。
	 * @param loginUser ユーザ情報
	 * @param currentDate 現在時刻
	 * @return マッチするメモ
	 * @throws NoSuchRights  権限なし例外
	 * @throws ServerDown サーバダウン
	 * @throws DataNotFound データがない
	 * @throws IncorrectStore ストアエラー
	 * @throws IncorrectData 破損データ
	 */
	public IMemoDTO[] getMemosByDate(final IAccountData loginUser, final Date currentDate) throws NoSuchRights, ServerDown, DataNotFound , IncorrectStore, IncorrectData , HandleException;

	/**
	 * 指定されたIDのメモを取得します。
	 * @param account ユーザ情報
	 * @param tid マッチするオブジェクトのOID
	 * @return メモDTO
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public IMemoDTO getMemoByOID(final IAccountData account, final IObjectIndex tid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたメモを新規に作成します。
	 * @param account ユーザ情報
	 * @param memo マッチするメモ
	 * @return 新規作成したメモのOID
	 * @throws IncorrectData 破損データ
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectStore ストアエラー
	 */
	public IObjectIndex createNewMemo(final IAccountData account, final IMemoDTO memo) throws IncorrectData, NoSuchRights, DataNotFound, IncorrectStore, ServerDown, HandleException;

	/**
	 * 指定されたメモを更新します。
	 * @param account ユーザ情報
	 * @param memo  マッチするメモ
	 * @return 更新したメモのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public IObjectIndex updateMemo(final IAccountData account, final IMemoDTO memo) throws ServerDown, NoSuchRights,  DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたIDのメモを削除します。
	 * @param account ユーザ情報
	 * @param tid マッチするオブジェクトのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public void deleteMemo(final IAccountData account, final IObjectIndex tid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

}
