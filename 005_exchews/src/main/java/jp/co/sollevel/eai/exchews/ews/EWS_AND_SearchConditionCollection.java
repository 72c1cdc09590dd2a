/*
 * Combines the EWS conditions of this collection under one And expression. Single conditions give
 * their JAXB element directly, while nested collections are built first and then wrapped by the
 * translator. Elements of any other type are skipped, so an empty collection yields an And with no
 * children.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.AndType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;

import javax.xml.bind.JAXBElement;

import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.store.ISearchConditionElement;

/**
 * 要素の EWS 検索条件をすべて満たす（AND）検索式を作る。EWS 以外の条件は含めない。
 */
public class EWS_AND_SearchConditionCollection extends EWSSearchConditionCollection {

	@Override
	public SearchExpressionType generateSearchExpression()
			throws HandleException {

		AndType at = new AndType();
		for (ISearchConditionElement elem : this) {
			JAXBElement<? extends SearchExpressionType> exp = null;
			if (elem instanceof EWSSearchCondition) {
				exp = ((EWSSearchCondition) elem).generateSearchExpression();
			} else if (elem instanceof EWSSearchConditionCollection) {
				exp = ExchEWSTranslator.createSearchExpression(((EWSSearchConditionCollection) elem).generateSearchExpression());
			}
			// A null expression, whether from a skipped element or returned by a condition, is
			// left out.
			if (exp != null) {
				at.getSearchExpression().add(exp);
			}
		}
		return at;
	}
}
