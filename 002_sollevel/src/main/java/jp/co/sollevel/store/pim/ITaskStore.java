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
 * タスクデータに対して基本操作を行うためファンクションを提供するストアです。
 * 
 * 
 */
public interface ITaskStore extends IStore {

	int DEST_TYPE_DEFAULT_TASK_FOLDER = 1;

	public ITaskDTO[] getAllTasks(final IAccountData loginUser) throws NoSuchRights,
			ServerDown, DataNotFound, IncorrectStore, IncorrectData, HandleException;

	/**
	 * 指定された日付のタスクを取得します。
	 * @param loginUser ユーザ情報
	 * @param currentDate 現在時刻
	 * @return マッチするタスク
	 * @throws NoSuchRights  権限なし例外
	 * @throws ServerDown サーバダウン
	 * @throws DataNotFound データがない
	 * @throws IncorrectStore ストアエラー
	 * @throws IncorrectData 破損データ
	 */
	public ITaskDTO[] getTasksByDate(final IAccountData loginUser, final Date currentDate) throws NoSuchRights, ServerDown, DataNotFound , IncorrectStore, IncorrectData , HandleException;

	/**
	 * 指定されたIDのタスクを取得します。
	 * @param account ユーザ情報
	 * @param tid マッチするオブジェクトのOID
	 * @return タスクDTO
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public ITaskDTO getTaskByOID(final IAccountData account, final IObjectIndex tid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたタスクを新規に作成します。
	 * @param account ユーザ情報
	 * @param task マッチするタスク
	 * @return 新規作成したタスクのOID
	 * @throws IncorrectData 破損データ
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectStore ストアエラー
	 */
	public IObjectIndex createNewTask(final IAccountData account, final ITaskDTO task) throws IncorrectData, NoSuchRights, DataNotFound, IncorrectStore, ServerDown, HandleException;

	/**
	 * 指定されたタスクを更新します。
	 * @param account ユーザ情報
	 * @param task  マッチするタスク
	 * @return 更新したタスクのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public IObjectIndex updateTask(final IAccountData account, final ITaskDTO task) throws ServerDown, NoSuchRights,  DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたIDのタスクを削除します。
	 * @param account ユーザ情報
	 * @param tid マッチするオブジェクトのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public void deleteTask(final IAccountData account, final IObjectIndex tid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

}
