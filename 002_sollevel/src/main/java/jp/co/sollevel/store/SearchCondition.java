/*
 * Base for search conditions that pair a search type with a value; the public constructor checks
 * both through the subclass's typeValidation and valueValidation hooks before storing them.
 */
package jp.co.sollevel.store;

public abstract class SearchCondition implements
		ISearchCondition {
	
	/**
	 * Leaves type and value null and bypasses both checks.
	 */
	protected SearchCondition() {
		
	}
	
	/**
	 * 適切にtype, valueを設定したオブジェクトを生成する。
	 */
	public SearchCondition(ISearchType type, Object value) {
		// These hooks run during superclass construction, before subclass field initialisers, so
		// overrides must not depend on subclass instance fields.
		if(!typeValidation(type)) throw new IllegalArgumentException("this module cannot accept condition type " + type);
		if(!valueValidation(value)) throw new IllegalArgumentException("this module cannot accept value class " + value.getClass().getName() );
		
		this.type = type;
		this.value = value;
	}

	/**
	 * {@link ISearchCondition#getType()} typeを返す。
	 * @return
	 */
	@Override
	public ISearchType getType() {
		return type;
	}

	/**
	 * {@link ISearchCondition#getValue()} valueを返す。
	 * @return
	 */
	@Override
	public Object getValue() {
		return value;
	}
	
	/**
	 * 引数のtypeが、このSearchConditionがとりうる値の1つであるかを返す。
	 * @param type
	 * @return
	 */
	protected abstract boolean typeValidation(ISearchType type);

	/**
	 * 引数のvalueが、このSearchConditionが受け付けるものかを返す。
	 * 既定では常にtrueを返す。
	 * @param value
	 * @return
	 */
	protected boolean valueValidation(Object value) {
		return true;
	}
	
	protected abstract String getTypeName();
	
	protected ISearchType type;
	
	protected Object value;

}
