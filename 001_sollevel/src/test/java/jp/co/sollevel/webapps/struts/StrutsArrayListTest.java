/*
 * Each test gets a fresh StrutsArrayList holding five records with oids id0 to id4 and a page size
 * of 2, so pages 0, 1 and 2 hold items 0-1, 2-3 and 4.
 */
package jp.co.sollevel.webapps.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.StringBasedObjectIndex;

/** A list of five records, shown two a page. */
public class StrutsArrayListTest {
	private final StrutsArrayList list = new StrutsArrayList();
	private final List<IRecordObject> items = new ArrayList<IRecordObject>();

	@Before
	public void fill() {
		for (int i = 0; i < 5; i++) {
			BasicRecordObject r = new BasicRecordObject();
			r.setOid(new StringBasedObjectIndex("id" + i));
			items.add(r);
			list.add(r);
		}
		list.setPageSize(2);
	}

	@Test
	public void pagesAndPageIndexes() {
		assertEquals(items.subList(0, 2), list.getCurrentList());
		assertEquals(-1, list.getPrevPageIndex());
		assertEquals(1, list.getNextPageIndex());

		// On the last page there is no next page (-1), the previous page is 1, and the first item
		// is index 4, that is page 2 times size 2.
		list.setCurrentPage(2);
		assertEquals(Arrays.asList(items.get(4)), list.getCurrentList());
		assertEquals(1, list.getPrevPageIndex());
		assertEquals(-1, list.getNextPageIndex());
		assertEquals(4, list.getIndexBase());
	}

	@Test
	public void nextAndPreviousItemFollowTheLastGet() {
		// get(2) sets the position that the next and previous item refer to, here items 3 and 1.
		assertSame(items.get(2), list.get(2));
		assertSame(items.get(3), list.getNextItem());
		assertSame(items.get(1), list.getPrevItem());
		assertEquals(3, list.getNextIdx());
		assertEquals(1, list.getPrevIdx());

		// At either end the missing neighbour is null and its index is -1.
		list.get(4);
		assertNull(list.getNextItem());
		assertEquals(-1, list.getNextIdx());
		list.get(0);
		assertNull(list.getPrevItem());
		assertEquals(-1, list.getPrevIdx());
	}

	@Test
	public void idxListHoldsTheAddedOids() {
		List<Object> oids = new ArrayList<Object>();
		// Oids come back in the order the records were added.
		for (IObjectIndex idx : list.getIdxList()) {
			oids.add(idx.getIndex());
		}
		assertEquals(Arrays.asList("id0", "id1", "id2", "id3", "id4"), oids);
	}
}
