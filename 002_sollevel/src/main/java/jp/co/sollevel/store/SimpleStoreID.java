/*
 * Store identifier wrapping a single string, compared without regard to case and exchanged as a
 * one-entry field map under "storeID".
 */
package jp.co.sollevel.store;

import java.util.HashMap;
import java.util.Locale;

public class SimpleStoreID extends BasicRecordObject implements IStoreID {

	private static final long serialVersionUID = 1L;


	public SimpleStoreID(String id) {
		this.id = id;
	}

	// ストアを識別する文字列
	private String id;
	

	
	public String getStoreID() {
		return this.id;
	}

	public void setStoreID(String id) {
		this.id = id;
	}

	// IDは大文字小文字を区別せずに比較する
	public boolean equals(Object o) {
		if(!(o instanceof SimpleStoreID)) return false;
		
		if(this.id.equalsIgnoreCase(((SimpleStoreID) o).id)) return true;
		else return false;
	}

	// equalsと同じく大文字小文字を区別しない
	public int hashCode() {
		// Upper- then lower-casing with Locale.ROOT gives ids that differ only in case, such as
		// "abc" and "ABC", the same hash, matching equalsIgnoreCase.
		return id == null ? 0 : id.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}
	
	public HashMap<String, Object> getFieldSet(){
		
		HashMap<String,Object> map = new HashMap<String, Object>();
		map.put("storeID", id);
		return map;
	}

	public IObjectIndex getOid() {
		return oid;
	}

	public boolean isNew() {
		return false;
	}

	public void setFieldSet(HashMap<String, Object> fieldSet){
		
		if(fieldSet==null){
			id = null;
		}else{
			// A null map clears the id; a missing key sets it to null and a non-String value
			// raises ClassCastException.
			id = (String) fieldSet.get("storeID");
		}
	}
	private IObjectIndex oid;

	
}
