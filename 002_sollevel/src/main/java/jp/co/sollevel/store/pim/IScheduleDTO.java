/*
 * Mutable schedule record extending IRecordObject, carrying a user id, subject, body, start and
 * end dates, location and an object index, each with a getter and setter; the schedule comparator
 * sorts on its subject and dates.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

public interface IScheduleDTO extends IRecordObject {

	public void setUserId(final String id);

	public void setSubject(final String sub);

	public void setBody(final String body);

	public void setStartDate(final Date date);

	public void setEndDate(final Date date);

	public void setLocation(final String loc);

	public String getUserId();

	public String getSubject();

	public String getBody();

	public Date getStartDate();

	public Date getEndDate();

	public String getLocation();

	public IObjectIndex getOid();

	public void setOid(IObjectIndex oid);

}
