/*
 * Record object holding a folder's name, exchanged as a one-entry map under "folderName", with a
 * folder index as its object id; isNew reports false.
 */
package jp.co.sollevel.store;

import java.util.HashMap;

public class FolderMetadata extends BasicRecordObject {

	private static final long serialVersionUID = 1L;
		
	private String folderName;
	
	public String getFolderName() {
		return this.folderName;
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public HashMap<String, Object> getFieldSet() {
		
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("folderName", this.folderName);
		return fields;
	}
	
	private IFolderIndex oid;
	public IObjectIndex getOid() {
		
		return this.oid;
	}

	public boolean isNew() {
		
		return false;
	}

	public void setFieldSet(HashMap<String, Object> fieldSet) {

		if (fieldSet == null) {
			throw new NullPointerException("setFieldSet HashMap must not be null.");
		}
		
		Object value;

		value = fieldSet.get("folderName"); 
		// A missing key or a non-String value leaves the current name unchanged.
		if (value instanceof String) {
			this.folderName = (String) value;
		}
	
	}
	public void setOid(IObjectIndex oid) {

		// Accepts only IFolderIndex instances; any other index type raises ClassCastException.
		this.oid = (IFolderIndex) oid;
	
	}

}
