package jp.co.sollevel.store;

import java.util.List;

/**
 * Provides the destination, the fields to get and the conditions to perform search towards a target store.
 */

public interface ISearchFormula {
	public ISearchDestination getDest();
	public void setDest(ISearchDestination dest);
	
	public List<String> getFieldsToGet();

	public void setFieldsToGet(List<String> fieldsToGet);

	public SearchConditionCollection getSearchConditions();

	public void setSearchConditions(SearchConditionCollection searchConditions);
	
}
