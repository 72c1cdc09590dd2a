/*
 * A typed value of one record field, tagged with a TYPE_ code, with methods that parse an input
 * object into elements and turn elements into output.
 */
package jp.co.sollevel.eai.jdbc.store;

import jp.co.sollevel.exception.HandleException;

public interface IRecordElement {

	static final int TYPE_STRING = 0;
	static final int TYPE_INTEGER = 1;
	static final int TYPE_DATE = 2;

	public int getRecordElementType ();
	public Object getRecordElementValue ();
	public Object getArrayOutput (IRecordElement[] elements) throws HandleException;	
	public void setRecordElementValue (Object object) throws HandleException;
	public IRecordElement[] parseArrayInput (Object inputObject) throws HandleException;
}
