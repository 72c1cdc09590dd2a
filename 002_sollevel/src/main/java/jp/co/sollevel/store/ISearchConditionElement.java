package jp.co.sollevel.store;

/**
 * <p>This interface represents an element of search conditions for a store.</p>
 */
public interface ISearchConditionElement {
	
}
