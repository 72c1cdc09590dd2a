/*
 * Stand-in for lotus.domino.View (Domino Java API): the documents of a database that a selection
 * formula picks, sorted by one key item (then by save order), with key lookups and a plain
 * full-text search that narrows the next getFirstDocument/getNextDocument walk.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds each walk afresh from the database's documents, filtered by the selection formula and
 * sorted by the key item, so changes to the database show in the next walk; after FTSearch the
 * walk follows the stored hits until another search.
 */
public class View {
	final Database db;
	final String name;
	final boolean folder;
	final String keyItem;
	final String selection;
	private List<Document> ftHits;

	View(Database db, String name, boolean folder, String keyItem, String selection) {
		this.db = db;
		this.name = name;
		this.folder = folder;
		this.keyItem = keyItem;
		this.selection = selection;
	}

	private Object key(Document d) {
		Item i = keyItem == null ? null : d.item(keyItem);
		return i == null ? null : i.first();
	}

	/** The view's documents in view order. */
	List<Document> documents() throws NotesException {
		final List<Document> all = new ArrayList<Document>(db.docs.values());
		List<Document> rc = new ArrayList<Document>();
		for (Document d : all) {
			if (Formula.matches(selection, d)) {
				rc.add(d);
			}
		}
		Collections.sort(rc, new Comparator<Document>() {
			public int compare(Document a, Document b) {
				Object ka = key(a), kb = key(b);
				int c = 0;
				if (ka == null || kb == null) {
					c = ka == null ? (kb == null ? 0 : -1) : 1;
				} else if (ka instanceof DateTime && kb instanceof DateTime) {
					c = Long.compare(((DateTime) ka).lower(), ((DateTime) kb).lower());
				} else if (ka instanceof Double && kb instanceof Double) {
					c = ((Double) ka).compareTo((Double) kb);
				} else {
					c = ka.toString().compareToIgnoreCase(kb.toString());
				}
				return c != 0 ? c : all.indexOf(a) - all.indexOf(b);
			}
		});
		return rc;
	}

	private List<Document> byKey(Object key, boolean exact) throws NotesException {
		List<Document> rc = new ArrayList<Document>();
		for (Document d : documents()) {
			Object v = key(d);
			boolean hit;
			if (keyItem == null) {
				hit = true;
			} else if (v == null) {
				hit = false;
			} else if (key instanceof DateRange) {
				hit = v instanceof DateTime && ((DateRange) key).contains((DateTime) v);
			} else if (key instanceof DateTime) {
				hit = v instanceof DateTime && ((DateTime) key).compare((DateTime) v) == 0;
			} else if (key instanceof Number) {
				hit = v instanceof Double && ((Number) key).doubleValue() == (Double) v;
			} else {
				String k = String.valueOf(key).toLowerCase();
				hit = v instanceof String && (exact ? ((String) v).equalsIgnoreCase(k) : ((String) v).toLowerCase().startsWith(k));
			}
			if (hit) {
				rc.add(d);
			}
		}
		return rc;
	}

	public String getName() throws NotesException {
		return name;
	}

	public boolean isFolder() throws NotesException {
		return folder;
	}

	private List<Document> walk() throws NotesException {
		return ftHits != null ? ftHits : documents();
	}

	public Document getFirstDocument() throws NotesException {
		List<Document> docs = walk();
		return docs.isEmpty() ? null : docs.get(0);
	}

	public Document getNextDocument(Document doc) throws NotesException {
		List<Document> docs = walk();
		for (int i = 0; i < docs.size() - 1; i++) {
			if (docs.get(i).getUniversalID().equals(doc.getUniversalID())) {
				return docs.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * Keeps at most max documents whose text matches the query: quotes are dropped, "v*" matches a
	 * word starting with v, "*v" a word ending with v, anything else text containing v (no case).
	 */
	public int FTSearch(String query, int max) throws NotesException {
		String q = query.replace("\"", "").trim().toLowerCase();
		boolean prefix = q.endsWith("*") && !q.startsWith("*");
		boolean suffix = q.startsWith("*") && !q.endsWith("*");
		q = q.replace("*", "");
		ftHits = new ArrayList<Document>();
		for (Document d : documents()) {
			// A max of 0 keeps no document here, whereas Domino's FTSearch takes 0 to mean every
			// match.
			if (ftHits.size() >= max) {
				break;
			}
			boolean hit = false;
			for (Item i : d.items) {
				for (Object o : i.values) {
					if (!(o instanceof String)) {
						continue;
					}
					String text = ((String) o).toLowerCase();
					if (!prefix && !suffix) {
						hit |= text.contains(q);
					}
					for (String word : text.split("[\\s/=@,.]+")) {
						hit |= prefix && word.startsWith(q) || suffix && word.endsWith(q);
					}
				}
			}
			if (hit) {
				ftHits.add(d);
			}
		}
		return ftHits.size();
	}

	public ViewEntryCollection getAllEntries() throws NotesException {
		return new ViewEntryCollection(documents());
	}

	public DocumentCollection getAllDocumentsByKey(Object key) throws NotesException {
		return getAllDocumentsByKey(key, true);
	}

	public DocumentCollection getAllDocumentsByKey(Object key, boolean exact) throws NotesException {
		return new DocumentCollection(byKey(key, exact));
	}

	public ViewEntryCollection getAllEntriesByKey(Object key) throws NotesException {
		return new ViewEntryCollection(byKey(key, true));
	}

	/**
	 * Empty here; Domino's recycle frees the back-end view.
	 */
	public void recycle() throws NotesException {
	}
}
