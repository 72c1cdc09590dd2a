/*
 * Implements a record store over a Notes database through the Domino Java API. Each operation
 * first calls the inherited initSession with the account and the destination's database, then
 * reads or writes Documents, Views and entry collections. Records are NotesDBFieldSet objects
 * keyed by the document's universal ID. Most operations free the Domino objects they used and call
 * recycleObjects in nested finally blocks, so cleanup runs even when recycling fails. Two
 * reflective helpers copy values between record beans and hash maps through their set and get
 * methods, and several search operations throw UnsupportedOperationException.
 */
package jp.co.sollevel.eai.notes.store;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import jp.co.sollevel.eai.notes.user.NotesAccountData;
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
import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IFolderIndex;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordElement;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.ISearchFormula;
import jp.co.sollevel.store.IStoreID;
import jp.co.sollevel.store.SimpleStoreID;
import jp.co.sollevel.store.db.IDBStore;
import jp.co.sollevel.user.IAccountData;

import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.View;
import lotus.domino.ViewEntry;
import lotus.domino.ViewEntryCollection;

public class NotesDBStoreImpl extends EAINotesBase implements IDBStore {
	/**
	 * Built from this class's name; getStoreID and both getServiceInfo overloads hand out this one
	 * instance.
	 */
	public static final IStoreID storeID = new SimpleStoreID(NotesDBStoreImpl.class.getName());
	public static final String storeName = "Notes Database Store";

	@Override
	public String getName() throws Exception {
		return storeName;
	}

	@Override
	public IServiceInfo getServiceInfo(IServiceInfoRawData serviceData) throws Exception {
		// Reads the "server", "database" and "server2" keys; database and server2 are applied only
		// when server is present, so a map holding only "database" yields an info object with none
		// of them set.
		HashMap h = serviceData.getFieldSet();
		NotesServiceInfo info = new NotesServiceInfo(
				storeID, storeName);
		String serverAddress = (String) h.get("server");
		String database = (String) h.get("database");
		String serverAddress2 = (String) h.get("server2");
		if( serverAddress != null){
			info.setServerAddress(serverAddress);
			if( serverAddress2 != null){
				info.setServerAddress2(serverAddress2);
			}
			info.setDatabase(database);
		}
		return info;
	}

	@Override
	public IServiceInfo getServiceInfo() throws Exception {
		return new NotesServiceInfo(
				storeID, storeName);
	}

	@Override
	public IStoreID getStoreID() throws Exception {
		return storeID;
	}

	@Override
	public IRecordObject read(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws StoreNotFound, NoSuchRights, ServerDown,
			IncorrectStore, DataNotFound, IncorrectData, HandleException {
		// The session is set up for this account and database before the document lookup, and the
		// finally block below ends with recycleObjects.
		super.initSession((NotesAccountData) acc, dest.getDatabase());
		IRecordObject rc = null;
		Document doc = super.getDocument(oid);
		try {
			// A null document surfaces here as a NullPointerException and is rethrown as
			// HandleException; Notes errors carry their id and text in the message.
			rc = new NotesDBFieldSet(doc.getUniversalID(), super.populateHashMap(doc));
		} catch (NullPointerException l_nullExObj) {
			throw new HandleException(l_nullExObj.getMessage());
		} catch (NotesException l_notesExcepObj) {
			throw new HandleException(l_notesExcepObj.id + l_notesExcepObj.text);
		} finally {
			// The nested finally makes recycleObjects run even when doc.recycle throws, and that
			// recycle failure is reported as ServerDown.
			try {
				if (doc != null) {
					doc.recycle();
				}
			} catch (NotesException l_excepObj) {
				throw new ServerDown(l_excepObj.id + l_excepObj.text);
			} finally {
				super.recycleObjects();
			}
		}
		return rc;
	}

	@Override
	public IObjectIndex write(IAccountData acc, ISearchDestination dest,
			IRecordObject objRecord) throws StoreNotFound, NoSuchRights,
			ServerDown, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		IObjectIndex rc = null;
		super.initSession((NotesAccountData) acc, dest.getDatabase());
		Document doc = null;
		// New records get a fresh document with every field copied; Date values go through
		// createDateTime first, other values are passed to replaceItemValue unchanged.
		if( objRecord.isNew() ){
			Log.debug("new record");
			doc = super.createDocument();
			try {
				HashMap<String, Object> h = objRecord.getFieldSet();
				for (String name : h.keySet()) {
					Object o = h.get(name);
					doc.replaceItemValue(name, o instanceof Date ? createDateTime((Date) o) : o);
				}
			} catch (Exception e) {
				Log.error("", e);
				throw new HandleException(e.getMessage());
			}
		}
		else{
			Log.debug("overwrite");
			// Existing records are looked up by oid, and their fields are updated only when the
			// record is a NotesDBFieldSet; any other record type leads to saving the document as
			// fetched.
			doc = super.getDocument(objRecord.getOid());
			if (objRecord instanceof NotesDBFieldSet){
				updateFieldsFromNotesDBFieldSet(doc, objRecord);
			}
		}
		try{
			// The universal ID is read after save and wrapped as the returned index.
			doc.save();
			rc = new NotesObjectIndex(doc.getUniversalID()); 
		}
		catch(NotesException notesEx){
			throw new HandleException(notesEx.id + notesEx.text);
		}
		finally{
			try {
				if (doc != null){
					doc.recycle();
				}
			} catch (NotesException l_notesExp) {
				throw new ServerDown(l_notesExp.id + l_notesExp.text);
			} finally {
				super.recycleObjects();
			}
		}
		return rc;
	}

	@Override
	public FolderMetadata[] getFolders(IAccountData acc,
			ISearchDestination dest) throws StoreNotFound, NoSuchRights,
			ServerDown, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		// The empty array serves only as the type template for toArray, so a database with no
		// folders returns a zero-length array.
		FolderMetadata[] l_strFolderlist = new FolderMetadata[0];
		ArrayList dst = new ArrayList();
		Vector l_viewsObj = null;
		View l_viewObj = null;

		super.initSession((NotesAccountData)acc, dest.getDatabase());
		try {
			l_viewsObj = getViews();
			for( int l_intIndex = 0; l_intIndex < l_viewsObj.size() ; l_intIndex++ ){
				l_viewObj = (View) l_viewsObj.elementAt(l_intIndex);
				
			    // Only views flagged as folders are kept, reported by name only.
			    if (l_viewObj.isFolder() ){
			    	FolderMetadata folder = new FolderMetadata();
			    	folder.setFolderName(l_viewObj.getName());
			    	dst.add(folder);
				}
			}
		} catch (NullPointerException l_nullExObj) {
			throw new StoreNotFound(l_nullExObj.getMessage());
		}catch (NotesException l_notesExcepObj) {
			throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text);
		}
		finally{
			// Errors while recycling are logged rather than thrown, and recycleObjects still runs
			// afterwards.
			try {
				if(l_viewsObj != null ){
					l_viewObj.recycle();
				}
			}
			catch (Exception l_exceptionObj) {
				Log.error("", l_exceptionObj);
			}
			finally{
				super.recycleObjects();
			}
		}
		l_strFolderlist = (FolderMetadata[]) dst.toArray(l_strFolderlist);
		return l_strFolderlist;
	}


   /**
    * Walks every entry of the view named by the destination's folder and converts each document
    * entry into a NotesDBFieldSet.
    */
   public IRecordObject[] getDataSet(IAccountData acc,
         ISearchDestination dest, IRecordObject template) throws StoreNotFound, NoSuchRights,
         ServerDown, IncorrectStore, DataNotFound, IncorrectData,
         HandleException {
      View l_viewObj = null;
      ViewEntryCollection col = null;
      ViewEntry entry = null;
      Document doc = null;
      NotesDBFieldSet[] l_docArray = null;
      IFolderIndex folder = dest.getFolder();
      super.initSession((NotesAccountData)acc, dest.getDatabase());
      
      try {
         l_viewObj = getView(dest.getFolder());
         Log.debug("l_viewObj=" + l_viewObj);

         col = l_viewObj.getAllEntries();
         Log.debug("Number of Entries:" + col.getCount());
         
         // The array is sized by the entry count, but only document entries fill it; with 5
         // entries of which 2 are not documents, slots 0 to 2 are filled and slots 3 and 4 stay
         // null.
         l_docArray = new NotesDBFieldSet[col.getCount()];
         entry = col.getFirstEntry();
         int i = 0;
         while (entry != null) {
            if( entry.isDocument()){
               doc = entry.getDocument();
               l_docArray[i++] = new NotesDBFieldSet(doc.getUniversalID(), super.populateHashMap(doc));
            }
            entry = col.getNextEntry(entry);
         }

      } catch (NullPointerException l_nullExObj) {
         // A null view or collection shows up as a NullPointerException and is reported as
         // StoreNotFound, prefixed with the folder index text.
         throw new StoreNotFound(folder.getIndex().toString()
               + l_nullExObj.getMessage());
      } catch (NotesException l_notesExcepObj) {
         throw new ServerDown(l_notesExcepObj.id + l_notesExcepObj.text);
      } finally {
         // Only the last document and entry held by the loop are recycled here, together with the
         // view and the collection.
         try {
            if (l_viewObj != null) {
               l_viewObj.recycle();
            }

            if (doc != null) {
               doc.recycle();
            }

            if (entry != null) {
               entry.recycle();
            }

            if (col != null) {
               col.recycle();
            }
         } catch (NotesException l_excepObj) {
            throw new ServerDown(l_excepObj.id + l_excepObj.text);
         } finally {
            super.recycleObjects();
         }
      }
      return l_docArray;
   }	
	
	/* (非 Javadoc)
	 * @see jp.co.sollevel.eai.notes.store.EAINotesBase#getElmentName()
	 */
	@Override
	protected String getElmentName() {
		// Always returns null for this store.
		return null;
	}

	@Override
	public void delete(IAccountData acc, ISearchDestination dest,
			IObjectIndex oid) throws StoreNotFound, NoSuchRights, ServerDown,
			IncorrectStore, DataNotFound, IncorrectData, HandleException {
		// Opens the session and removes the document by oid; no recycleObjects call follows here.
		this.initSession((NotesAccountData) acc, dest.getDatabase());
		this.deleteDocument(oid);		
	}

	public IRecordObject[] getUniqueIndexes(IAccountData acc,
			ISearchFormula form) throws StoreNotFound, ServerDown,
			NoSuchRights, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		// Always throws, whatever the arguments.
		throw new UnsupportedOperationException(
		"getUniqueIndexes is not yet supported.");	
	}

	@Override
	public IRecordObject[] search(IAccountData acc, ISearchFormula col)
			throws StoreNotFound, NoSuchRights, ServerDown, IncorrectStore,
			DataNotFound, IncorrectData, HandleException {
		throw new UnsupportedOperationException(
		"search is not yet supported.");	
	}

	@Override
	public IRecordObject[] searchByDate(IAccountData acc,
			ISearchDestination dest, Date startDate) throws StoreNotFound,
			NoSuchRights, ServerDown, IncorrectStore, DataNotFound,
			IncorrectData, HandleException {
		throw new UnsupportedOperationException(
		"searchByDate is not yet supported.");	
	}

	@Override
	public IRecordObject[] getAllDatas(IAccountData acc, ISearchDestination dest)
			throws Exception{
		Log.debug("getAllDatas");
		IFolderIndex folder = dest.getFolder();
		View l_viewObj = null;
		DocumentCollection l_docCollectionObj = null;

		this.initSession((NotesAccountData) acc, dest.getDatabase());
		try{
			l_viewObj = this.getView(folder);
			// Documents are first gathered by a key lookup on the folder view; the count check
			// below compares them with the view's entries.
			l_docCollectionObj = l_viewObj.getAllDocumentsByKey("", false);
			if(l_viewObj.getAllEntries().getCount() != l_docCollectionObj.getCount()){
				//件数が合わない場合はViewのエントリから足りないドキュメントを補う
				ViewEntryCollection evc = l_viewObj.getAllEntries();
				ViewEntry entry = evc.getFirstEntry();
				while( entry != null ){
					Document doc = entry.getDocument();
					if( doc != null ){
						// A document already in the collection is skipped, so the count fix-up
						// adds each missing document once.
						if( l_docCollectionObj.getDocument(doc) == null){
							l_docCollectionObj.addDocument(doc);
						}
					}
					entry = evc.getNextEntry();
				}
			}
			IRecordObject[] rc = null; 
			try {
				// Conversion errors propagate, while the finally block recycles the collection and
				// view, ignores failures there, and still calls recycleObjects.
				rc = this.populateObjects(l_docCollectionObj);
			} catch (Exception e) {
				throw e;
			}
			finally{
				try {
					l_docCollectionObj.recycle();
					l_viewObj.recycle();
					l_docCollectionObj = null;
					l_viewObj = null;
				} catch (Exception e) {
				}
				finally{
					this.recycleObjects();
				}
			}
			return rc;
		}catch(Exception l_notesExcepObj){
			throw l_notesExcepObj;
		}
	}	
	
	/**
	 * Converts a whole collection into records in collection order; a count failure becomes
	 * IncorrectData.
	 */
	protected IRecordObject[] populateObjects(DocumentCollection col )throws HandleException{
		int cnt = 0;
		try {
			cnt = col.getCount();
		} catch (NotesException ne) {
			Log.error("error getting count of DocumentCollection", ne);
			throw new IncorrectData(ne.getMessage());
		}
		IRecordObject rc[] = new IRecordObject[cnt];
		try{
			for(int i = 0 ; i < cnt ; i ++ ){
				// getNthDocument is 1-based, hence i + 1 for array slot i.
				Document doc = col.getNthDocument(i + 1);
				IRecordObject ro = populateObject(doc);
				// Each document is recycled right after conversion, so only one is held at a time.
				doc.recycle();
				rc[i] = ro;
			}
		}catch(NotesException ne){
			Log.error("error getting count of DocumentCollection", ne);
		}
		return rc;
	}
	
	/**
	 * Pairs the document's universal ID with the field map built by the inherited populateHashMap.
	 */
	protected IRecordObject populateObject( Document doc )throws NotesException, HandleException{
		String id = doc.getUniversalID();
		return new NotesDBFieldSet(id, super.populateHashMap(doc));
	}

	@Override
	public FolderMetadata[] getFolderList(IAccountData acc,
			ISearchDestination dest) throws Exception {
		// Same result as getFolders.
		return getFolders(acc, dest);
	}

	@Override
	public ISearchDestination getPresetDestination(IAccountData acc, int type)
			throws IncorrectData, HandleException {
		// Always throws, so callers must supply their own destination.
		throw new HandleException("no preset destination supported.");
	}
	
	/**
	 * IRecordElementを動的にBeanの形で設定する
	 * @param beanToBuild 変換後オブジェクト
	 * @param src HashMap upon object of which is made
	 * @return beanToBuild
	 * @throws Exception
	 */
	public static Object getBean(IRecordObject beanToBuild, IRecordObject src) throws Exception{
		if( !(beanToBuild instanceof BasicRecordObject) )throw new HandleException("beanToBuild must be an instance of BasicRecordObject.");
		BasicRecordObject bro = (BasicRecordObject)	beanToBuild;
		// The oid is copied before any setter runs.
		bro.setOid(src.getOid());
		//まずはBasicRecordObjectまでたどる
		Class c = beanToBuild.getClass();
		// Climbs from the runtime class towards its superclasses and stops on reaching
		// BasicRecordObject, so setters declared there or above are never invoked.
		while(c != null){
			String name = c.getName();
			Log.debug(name);
			if(c.equals(BasicRecordObject.class) )break;
			Method[] m = c.getDeclaredMethods();
			for(int i = 0 ; i < m.length ; i ++){
				name = m[i].getName();
				if(name.startsWith("set")){
					Class[] param = m[i].getParameterTypes();
					if(param.length == 1){
						//setterがある場合は
						Log.debug("found setter:" + name);
						// For setUserName the key tried first is "userName", and if that has no
						// value the fallback below tries "UserName".
						String fName = name.substring(3, 4).toLowerCase() + name.substring(4);
						Object[] value = new Object[1];
						HashMap h = src.getFieldSet();
						value[0] = h.get(fName);
						if(value[0] == null){
							//小文字になっていないかもしれないので・・・
							fName = name.substring(3);
							value[0] = h.get(fName);
						}
						if(value[0] != null){
							//IRecordElementのsubtypeかどうかチェック
							//getInterfacesは直系のみ
							Class com = param[0].getComponentType();
							Class[] interfaces = param[0].getInterfaces();
							boolean isArray = false;
							if(com != null){
								interfaces = com.getInterfaces();
								isArray = true;
							}
							boolean isIRecordElement = false;
							for(int j = 0 ; j < interfaces.length ; j ++){
								Class i_f = interfaces[j];
								if( i_f.equals(IRecordElement.class) ){
									isIRecordElement = true;
									break;
								}
							}
							try{
								if(isIRecordElement){
									//IRecordElementのsubtypeの場合には配列の場合と単数の場合で変わってくる
									IRecordElement helper = null;
									if(isArray){
										// For arrays the element type is created with its
										// no-argument constructor and its parseArrayInput converts
										// the whole source value.
										helper = (IRecordElement)com.newInstance();
										value[0] = helper.parseArrayInput(value[0]);
									}
									else{
										//Objectの場合にはインスタンス化が必要
										helper = (IRecordElement)param[0].newInstance();
										helper.setRecordElementValue(	value[0] );
										value[0] = helper;									
									}
								}
								// Any failure, including a failed instantiation above, is logged
								// and the loop moves on to the next setter.
								m[i].invoke(beanToBuild, value);
								Log.debug("setting field " + fName + " value " + value[0] + " in method " + name + ":OK");
							}catch(java.lang.IllegalAccessException iae){
								//setterがpublicになっていない場合
								Log.debug("skip setter set" + fName + " because of it is not public." );
							}catch(Exception e){
								Log.error("error setting field " + fName + " value " + value[0] + " in method " + name + ". continue..", e);
							}
						}
					}
				}
			}
			
			c = c.getSuperclass();
		}
		return beanToBuild;
	}
	
	/**
	 * Collects every no-argument getter declared below BasicRecordObject into a map, the
	 * counterpart of getBean.
	 */
	public HashMap<String, Object> generateHashMap(IRecordObject src) throws Exception{
		Class c = src.getClass();
		HashMap h = new HashMap();
		while(c != null && !(c.equals(BasicRecordObject.class))){
			Method[] m = c.getDeclaredMethods();
			for(int i = 0 ; i < m.length ; i ++){
				String name = m[i].getName();
				if(name.startsWith("get")){
					Object[] param = m[i].getParameterTypes();
					if(param.length == 0){
						//getterがある場合は
						Log.debug("found getter:" + name);
						// Each value is stored twice, for getUserName under both "userName" and
						// "UserName", and the getter is called once per key.
						String fName = name.substring(3, 4).toLowerCase() + name.substring(4);
						Object value = m[i].invoke(src, null);
						h.put(fName, value);
						//小文字になっていないかもしれないので・・・
						fName = name.substring(3);
						value = m[i].invoke(src, null);
						h.put(fName, value);
					}
				}
			}

			c = c.getSuperclass();
		}
		return h;
	}

	@Override
	public IRecordObject[] getDataSet(IAccountData acc,
			ISearchDestination dest) throws StoreNotFound, NoSuchRights,
			ServerDown, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		// Any failure from getAllDatas is logged and rethrown as HandleException, matching this
		// interface method's checked exceptions.
		try {
			return getAllDatas(acc, dest);
		} catch (Exception e) {
			Log.error("", e);
			throw new HandleException(e.getMessage());
		}
	}

	@Override
	public IRecordObject getTableIndexFromString(String tableName)
			throws IncorrectData {
		// A null name is rejected at once; otherwise the name is wrapped as a NotesFolderIndex and
		// set as the oid of a plain BasicRecordObject.
		if(tableName == null)throw new NullPointerException("folder/table name must not be null");
		BasicRecordObject rc = new BasicRecordObject();
		rc.setOid(new NotesFolderIndex(tableName));
		return rc;
	}

	@Override
	public IRecordObject[] getUniqueIndexes(IAccountData acc,
			ISearchDestination dest) throws StoreNotFound, ServerDown,
			NoSuchRights, IncorrectStore, DataNotFound, IncorrectData,
			HandleException {
		//とりあえずこのメソッドはサポートしない
		throw new UnsupportedOperationException(
		"searchByDate is not yet supported.");			
	}

	@Override
	public IObjectIndex write(IAccountData acc, ISearchFormula form,
			IRecordObject data) throws Exception {
		// Only the formula's destination is used; the write then follows the same path as the
		// destination overload.
		ISearchDestination dest = form.getDest();
		return write(acc, dest, data);
	}	
}
