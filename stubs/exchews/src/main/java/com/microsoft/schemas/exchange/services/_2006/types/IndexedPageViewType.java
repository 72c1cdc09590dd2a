/*
 * Stand-in for the Exchange Web Services type IndexedPageViewType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class IndexedPageViewType {

	protected int offset;
	protected Integer maxEntriesReturned;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int value) {
		this.offset = value;
	}

	public Integer getMaxEntriesReturned() {
		return maxEntriesReturned;
	}

	public void setMaxEntriesReturned(Integer value) {
		this.maxEntriesReturned = value;
	}
}
