/*
 * Orders schedule helpers by ascending start date, using the start date's own compareTo.
 */
package jp.co.sollevel.webapps.helpers;

public class WebScheduleParseHelperComparator implements java.util.Comparator<WebScheduleParseHelper> {

	@Override
	public int compare(WebScheduleParseHelper webScheduleParseHelper1,
			           WebScheduleParseHelper webScheduleParseHelper2) {
		return webScheduleParseHelper1.getStartDate().compareTo(webScheduleParseHelper2.getStartDate());
	}

}
