/*
 * Stand-in for lotus.domino.Database (Domino Java API): the saved documents of one database file on
 * an InMemoryDomino server, its views, and search by a small selection formula (see Formula).
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Database {
	final InMemoryDomino server;
	private final String path;
	final Map<String, Document> docs = new LinkedHashMap<String, Document>();
	private final List<View> views = new ArrayList<View>();

	Database(InMemoryDomino server, String path) {
		this.server = server;
		this.path = path;
	}

	/**
	 * Fixture: adds a view (or folder) over the documents the selection formula picks (all when it
	 * is null), sorted and looked up by keyItem (no key item: every document matches any key).
	 */
	public Database addView(String name, boolean folder, String keyItem, String selection) {
		views.add(new View(this, name, folder, keyItem, selection));
		return this;
	}

	/** A fresh handle on the view, or null when there is no view of that name. */
	public View getView(String name) throws NotesException {
		for (View v : views) {
			if (v.name.equalsIgnoreCase(name)) {
				return new View(this, v.name, v.folder, v.keyItem, v.selection);
			}
		}
		return null;
	}

	public Vector getViews() throws NotesException {
		Vector<View> rc = new Vector<View>();
		for (View v : views) {
			rc.add(getView(v.name));
		}
		return rc;
	}

	public Document createDocument() throws NotesException {
		return new Document(this);
	}

	public Document getDocumentByUNID(String unid) throws NotesException {
		Document d = unid == null ? null : docs.get(unid);
		if (d == null) {
			throw new NotesException(4091, "Invalid universal id: " + unid);
		}
		return d;
	}

	/** The saved documents the formula selects; the cutoff argument is ignored. */
	public DocumentCollection search(String formula, DateTime cutoff) throws NotesException {
		List<Document> rc = new ArrayList<Document>();
		for (Document d : docs.values()) {
			if (Formula.matches(formula, d)) {
				rc.add(d);
			}
		}
		return new DocumentCollection(rc);
	}

	public String getFilePath() throws NotesException {
		return path;
	}

	public void recycle() throws NotesException {
	}
}
