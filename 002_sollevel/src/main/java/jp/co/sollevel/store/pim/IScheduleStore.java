package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.SearchConditionFailed;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

/**
 * スケジュールデータに対して基本操作を行うためファンクションを提供するストアです。
 * 
 * 
 */
public interface IScheduleStore extends IStore {

	public static final int DEST_TYPE_DEFAULT_SCHEDULE_FOLDER = 1;

	public static final int DEST_TYPE_OTHERS_SCHEDULEBOX = 2;

	public IScheduleDTO[] getAllSchedules(final IAccountData account, final Date date) throws NoSuchRights, ServerDown, DataNotFound, IncorrectStore, IncorrectData, HandleException;

	/**
	 * 指定されたスケジュールを検索します。
	 * @param account ユーザ情報
	 * @param searchCondition  検索条件
	 * @return マッチするスケジュール
	 * @throws IncorrectData 破損データ
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectStore ストアエラー
	 * @throws SearchConditionFailed 検索例外
	 */
	public IScheduleDTO[] searchSchedules(final IAccountData account, final ISearchFormula searchCondition) throws IncorrectData, NoSuchRights, ServerDown, DataNotFound, IncorrectStore, SearchConditionFailed, HandleException;

	/**
	 * 指定された日付のスケジュールを取得します。
	 * @param account ユーザ情報
	 * @param startDate 開始日付
	 * @return マッチするスケジュール
	 * @throws NoSuchRights  権限なし例外
	 * @throws ServerDown サーバダウン
	 * @throws DataNotFound データがない
	 * @throws IncorrectStore ストアエラー
	 * @throws IncorrectData 破損データ
	 */
	public IScheduleDTO[] getSchedulesByDate(final IAccountData account, final Date startDate) throws NoSuchRights, ServerDown, DataNotFound , IncorrectStore, IncorrectData , HandleException;

	/**
	 * 指定されたIDのスケジュールを取得します。
	 * @param account ユーザ情報
	 * @param oid マッチするオブジェクトのOID
	 * @return スケジュールDTO
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public IScheduleDTO getSchedule(final IAccountData account, final IObjectIndex oid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたスケジュールを新規に作成します。
	 * @param account ユーザ情報
	 * @param schedule マッチするスケジュール
	 * @return 新規作成したスケジュールのOID
	 * @throws IncorrectData 破損データ
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectStore ストアエラー
	 */
	public IObjectIndex createNewSchedule(final IAccountData account, final IScheduleDTO schedule) throws IncorrectData, NoSuchRights, DataNotFound, IncorrectStore, ServerDown, HandleException;

	/**
	 * 指定されたスケジュールを更新します。
	 * @param account ユーザ情報
	 * @param schedule  マッチするスケジュール
	 * @return 更新したスケジュールのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public IObjectIndex updateSchedule(final IAccountData account, final IScheduleDTO schedule) throws ServerDown, NoSuchRights,  DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたIDのスケジュールを削除します。
	 * @param account ユーザ情報
	 * @param oid マッチするオブジェクトのOID
	 * @throws ServerDown サーバダウン
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws IncorrectData 破損データ
	 */
	public void deleteSchedule(final IAccountData account, final IObjectIndex oid) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;

	/**
	 * 指定されたスケジュールが書き込まれたスケジュールが存在するか判定します。
	 * @param account ユーザ情報
	 * @param schedule  判定するスケジュール
	 * @return true 存在する false 存在しない
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectData 破損データ
	 */
	public boolean isDuplicateSchedule(final IAccountData account, final IScheduleDTO schedule) throws NoSuchRights, ServerDown, DataNotFound , IncorrectData , HandleException;

	
	/**
	 * 指定された予定が他の予定と重複していないか確認します。
	 * @param account ユーザ情報
	 * @param schedule  判定するスケジュール
	 * @return true:重複していない  false:重複している
	 * @throws NoSuchRights 権限なし例外
	 * @throws DataNotFound データがない
	 * @throws ServerDown サーバダウン
	 * @throws IncorrectData 破損データ
	 */
	public boolean isValidSchedule(final IAccountData account, final IScheduleDTO schedule) throws ServerDown, NoSuchRights, DataNotFound, IncorrectData , HandleException;
}
