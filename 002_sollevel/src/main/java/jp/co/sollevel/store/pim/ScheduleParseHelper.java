/*
 * Keeps a copy of one schedule's oid, user id, subject, body, start and end dates and location.
 * The values are taken field by field from any IScheduleDTO, and each can be changed afterwards
 * through its setter.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * 画面表示用の予定。IScheduleDTOの値を写して持つ。
 */
public class ScheduleParseHelper extends BasicRecordObject implements IScheduleDTO {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String subject;
	private String body;
	private Date startDate;
	private Date endDate;
	private String location;

	public ScheduleParseHelper() {
	}

	public ScheduleParseHelper(ScheduleParseHelper org) {
		// The cast selects the IScheduleDTO constructor; without it this call would invoke itself.
		this((IScheduleDTO) org);
	}

	public ScheduleParseHelper(IScheduleDTO dto) {
		// A null dto throws NullPointerException here. The Date objects are shared with the source
		// rather than cloned, so changing one changes both.
		setOid(dto.getOid());
		userId = dto.getUserId();
		subject = dto.getSubject();
		body = dto.getBody();
		startDate = dto.getStartDate();
		endDate = dto.getEndDate();
		location = dto.getLocation();
	}

	public String getUserId() { return userId; }
	public void setUserId(final String id) { this.userId = id; }

	public String getSubject() { return subject; }
	public void setSubject(final String sub) { this.subject = sub; }

	public String getBody() { return body; }
	public void setBody(final String body) { this.body = body; }

	public Date getStartDate() { return startDate; }
	public void setStartDate(final Date date) { this.startDate = date; }

	public Date getEndDate() { return endDate; }
	public void setEndDate(final Date date) { this.endDate = date; }

	public String getLocation() { return location; }
	public void setLocation(final String loc) { this.location = loc; }
}
