/*
 * Stand-in for lotus.domino.EmbeddedObject (Domino Java API): a file attached to a document, with
 * the bytes read when it was embedded.
 */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class EmbeddedObject {
	public static final int EMBED_ATTACHMENT = 1454;
	final String name;
	final byte[] bytes;

	EmbeddedObject(String name, byte[] bytes) {
		this.name = name;
		this.bytes = bytes;
	}

	public int getType() throws NotesException {
		return EMBED_ATTACHMENT;
	}

	public String getName() throws NotesException {
		return name;
	}

	public InputStream getInputStream() throws NotesException {
		return new ByteArrayInputStream(bytes);
	}

	public void recycle() throws NotesException {
	}
}
