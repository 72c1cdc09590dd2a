package jp.co.sollevel.eai.exch2k.dav;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Date format of WebDAV dateTime.tz values, in UTC: 2005-06-01T00:00:00.000Z. Type 2 is the form
 * Exchange takes in PROPPATCH values: 2005-06-01T00:00:00Z.
 */
public class DavDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_DAV = 1;

	public static final int TYPE_MS = 2;

	public DavDateFormat() {
		this(TYPE_DAV);
	}

	public DavDateFormat(int type) {
		super(type == TYPE_MS ? "yyyy-MM-dd'T'HH:mm:ss'Z'" : "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		setTimeZone(TimeZone.getTimeZone("UTC"));
	}
}
