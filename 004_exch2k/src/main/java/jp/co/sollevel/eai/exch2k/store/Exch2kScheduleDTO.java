/*
 * Holds one Exchange 2000 calendar appointment as plain fields with getters and setters and no
 * other logic, as a BasicRecordObject that implements IScheduleDTO. Each setter stores the value
 * it gets, and each getter returns the stored value. Arrays and MailAddress objects are kept by
 * reference, so a caller that changes an array after setting it also changes this object. Dates
 * and strings stay null until set, booleans false and longs 0, so a zero or false from a getter
 * may mean either that the value was never set or that it really is zero or false.
 */
package jp.co.sollevel.eai.exch2k.store;

import java.util.Date;

import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.MailAddress;

/**
 * A schedule (appointment) of the Exchange 2000 calendar, with the urn:schemas:calendar: fields.
 */
public class Exch2kScheduleDTO extends BasicRecordObject implements IScheduleDTO {

	/**
	 * Explicit serialization id; Java checks it against the id in a serialized form before reading
	 * it back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class sets or checks the user id; it is stored as given.
	 */
	private String userId;
	private String subject;
	private String location;
	private String body;
	/**
	 * The start and end dates are independent fields; nothing here checks that the end comes after
	 * the start.
	 */
	private Date startDate;
	private Date endDate;
	private Date created;
	private Date lastmodified;
	private Date lastmodifiedtime;
	private Date remindernexttime;
	/**
	 * Boolean fields default to false when never set.
	 */
	private boolean alldayevent;
	private boolean isorganizer;
	private boolean reminderset;
	private boolean responserequested;
	/**
	 * Long fields default to 0 when never set; no unit is defined here for duration or
	 * reminderoffset.
	 */
	private long duration;
	private long instancetype;
	private long reminderoffset;
	private long sequence;
	private long timezoneid;
	/**
	 * The exdate strings are kept as given, with no parsing into dates.
	 */
	private String[] exdate;
	private MailAddress organizer;
	/**
	 * The recipient arrays may be null; nothing here replaces null with an empty array.
	 */
	private MailAddress[] to;
	private MailAddress[] cc;
	private MailAddress[] bcc;
	/**
	 * The remaining string fields are free text with no check against allowed values.
	 */
	private String busystatus;
	private String exrule;
	private String meetingstatus;
	private String recurrenceid;
	private String resources;
	private String rrule;
	private String timezone;
	private String uid;
	private String version;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getLastmodified() {
		return lastmodified;
	}

	public void setLastmodified(Date lastmodified) {
		this.lastmodified = lastmodified;
	}

	public Date getLastmodifiedtime() {
		return lastmodifiedtime;
	}

	public void setLastmodifiedtime(Date lastmodifiedtime) {
		this.lastmodifiedtime = lastmodifiedtime;
	}

	public Date getRemindernexttime() {
		return remindernexttime;
	}

	public void setRemindernexttime(Date remindernexttime) {
		this.remindernexttime = remindernexttime;
	}

	/**
	 * The boolean getters use the "is" prefix, so JavaBeans tools read them as the property
	 * alldayevent and so on.
	 */
	public boolean isAlldayevent() {
		return alldayevent;
	}

	public void setAlldayevent(boolean alldayevent) {
		this.alldayevent = alldayevent;
	}

	/**
	 * The "is" prefix is added to the field name isorganizer, so the bean property is named
	 * isorganizer.
	 */
	public boolean isIsorganizer() {
		return isorganizer;
	}

	public void setIsorganizer(boolean isorganizer) {
		this.isorganizer = isorganizer;
	}

	public boolean isReminderset() {
		return reminderset;
	}

	public void setReminderset(boolean reminderset) {
		this.reminderset = reminderset;
	}

	public boolean isResponserequested() {
		return responserequested;
	}

	public void setResponserequested(boolean responserequested) {
		this.responserequested = responserequested;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getInstancetype() {
		return instancetype;
	}

	public void setInstancetype(long instancetype) {
		this.instancetype = instancetype;
	}

	public long getReminderoffset() {
		return reminderoffset;
	}

	public void setReminderoffset(long reminderoffset) {
		this.reminderoffset = reminderoffset;
	}

	public long getSequence() {
		return sequence;
	}

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public long getTimezoneid() {
		return timezoneid;
	}

	public void setTimezoneid(long timezoneid) {
		this.timezoneid = timezoneid;
	}

	public String[] getExdate() {
		return exdate;
	}

	/**
	 * Stores the caller's array itself; later changes to that array show through getExdate.
	 */
	public void setExdate(String[] exdate) {
		this.exdate = exdate;
	}

	public MailAddress getOrganizer() {
		return organizer;
	}

	public void setOrganizer(MailAddress organizer) {
		this.organizer = organizer;
	}

	public MailAddress[] getTo() {
		return to;
	}

	/**
	 * The To, Cc and Bcc setters keep the caller's array in the same way, without a copy.
	 */
	public void setTo(MailAddress[] to) {
		this.to = to;
	}

	public MailAddress[] getCc() {
		return cc;
	}

	public void setCc(MailAddress[] cc) {
		this.cc = cc;
	}

	public MailAddress[] getBcc() {
		return bcc;
	}

	public void setBcc(MailAddress[] bcc) {
		this.bcc = bcc;
	}

	public String getBusystatus() {
		return busystatus;
	}

	public void setBusystatus(String busystatus) {
		this.busystatus = busystatus;
	}

	public String getExrule() {
		return exrule;
	}

	public void setExrule(String exrule) {
		this.exrule = exrule;
	}

	public String getMeetingstatus() {
		return meetingstatus;
	}

	public void setMeetingstatus(String meetingstatus) {
		this.meetingstatus = meetingstatus;
	}

	public String getRecurrenceid() {
		return recurrenceid;
	}

	public void setRecurrenceid(String recurrenceid) {
		this.recurrenceid = recurrenceid;
	}

	public String getResources() {
		return resources;
	}

	public void setResources(String resources) {
		this.resources = resources;
	}

	public String getRrule() {
		return rrule;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * uid is a separate field from any key held by BasicRecordObject; nothing here links the two.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
