/*
 * Ordered list of search condition elements that is itself an element, so one collection can be
 * added into another; every method delegates to an internal ArrayList.
 */
package jp.co.sollevel.store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class SearchConditionCollection implements
		Iterable<ISearchConditionElement>, ISearchConditionElement {
	
	/**
	 * 保持する検索条件要素
	 */
	private ArrayList<ISearchConditionElement> conditions = new ArrayList<ISearchConditionElement>();
	
	
	public int size() {
		return conditions.size();
	}
	
	public void clear() {
		conditions.clear();
	}
	
	public boolean isEmpty() {
		return conditions.isEmpty();
	}
	
	public ISearchConditionElement[] toArray() {
		return conditions.toArray(new ISearchConditionElement[0]);
	}
	
	/**
	 * Duplicates and null are accepted, and insertion order is kept.
	 */
	public boolean add(ISearchConditionElement o) {
		return conditions.add(o);
	}
	
	public boolean contains(ISearchConditionElement o) {
		return conditions.contains(o);
	}
	
	/**
	 * Removes only the first element equal to the argument.
	 */
	public boolean remove(ISearchConditionElement o) {
		return conditions.remove(o);
	}
	
	public boolean containsAll(Collection<ISearchConditionElement> c) {
		return conditions.containsAll(c);
	}

	public boolean removeAll(Collection<ISearchConditionElement> c) {
		return conditions.removeAll(c);
	}
	
	public boolean retainAll(Collection<ISearchConditionElement> c) {
		return conditions.retainAll(c);
	}
	
	@Override
	public Iterator<ISearchConditionElement> iterator() {
		// Returns the list's own iterator, so its remove changes this collection, and adding
		// elements during iteration raises ConcurrentModificationException.
		return conditions.iterator();
	}
	
	

}
