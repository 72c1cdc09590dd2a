/*
 * Carries one calendar appointment between the store layer and EWS, and converts it in both
 * directions. convertToCalendarItemType builds a CalendarItemType. For an ExchewsScheduleDTO it
 * uses the shared item conversion plus attendee lists; for any other IScheduleDTO it copies only
 * the subject and a plain-text body. convertFromCalendarItemType goes the other way, filling
 * dates, location and the To and Cc lists. Attachments are in neither conversion and are set
 * afterwards through convertAndSetEWSAttachments. Dates go through ExchEWSTranslator, so they are
 * sent in the Tokyo time zone.
 */
package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.AttendeeType;
import com.microsoft.schemas.exchange.services._2006.types.BodyType;
import com.microsoft.schemas.exchange.services._2006.types.BodyTypeType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemType;
import com.microsoft.schemas.exchange.services._2006.types.EmailAddressType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttendeesType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.sollevel.eai.exchews.ews.IEwsDTOType;
import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.store.pim.AttachmentDTO;
import jp.co.sollevel.store.pim.IScheduleDTO;
import jp.co.sollevel.store.pim.MailAddress;

/**
 * EWS の予定（CalendarItemType）の DTO。<br>
 * 宛先（To＝必須出席者、Cc・Bcc＝任意出席者）と添付を持つ。
 */
public class ExchewsScheduleDTO extends ExchewsItemBase implements IScheduleDTO, IEwsDTOType {

	private static final long serialVersionUID = 1L;

	protected String userId;
	protected Date startDate;
	protected Date endDate;
	protected String location;
	protected MailAddress[] to;
	protected MailAddress[] cc;
	protected MailAddress[] bcc;
	protected AttachmentDTO[] attachments;

	/**
	 * 予定 DTO から EWS の予定を作る。
	 */
	public static CalendarItemType convertToCalendarItemType(IScheduleDTO dto) {
		CalendarItemType rc = new CalendarItemType();
		if (dto instanceof ExchewsScheduleDTO) {
			ExchewsScheduleDTO sche = (ExchewsScheduleDTO) dto;
			convertToItemType(rc, sche);
			// To becomes the required attendees; createAttendees returns null for a null array, so
			// no attendee element is sent then.
			rc.setRequiredAttendees(createAttendees(sche.to, null));
			// Cc and Bcc are merged, Cc first, into one optional-attendee list. On reading back,
			// both come back in cc and bcc stays null.
			rc.setOptionalAttendees(createAttendees(sche.cc, sche.bcc));
		} else {
			// Any other IScheduleDTO contributes only its subject and body, and in this branch the
			// body is sent as plain text.
			rc.setSubject(dto.getSubject());
			BodyType body = new BodyType();
			body.setBodyType(BodyTypeType.TEXT);
			body.setValue(dto.getBody());
			rc.setBody(body);
		}
		// These settings apply to both branches; a null start or end date stays null because the
		// translator maps null to null.
		rc.setItemClass("IPM.Appointment");
		rc.setStart(ExchEWSTranslator.convertJavaDate2EWSDateTime(dto.getStartDate()));
		rc.setEnd(ExchEWSTranslator.convertJavaDate2EWSDateTime(dto.getEndDate()));
		rc.setLocation(dto.getLocation());
		return rc;
	}

	/**
	 * EWS の予定から DTO を作る。
	 */
	public static ExchewsScheduleDTO convertFromCalendarItemType(CalendarItemType item) {
		// Null in gives null out, so callers can pass a missing item straight through.
		if (item == null)
			return null;
		ExchewsScheduleDTO rc = new ExchewsScheduleDTO();
		// Fields shared by all item types are copied by convertFromItemType before the
		// calendar-specific ones below.
		convertFromItemType(rc, item);
		rc.startDate = ExchEWSTranslator.convertEWSDateTime2JavaDate(item.getStart());
		rc.endDate = ExchEWSTranslator.convertEWSDateTime2JavaDate(item.getEnd());
		rc.location = item.getLocation();
		rc.to = toAddresses(item.getRequiredAttendees());
		// Required attendees fill to and optional ones fill cc; bcc and attachments are left unset
		// by this conversion.
		rc.cc = toAddresses(item.getOptionalAttendees());
		return rc;
	}

	/**
	 * EWS の添付を DTO の添付にして持つ。
	 */
	public void convertAndSetEWSAttachments(List<AttachmentType> src) {
		// A null list leaves any attachments already held untouched; otherwise the whole array is
		// replaced, and an empty list gives an empty array.
		if (src == null)
			return;
		List<AttachmentDTO> rc = new ArrayList<AttachmentDTO>();
		for (AttachmentType att : src) {
			AttachmentDTO dto = new AttachmentDTO();
			dto.setFileName(att.getName());
			// Only file attachments carry content; other attachment kinds are added with their
			// name and no body set.
			if (att instanceof FileAttachmentType) {
				dto.setFileBody(((FileAttachmentType) att).getContent());
			}
			rc.add(dto);
		}
		attachments = rc.toArray(new AttachmentDTO[rc.size()]);
	}

	/**
	 * Concatenates the addresses of a, then b, into one attendee list, skipping a null array. It
	 * returns null only when both are null, so two empty arrays yield an empty list, not null.
	 */
	private static NonEmptyArrayOfAttendeesType createAttendees(MailAddress[] a, MailAddress[] b) {
		if (a == null && b == null)
			return null;
		NonEmptyArrayOfAttendeesType rc = new NonEmptyArrayOfAttendeesType();
		for (MailAddress[] list : new MailAddress[][] { a, b }) {
			if (list == null)
				continue;
			for (MailAddress addr : list) {
				EmailAddressType mailbox = new EmailAddressType();
				// Only the address part is sent, so a MailAddress built from "Name <addr>" becomes
				// an attendee with just addr, as the schedule test checks.
				mailbox.setEmailAddress(addr.getAddressPart());
				AttendeeType attendee = new AttendeeType();
				attendee.setMailbox(mailbox);
				rc.getAttendee().add(attendee);
			}
		}
		return rc;
	}

	/**
	 * Returns null for a missing attendee list, otherwise one MailAddress per attendee, built from
	 * that attendee's mailbox address.
	 */
	private static MailAddress[] toAddresses(NonEmptyArrayOfAttendeesType attendees) {
		if (attendees == null)
			return null;
		List<MailAddress> rc = new ArrayList<MailAddress>();
		for (AttendeeType attendee : attendees.getAttendee()) {
			rc.add(new MailAddress(attendee.getMailbox().getEmailAddress()));
		}
		return rc.toArray(new MailAddress[rc.size()]);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date date) {
		this.startDate = date;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date date) {
		this.endDate = date;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String loc) {
		this.location = loc;
	}

	public MailAddress[] getTo() {
		return to;
	}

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

	public AttachmentDTO[] getAttachments() {
		return attachments;
	}
}
