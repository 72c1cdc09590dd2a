/*
 * Wraps an AttachmentDTO as a JavaBeans Activation DataSource, so a mail part can read the
 * attachment's bytes and file name through a DataHandler. BasicMailDTO uses it this way when it
 * builds a multipart message.
 */
package jp.co.sollevel.store.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

import jp.co.sollevel.store.pim.AttachmentDTO;

/**
 * 添付ファイル用のDataSourceクラス。
 */
public class AttachmentDataSource implements DataSource {
	protected AttachmentDTO data = null;

	/**
	 *
	 * モデル情報の入力。
	 *
	 * @param source
	 *            AttachmentDTO
	 */
	public AttachmentDataSource(AttachmentDTO source) {
		data = source;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javax.activation.DataSource#getContentType()
	 */
	public String getContentType() {
		// Every attachment is reported as generic binary content, whatever its file name.
		return "application/octet-stream;";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javax.activation.DataSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream over the DTO's byte array, so the content can be read more
		// than once. Here data must be non-null, unlike in getName.
		return new ByteArrayInputStream(data.getFileBody());
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javax.activation.DataSource#getName()
	 */
	public String getName() {
		if (data == null) {
			return null;
		}
		return data.getFileName();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		return null;
	}

}
