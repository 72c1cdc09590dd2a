/*
 * Stand-in for lotus.domino.ViewEntry (Domino Java API): one row of a view; views here have no
 * categories, so every entry is a document.
 */
package lotus.domino;

public class ViewEntry {
	final Document doc;

	ViewEntry(Document doc) {
		this.doc = doc;
	}

	public boolean isDocument() throws NotesException {
		return true;
	}

	public Document getDocument() throws NotesException {
		return doc;
	}

	public void recycle() throws NotesException {
	}
}
