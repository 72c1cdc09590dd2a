/*
 * An object index that identifies an EWS folder; it overrides the type check so that the wrapped
 * value must be an EWS folder id.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;

import jp.co.sollevel.store.BasicObjectIndex;
import jp.co.sollevel.store.IFolderIndex;

public class ExchewsFolderIndex extends BasicObjectIndex implements IFolderIndex {

	public ExchewsFolderIndex() {
	}

	public ExchewsFolderIndex(Object index) {
		super(index);
	}

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	@Override
	protected boolean typeValidation(Object obj) {
		// Any BaseFolderIdType, including its subclasses, passes; null fails instanceof and is
		// rejected.
		if(obj instanceof BaseFolderIdType){
			return true;
		}
		return false;
	}

}
