/*
 * Holds one search restriction (a field, a value kind, a value and a comparison operator) and
 * turns it into an EWS search expression. setValue admits only null, String, Integer or Date.
 * generateSearchExpression first checks that the stored value's class fits the chosen
 * EWSSearchType and formats it to a string, using ExchEWSTranslator for dates. It then wraps that
 * string and the field in the comparison element picked by the operator.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.Date;

import javax.xml.bind.JAXBElement;

import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.store.ISearchCondition;

public class EWSSearchCondition implements ISearchCondition {
	private String name;
	private UnindexedFieldURIType field;
	private Object value;
	private EWSSearchType type;

	private EWSSearchOperator operator;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public EWSSearchOperator getOperator() {
		return operator;
	}

	public void setOperator(EWSSearchOperator operator) {
		this.operator = operator;
	}

	@Override
	public EWSSearchType getType() {
		return type;
	}

	public void setType(EWSSearchType type) {
		this.type = type;
	}

	@Override
	public Object getValue() {
		return this.value;
	}

	/**
	 * Null passes this check, but generateSearchExpression later rejects it with IncorrectData,
	 * because instanceof is false for null.
	 */
	public void setValue(Object value) throws IllegalArgumentException {
		if (value == null || value instanceof String || value instanceof Integer || value instanceof Date) {
			// no operation
		} else {
			throw new IllegalArgumentException("value must be an instance of String/Integer/Date");
		}
		this.value = value;
	}

	public EWSSearchCondition(String name, EWSSearchType type, Object value, EWSSearchOperator operator)
			throws IllegalArgumentException {
		super();
		this.setName(name);
		// The name must equal a field URI value of the JAXB enum; fromValue throws
		// IllegalArgumentException otherwise, so construction fails before type or value are
		// stored.
		this.setField(UnindexedFieldURIType.fromValue(name));
		this.setType(type);
		this.setValue(value);
		this.setOperator(operator);
	}

	/**
	 * This constructor leaves name null; only field is used when building the expression.
	 */
	public EWSSearchCondition(UnindexedFieldURIType field, EWSSearchType type, Object value, EWSSearchOperator operator)
			throws IllegalArgumentException {
		super();
		this.setField(field);
		this.setType(type);
		this.setValue(value);
		this.setOperator(operator);
	}

	public JAXBElement<? extends SearchExpressionType> generateSearchExpression() throws HandleException {

		JAXBElement<? extends SearchExpressionType> exp = null;

		String strValue = "";

		// Switching on a null type throws NullPointerException. Example: TYPE_INTEGER with value
		// 42 yields "42", but TYPE_INTEGER with the String "42" throws IncorrectData. A type with
		// no case here leaves strValue empty.
		switch (type) {
		case TYPE_STRING:
			if(value instanceof String) {
				strValue = (String)value;
			} else {
				throw new IncorrectData("value not maches with type.");
			}
			break;
		case TYPE_INTEGER:
			if(value instanceof Integer) {
				strValue = ((Integer) value).toString();
			} else {
				throw new IncorrectData("value not maches with type.");
			}
			break;
		// The three date kinds differ only in the translator call: full timestamp, start of day or
		// end of day.
		case TYPE_DATETIME_SZ:
			if(value instanceof Date){
				strValue = ExchEWSTranslator.javaDate2EWSDateStr((Date) value);
			} else {
				throw new IncorrectData("value not maches with type.");
			}
			break;
		case TYPE_DATE_0000:
			if(value instanceof Date){
				strValue = ExchEWSTranslator.javaDate2EWSDateStr_DateTop((Date) value);
			} else {
				throw new IncorrectData("value not maches with type.");
			}
			break;
		case TYPE_DATE_2359:
			if(value instanceof Date){
				strValue = ExchEWSTranslator.javaDate2EWSDateStr_DateEnd((Date) value);
			} else {
				throw new IncorrectData("value not maches with type.");
			}
			break;
		default:
			break;
		}

		// Only these three comparisons are built; any other operator throws IncorrectData, and a
		// null operator throws NullPointerException.
		switch (operator) {
		case OP_EQUALS:
			exp = ExchEWSTranslator.createIsEqualTo(field, strValue);
			break;
		case OP_BIG_EQUAL:
			exp = ExchEWSTranslator.createIsGreaterThanOrEqualTo(field, strValue);
			break;
		case OP_SMALL_EQUAL:
			exp = ExchEWSTranslator.createIsLessThanOrEqualTo(field, strValue);
			break;
		default:
			throw new IncorrectData("operator not supported.");
		}

		return exp;
	}

	public UnindexedFieldURIType getField() {
		return field;
	}

	public void setField(UnindexedFieldURIType field) {
		this.field = field;
	}

}
