/*
 * Renders a condition collection as an EWS Or expression; each call returns a fresh OrType, with
 * no child expressions added here.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.OrType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;

import jp.co.sollevel.exception.HandleException;

public class EWS_OR_SearchConditionCollection extends EWSSearchConditionCollection {

	@Override
	public SearchExpressionType generateSearchExpression()
			throws HandleException {

		OrType ot = new OrType();

		return ot;
	}
}
