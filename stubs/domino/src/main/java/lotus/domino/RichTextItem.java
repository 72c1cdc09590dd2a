/*
 * Stand-in for lotus.domino.RichTextItem (Domino Java API): a rich text field kept as plain text;
 * embedding a file reads its bytes into an attachment of the document.
 */
package lotus.domino;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class RichTextItem extends Item {
	private final Document doc;

	RichTextItem(Document doc, String name) {
		super(name, RICHTEXT);
		this.doc = doc;
		values.add("");
	}

	public void appendText(String text) throws NotesException {
		values.set(0, values.get(0) + text);
	}

	/** Attaches the file at source under name (or the file's own name when name is empty). */
	public EmbeddedObject embedObject(int type, String className, String source, String name) throws NotesException {
		File f = new File(source);
		byte[] bytes;
		try {
			bytes = Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			throw new NotesException(4005, "Could not read file " + source);
		}
		return doc.attach(name == null || name.length() == 0 ? f.getName() : name, bytes);
	}
}
