/*
 * Stand-in for the Exchange Web Services ObjectFactory generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types): it wraps the values the
 * connectors build into JAXBElements named as in the schema.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ObjectFactory {

	private static final String NS = "http://schemas.microsoft.com/exchange/services/2006/types";

	public JAXBElement<PathToUnindexedFieldType> createFieldURI(PathToUnindexedFieldType value) {
		return new JAXBElement<PathToUnindexedFieldType>(new QName(NS, "FieldURI"), PathToUnindexedFieldType.class, value);
	}

	public JAXBElement<AndType> createAnd(AndType value) {
		return new JAXBElement<AndType>(new QName(NS, "And"), AndType.class, value);
	}

	public JAXBElement<OrType> createOr(OrType value) {
		return new JAXBElement<OrType>(new QName(NS, "Or"), OrType.class, value);
	}

	public JAXBElement<ContainsExpressionType> createContains(ContainsExpressionType value) {
		return new JAXBElement<ContainsExpressionType>(new QName(NS, "Contains"), ContainsExpressionType.class, value);
	}

	public JAXBElement<IsEqualToType> createIsEqualTo(IsEqualToType value) {
		return new JAXBElement<IsEqualToType>(new QName(NS, "IsEqualTo"), IsEqualToType.class, value);
	}

	public JAXBElement<IsGreaterThanOrEqualToType> createIsGreaterThanOrEqualTo(IsGreaterThanOrEqualToType value) {
		return new JAXBElement<IsGreaterThanOrEqualToType>(new QName(NS, "IsGreaterThanOrEqualTo"), IsGreaterThanOrEqualToType.class, value);
	}

	public JAXBElement<IsLessThanOrEqualToType> createIsLessThanOrEqualTo(IsLessThanOrEqualToType value) {
		return new JAXBElement<IsLessThanOrEqualToType>(new QName(NS, "IsLessThanOrEqualTo"), IsLessThanOrEqualToType.class, value);
	}
}
