/*
 * Orders web address helpers by display name. Null helpers come first, then null display names,
 * and the rest are compared with case-sensitive String.compareTo.
 */
package jp.co.sollevel.webapps.helpers;

import jp.co.sollevel.log.Log;

public class WebAddressParseHelperComparator implements java.util.Comparator<WebAddressParseHelper> {

	@Override
	public int compare(WebAddressParseHelper webAddressParseHelper1,
			           WebAddressParseHelper webAddressParseHelper2) {
		if (webAddressParseHelper1 == null && webAddressParseHelper2 == null) return 0;
		if (webAddressParseHelper1 == null) return -1;
		if (webAddressParseHelper2 == null) return 1;

		String displayName1 = webAddressParseHelper1.getDisplayName();
		String displayName2 = webAddressParseHelper2.getDisplayName();
		
		if (displayName1 == null && displayName2 == null) return 0;
		if (displayName1 == null) return -1;
		if (displayName2 == null) return 1;
		
		String message = "compare:displayName1="+displayName1+",familyName2="+displayName2;
		Log.trace(message);

		// Compares UTF-16 code units, so "B" sorts before "a".
		return displayName1.compareTo(displayName2);
	}

}
