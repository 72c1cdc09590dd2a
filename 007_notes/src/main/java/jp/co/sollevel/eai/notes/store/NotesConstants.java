/*
 * Collects shared constants: item names read from and written to mail, calendar, task and address
 * book documents, view and database file names, store names, mail header names and a few
 * one-character and numeric strings. Every class that uses these gets the same spellings, so
 * changing one value changes every read and write that uses it at once. All fields are implicitly
 * public, static and final. The only constant that is neither a String nor an int is a folder
 * index object, created once when the interface is initialized.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.store.IFolderIndex;

public interface NotesConstants {
	/**
	 * Names for the five store kinds: mail, schedule, address book, task and database.
	 */
	public static final String MAILSTORE_NAME = "Notes Mail Store";
	public static final String SCHEDULESTORE_NAME = "Notes Schedule Store";
	public static final String ADDRESSBOOKSTORE_NAME = "Notes Addressbook Store";
	public static final String TASKSTORE_NAME = "Notes Task Store";
	public static final String DBSTORE_NAME = "Notes Database Store";
	/**
	 * Item names on a mail document; each constant is the exact string used to read or write that
	 * item.
	 */
	public static final String SUBJECT = "Subject";
	public static final String FROM = "From";
	public static final String BODY = "Body";
	public static final String SENDTO = "SendTo";
	public static final String REPLYTO = "ReplyTo";
	public static final String BLINDCOPYTO = "BlindCopyTo";
	public static final String COPYTO = "CopyTo";
	public static final String POSTEDDATE = "PostedDate";
	public static final String DELIVEDDATE = "DeliveredDate";
	/**
	 * This item name uses underscores, unlike the hyphenated header name X_MSMAIL_PRIORITY further
	 * down; the two are separate strings and not interchangeable.
	 */
	public static final String PRIORITY = "X_MSMail_Priority";
	/**
	 * Each priority label pairs with the int after it: High with 1, Normal with 2, Low with 3, so
	 * a smaller number goes with a higher label.
	 */
	public static final String  PRIORITY_HIGH = "High";
	public static final int     PRIORITY_HIGH_VALUE = 1;
	public static final String  PRIORITY_NORMAL = "Normal";
	public static final int     PRIORITY_NORMAL_VALUE = 2;
	public static final String  PRIORITY_LOW = "Low";
	public static final int     PRIORITY_LOW_VALUE = 3;
	public static final String DATE_TODAY = "Today";
	public static final String FILE_TYPE = ".txt";
	/**
	 * A query fragment that begins with a space and tests whether the DeliveryPriority item equals
	 * the text H.
	 */
	public static final String IMP_QUERY = " DeliveryPriority = \"H\"";
	
	public static final String OFFSET_DAYS = "OffsetDays";
	
	public static final String FIRST_NAME = "FirstName";
	public static final String FULL_NAME = "FullName";
	public static final String ALT_FULL_NAME = "AltFullName";
	public static final String LAST_NAME = "LastName";
	public static final String SHORT_NAME = "ShortName";
	
	public static final String MAIL_SERVER = "MailServer";
	public static final String MAIL_DOMAIN = "MailDomain";
	public static final String COMPANY_NAME = "CompanyName";
	public static final String OFFICE_STATE = "OfficeState";
	public static final String OFFICE_CITY = "OfficeCity";
	public static final String OFFICE_STREET_ADDRESS = "OfficeStreetAddress";
	public static final String OFFICE_NUMBER = "OfficeNumber";
	public static final String COMPANY_PHONE = "OfficePhoneNumber";
	public static final String MOBILE_PHONE = "CellPhoneNumber";
	public static final String HOME_PHONE = "PhoneNumber";
	public static final String MAIL_ADDRESS = "MailAddress";
	public static final String MAIL_DNS = "";
	/**
	 * The Java escape gives a single backslash, so the runtime value is Server\Mail Users, 17
	 * characters long.
	 */
	public static final String USER_DOMAINS = "Server\\Mail Users";

	/**
	 * Database file and view names for the global and personal address books.
	 */
	public static final String FILE_NAME_GROBAL_ADDRESSBOOK = "names.nsf";
	public static final String VIEW_NAME_GROBAL_ADDRESSBOOK = "Mail Users";
	/**
	 * The parentheses belong to the view name itself and must be kept when the view is looked up;
	 * the same holds for the calendar and sent views.
	 */
	public static final String VIEW_NAME_PERSONAL_ADDRESSBOOK = "($PeopleGroupsFlat)";
	
	public static final String VIEW_NAME_CALENDER = "($Calendar)";
	public static final String CATEGORIES = "Categories";
	public static final String LOCATION = "Location";
	public static final String APPOINTMENT_TYPE = "AppointmentType";
	public static final String START_DATE_TIME = "STARTDATETIME";
	public static final String END_DATE_TIME = "EndDateTime";
	public static final String REPEATS = "Repeats";
	/**
	 * ONE, ZERO and THREE are strings, not ints, so compare them with equals rather than with
	 * numeric tests.
	 */
	public static final String ONE = "1";
	public static final String REPEAT_TYPE = "RepeatForUnit";
	/**
	 * Codes 0 through 6 for kinds of schedule entry; every value is distinct, so each kind can be
	 * told apart by comparing the int.
	 */
	public static final int SCHEDULE_APPOINTMENT = 0;
	public static final int SCHEDULE_ANNIVERSARY = 1;
	public static final int SCHEDULE_EVENT = 2;
	public static final int SCHEDULE_MEETING = 3;
	public static final int SCHEDULE_REMINDER = 4;
	public static final int SCHEDULE_TASK = 5;
	public static final int SCHEDULE_GROUP_TASK = 6;
	/**
	 * Item names that start with a dollar sign keep it as part of the name.
	 */
	public static final String PUBLIC_ACCESS = "$PublicAccess";
	public static final String BUSY_PRIORITY = "$BusyPriority";
	public static final String WEB_FLAGS = "$WebFlags";
	public static final String EXPAND_GROUPS = "$ExpandGroups";
	public static final String LOGO = "Logo";
	public static final String SIGN = "Sign";
	public static final String ENCRYPT = "Encrypt";
	public static final String TMP_OWNERHW = "tmpOwnerHW";
	public static final String SEQUENCE_NUMBER = "SequenceNum";
	public static final String CS_VERSION = "$CSVersion";
	public static final String MAIL_FIRSTPASS = "MailFirstPass";
	public static final String SMPT_KEEP_NOTES_ITEMS = "$SMTPKeepNotesItems";
	public static final String WEB_DATETIME = "WebDateTimeInit";
	public static final String ORG_TABLE = "OrgTable";
	public static final String START_TIME = "StartTime";
	public static final String END_TIME = "EndTime";
	public static final String END__DATE = "EndDate";
	/**
	 * Letter_S and Letter_D are one-character Strings, not chars.
	 */
	public static final String Letter_S = "S";
	public static final String FORM = "Form";
	public static final String APPOINTMENT = "Appointment";
	public static final String DUE_STATE = "DueState";
	public static final String DUE_DATE = "DueDate";
	public static final String DUE_DATE_TIME = "DueDateTime";
	public static final String TASK = "Task";
	public static final String TASK_TYPE = "TaskType";
	public static final String EMPTY_STRING = "";
	public static final String Letter_D = "D";
	public static final String EXCLUDE_FROM_VIEW = "ExcludeFromView";
	public static final String BUSY_NAME = "$BusyName";
	public static final String CSTRACK = "$CSTrack";
	public static final String PRINCIPAL = "Principal";
	public static final String ALT_PRINCIPAL = "$AltPrincipal";
	public static final String CHAIR = "Chair";
	public static final String ALT_CHAIR = "AltChair";
	public static final String APPT_UNID = "ApptUNID";
	public static final String APPEND_START_TIME = "AppendStartTime";
	public static final String APPEND_END_TIME = "AppendEndTime";
	public static final String CALANDER_DATE_TIME = "CalendarDateTime";
	public static final String START__DATE = "StartDate";
	public static final String NO_PURGE = "$NoPurge";
	public static final String ZERO = "0";
	public static final String THREE = "3";
	/**
	 * Two comma-separated lists of item names, each held as a single string; split them on COMMA
	 * to get the individual names.
	 */
	public static final String NULL_PARAMETER_LIST = "$LangPrincipal,$LangChair,SaveOptions,MailOptions,Repeats, OrgConfidential,Alarms,Categories,WebCategory,tmpNoActionBar,tmpOEMClient,BookFreeTime, RequiredAttendees";
	public static final String NULL_PARAMETER_NAMES = "SendTo,EnterSendTo,CopyTo,EnterCopyTo,BlindCopyTo, EnterBlindCopyTo,RoomToReserve,Resources";
	public static final String COMMA = ",";
	/**
	 * Mail header names in their hyphenated form, kept apart from the item-name constants above.
	 */
	public static final String RECEIVED = "Received";
	public static final String MESSAGE_ID = "Message-ID";
	public static final String TO = "To";
	public static final String DATE = "Date";
	public static final String MIME_VERSION = "MIME-Version";
	public static final String X_MSMAIL_PRIORITY = "X-MSMail-Priority";
	public static final String X_PRIORITY = "X-Priority";
	public static final String X_MAILER = "X-Mailer";
	public static final String X_MIME_OLE = "X-MimeOLE";
	public static final String X_MIME_TRACK = "X-MIMETrack";
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * A bare line feed, with no carriage return before it.
	 */
	public static final String NEW_LINE = "\n";
	public static final String MULTIPART = "multipart";
	public static final String ALTERNATIVE = "alternative";
	public static final String HTML = "html";
	public static final String VIEW_ICON = "_ViewIcon";
	/**
	 * One folder index built when the interface is initialized; every use of this constant shares
	 * that same instance.
	 */
	public static final IFolderIndex  SENT_MAIL_VIEW = new NotesFolderIndex("($Sent)");
	public static final String MEMO = "Memo";
	
	public static final String STANDARD_LOGO_5 = "StdNotesltr50";
	
}
