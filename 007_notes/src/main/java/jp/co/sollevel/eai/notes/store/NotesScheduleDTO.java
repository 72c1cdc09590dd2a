/*
 * Schedule record of the Notes schedule store: the common schedule fields plus the Notes
 * appointment type (5 = task), description lines, repeat settings and category.
 */
package jp.co.sollevel.eai.notes.store;

import java.util.Date;

import jp.co.sollevel.store.BasicRecordObject;
import jp.co.sollevel.store.pim.IScheduleDTO;

/**
 * Plain holder: every schedule value lives in its own field behind a getter and setter. The record
 * field set inherited from BasicRecordObject is not filled by this class.
 */
public class NotesScheduleDTO extends BasicRecordObject implements IScheduleDTO {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String subject;
	private String body;
	private Date startDate;
	private Date endDate;
	private String location;
	/**
	 * Notes appointment type code; being a primitive, it reads 0 until it is set.
	 */
	private int scheduleType;
	/**
	 * The array is stored and returned as given, without a copy, so later changes by the caller
	 * show through.
	 */
	private String[] description;
	private String repeatType;
	/**
	 * Defaults to false and is kept apart from repeatType, which stays null until it is set.
	 */
	private boolean repeatFlag;
	private String category;

	/**
	 * Leaves reference fields null, scheduleType 0 and repeatFlag false; callers fill the object
	 * through the setters.
	 */
	public NotesScheduleDTO() {
	}

	public String getUserId() { return userId; }
	public void setUserId(String id) { this.userId = id; }
	public String getSubject() { return subject; }
	public void setSubject(String sub) { this.subject = sub; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date date) { this.startDate = date; }
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date date) { this.endDate = date; }
	public String getLocation() { return location; }
	public void setLocation(String loc) { this.location = loc; }
	public int getScheduleType() { return scheduleType; }
	public void setScheduleType(int scheduleType) { this.scheduleType = scheduleType; }
	public String[] getDescription() { return description; }
	public void setDescription(String[] description) { this.description = description; }
	public String getRepeatType() { return repeatType; }
	public void setRepeatType(String repeatType) { this.repeatType = repeatType; }
	public boolean getRepeatFlag() { return repeatFlag; }
	public void setRepeatFlag(boolean repeatFlag) { this.repeatFlag = repeatFlag; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
}
