/*
 * Describes an EWS search and checks at construction that the fields requested for retrieval are
 * well formed. Each entry must be "ClassName.fieldName". The class is loaded from the store
 * package, must list IEwsDTOType among its directly declared interfaces and must declare that
 * field itself. A list equal to IEwsSearchFormula.ALL_PROPERTIES skips these checks. Destination
 * validation here always passes, and a failed check throws HandleException.
 */
package jp.co.sollevel.eai.exchews.ews;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.SearchConditionCollection;
import jp.co.sollevel.store.SearchFormulaBaseImpl;

public class EWSSearchFormula extends SearchFormulaBaseImpl implements IEwsSearchFormula {

	protected static final String ALL_PROPERTIES_ELEMENT = "IEwsSearchFormula.ALL_PROPERTIES";
	protected static final String PACKAGE_PREFIX = "jp.co.sollevel.eai.exchews.store.";

	/**
	 * Passes nulls to the base class and runs no validation, leaving subclasses to set things up.
	 */
	protected EWSSearchFormula() {
		super(null, null, null);
	}

	protected boolean validateFormat(String fieldToGet_element) {

		if (fieldToGet_element == null) {
			return false;
		}

		// Splitting on a literal dot: "Foo.bar" gives two parts, while "Foo", "Foo.bar.baz" and
		// "Foo." (the trailing empty part is dropped) are rejected.
		String[] strs = fieldToGet_element.split("\\.");
		if (strs.length != 2) {
			return false;
		}

		Class dtoClass = null;
		// check class exist.
		try {
			dtoClass = Class.forName(PACKAGE_PREFIX + strs[0]);
			boolean contains_IEwsDTOType = false;
			// getInterfaces returns only interfaces the class declares itself, so a class
			// inheriting IEwsDTOType from a superclass fails.
			for (Class type : dtoClass.getInterfaces()) {
				if (type.equals(IEwsDTOType.class)) {
					contains_IEwsDTOType = true;
				}
			}
			if (!contains_IEwsDTOType) {
				Log.trace("validateFormat:class interface vatidation error.");
				return false;
			}
		} catch (Exception e) {
			Log.trace("validateFormat:classname vatidation error.");
			return false;
		}

		// check field exist.
		try {
			Field field;
			// getDeclaredField throws NoSuchFieldException for absent or inherited fields rather
			// than returning null.
			field = dtoClass.getDeclaredField(strs[1]);
			if (field == null) {
				Log.trace("validateFormat:field " + strs[1] + " is null??");
			}
			return true;
		} catch (Exception e) {
			Log.trace("validateFormat:fieldname vatidation error.");
			return false;
		}
	}

	public EWSSearchFormula(ISearchDestination dest, List<String> fieldsToGet,
			SearchConditionCollection conditions) throws Exception {
		super(dest, fieldsToGet, conditions);
		// Validation runs after super has stored the arguments, so a failure throws only after the
		// base class is set up.
		if (!this.searchDestinationValdation(dest)) {
			throw new HandleException("searchDestination valdation error.");
		}
		if (!this.fieldsToGetValdation(fieldsToGet)) {
			throw new HandleException("fieldsToGet valdation error.");
		}
	}

	protected boolean searchDestinationValdation(ISearchDestination dest) {
		return true;
	}

	protected boolean fieldsToGetValdation(List<String> fieldsToGet) {

		// Checked before the null test; equals with a null argument is false, so null still
		// reaches the next check.
		if (IEwsSearchFormula.ALL_PROPERTIES.equals(fieldsToGet)) {
			// Shortcut for checking AllProperties
			return true;
		}

		if (fieldsToGet == null) {
			Log.debug("EWSSearchFormula:fieldsToGet should not be null.");
			return false;
		}

		if (fieldsToGet.size() == 0) {
			Log.debug("EWSSearchFormula:fieldsToGet should not be blank.");
			return false;
		}

		// Stops at the first invalid entry, so later entries go unchecked.
		for (String fieldToGet_element : fieldsToGet) {

			if (!this.validateFormat(fieldToGet_element)) {
				Log.debug("EWSSearchFormula:fieldsToGet validation error on "
						+ fieldToGet_element + ".");
				return false;
			}
		}
		return true;
	}

}
