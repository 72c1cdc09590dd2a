package jp.co.sollevel.store;

/**
 * The elements that are manipulated as one column are treated
 * as a type that implemented this interface.
 */
public interface IRecordElement {

	// The following constant specifies the information type of the element.

	/**
	 * String type
	 */
	int TYPE_STRING=0;
	/**
	 * Integer type
	 */
	int TYPE_INTEGER=1;
	/**
	 * Date type  
	 */
	int TYPE_DATE=2;
	
	/**
	 * Returns one of constant values declared in IRecordElement interface.
	 * @return An integer member of the following ones:
	 * 
	 * <ul>
	 * 	<li>{@link #TYPE_STRING}</li>
	 * 	<li>{@link #TYPE_INTEGER}</li>
	 * 	<li>{@link #TYPE_DATE}</li>
	 * </ul>
	 */
	int getRecordElementType();
	
	/**
	 * Acquires the value of the element.
	 * @return The value of the element
	 */
	Object getRecordElementValue();
	

	/**
	 * Creates the output data for an array of elements.
	 * 
	 * @param inputArray - The array of elements to be output.
	 * @return An object representing the array of elements.
	 * @throws Exception
	 */
	Object getArrayOutput(IRecordElement[] inputArray) throws Exception;

	
	/**
	 * Sets the value of the element.
	 * @param value The value to set.
	 * @throws Exception
	 */
	void setRecordElementValue(Object value) throws Exception;
	

	/**
	 * Acquires the element array by analyzing the given object.
	 * @param inputObject Base of the data to be analyzed.
	 * @return The array of element values
	 * @throws Exception
	 */
	IRecordElement[] parseArrayInput(Object inputObject) throws Exception;
}
