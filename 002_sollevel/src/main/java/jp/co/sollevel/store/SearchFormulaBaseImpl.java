/*
 * Plain holder for a search target, the field names to fetch and the condition collection, which
 * together form a formula that can be passed to IStore.search.
 */
package jp.co.sollevel.store;

import java.util.List;

/**
 * ISearchFormulaの基本実装クラス
 */
public class SearchFormulaBaseImpl implements
		ISearchFormula {

	/**
	 * 検索対象
	 */
	ISearchDestination dest;
	
	@Override
	public ISearchDestination getDest() {
		return dest;
	}

	@Override
	public void setDest(ISearchDestination dest) {
		this.dest = dest;
	}

	@Override
	public List<String> getFieldsToGet() {
		return fieldsToGet;
	}

	@Override
	public void setFieldsToGet(List<String> fieldsToGet) {
		this.fieldsToGet = fieldsToGet;
	}
	
	/**
	 * 取得するフィールド名
	 */
	List<String> fieldsToGet;

	@Override
	public SearchConditionCollection getSearchConditions() {
		return searchConditions;
	}

	@Override
	public void setSearchConditions(
			SearchConditionCollection searchConditions) {
		this.searchConditions = searchConditions;
	}
	
	/**
	 * Package-private like the other fields, so classes in this package can set it directly.
	 */
	SearchConditionCollection searchConditions;
	


	/**
	 * 本インスタンスを構築する
	 * 
	 * @param dest 検索対象
	 * @param fieldsToGet 取得するフィールド名
	 * @param searchConditions 検索条件
	 */
	public SearchFormulaBaseImpl(ISearchDestination dest, List<String> fieldsToGet, SearchConditionCollection searchConditions) {
		
		// Keeps the given references without copying or null checks, so later changes to the
		// caller's list or collection also change this formula.
		this.dest = dest;
		this.fieldsToGet = fieldsToGet;
		this.searchConditions = searchConditions;

	}
}
