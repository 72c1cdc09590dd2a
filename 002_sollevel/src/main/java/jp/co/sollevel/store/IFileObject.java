package jp.co.sollevel.store;

/**
 * ファイルデータとそのContent-Typeを持つレコードのインターフェース。
 */
public interface IFileObject extends IRecordObject {

	/**
	 * Returns value of fileData field.
	 * @return file data
	 */
	public byte[] getFileData();
	/**
	 * Sets value to fileData field.
	 * @param fileData byte[] whose value should be set to fileData field.
	 */
	public void setFileData(byte[] fileData);
	
	
	/**
	 * Returns string represents file body.
	 * @return String whose value is converted from fileData byte array.
	 * @exception Exception this will be thrown in case fails to get file body.
	 */
	public String getFileBodyAsString() throws Exception;
	/**
	 * Returns MIME type of the file
	 * @return contentType of the file
	 */
	public String getContentType();
	/**
	 * Sets value to contentType field.
	 * @param contentType contentType of the file
	 */
	public void setContentType(String contentType);
	
}
