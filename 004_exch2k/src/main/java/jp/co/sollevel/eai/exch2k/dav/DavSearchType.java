/*
 * Marker instances, compared by reference, that choose how DavSearchCondition renders a value.
 */
package jp.co.sollevel.eai.exch2k.dav;

public class DavSearchType {
	public static DavSearchType TYPE_STRING= new DavSearchType();
	public static DavSearchType TYPE_INTEGER = new DavSearchType();
	public static DavSearchType TYPE_DATETIME_SZ = new DavSearchType();
}
