/*
 * A list of IRecordObject that keeps a cursor on the last item read or added, a parallel list of
 * oids, and a page view of itself. get, add, set and both addAll methods move the cursor, while
 * clear and the remove methods set it to null. The next and previous lookups find the cursor's
 * position with indexOf, so they rely on equals and use the first match. Paging combines pageSize
 * with the zero-based currentPage, and a pageSize of 0 makes the whole list one page.
 */
package jp.co.sollevel.webapps.struts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.IRecordObject;

@SuppressWarnings (
  { "rawtypes", "unchecked" }
)
public class StrutsArrayList extends ArrayList<IRecordObject> {
    private static final long serialVersionUID = 1L;
    /** last accessed or added item */
    private IRecordObject currentItem = null;
    /** all oid list */
    private IndexList idxList = new IndexList();
    /** page size */
    private int pageSize = 0;
    /** current page index of paging list. 0 origin. */
    private int currentPage = 0;
    public int getCurrentPage() {
        return currentPage;
    }
    public void setCurrentPage(int index) {
        this.currentPage = index;
    }
    // Index of the first item on the current page, e.g. page 2 with pageSize 10 gives 20.
    public int getIndexBase() {
        return currentPage * pageSize;
    }
    public int getPrevPageIndex() {
        if (currentPage < 0) {
            return -1;
        } else {
            return currentPage - 1;
        }
    }
    // A next page exists only if items lie past the current page, e.g. 25 items with pageSize 10:
    // page 1 gives 2 since 25 > 20, page 2 gives -1 since 25 is not above 30.
    public int getNextPageIndex() {
        int nextPage = currentPage + 1;
        if (this.size() > nextPage * pageSize) {
            return nextPage;
        } else {
            return -1;
        }
    }
    // Items are read through the overriding get, so building a page leaves currentItem on the
    // page's last item.
    public Collection<IRecordObject> getCurrentList() {
        if (pageSize == 0) {
            return this;
        }
        ArrayList currentList = new ArrayList<IRecordObject>();
        int startIndex = currentPage * pageSize;
        int endIndex = startIndex + pageSize;
        // Page 2 of 25 items with pageSize 10 covers indexes 20 to 29, but the loop stops after
        // 24.
        for (int i = startIndex ; i < endIndex ; i++) {
            if (i < this.size()) {
                currentList.add(get(i));
            } else {
                break;
            }
        }
        return currentList;
    }
    /**
     * @return int
     */
    public int getSize() {
        return this.size();
    }
	/**
	 * @return Object
	 */
	public Object getCurrentItem() {
        Log.debug("getCurrentItem:currentItem=" + currentItem);
        return currentItem;
    }
    /**
     * @return int
     */
    public int getNextIdx() {
        if (currentItem == null) {
            return -1;
        }
        int idx = indexOf(currentItem);
        idx++;
        // super.get only probes the bounds so the cursor does not move; a position past the end
        // gives -1.
        try {
            super.get(idx);
            return idx;
        } catch (IndexOutOfBoundsException ex1) {
            return -1;
        }
    }
    /**
     * @return int
     */
    public int getPrevIdx() {
        if (currentItem == null) {
            return -1;
        }
        // No bounds check here: on the first item this gives -1, the same value the null case
        // returns.
        int idx = indexOf(currentItem);
        idx--;
        return idx;
    }
    /**
     * @return Object
     */
    public Object getNextItem() {
        Log.debug("getNextItem:currentItem=" + currentItem);
        if (currentItem == null) {
            return null;
        }
        int idx = indexOf(currentItem);
        idx++;
        try {
            // super.get reads the neighbour without moving the cursor.
            return super.get(idx);
        } catch (IndexOutOfBoundsException ex1) {
            return null;
        }
    }
    /**
     * @return Object
     */
    public Object getPrevItem() {
        Log.debug("getPrevItem:currentItem=" + currentItem);
        if (currentItem == null) {
            return null;
        }
        int idx = indexOf(currentItem);
        idx--;
        try {
            return super.get(idx);
        } catch (IndexOutOfBoundsException ex1) {
            return null;
        }
    }
    /**
     * Update currentItem of this object.
     */
    public IRecordObject get(int index) {
        currentItem = super.get(index);
        return currentItem;
    }
    /**
     * Update currentItem of this object.
     */
    public void add(int index, IRecordObject obj) {
        currentItem = obj;
        super.add(index, obj);
        // The oid is inserted at the same index as the item, keeping idxList in the list's order.
        idxList.add(index, currentItem.getOid());
    }
    /**
     * @return boolean
     * Update currentItem of this object.
     */
    public boolean add(IRecordObject obj) {
        boolean rc = super.add(obj);
        // The cursor and oid change only if the item went in.
        if (rc) {
            currentItem = obj;
            idxList.add(currentItem.getOid());
        }
        return rc;
    }
    /**
     * @return boolean
     * Update currentItem of this object.
     */
    public boolean addAll(Collection<? extends IRecordObject> c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            // Oids are added before the items themselves; the cursor ends on the last element of
            // c, and an empty c leaves it unchanged.
            currentItem = (IRecordObject) i.next();
            idxList.add(currentItem.getOid());
        }
        return super.addAll(c);
    }
    /**
     * @return boolean
     * Update currentItem of this object.
     */
    public boolean addAll(int index, Collection<? extends IRecordObject> c) {
        Iterator i = c.iterator();
        int n = index;
        while (i.hasNext()) {
            currentItem = (IRecordObject) i.next();
            // n steps forward so the oids keep the order of c starting at index.
            idxList.add(n++, currentItem.getOid());
        }
        return super.addAll(index, c);
    }
    /**
     * Update currentItem of this object to null.
     */
    public void clear() {
        // Paging is reset here, but idxList keeps its entries.
        currentItem = null;
        pageSize = 0;
        currentPage = 0;
        super.clear();
    }
    /**
     * @return IRecordObject
     * Update currentItem of this object to null.
     * idxList doesn't change
     */
    public IRecordObject remove(int index) {
        currentItem = null;
        return super.remove(index);
    }
    /**
     * @return boolean
     * Update currentItem of this object to null.
     * idxList doesn't change
     */
    public boolean remove(Object obj) {
        boolean rc = super.remove(obj);
        if (rc) {
            currentItem = null;
        }
        return rc;
    }
    /**
     * @return IRecordObject
     * Update currentItem of this object.
     * also add idxList.
     */
    public IRecordObject set(int index, IRecordObject obj) {
        currentItem = obj;
        // The new oid is appended to the end of idxList rather than placed at index.
        idxList.add(currentItem.getOid());
        return super.set(index, obj);
    }
    public int getPageSize() {
        return pageSize;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public IndexList getIdxList() {
        return idxList;
    }
}
