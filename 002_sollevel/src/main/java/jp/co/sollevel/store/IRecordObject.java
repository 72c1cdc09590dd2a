package jp.co.sollevel.store;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Raw tuple class that has multiple elements.
 */
public interface IRecordObject extends Serializable {

	/**
	 * Gets the index of this object data in the object store.
	 * 
	 * @return the index of this object data.
	 */
	IObjectIndex getOid();
	
	/**
	 * Acquires a HashMap of the element values held by the object.
	 * @return The HashMap with the element values.
	 * 
	 * @throws Exception
	 */
	HashMap<String,Object> getFieldSet() throws Exception;
	
	/**
	 * Sets the element values from the given HashMap.
	 * @param fieldSet HashMap with the element values to set.
	 */
	void setFieldSet(HashMap<String,Object> fieldSet) throws IllegalAccessException;
	
	/**
	 * Judges whether this object is new.
	 * @return true if this object is new; otherwise, false.
	 */
	boolean isNew();
	
	/**
	 * Creates a bean object from the given record object.
	 * @param orm Instance of the target to be manipulated
	 * @return the bean object
	 */
	IRecordObject getBean(IRecordObject orm) throws Exception;
	
	/**
	 * 保持している要素の値をインスタンス変数に移す
	 */
	public void setBeanData() throws Exception;
	
}
