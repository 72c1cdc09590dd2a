/*
 * Pairs a file name with its raw bytes as a serializable value. Both start null. The byte array is
 * stored and returned by reference, so later changes to that array show through.
 */
package jp.co.sollevel.store.pim;

import java.io.Serializable;

/**
 * 添付ファイル（ファイル名と内容）。
 */
public class AttachmentDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;

	private byte[] fileBody;

	public AttachmentDTO() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public byte[] getFileBody() {
		return fileBody;
	}

	public void setFileBody(byte[] fileBody) {
		this.fileBody = fileBody;
	}
}
