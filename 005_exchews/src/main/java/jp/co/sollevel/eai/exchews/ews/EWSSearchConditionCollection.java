/*
 * Base for condition collections that render themselves as one EWS search expression; each
 * subclass decides which expression type to build.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;

import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.store.SearchConditionCollection;

public abstract class EWSSearchConditionCollection extends
		SearchConditionCollection {

	public abstract SearchExpressionType generateSearchExpression()
			throws HandleException;

}
