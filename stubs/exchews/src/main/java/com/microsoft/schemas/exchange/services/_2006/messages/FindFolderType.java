/*
 * Stand-in for the Exchange Web Services type FindFolderType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.FolderQueryTraversalType;
import com.microsoft.schemas.exchange.services._2006.types.FolderResponseShapeType;
import com.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;

/**
 * Holds a FindFolder request's shape, page view, parent folder ids and traversal; unlike the
 * generated class, shape and traversal have no getters.
 */
public class FindFolderType extends BaseRequestType {

	protected FolderResponseShapeType folderShape;
	protected IndexedPageViewType indexedPageFolderView;
	protected NonEmptyArrayOfBaseFolderIdsType parentFolderIds;
	protected FolderQueryTraversalType traversal;

	public void setFolderShape(FolderResponseShapeType value) {
		this.folderShape = value;
	}

	public IndexedPageViewType getIndexedPageFolderView() {
		return indexedPageFolderView;
	}

	public void setIndexedPageFolderView(IndexedPageViewType value) {
		this.indexedPageFolderView = value;
	}

	public NonEmptyArrayOfBaseFolderIdsType getParentFolderIds() {
		return parentFolderIds;
	}

	public void setParentFolderIds(NonEmptyArrayOfBaseFolderIdsType value) {
		this.parentFolderIds = value;
	}

	public void setTraversal(FolderQueryTraversalType value) {
		this.traversal = value;
	}
}
