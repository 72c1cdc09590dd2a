/*
 * Builds folder metadata from an EWS folder, using its display name and its folder ID wrapped as
 * the oid.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.FolderType;

import jp.co.sollevel.store.FolderMetadata;

/**
 * EWS のフォルダのメタデータ。
 */
public class ExchewsFolderMetadata extends FolderMetadata {

	private static final long serialVersionUID = 1L;

	/**
	 * EWS のフォルダから作る。名前は表示名、oid はフォルダIDの ExchewsFolderIndex。
	 */
	public static ExchewsFolderMetadata convertFromEWSFolderType(FolderType folder) {
		ExchewsFolderMetadata rc = new ExchewsFolderMetadata();
		rc.setFolderName(folder.getDisplayName());
		rc.setOid(new ExchewsFolderIndex(folder.getFolderId()));
		return rc;
	}
}
