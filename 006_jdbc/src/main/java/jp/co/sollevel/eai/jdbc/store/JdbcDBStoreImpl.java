/*
 * Exposes a JDBC database as a store; record and table queries delegate to inherited EAIJdbcBase
 * helpers. Any exception from the record queries is logged and rethrown as a HandleException that
 * carries only its message. Connection settings come from getServiceInfo: a JNDI-backed info when
 * useJNDI is set, otherwise an HSQLDB driver info. Preset destinations are not supported.
 */
package jp.co.sollevel.eai.jdbc.store;

import java.util.ArrayList;
import java.util.List;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.service.IServiceInfo;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.user.IAccountData;

public class JdbcDBStoreImpl extends EAIJdbcBase implements IJdbcDBStore {

	//
	// constants
	//
	public final static IStoreID storeID = new SimpleStoreID(JdbcDBStoreImpl.class.getName());

	public final static String storeName = "JDBC Database Store";

	////////////////////////////////////////////////////////////////////////////////
	//
	// EAIJdbcBase abstract method implementation (IJdbcDBStore)
	//
	public IRecordObject[] getDataSet (IAccountData acc,ISearchDestination dest)
			throws StoreNotFound, NoSuchRights, ServerDown, IncorrectStore, DataNotFound, IncorrectData, HandleException {
		// The full stack trace goes to the log first, because only the message is carried into the
		// HandleException.
		try {
			return getAllDatas(acc, dest);
		} catch (Exception e) {
			Log.error("",e);
			throw new HandleException(e.getMessage());
		}
	}

	public FolderMetadata[] getTableList (IAccountData acc, ISearchDestination dest) throws StoreNotFound, NoSuchRights, ServerDown,
			IncorrectStore, DataNotFound, IncorrectData, HandleException {
		return getFolderList(acc, dest);
	}

	public IRecordObject[] getUniqueIndexes (IAccountData acc, ISearchDestination dest) throws StoreNotFound,
			ServerDown, NoSuchRights, IncorrectStore, DataNotFound, IncorrectData, HandleException {
		List<String> columnsToGet = new ArrayList<String> ();

		// Only the OID column is requested, so each returned record holds just that column.
		columnsToGet.add("OID");

		try {
			return super.getAllDatas(acc, dest, columnsToGet);
		} catch (Exception e) {
			Log.error("",e);
			throw new HandleException(e.getMessage());
		}
	}
	
	public String getName ()
			throws Exception {
		return storeName;
	}

	public IServiceInfo getServiceInfo (EnumEngineType engine) throws Exception {
		IServiceInfo rc = null;

		// A null engine makes the switch throw NullPointerException, and ENGINE_TYPE_SQL92 falls
		// to the default and is rejected.
		switch (engine) {
		case ENGINE_TYPE_HSQLDB:
			rc = new HSQLServiceInfo(storeID, storeName);
			break;
		case ENGINE_TYPE_MSSQL:
			rc = new MSSQLServiceInfo(storeID, storeName);
			break;
		case ENGINE_TYPE_MYSQL:
			rc = new MYSQLServiceInfo(storeID, storeName);
			break;
		default:
			throw new IllegalArgumentException("Non-supported EngineType.");
		}
		return rc;
	}

	public IServiceInfo getServiceInfo () throws Exception {
		IServiceInfo rc = null;

		// useJNDI is inherited; when it is false the engine is always HSQLDB, so MSSQL and MySQL
		// infos come only from the overload that takes an engine.
		if (this.useJNDI) {
			rc = new JdbcJNDIServiceInfo(storeID, storeName);
		} else {
			rc = getServiceInfo(HSQLServiceInfo.ENGINE_TYPE);
		}
		return rc;
	}

	public IStoreID getStoreID () throws Exception {
		return storeID;
	}

	public ISearchDestination getPresetDestination (IAccountData acc, int presetDestinationID) throws IncorrectData,
			HandleException {
		// Always throws, whatever the account or ID.
		throw new HandleException("no preset destination supported.");
	}
	
	public FolderMetadata[] getFolders (IAccountData acc, ISearchDestination dest) throws StoreNotFound, NoSuchRights,
			ServerDown, IncorrectStore, DataNotFound, IncorrectData, HandleException {
		// Folders and tables are the same thing here, so this just returns getTableList.
		return this.getTableList (acc, dest);
	}
}
