/*
 * Builds a case-insensitive substring Contains expression from the first EWS condition in the
 * collection: its field becomes the path and its value the constant. Elements that are not
 * EWSSearchCondition are passed over. If none is found, IncorrectData is thrown.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.microsoft.schemas.exchange.services._2006.types.ContainmentComparisonType;
import com.microsoft.schemas.exchange.services._2006.types.ContainmentModeType;
import com.microsoft.schemas.exchange.services._2006.types.ContainsExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;

import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.store.ISearchConditionElement;

/**
 * 1つの EWS 検索条件から、値を含む（部分一致・大文字小文字を区別しない）検索式を作る。
 */
public class EWS_CONTAINS_SearchConditionCollection extends EWSSearchConditionCollection {

	@Override
	public SearchExpressionType generateSearchExpression()
			throws HandleException {

		// Only the first EWS condition is used, and any later ones are ignored.
		for (ISearchConditionElement elem : this) {
			if (elem instanceof EWSSearchCondition) {
				EWSSearchCondition cond = (EWSSearchCondition) elem;
				ContainsExpressionType ct = new ContainsExpressionType();
				ct.setPath(ExchEWSTranslator.createFieldURI(cond.getField()));
				ConstantValueType value = new ConstantValueType();
				// The value is cast to String, so a condition holding another type throws
				// ClassCastException.
				value.setValue((String) cond.getValue());
				ct.setConstant(value);
				ct.setContainmentMode(ContainmentModeType.SUBSTRING);
				ct.setContainmentComparison(ContainmentComparisonType.IGNORE_CASE);
				return ct;
			}
		}
		throw new IncorrectData("no EWS search condition to contain.");
	}
}
