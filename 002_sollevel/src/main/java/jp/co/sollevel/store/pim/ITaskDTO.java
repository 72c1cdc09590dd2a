/*
 * Mutable task record extending IRecordObject, holding subject, body, date, integer priority,
 * sender name, a string tid and a separate object index, plus a copy method that takes another
 * task.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;

public interface ITaskDTO extends IRecordObject {

	/**
	 * Takes another task as its only argument and returns nothing, so any copied values land in
	 * the receiver.
	 */
	public abstract void copy(final ITaskDTO src);

	public abstract String getBody();

	public abstract void setBody(final String body);

	public abstract Date getDate();

	public abstract void setDate(final Date date);

	public abstract IObjectIndex getOid();

	public abstract void setOid(final IObjectIndex oid);

	public abstract int getPriority();

	public abstract void setPriority(final int pri);

	public abstract String getSenderName();

	public abstract void setSenderName(final String sender);

	public abstract String getSubject();

	public abstract void setSubject(final String sub);

	/**
	 * The string tid is distinct from the IObjectIndex oid, and each has its own accessor pair.
	 */
	public abstract String getTid();

	public abstract void setTid(final String tid);

}
