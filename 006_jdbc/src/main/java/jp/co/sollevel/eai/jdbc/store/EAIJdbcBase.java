/*
 * Provides a JDBC-backed table store. Each public operation opens a connection through
 * getConnection, either from a JNDI DataSource or from DriverManager depending on useJNDI. It then
 * builds SQL using the destination's folder index, upper-cased, as the table name, and closes the
 * connection before returning. Rows come back through populateHashMap, which maps each column name
 * to its value, and populateRecordSet, which turns that map into a JdbcRecordObject keyed by its
 * OID column. Writes first read column types from DatabaseMetaData and then route to createNew
 * (one INSERT) or update (one UPDATE per column inside a transaction). Search conditions become a
 * WHERE clause with ? placeholders whose values are bound as strings.
 */
package jp.co.sollevel.eai.jdbc.store;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.service.IServiceInfoRawData;
import jp.co.sollevel.service.ServiceInfo;
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IDatabaseIndex;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchCondition;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.store.db.ColumnDescriptor;
import jp.co.sollevel.user.IAccountData;
import jp.co.sollevel.user.PasswordBasedAccountDataImpl;

/**
 * Abstract base for JDBC stores; subclasses must supply the default and per-engine service info,
 * and getServiceInfo(IServiceInfoRawData) builds on those two.
 */
public abstract class EAIJdbcBase implements IStore {

	/**
	 * JNDIの場合true
	 * JDBCドライバーの場合false
	 */
	protected boolean useJNDI = false;

	/**
	 * テーブル名からテーブル情報を返す。
	 * 
	 * @param tableName テーブル名
	 * @return テーブル情報
	 * @throws IncorrectData 登録されていない名前が指定された場合の例外
	 */
	public IRecordObject getTableIndexFromString(String tableName) throws IncorrectData {
		// No database lookup happens: any non-null name yields a record object wrapping a
		// JdbcTableIndex, whether or not the table exists.
		return getFolderIndexFromString(tableName);
	}

	/**
	 * JDBCConnection を取得する。<br>
	 * {@link #useJNDI}が<code>true</code>の場合JNDIから,<br>
	 * falseの場合JDBCドライバーから取得する。<br>
	 * 
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @return JDBCConnection
	 * @throws HandleException 処理実行中に例外が発生した場合の例外。
	 */
	protected Connection getConnection(IAccountData acc,ISearchDestination dest) throws HandleException{
		Connection rc = null;
		// The JNDI path never reads dest, so a null destination is accepted there; only the driver
		// path needs it, because the connection URL is built from its database index.
		if(this.useJNDI == true){
			rc = getConnectionFromJNDI(acc);
		}
		else{
			if(dest == null){
				throw new NullPointerException("ISearchDestination must not be null.");
			}
			IDatabaseIndex db = dest.getDatabase();
			rc = getConnectionFromJDBCDriver(acc,db);
		}
		return rc;
	}

	/**
	 * JDBCConnection を取得する。
	 * 
	 * @param acc IAccontData
	 * @param db IDatabaseIndex
	 * @return JDBCConnection
	 * @throws HandleException 処理実行中に例外が発生した場合の例外。
	 */
	protected Connection getConnectionFromJDBCDriver(IAccountData acc,IDatabaseIndex db) throws HandleException{
		Connection con = null;
		// A null account yields a null connection rather than an exception.
		if(acc == null){
			return null;
		}
		if((acc instanceof PasswordBasedAccountDataImpl) == false){
			throw new HandleException("IAccountData must be an instance of PasswordBasedAccountDataImpl");
		}

		// The account's service info must be a JdbcDriverServiceInfo; it supplies both the driver
		// class name and the URL for the given database index.
		JdbcDriverServiceInfo si = (JdbcDriverServiceInfo)acc.getServiceInfo();
		if(si == null){
			Log.fatal("getConnectionFromJDBCDriver:JdbcDriverServiceInfo is null");
			throw new NullPointerException("getConnectionFromJDBCDriver:JdbcDriverServiceInfo is null");
		}
		PasswordBasedAccountDataImpl jacc = (PasswordBasedAccountDataImpl)acc;
		// A failed driver load is only logged and the connection attempt still goes ahead; the
		// flag is consulted afterwards to choose the error raised if that attempt fails.
		boolean driverLoaded = true;
		try{
			Log.trace("usin JDBC Driver:" + si.getDriverName());
			Class.forName(si.getDriverName());
		}
		catch(ClassNotFoundException e){
			Log.fatal("Cannot load JDBC Driver Class:" + si.getDriverName(),e);
			driverLoaded = false;
		}
		try {
			con = DriverManager.getConnection(si.getDbUrl(db), jacc.getUserID(),jacc.getPassword() );
		}
		catch (SQLException e) {
			// SQLExceptions are classified in this order: an unloaded driver gives
			// HandleException, a message containing "socket" gives ServerDown, and anything else
			// is treated as a login failure (NoSuchRights). For example, a message reading
			// "connection refused" with no "socket" in it becomes NoSuchRights.
			if(driverLoaded == false){
				throw new HandleException("Cannot load JDBC Driver Class:" + si.getDriverName());
			}
			if(e.getMessage().indexOf("socket") >= 0){
				Log.fatal("SQLException on creating connection.Assume DB is down.",e);
				throw new ServerDown(e.getMessage());
			}
			Log.debug("SQLException on creating connection.Assume Authentication error.");
			throw new NoSuchRights(e.getMessage());
		}
		return con;
	}

	/**
	 * JNDIのdataSourceからConnectionを得る
	 * @param acc IAccontData
	 * @return JDBCConnection
	 * @throws HandleException 処理実行中に例外が発生した場合の例外。
	 */
	protected Connection getConnectionFromJNDI(IAccountData acc) throws HandleException{
		Connection con = null;
		if(acc == null){
			return null;
		}
		// On this path the account only carries the service info; its user ID and password are not
		// passed, because the no-argument DataSource.getConnection is used.
		JdbcJNDIServiceInfo js = (JdbcJNDIServiceInfo)acc.getServiceInfo();
		DataSource ds = js.getDataSource();
		try {
			con = ds.getConnection();
		} catch (SQLException se) {
			Log.error("error on connectiong jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		return con;
	}

	/**
	 * 文字列のフォルダ名をIRecordOBjectに変換する
	 * 
	 * @param folderName フォルダ名(テーブル名)
	 * @return IRecordObject
	 * @throws IncorrectData 登録されていない名前が指定された場合の例外
	 */
	public IRecordObject getFolderIndexFromString(String folderName) throws IncorrectData {
		if(folderName == null){
			throw new NullPointerException("folder/table name must not be null");
		}
		// IncorrectData is never thrown here; the name is wrapped as-is, without case conversion
		// (callers upper-case the index only when they build SQL).
		JdbcRecordObject result = new JdbcRecordObject();
		result.setOid(new JdbcTableIndex(folderName));
		return result;
	}

	/**
	 * ResultSetに格納されたデータをHashMapから取得して<br>
	 * JdbcRecordObjectにセットする
	 * @param fields HashMap
	 * @return JdbcRecordObject
	 * @throws HandleException 処理実行中に例外が発生した場合の例外
	 */
	protected IRecordObject populateRecordSet(HashMap<String,Object> fields) throws HandleException{
		JdbcRecordObject record = new JdbcRecordObject();
		try {
			// The row map becomes the record's field set; an IllegalAccessException from that call
			// is rethrown as HandleException.
			record.setFieldSet(fields);
		} catch (IllegalAccessException iae) {
			Log.error("error on JdbcRecordObject.setFieldSet.",iae);
			throw new HandleException(iae.getMessage());
		}
		// The identity is taken from the key "OID" exactly as the driver reported the column name;
		// if the row has no such key, the index wraps null.
		record.setOid(new JdbcObjectIndex(fields.get("OID")));
		// Marking the record as not new makes a later write of this same record take the update
		// path, keyed on this OID.
		record.setNew(false);
		return record;
	}

	/**
	 * テーブル情報に実際に存在するテーブルの情報をPopulateする
	 * @param fields(キーはテーブルのフィールドの物理名)
	 * @return FolderMetadata
	 * @throws HandleException 処理実行中に例外が発生した場合の例外
	 */
	protected FolderMetadata populateTableMetadata(HashMap<String,Object> fields) throws HandleException{
		// Expects the map from populateTableMap, where "OID" holds the table name, so the folder's
		// index is the table name itself.
		FolderMetadata metadata = new FolderMetadata();
		metadata.setFieldSet(fields);
		metadata.setOid(new JdbcTableIndex(fields.get("OID")));
		return metadata;
	}

	/**
	 * ResultSetのREcordSetをHashMap化する。
	 * @param resultSet ResultSet
	 * @return レコードを格納したHashMap
	 * @throws HandleException 処理実行中に例外が発生した場合の例外
	 */
	protected HashMap<String,Object> populateHashMap(ResultSet resultSet) throws HandleException{
		HashMap<String,Object> map = new HashMap<String,Object>();
		try {
			ResultSetMetaData meta = resultSet.getMetaData();
			// JDBC columns are numbered from 1, hence the 1..columnCount loop. Keys are column
			// names as the driver reports them, so two result columns with the same name keep only
			// the later value.
			int columnCount = meta.getColumnCount();
			String columnName = null;
			for(int i=1;i<=columnCount;i++){
				columnName = meta.getColumnName(i);
				map.put(columnName,resultSet.getObject(i));
			}
		}
		catch(SQLException se){
			Log.error("error on getting data from jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		return map;
	}

	/**
	 * ResultSetのテーブル情報をHashMap化する。<br>
	 * @param resultSet ResultSet
	 * @return テーブル情報を格納したHashMap
	 * @throws HandleException 処理実行中に例外が発生した場合の例外
	 */
	protected HashMap<String,Object> populateTableMap(ResultSet resultSet) throws HandleException{
		HashMap<String,Object> map = new HashMap<String,Object>();
		String tableName = null;
		try {
			// Only the TABLE_NAME column of the DatabaseMetaData.getTables row is used; it is
			// stored twice, as the display name and as the OID.
			tableName = resultSet.getString("TABLE_NAME");
		} catch (SQLException se) {
			Log.error("error on getString(\"TABLE_NAME\").", se);
			throw new HandleException(se.getMessage());
		}
		map.put("folderName",tableName);
		map.put("OID",tableName);
		return map;
	}

	/**
	 * 指定されたテーブルのレコードをすべて取得する
	 * 
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @return テーブルのレコード
	 * @throws Exception 処理実行中に例外が発生した場合の例外
	 */
	public IRecordObject[] getAllDatas(IAccountData acc,ISearchDestination dest) throws Exception{
		Connection con = getConnection(acc,dest);
		// The table name comes from the destination's folder index, upper-cased and concatenated
		// into the statement text.
		PreparedStatement getAllDatasStatement = con.prepareStatement("select * from " + dest.getFolder().getIndex().toString().toUpperCase());
		ResultSet resultSet = getAllDatasStatement.executeQuery();
		ArrayList<Object> list = new ArrayList<Object>();
		// Each row is converted into a map and then into a record, in result-set order.
		while(resultSet.next()){
			list.add(populateRecordSet(populateHashMap(resultSet)));
		}
		resultSet.close();
		con.close();
		// toArray into a BasicRecordObject[] works only because each collected element is
		// assignable to that type.
		IRecordObject[] result = list.toArray(new BasicRecordObject[0]);
		return result;
	}

	/**
	 * 指定されたテーブルから必要なカラムのみを取得する
	 * 
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @param columnsToGet 必要なカラム情報
	 * @return IRecordObject[]
	 * @throws Exception
	 */
	public IRecordObject[] getAllDatas(IAccountData acc,ISearchDestination dest,List<String> columnsToGet) throws Exception{
		// The column list is built before connecting; a null or empty list selects all columns
		// with "*".
		String columnList = getColumnListString(columnsToGet);
		Connection con = getConnection(acc,dest);
		PreparedStatement getAllDatasStatement = con.prepareStatement("select " + columnList + " from " + dest.getFolder().getIndex().toString().toUpperCase());
		ResultSet resultSet = getAllDatasStatement.executeQuery();
		ArrayList<Object> list = new ArrayList<Object>();
		while(resultSet.next()){
			list.add(populateRecordSet(populateHashMap(resultSet)));
		}
		resultSet.close();
		con.close();
		IRecordObject[] result = list.toArray(new BasicRecordObject[0]);
		return result;
	}

	/**
	 * 取得するカラムをカンマ区切りの文字列にする。未指定の場合は"*"を返す。
	 * @param columnsToGet 必要なカラム情報
	 * @return String
	 */
	protected String getColumnListString(List<String> columnsToGet){
		if(columnsToGet == null){
			return "*";
		}
		if(columnsToGet.size() == 0){
			return "*";
		}
		// Names are joined verbatim with a trailing comma that is then cut off, for example
		// ["ID","NAME"] gives "ID,NAME," and then "ID,NAME".
		String columnList = "";
		for(int i = 0;i < columnsToGet.size();i++){
			columnList = columnList + columnsToGet.get(i) + ",";
		}
		columnList = columnList.substring(0,columnList.length() - 1);
		return columnList;
	}

	/**
	 * テーブルのレコードを削除する。
	 * 
	 * @param acc IAccontData
	 * @param dest ISearchDestination
	 * @param oid IObjectIndex
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public void delete(IAccountData acc,ISearchDestination dest, IObjectIndex oid) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		Connection con = getConnection(acc, dest);
		PreparedStatement deleteStatement = null;
		try {
			// The OID index must hold an Integer, since it is cast before binding. Deleting an OID
			// that matches no row still completes normally, without DataNotFound.
			deleteStatement = con.prepareStatement("delete from " + dest.getFolder().getIndex().toString().toUpperCase() + " where OID=?");
			deleteStatement.setInt(1, ((Integer)oid.getIndex()).intValue());
		} catch (SQLException se) {
			Log.error("error during preparing statement on jdbc.",se);
			try {
				// If preparing or binding fails, the connection is closed here before rethrowing,
				// because the finally block below covers only the execute step.
				con.close();
			} catch (SQLException se2) {
				Log.error("error on closing jdbc.",se2);
			}
			throw new HandleException(se.getMessage());
		}
		try{
			deleteStatement.execute();
		}
		catch(SQLException se){
			Log.error("error during executeQuery on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		finally {
			try {
				// The statement and connection are closed after execute whether or not it
				// succeeded; a failure while closing is itself raised as HandleException.
				deleteStatement.close();
				con.close();
			} catch (SQLException se2) {
				Log.error("error on closing jdbc.",se2);
				throw new HandleException(se2.getMessage());
			}
		}
	}

	/**
	 * データベースのテーブル情報の一覧を取得する
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @return テーブル情報を格納したFolderMetadata[]
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public FolderMetadata[] getFolderList(IAccountData acc,ISearchDestination dest) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		Connection con = getConnection(acc, dest);
		FolderMetadata[] result = new FolderMetadata[0];
		try {
			DatabaseMetaData db = con.getMetaData();
			// Passing null for catalog, schema, table pattern and types asks the driver for every
			// table it reports, with no filter on schema or table type.
			ResultSet resultSet = db.getTables(null,null,null,null);
			ArrayList<Object> list = new ArrayList<Object>();
			while(resultSet.next()){
				list.add(populateTableMetadata(populateTableMap(resultSet)));
			}
			resultSet.close();
			// Starting from an empty FolderMetadata[] lets toArray allocate a correctly typed
			// array of the list's size; with no tables the empty array is returned.
			result = list.toArray(result);
			con.close();
		} catch (SQLException se) {
			Log.error("error during getting Metadatas on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		return result;
	}

	/**
	 * テーブルのレコードを読み込む
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @param oid IObjectIndex(レコードのOID（インデックス）)
	 * @return IRecordObject
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public IRecordObject read(IAccountData acc,ISearchDestination dest, IObjectIndex oid) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		Connection con = getConnection(acc, dest);
		PreparedStatement readStatement = null;
		ResultSet resultSet = null;
		try {
			// Like delete, the OID index must be an Integer.
			readStatement = con.prepareStatement("select * from " + dest.getFolder().getIndex().toString().toUpperCase() + " where OID=?");
			readStatement.setInt(1,((Integer)oid.getIndex()).intValue());
		} catch (SQLException se) {
			Log.error("error during preparing statement on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		try{
			resultSet = readStatement.executeQuery();
		}
		catch(SQLException se){
			Log.error("error during executeQuery on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		IRecordObject result = null;
		try {
			// Only the first matching row is used; if no row matches, the method returns null
			// instead of throwing DataNotFound.
			if(resultSet.next() == true){
				result = populateRecordSet(populateHashMap(resultSet));
			}
		} catch (SQLException se) {
			Log.error("error on ResultSet.next().",se);
			throw new HandleException(se.getMessage());
		}
		try {
			resultSet.close();
			con.close();
		} catch (SQLException se) {
			Log.error("error on closing jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		return result;
	}

	/**
	 * テーブルのデータを検索する
	 * @param acc IAccountData
	 * @param fm ISearchFormula
	 * @return IRecordObject[]
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public IRecordObject[] search(IAccountData acc,ISearchFormula fm) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException {
		if(fm == null){
			throw new NullPointerException("ISearchFormula must not be null.");
		}
		ISearchDestination dest = fm.getDest();
		List columnsToGet = fm.getFieldsToGet();
		SearchConditionCollection col = fm.getSearchConditions();
		// With no conditions this falls back to fetching every row with the requested columns. Any
		// exception, including the typed store exceptions, is rethrown as HandleException carrying
		// only the message.
		if(col == null){
			try {
				return getAllDatas(acc,dest, columnsToGet);
			}
			catch(Exception e){
				Log.error("",e);
				throw new HandleException(e.getMessage());
			}
		}
		String columnList = getColumnListString(columnsToGet);
		ArrayList<Object> whereValues = new ArrayList<Object>();
		// The clause and its values are built before connecting, so placeholder order matches
		// value order. Example: conditions with prefix " AND " on NAME "=" "x" and AGE ">" 3 give
		// "NAME=? AND AGE>?" with values ["x", 3].
		String whereClause = buildWhereClause(col, whereValues);

		Connection con = null;
		ArrayList<Object> list = new ArrayList<Object>();
		try{
			con = getConnection(acc,dest);
			PreparedStatement seacrhStatement = con.prepareStatement("select " + columnList + " from " + dest.getFolder().getIndex().toString().toUpperCase() + " where " + whereClause);
			// Placeholders start at 1 because the SELECT has no other parameters; each value is
			// bound as its String.valueOf text, leaving conversion to the database.
			setWhereValues(seacrhStatement, whereValues, 1);
			ResultSet resultSet = seacrhStatement.executeQuery();
			while(resultSet.next()){
				list.add(populateRecordSet(populateHashMap(resultSet)));
			}
			resultSet.close();
			con.close();
		}
		catch(Exception e){
			Log.error("",e);
			throw new HandleException(e.getMessage());
		}
		IRecordObject[] result = list.toArray(new BasicRecordObject[0]);
		return result;

	}


	/**
	 * テーブルのデータを日付で検索する
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @param date Date
	 * @return IRecordObject[]
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public IRecordObject[] searchByDate(IAccountData acc,ISearchDestination dest, java.util.Date date ) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		return null;
	}

	/**
	 * テーブルのデータに更新を掛ける。
	 * @param acc IAccountData
	 * @param form ISearchFormula
	 * @param data IRecordObject
	 * @return IObjectIndex
	 * @throws Exception 処理実行中に例外が発生した場合の例外
	 */
	public IObjectIndex write(IAccountData acc,ISearchFormula form, IRecordObject data) throws Exception{
		// A null record is a no-op that returns null without touching the database.
		if(data == null){
			return null;
		}
		IObjectIndex result = null;
		ISearchDestination dest = form.getDest();
		SearchConditionCollection conds = form.getSearchConditions();
		// The column-type map is read over a separate connection before the path is chosen; both
		// createNew and update rely on it to skip or convert fields.
		HashMap<String,String> columnMap = getColumnMapFromDatabaseTable(acc,dest);

		// New records are inserted. A record that is not new is also inserted when it has neither
		// an OID nor conditions to locate it; otherwise it is updated. For example, a record
		// returned by read() has an OID and isNew false, so it is updated by OID.
		if(data.isNew() == true){
			result = createNew(acc,dest,data,columnMap);
		}
		else{
			if((data.getOid() == null) && (conds == null)){
				result =  createNew(acc,dest,data,columnMap);
			}
			else{
				result = update(acc,form,data,columnMap);
			}
		}
		return result;
	}

	/**
	 * テーブルのデータに更新を掛ける。
	 * (SearchDestination-OIDの組み合わせを使った更新処理)
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @param data IRecordObject
	 * @return IObjectIndex
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	public IObjectIndex write(IAccountData acc, ISearchDestination dest, IRecordObject data) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		IObjectIndex result = null;
		// The destination is wrapped in a formula with no fields and no conditions, so an existing
		// record is updated by its own OID.
		SearchFormulaBaseImpl form = new SearchFormulaBaseImpl(dest,null,null);
		try {
			result = this.write(acc, form, data);
		}
		catch(HandleException he){
			// HandleException passes through unchanged; any other exception is logged and
			// rewrapped as HandleException with its message.
			throw he;
		}
		catch(Exception e){
			Log.error("",e);
			throw new HandleException(e.getMessage());
		}
		return result;
	}

	/**
	 * 更新処理のためにターゲットテーブルの物理カラム一覧を取得する。<br>
	 * データ型を保持している点を利用して、繁に即したデータ値を作成する
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @return テーブルの物理カラム一覧
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	protected HashMap<String,String> getColumnMapFromDatabaseTable(IAccountData acc, ISearchDestination dest) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		HashMap<String,String> map = new HashMap<String,String>();
		Connection con = getConnection(acc, dest);
		try {
			DatabaseMetaData db = con.getMetaData();
			String dbalias = null;
			// The database index, upper-cased, is used as the catalog filter; when there is no
			// database index the catalog is not filtered.
			if(dest.getDatabase() != null){
				dbalias = dest.getDatabase().getIndex().toString().toUpperCase();
			}
			String tablealias = null;
			if(dest.getFolder() != null){
				tablealias = dest.getFolder().getIndex().toString().toUpperCase();
			}
			// Schema null means any schema, and "%" matches every column of the table named by the
			// upper-cased folder index.
			ResultSet resultSet = db.getColumns(dbalias,null,tablealias,"%");
			String columnName = null;
			String typeName = null;
			while(resultSet.next()){
				columnName = resultSet.getString("COLUMN_NAME");
				typeName = resultSet.getString("TYPE_NAME");
				// Keys are column names exactly as the driver reports them, and values are type
				// names such as VARCHAR. Callers look up upper-cased field names, so fields match
				// only when the driver reports names in upper case.
				map.put(columnName,typeName);
			}
			resultSet.close();
			con.close();
		} catch (SQLException se) {
			Log.error("error during getting Metadatas on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		return map;
	}

	/**
	 * IRecordObjectからデータベースの条件にあったデータを組み直してINSERT SQLを作成する。
	 * @param acc IAccountData
	 * @param dest ISearchDestination
	 * @param data IRecordObject
	 * @param dbColumnList ターゲットテーブルの物理カラムとデータ型の格納されたHashMap
	 * @return IObjectIndex
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	protected IObjectIndex createNew(IAccountData acc,ISearchDestination dest, IRecordObject data, HashMap<String,String> dbColumnList) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData,HandleException{
		// The record must be a BasicRecordObject, since its field set supplies the column names
		// and values to insert.
		BasicRecordObject bo = (BasicRecordObject)data;
		IObjectIndex result = null;
		HashMap columns = null;
		try{
			columns = bo.getFieldSet();
		}
		catch(Exception e){
			Log.error("error on getting fieldSet",e);
		}

		String tableName = dest.getFolder().getIndex().toString().toUpperCase();
		ArrayList<Object> values = new ArrayList<Object>();
		Iterator it = columns.keySet().iterator();
		String columnName = null;
		Object value = null;

		String sql_1 = "INSERT INTO " + tableName + " (";
		String sql_2 = "";
		String sql_3 = ") VALUES (";
		String sql_4 = "";
		String sql_5 = ");";
		String type = null;
		IRecordElement e = null;
		IRecordElement[] ea = null;
		// 要素型: 0=文字列, 1=整数, 2=日付
		while(it.hasNext()==true){
			columnName = (String)it.next();
			value = columns.get(columnName);
			// Field names are upper-cased before the type lookup; a field whose column is not in
			// the table, or whose column type is not VARCHAR, TIMESTAMP or INTEGER/INT, is skipped
			// without error.
			columnName = columnName.toUpperCase();
			type = dbColumnList.get(columnName);
			if(type == null){
				continue;
			}
			if(type.equalsIgnoreCase("VARCHAR")){
				// A null value is kept and later bound as SQL NULL; only non-null values must
				// match the column type.
				if(value == null){
				}
				else{
					if((value instanceof String) == false){
						if((value instanceof IRecordElement) == true){
							e = (IRecordElement)value;
							if(e.getRecordElementType() != IRecordElement.TYPE_STRING){
								continue;
							}
							value = e.getRecordElementValue();
						}
						else if((value instanceof IRecordElement[]) == true){
							ea = (IRecordElement[])value;
							// For an element array, only the first element's type is checked;
							// getArrayOutput then produces the single value stored in the column.
							if(ea[0].getRecordElementType() != IRecordElement.TYPE_STRING){
								continue;
							}
							value = ea[0].getArrayOutput(ea);
						}
						else{
							continue;
						}
					}
				}
			}
			else if(type.equalsIgnoreCase("TIMESTAMP")){
				if(value == null){
				}
				else{
					// TIMESTAMP columns accept a Date, or a date-typed IRecordElement whose value
					// is used; anything else is skipped.
					if((value instanceof Date) == false){
						if((value instanceof IRecordElement) == true){
							e =(IRecordElement)value;
							if(e.getRecordElementType() != IRecordElement.TYPE_DATE){
								continue;
							}
							value = e.getRecordElementValue();
						}
						else{
							continue;
						}
					}
				}
			}
			else if(type.equalsIgnoreCase("INTEGER") || type.equalsIgnoreCase("INT")){
				if(value == null){
				}
				else{
					if((value instanceof Integer) == false){
						// A String is parsed only to check that it is a valid integer, and it is
						// kept as the String, so "42" is later bound with setString while "abc" is
						// skipped. A Long is kept without a check.
						if((value instanceof String) == true){
							Integer i = null;
							try{
								i = new Integer((String)value);
							}
							catch(Exception ex){
							}
							if(i == null){
								continue;
							}
						}
						else if((value instanceof Long) == true){
						}
						else if((value instanceof IRecordElement) == true){
							e = (IRecordElement)value;
							if(e.getRecordElementType() != IRecordElement.TYPE_INTEGER){
								continue;
							}
							value = e.getRecordElementValue();
						}
						else if((value instanceof IRecordElement[]) == true){
							ea = (IRecordElement[])value;
							if(ea[0].getRecordElementType() != IRecordElement.TYPE_INTEGER){
								continue;
							}
							value = ea[0].getArrayOutput(ea);
						}
						else{
							continue;
						}
					}
				}
			}
			else {
				continue;
			}

			// Column name and placeholder are appended in step with the value, so the nth "?"
			// binds the nth collected value.
			sql_2 = sql_2 + columnName + ",";
			sql_4 = sql_4 + "?,";
			values.add(value);
		}
		// When no field survives the filtering, the method returns null without opening a
		// connection.
		if(values.size() == 0){
			return result;
		}
		// Trailing commas are dropped. Example: fields NAME and AGE give "INSERT INTO T (NAME,AGE)
		// VALUES (?,?);".
		sql_2 = sql_2.substring(0,sql_2.length() - 1);
		sql_4 = sql_4.substring(0,sql_4.length() - 1);

		String sql = sql_1 + sql_2 + sql_3 + sql_4 + sql_5;
		PreparedStatement ps = null;
		Connection con = null;
		con = getConnection(acc,dest);

		try {
			// RETURN_GENERATED_KEYS lets the database-generated OID be read back after execute.
			ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			// Parameters are bound from index i + 1 because JDBC indexes from 1, using a setter
			// chosen by the runtime type of the collected value.
			for(int i = 0;i < values.size();i++){
				value = values.get(i);
				if(value == null){
					ps.setString(i + 1,null);
				}
				else if((value instanceof String) == true){
					ps.setString(i + 1,(String)value);
				}
				else if((value instanceof Integer) == true){
					Integer in = (Integer)value;
					ps.setInt(i + 1,in.intValue());
				}
				else if((value instanceof Long) == true){
					Long ln = (Long)value;
					ps.setLong(i + 1,ln.longValue());
				}
				else if((value instanceof Date) == true){
					Date dt = (Date)value;
					ps.setTimestamp(i + 1,new Timestamp(dt.getTime()));
				}
			}
		} catch (SQLException se) {
			Log.error("error during preparing statement on jdbc.",se);
			// If preparing or binding fails, the connection is closed before rethrowing, since the
			// finally block below covers only execute.
			try {
				con.close();
			} catch (SQLException se2) {
				Log.error("error on closing jdbc.",se2);
				throw new HandleException(se2.getMessage());
			}
			con = null;
			throw new HandleException(se.getMessage());
		}
		try{
			ps.execute();
			// 新規レコードのOID: 指定されていればその値、なければデータベースが生成した値
			Object oid = columns.get("OID");
			if(oid == null){
				// Only the first column of the first generated-key row is read as an int; if the
				// driver returns no key row, the index wraps null.
				ResultSet keys = ps.getGeneratedKeys();
				if(keys.next() == true){
					oid = Integer.valueOf(keys.getInt(1));
				}
			}
			result = new JdbcObjectIndex(oid);
		}
		catch(SQLException sqle){
			// An execute failure whose message contains "duplicate" is reported as IncorrectData;
			// any other failure becomes HandleException.
			if(sqle.getMessage().indexOf("duplicate") >= 0){
				Log.error("duplicate data on unique field error.",sqle);
				throw new IncorrectData(sqle.getMessage());
			}
			Log.error("error on PreparedStatent.execute() jdbc.",sqle);
			throw new HandleException(sqle.getMessage());
		}
		finally {
			try {
				// The connection is closed here on both success and failure of execute.
				con.close();
			} catch (SQLException se2) {
				Log.error("error on closing jdbc.",se2);
				throw new HandleException(se2.getMessage());
			}
			con= null;
			System.gc();
		}
		return result;
	}

	/**
	 * WHERE句を作成する
	 * @param col WHEREに指定する条件をまとめたSearchConditionCollection
	 * @return WHERE句（文字列）
	 */
	protected String getWhereClause(SearchConditionCollection col){
		// Builds the same clause as buildWhereClause but with the values embedded as quoted
		// literals. For example, NAME = O'Neil becomes NAME='O''Neil'.
		if(col == null){
			return null;
		}
		String whereClause = "";
		Iterator it = col.iterator();
		ISearchCondition con = null;
		ColumnDescriptor desc = null;
		while(it.hasNext() == true){
			con = (ISearchCondition)it.next();
			desc = (ColumnDescriptor)con.getValue();
			// 値中の単一引用符をエスケープしてリテラルとして埋め込む
			whereClause = whereClause + desc.getPrefix() + desc.getName() + desc.getOperator() + "'" + String.valueOf(desc.getValue()).replace("'", "''") + "'";
		}
		// Dropping the first five characters removes the first condition's prefix, so the
		// collection must be non-empty and its first prefix exactly five characters long, for
		// example " AND ".
		whereClause = whereClause.substring(5);
		return whereClause;
	}

	/**
	 * 値をバインド変数としたWHERE句を作成する
	 * @param col WHEREに指定する条件をまとめたSearchConditionCollection
	 * @param whereValues バインドする値を格納するリスト
	 * @return WHERE句（文字列）
	 */
	private String buildWhereClause(SearchConditionCollection col, List<Object> whereValues){
		// A null result is the signal update uses to locate the row by the record's OID instead of
		// by conditions.
		if(col == null){
			return null;
		}
		String whereClause = "";
		Iterator it = col.iterator();
		ISearchCondition con = null;
		ColumnDescriptor desc = null;
		while(it.hasNext() == true){
			con = (ISearchCondition)it.next();
			desc = (ColumnDescriptor)con.getValue();
			whereClause = whereClause + desc.getPrefix() + desc.getName() + desc.getOperator() + "?";
			// Values are appended in iteration order, matching the order of the "?" placeholders
			// in the clause.
			whereValues.add(desc.getValue());
		}
		// The same five-character first-prefix rule applies as in getWhereClause.
		whereClause = whereClause.substring(5);
		return whereClause;
	}

	/**
	 * WHERE句の値をPreparedStatementにバインドする
	 * @param ps PreparedStatement
	 * @param whereValues バインドする値
	 * @param firstIndex 最初のパラメータ位置
	 * @throws SQLException
	 */
	private void setWhereValues(PreparedStatement ps, List<Object> whereValues, int firstIndex) throws SQLException{
		for(int i = 0;i < whereValues.size();i++){
			// Each value is bound as its String.valueOf text, starting at firstIndex. Example:
			// with firstIndex 2 and values [5, "a"], parameter 2 gets "5" and parameter 3 gets
			// "a".
			ps.setString(firstIndex + i, String.valueOf(whereValues.get(i)));
		}
	}

	/**
	 * Update文を作成して更新処理を行う。
	 * @param acc IAccountData
	 * @param form ISearchFormula
	 * @param data IRecordObject
	 * @param dbColumnList ターゲットテーブルの物理カラムとデータ型の格納されたHashMap
	 * @return IObjectIndex
	 * @throws StoreNotFound
	 * @throws NoSuchRights
	 * @throws ServerDown
	 * @throws IncorrectStore
	 * @throws DataNotFound
	 * @throws IncorrectData
	 * @throws HandleException
	 */
	protected IObjectIndex update(IAccountData acc,ISearchFormula form, IRecordObject data, HashMap<String,String> dbColumnList) throws StoreNotFound,NoSuchRights,ServerDown,IncorrectStore,DataNotFound,IncorrectData
	,HandleException {
		ISearchDestination dest = form.getDest();
		SearchConditionCollection col = form.getSearchConditions();
		ArrayList<Object> whereValues = new ArrayList<Object>();
		String whereClause = buildWhereClause(col, whereValues);
		BasicRecordObject bd = (BasicRecordObject)data;
		Connection con = getConnection(acc,dest);
		try {
			// Autocommit is switched off so the per-column UPDATE statements below are committed
			// together, or rolled back together on any failure.
			con.setAutoCommit(false);
		} catch (SQLException se) {
			Log.error("error during setAutoCommit(false) on jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		try {
			HashMap fields = bd.getFieldSet();
			Iterator it = fields.keySet().iterator();
			String columnName = null;
			Object value = null;
			PreparedStatement updateStatement = null;
			String tableName = dest.getFolder().getIndex().toString().toUpperCase();
			String type = null;
			// 要素型: 0=文字列, 1=整数, 2=日付
			while(it.hasNext() == true){
				columnName = (String)it.next();
				value = fields.get(columnName);
				columnName = columnName.toUpperCase();
				type = dbColumnList.get(columnName);
				Log.debug(columnName + "(" + type + ")" + "=" + value);
				// The OID column is never written; it only identifies the row.
				if(columnName.equals("OID") == true){
					continue;
				}
				if(type == null){
					continue;
				}
				String updateSQL = null;
				Integer objID = null;
				//WHERE句が指定されていない場合、OIDを使って更新対象を特定する。
				if(whereClause == null){
					// Without conditions, the record's OID index must hold an Integer; it is bound
					// as the second parameter.
					objID =(Integer) data.getOid().getIndex();
					updateSQL = "update " + tableName + " set "+ columnName + "=? where OID=?";
				}
				//指定されている場合WhereClauseをそのまま使う。
				else{
					// With conditions, every column update applies the same WHERE clause, whose
					// values are bound from parameter 2 onward.
					updateSQL = "update " + tableName + " set "+ columnName + "=? where " + whereClause;
				}
				try {
					updateStatement = con.prepareStatement(updateSQL);
				} catch (SQLException se) {
					Log.error("error during preparing statement on jdbc.",se);
					throw new HandleException(se.getMessage());
				}

				// Each value must match the column type or it is skipped with continue. VARCHAR
				// accepts a String, a string element or a string-typed element array; TIMESTAMP
				// accepts a Date or a date element; INTEGER/INT accepts an Integer, an integer
				// element, or a string or string element that parses as an int.
				if(type.equalsIgnoreCase("VARCHAR")){
					if((value instanceof String) == true){
						updateStatement.setString(1, (String) value);
					}
					else if((value instanceof IRecordElement) == true){
						IRecordElement v = (IRecordElement)value;
						if(v.getRecordElementType() != IRecordElement.TYPE_STRING){
							continue;
						}
						updateStatement.setString(1,(String)v.getRecordElementValue());
					}
					else if((value instanceof IRecordElement[]) == true){
						IRecordElement[] v = (IRecordElement[])value;
						if(v[0].getRecordElementType() != IRecordElement.TYPE_STRING){
							continue;
						}
						updateStatement.setString(1,(String)v[0].getArrayOutput(v));
					}
					else{
						continue;
					}

				}
				else if(type.equalsIgnoreCase("TIMESTAMP")){
					if((value instanceof Date) == true){
						Date d = (Date)value;
						updateStatement.setTimestamp(1,new Timestamp(d.getTime()));
					}
					else if((value instanceof IRecordElement) == true){
						IRecordElement v = (IRecordElement)value;
						if(v.getRecordElementType() != IRecordElement.TYPE_DATE){
							continue;
						}
						Date d = (Date)v.getRecordElementValue();
						updateStatement.setTimestamp(1,new Timestamp(d.getTime()));
					}
					else{
						continue;
					}

				}
				else if(type.equalsIgnoreCase("INTEGER") || type.equalsIgnoreCase("INT")){
					if((value instanceof Integer) == true){
						Integer i = (Integer)value;
						updateStatement.setInt(1, i.intValue());
					}
					else if((value instanceof IRecordElement) == true){
						IRecordElement v = (IRecordElement)value;
						if(v.getRecordElementType() == IRecordElement.TYPE_INTEGER){
							Integer i = (Integer)v.getRecordElementValue();
							updateStatement.setInt(1, i.intValue());
						}
						else if(v.getRecordElementType() == IRecordElement.TYPE_STRING){
							int i = 0;
							try{
								i = Integer.parseInt((String)v.getRecordElementValue());
							}
							catch(Exception e){
								continue;
							}
							updateStatement.setInt(1, i);
						}
						else{
							continue;
						}
					}
					else if((value instanceof String) == true){
						int i = 0;
						try{
							i = Integer.parseInt((String)value);
						}
						catch(Exception e){
							continue;
						}
						updateStatement.setInt(1, i);
					}
					else{
						continue;
					}
				}
				else {
					// Unlike createNew, which skips unsupported column types, an unsupported type
					// here aborts the whole update, and the rollback below undoes the columns
					// already written.
					throw new HandleException("unsupported database column type:"+type);
				}
				// objID is set only on the OID path, so a non-null value selects OID binding over
				// condition binding.
				if(objID != null){
					updateStatement.setInt(2,objID);
				}
				else{
					setWhereValues(updateStatement, whereValues, 2);
				}
				updateStatement.execute();
			}
		} catch (Exception e) {
			// Any failure rolls back every column already updated, then closes the connection. A
			// message containing "duplicate" becomes IncorrectData; anything else is wrapped in
			// HandleException.
			Log.error("exception during update transaction.rollback...",e);
			try {
				con.rollback();
				con.close();
				con = null;
			} catch (SQLException re) {
				Log.fatal("FATAL ERROR:error on rollback connection. on exception.",re);
				con = null;
			}
			if(e.getMessage() != null && e.getMessage().indexOf("duplicate") >= 0){
				Log.error("duplicate data on unique field error.",e);
				throw new IncorrectData(e.getMessage());
			}

			throw new HandleException(e);
		}

		try {
			// Commit happens only after all columns are written, then the connection is closed.
			con.commit();
			con.close();
			con = null;
			System.gc();
		} catch (SQLException se) {
			Log.error("error on closing jdbc.",se);
			throw new HandleException(se.getMessage());
		}
		// The record's own OID is returned even when the rows were located by conditions, so it
		// may be null on that path.
		return data.getOid();
	}

	/**
	 * データベースの存在するフォルダ情報をHandle化する。(JDBCでは存在しない)
	 * 
	 * @param idx IFolderIndex(Handle化するフォルダに存在する情報)
	 * @return FolderMetadata(Handle化したフォルダ情報)
	 */
	protected FolderMetadata populateFolder(IFolderIndex idx) {
		// No database access: the folder name is the index's string form and the index itself
		// becomes the OID.
		FolderMetadata folder = new FolderMetadata();
		folder.setOid(idx);
		folder.setFolderName(idx.getIndex().toString());
		return folder;
	}

	public boolean isUseJNDI() {
		return useJNDI;
	}

	/**
	 * Switching this changes the connection source for later calls and the service info subtype
	 * that accounts must carry.
	 */
	public  void setUseJNDI(boolean useJNDI) {
		this.useJNDI = useJNDI;
	}

	/**
	 * Default service info, used when the raw service data names no engine.
	 */
	public abstract IServiceInfo getServiceInfo() throws Exception;

	/**
	 * Engine-specific service info, used when the raw data has an "engine" field.
	 */
	public abstract IServiceInfo getServiceInfo(IJdbcDBStore.EnumEngineType engineType) throws Exception;

	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
		HashMap fields = serviceData.getFieldSet();
		String engineName = (String)fields.get("engine");
		IJdbcDBStore.EnumEngineType engine = null;
		if(engineName != null){
			// The "engine" text must exactly match an EnumEngineType constant name; otherwise
			// Enum.valueOf throws IllegalArgumentException.
			engine = Enum.valueOf(IJdbcDBStore.EnumEngineType.class,engineName);
		}
		ServiceInfo info = null;
		if(engine == null){
			// Whichever overload is used, its result must be a ServiceInfo, since it is cast so
			// the server address can be set.
			info =(ServiceInfo) this.getServiceInfo();
		}
		else{
			info =(ServiceInfo) this.getServiceInfo(engine);
		}
		String serverAddress = (String)fields.get("server");
		// Without a "server" field, the service info keeps the address supplied by the subclass.
		if(serverAddress != null){
			info.setServerAddress(serverAddress);
			// JNDIの場合、serverはデータソースのJNDI名
			if(info instanceof JdbcJNDIServiceInfo){
				((JdbcJNDIServiceInfo)info).setServer(serverAddress);
			}
		}
		return info;
	}

}
