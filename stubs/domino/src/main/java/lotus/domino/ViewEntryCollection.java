/*
 * Stand-in for lotus.domino.ViewEntryCollection (Domino Java API): the entries of a view (or of a
 * key lookup) in view order, walked forwards or backwards.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

public class ViewEntryCollection {
	private final List<ViewEntry> entries = new ArrayList<ViewEntry>();
	private int cursor = -1;

	ViewEntryCollection(List<Document> docs) {
		for (Document d : docs) {
			entries.add(new ViewEntry(d));
		}
	}

	private ViewEntry at(int i) {
		cursor = i;
		return i >= 0 && i < entries.size() ? entries.get(i) : null;
	}

	public int getCount() throws NotesException {
		return entries.size();
	}

	public ViewEntry getFirstEntry() throws NotesException {
		return at(0);
	}

	public ViewEntry getLastEntry() throws NotesException {
		return at(entries.size() - 1);
	}

	public ViewEntry getNextEntry() throws NotesException {
		return at(cursor + 1);
	}

	public ViewEntry getNextEntry(ViewEntry entry) throws NotesException {
		return at(entries.indexOf(entry) + 1);
	}

	public ViewEntry getPrevEntry(ViewEntry entry) throws NotesException {
		int i = entries.indexOf(entry);
		return i < 0 ? null : at(i - 1);
	}

	public void recycle() throws NotesException {
	}
}
