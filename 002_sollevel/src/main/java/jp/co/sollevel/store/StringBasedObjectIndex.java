/*
 * Object index whose typeValidation override accepts only String values; both constructors
 * delegate to BasicObjectIndex.
 */
package jp.co.sollevel.store;

public class StringBasedObjectIndex extends BasicObjectIndex implements IObjectIndex {

	private static final long serialVersionUID = 1L;
	
	// 文字列のインデックスのみ受け付ける
	@Override
	protected boolean typeValidation(Object obj) {
		// Null fails instanceof, so it is rejected as well.
		if(obj instanceof String) return true;
		return false;
	}

	public StringBasedObjectIndex() {
		super();
	}

	public StringBasedObjectIndex(Object object) {
		super(object);
	}


}
