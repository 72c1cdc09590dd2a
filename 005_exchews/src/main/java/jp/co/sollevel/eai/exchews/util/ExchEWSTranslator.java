/*
 * Converts between Java dates and EWS xs:dateTime values, and assembles the small request pieces
 * EWS operations need. These pieces are field paths, comparison expressions, restrictions, one-day
 * calendar views, folder and item id lists, paging and attachment arrays. Every date sent out is
 * expressed in Asia/Tokyo without milliseconds, and day boundaries are computed in that zone. A
 * "day" therefore means a Tokyo calendar day whatever the JVM default zone is. A search expression
 * must be wrapped in a JAXBElement named after its concrete type before it fits into a
 * restriction, and createSearchExpression makes that choice. All methods are static and share
 * factories created at class load.
 */
package jp.co.sollevel.eai.exchews.util;

import com.microsoft.schemas.exchange.services._2006.types.AndType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarViewType;
import com.microsoft.schemas.exchange.services._2006.types.ConstantValueType;
import com.microsoft.schemas.exchange.services._2006.types.ContainsExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.FieldURIOrConstantType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.IndexedPageViewType;
import com.microsoft.schemas.exchange.services._2006.types.IsEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.IsGreaterThanOrEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.IsLessThanOrEqualToType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseFolderIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPathsToElementType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfRequestAttachmentIdsType;
import com.microsoft.schemas.exchange.services._2006.types.ObjectFactory;
import com.microsoft.schemas.exchange.services._2006.types.OrType;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.RequestAttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.RestrictionType;
import com.microsoft.schemas.exchange.services._2006.types.SearchExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.TwoOperandExpressionType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.store.pim.AttachmentDTO;

/**
 * Java の値と EWS の型との変換、および EWS の要求部品の組み立て。<br>
 * 日付は EWS に送るタイムゾーン（Tokyo Standard Time）で扱う。
 */
public class ExchEWSTranslator {

	/**
	 * The generated ObjectFactory supplies the element-named JAXBElement wrappers for field paths
	 * and search expressions.
	 */
	private static final ObjectFactory factory = new ObjectFactory();

	/** EWS に送るタイムゾーン（Tokyo Standard Time） */
	private static final TimeZone TIME_ZONE = TimeZone.getTimeZone("Asia/Tokyo");

	/**
	 * Shared by every date conversion and created once in the static block below.
	 */
	private static final DatatypeFactory datatypeFactory;
	static {
		try {
			datatypeFactory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			// A configuration failure makes the class fail to load with
			// ExceptionInInitializerError instead of leaving a null factory that later calls would
			// trip over.
			throw new ExceptionInInitializerError(e);
		}
	}

	/* ---------------- dates ---------------- */

	public static XMLGregorianCalendar convertJavaDate2EWSDateTime(Date date) {
		// Null maps to null, so optional dates can be passed straight through.
		if (date == null)
			return null;
		// The calendar is built in the Tokyo zone, so the XML value carries a +09:00 offset and
		// Tokyo wall-clock fields rather than those of the JVM default zone.
		GregorianCalendar c = new GregorianCalendar(TIME_ZONE);
		c.setTime(date);
		XMLGregorianCalendar rc = datatypeFactory.newXMLGregorianCalendar(c);
		// Marking milliseconds undefined removes the fractional seconds from the text, so an
		// instant at 10:00:00.500 is sent as 10:00:00.
		rc.setMillisecond(javax.xml.datatype.DatatypeConstants.FIELD_UNDEFINED);
		return rc;
	}

	public static Date convertEWSDateTime2JavaDate(XMLGregorianCalendar date) {
		if (date == null)
			return null;
		// toGregorianCalendar honours the offset stored in the value, so the instant round-trips
		// whatever zone the text was written in.
		return date.toGregorianCalendar().getTime();
	}

	/** xs:dateTime の文字列 */
	public static String javaDate2EWSDateStr(Date date) {
		// The date must not be null: the converter returns null for it, and toXMLFormat is called
		// on that result.
		return convertJavaDate2EWSDateTime(date).toXMLFormat();
	}

	/** その日の 00:00:00 の xs:dateTime の文字列 */
	public static String javaDate2EWSDateStr_DateTop(Date date) {
		return javaDate2EWSDateStr(timeOfDay(date, 0, 0, 0));
	}

	/** その日の 23:59:59 の xs:dateTime の文字列 */
	public static String javaDate2EWSDateStr_DateEnd(Date date) {
		return javaDate2EWSDateStr(timeOfDay(date, 23, 59, 59));
	}

	/**
	 * Moves the date to the given time of the same Tokyo calendar day, with milliseconds zeroed.
	 * For example, 15:00 on day 18 with 23, 59, 59 gives 23:59:59.000 on day 18 in Tokyo, even
	 * when the JVM default zone would put that instant on another day.
	 */
	private static Date timeOfDay(Date date, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance(TIME_ZONE);
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/* ---------------- search expressions ---------------- */

	public static JAXBElement<PathToUnindexedFieldType> createFieldURI(UnindexedFieldURIType field) {
		// The returned JAXBElement is the form that expression paths and additional-property lists
		// accept.
		PathToUnindexedFieldType path = new PathToUnindexedFieldType();
		path.setFieldURI(field);
		return factory.createFieldURI(path);
	}

	/**
	 * Fills the two operands every comparison shares: the field path on the left and a string
	 * constant on the right. The value is always sent as text, so numbers and dates must be
	 * formatted beforehand; the schedule test expects the Integer 5 to arrive as "5".
	 */
	private static <T extends TwoOperandExpressionType> T setOperands(T exp, UnindexedFieldURIType field, String value) {
		exp.setPath(createFieldURI(field));
		ConstantValueType constant = new ConstantValueType();
		constant.setValue(value);
		FieldURIOrConstantType operand = new FieldURIOrConstantType();
		operand.setConstant(constant);
		exp.setFieldURIOrConstant(operand);
		return exp;
	}

	/**
	 * Each comparison builder fills a new expression of its type and wraps it under the matching
	 * element name.
	 */
	public static JAXBElement<? extends SearchExpressionType> createIsEqualTo(UnindexedFieldURIType field, String value) {
		return factory.createIsEqualTo(setOperands(new IsEqualToType(), field, value));
	}

	public static JAXBElement<? extends SearchExpressionType> createIsGreaterThanOrEqualTo(UnindexedFieldURIType field, String value) {
		return factory.createIsGreaterThanOrEqualTo(setOperands(new IsGreaterThanOrEqualToType(), field, value));
	}

	public static JAXBElement<? extends SearchExpressionType> createIsLessThanOrEqualTo(UnindexedFieldURIType field, String value) {
		return factory.createIsLessThanOrEqualTo(setOperands(new IsLessThanOrEqualToType(), field, value));
	}

	/**
	 * 検索式をその種類の要素名で包む。
	 */
	public static JAXBElement<? extends SearchExpressionType> createSearchExpression(SearchExpressionType exp) throws IncorrectData {
		// The first matching instanceof check decides the element name, so each supported
		// expression class maps to its own factory method.
		if (exp instanceof AndType)
			return factory.createAnd((AndType) exp);
		if (exp instanceof OrType)
			return factory.createOr((OrType) exp);
		if (exp instanceof ContainsExpressionType)
			return factory.createContains((ContainsExpressionType) exp);
		if (exp instanceof IsEqualToType)
			return factory.createIsEqualTo((IsEqualToType) exp);
		if (exp instanceof IsGreaterThanOrEqualToType)
			return factory.createIsGreaterThanOrEqualTo((IsGreaterThanOrEqualToType) exp);
		if (exp instanceof IsLessThanOrEqualToType)
			return factory.createIsLessThanOrEqualTo((IsLessThanOrEqualToType) exp);
		// Any other expression type ends here, and so does null, because instanceof is false for
		// null.
		throw new IncorrectData("unsupported search expression: " + exp);
	}

	/**
	 * IncorrectData from createSearchExpression propagates, so an unsupported expression never
	 * produces a half-filled restriction.
	 */
	public static RestrictionType createRestriction(SearchExpressionType exp) throws IncorrectData {
		RestrictionType rc = new RestrictionType();
		rc.setSearchExpression(createSearchExpression(exp));
		return rc;
	}

	/* ---------------- request parts ---------------- */

	public static NonEmptyArrayOfPathsToElementType createAdditionalProperties(UnindexedFieldURIType field) {
		// A one-entry property list that requests a single extra field.
		NonEmptyArrayOfPathsToElementType rc = new NonEmptyArrayOfPathsToElementType();
		rc.getPath().add(createFieldURI(field));
		return rc;
	}

	/** その日（00:00:00～23:59:59）の予定表ビュー */
	public static CalendarViewType createCalendarViewType(Date date) {
		// Covers one Tokyo calendar day, from 00:00:00 to 23:59:59. For example, 15:00 on day 18
		// gives day 18 00:00:00+09:00 through day 18 23:59:59+09:00.
		CalendarViewType rc = new CalendarViewType();
		rc.setStartDate(convertJavaDate2EWSDateTime(timeOfDay(date, 0, 0, 0)));
		rc.setEndDate(convertJavaDate2EWSDateTime(timeOfDay(date, 23, 59, 59)));
		return rc;
	}

	/**
	 * Wraps one folder id, distinguished or plain, in the non-empty list the request needs.
	 */
	public static NonEmptyArrayOfBaseFolderIdsType createFolderIds(BaseFolderIdType id) {
		NonEmptyArrayOfBaseFolderIdsType rc = new NonEmptyArrayOfBaseFolderIdsType();
		rc.getFolderIdOrDistinguishedFolderId().add(id);
		return rc;
	}

	/**
	 * Offset and max are passed through as given, without range checks.
	 */
	public static IndexedPageViewType createEWSParamPaging(int offset, int max) {
		IndexedPageViewType rc = new IndexedPageViewType();
		rc.setOffset(offset);
		rc.setMaxEntriesReturned(max);
		return rc;
	}

	/**
	 * atts must not be null, and each attachment must have an attachment id, because both are
	 * dereferenced; an empty list gives an empty id array.
	 */
	public static NonEmptyArrayOfRequestAttachmentIdsType createAttachIdList(List<AttachmentType> atts) {
		NonEmptyArrayOfRequestAttachmentIdsType rc = new NonEmptyArrayOfRequestAttachmentIdsType();
		for (AttachmentType att : atts) {
			RequestAttachmentIdType id = new RequestAttachmentIdType();
			id.setId(att.getAttachmentId().getId());
			rc.getAttachmentId().add(id);
		}
		return rc;
	}

	/**
	 * src must not be null; each DTO becomes a file attachment holding its file name and body.
	 */
	public static NonEmptyArrayOfAttachmentsType createArrayOfAttachmentsType(AttachmentDTO[] src) {
		NonEmptyArrayOfAttachmentsType rc = new NonEmptyArrayOfAttachmentsType();
		for (AttachmentDTO dto : src) {
			FileAttachmentType att = new FileAttachmentType();
			att.setName(dto.getFileName());
			att.setContent(dto.getFileBody());
			rc.getItemAttachmentOrFileAttachment().add(att);
		}
		return rc;
	}

	/**
	 * Wraps a single item id in the non-empty id list that item requests take.
	 */
	public static NonEmptyArrayOfBaseItemIdsType createItemIdList(ItemIdType id) {
		NonEmptyArrayOfBaseItemIdsType rc = new NonEmptyArrayOfBaseItemIdsType();
		rc.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(id);
		return rc;
	}
}
