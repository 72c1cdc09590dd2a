/*
 * Stand-in for lotus.domino.DocumentCollection (Domino Java API): an ordered set of documents from a
 * view lookup or a database search.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

public class DocumentCollection {
	private final List<Document> docs;
	private int cursor = -1;

	DocumentCollection(List<Document> docs) {
		this.docs = new ArrayList<Document>(docs);
	}

	private Document at(int i) {
		cursor = i;
		return i >= 0 && i < docs.size() ? docs.get(i) : null;
	}

	private int indexOf(Document doc) throws NotesException {
		for (int i = 0; i < docs.size(); i++) {
			if (docs.get(i).getUniversalID().equals(doc.getUniversalID())) {
				return i;
			}
		}
		return -1;
	}

	public int getCount() throws NotesException {
		return docs.size();
	}

	public Document getFirstDocument() throws NotesException {
		return at(0);
	}

	public Document getNextDocument() throws NotesException {
		return at(cursor + 1);
	}

	public Document getNextDocument(Document doc) throws NotesException {
		int i = indexOf(doc);
		return i < 0 ? null : at(i + 1);
	}

	/** 1-based. */
	public Document getNthDocument(int n) throws NotesException {
		return at(n - 1);
	}

	/** The document if it is in this collection, else null. */
	public Document getDocument(Document doc) throws NotesException {
		int i = indexOf(doc);
		return i < 0 ? null : docs.get(i);
	}

	public void addDocument(Document doc) throws NotesException {
		if (indexOf(doc) < 0) {
			docs.add(doc);
		}
	}

	public void recycle() throws NotesException {
	}
}
