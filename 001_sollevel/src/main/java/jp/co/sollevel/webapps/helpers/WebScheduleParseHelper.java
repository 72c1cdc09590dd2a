/*
 * Schedule helper for the web schedule views: a ScheduleParseHelper whose (inherited) start date
 * is what WebScheduleParseHelperComparator sorts on.
 */
package jp.co.sollevel.webapps.helpers;

import jp.co.sollevel.store.pim.ScheduleParseHelper;

public class WebScheduleParseHelper extends ScheduleParseHelper {
	private static final long serialVersionUID = 1L;
}
