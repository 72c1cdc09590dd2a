package jp.co.sollevel.eai.exch2k.dav;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jp.co.sollevel.eai.exch2k.dav.ms.XmsEnumattsMethod;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.WebdavResource;
import org.apache.webdav.lib.methods.HttpRequestBodyMethodBase;
import org.apache.webdav.lib.methods.PropPatchMethod;
import org.apache.webdav.lib.methods.SearchMethod;
import org.apache.webdav.lib.methods.XMLResponseMethodBase;

/**
 * WebdavResource with the Exchange 2000 methods: PROPPATCH of a property table, SEARCH in
 * Exchange SQL, and X-MS-ENUMATTS. Search rows come back as Enumerations of BaseProperty whose
 * getName() is the property's local name ("href", "subject").
 */
public class ExWebdavResource extends WebdavResource {

	/**
	 * @param url unescaped URL of the resource; a PROPFIND (Depth 0) is sent at once
	 */
	public ExWebdavResource(String url, NTCredentials cred) throws HttpException, IOException {
		super(url, cred);
	}

	/** the session's HttpClient is a {@link LengthClient} */
	public HttpClient getSessionInstance(HttpURL httpURL, boolean reset) throws IOException {
		boolean fresh = reset || client == null;
		HttpClient c = super.getSessionInstance(httpURL, reset);
		if (fresh) {
			LengthClient l = new LengthClient();
			l.setState(c.getState());
			l.setHostConfiguration(c.getHostConfiguration());
			client = l;
		}
		return client;
	}

	/**
	 * Slide 2.1 leaves the request body's length header to httpclient 2.0; httpclient 3.1 adds
	 * none, so slide's body is sent without Content-Length (or chunked without saying so). This
	 * client sets Content-Type and Content-Length of slide's request bodies before sending.
	 */
	static class LengthClient extends HttpClient {
		public int executeMethod(HostConfiguration hc, HttpMethod method, HttpState state) throws IOException, HttpException {
			if (method instanceof HttpRequestBodyMethodBase && method.getRequestHeader("Content-Length") == null) {
				if (method.getRequestHeader("Content-Type") == null)
					method.setRequestHeader("Content-Type", "text/xml; charset=utf-8");
				method.setRequestHeader("Content-Length", String.valueOf(requestContentLength(method)));
			}
			return super.executeMethod(hc, method, state);
		}

		private static int requestContentLength(HttpMethod method) throws IOException {
			for (Class<?> c = method.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod("getRequestContentLength");
					m.setAccessible(true);
					return ((Number) m.invoke(method)).intValue();
				} catch (NoSuchMethodException e) {
					// look in the superclass
				} catch (Exception e) {
					throw new IOException("request body of " + method.getName() + ": " + e);
				}
			}
			return 0;
		}
	}

	/**
	 * PROPPATCH the properties (full names, e.g. urn:schemas:httpmail:subject) onto the item;
	 * creates the item when it does not exist.
	 * @param baseUrl the mailbox URL
	 * @param escapedUrl escaped URL of the item
	 */
	public boolean propPatchMethod(String baseUrl, String escapedUrl, Hashtable<String, String> props)
			throws HttpException, IOException {
		PropPatchMethod method = new PropPatchMethod(escapedPath(escapedUrl));
		int n = 0;
		Hashtable<String, String> prefixes = new Hashtable<String, String>();
		for (Enumeration<String> e = props.keys(); e.hasMoreElements();) {
			String name = e.nextElement();
			int i = localNameStart(name);
			String ns = name.substring(0, i);
			String prefix = prefixes.get(ns);
			if (prefix == null) {
				prefix = "p" + (n++);
				prefixes.put(ns, prefix);
			}
			method.addPropertyToSet(name.substring(i), xml(props.get(name)), prefix, ns);
		}
		return execute(method) < 300;
	}

	/** SEARCH the items of this resource. */
	public Enumeration searchPropMethod(int depth, Vector props) throws HttpException, IOException {
		return searchPropMethod("", depth, props, null);
	}

	/** SEARCH the items of this resource matching all the conditions. */
	public Enumeration searchPropMethod(int depth, Vector props, Vector conds) throws HttpException, IOException {
		return searchPropMethod("", depth, props, conds);
	}

	/** SEARCH the items of addPath (escaped, relative to this resource). */
	public Enumeration searchPropMethod(String addPath, int depth, Vector props) throws HttpException, IOException {
		return searchPropMethod(addPath, depth, props, null);
	}

	/** SEARCH the items of addPath (escaped, relative to this resource) matching all the conditions. */
	public Enumeration searchPropMethod(String addPath, int depth, Vector props, Vector conds)
			throws HttpException, IOException {
		String where = "";
		if (conds != null) {
			for (int i = 0; i < conds.size(); i++) {
				where += (i == 0 ? " WHERE " : " AND ") + ((DavSearchCondition) conds.get(i)).getDavSQLWhereClause();
			}
		}
		return search(addPath, depth, props, where);
	}

	/** SEARCH the folders of addPath (escaped, relative to this resource). */
	public Enumeration searchFolderMethod(String addPath, int depth, Vector props) throws HttpException, IOException {
		return search(addPath, depth, props, " WHERE \"DAV:isfolder\" = true");
	}

	/**
	 * X-MS-ENUMATTS on addPath (escaped, relative to this resource).
	 * @return attachment URL to Enumeration of its BaseProperty, or null if there is none
	 */
	public HashMap xmsEnumAttsMethod(String addPath) throws HttpException, IOException {
		XmsEnumattsMethod method = new XmsEnumattsMethod(getHttpURL().getEscapedPath() + addPath);
		execute(method);
		HashMap<String, Enumeration> rc = new HashMap<String, Enumeration>();
		for (Enumeration e = method.getResponses(); e.hasMoreElements();) {
			ResponseEntity r = (ResponseEntity) e.nextElement();
			rc.put(r.getHref(), localNames(r));
		}
		return rc.isEmpty() ? null : rc;
	}

	private Enumeration search(String addPath, int depth, Vector props, String where) throws HttpException, IOException {
		String path = getHttpURL().getEscapedPath() + addPath;
		String sql = "SELECT ";
		for (int i = 0; i < props.size(); i++) {
			sql += (i == 0 ? "\"" : ", \"") + props.get(i) + "\"";
		}
		sql += " FROM SCOPE('" + (depth == Integer.MAX_VALUE ? "DEEP" : "SHALLOW") + " TRAVERSAL OF \""
				+ getHttpURL().getEscapedURI() + addPath + "\"')" + where;
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:searchrequest xmlns:D=\"DAV:\"><D:sql>" + xml(sql)
				+ "</D:sql></D:searchrequest>";
		SearchMethod method = new SearchMethod(path, body);
		int status = execute(method);
		if (status >= 300) {
			HttpException he = new HttpException("SEARCH " + path + " failed");
			he.setReasonCode(status);
			throw he;
		}
		Vector<Enumeration> rows = new Vector<Enumeration>();
		for (Enumeration e = method.getResponses(); e.hasMoreElements();) {
			rows.add(localNames((ResponseEntity) e.nextElement()));
		}
		return rows.elements();
	}

	private int execute(XMLResponseMethodBase method) throws HttpException, IOException {
		setClient();
		method.setDebug(debug);
		generateTransactionHeader(method);
		int status = client.executeMethod(method);
		setStatusCode(status);
		return status;
	}

	/** the properties of one response, named by their local names */
	private static Enumeration localNames(ResponseEntity r) {
		Vector<BaseProperty> v = new Vector<BaseProperty>();
		for (Enumeration e = r.getProperties(); e.hasMoreElements();) {
			BaseProperty p = (BaseProperty) e.nextElement();
			v.add(new BaseProperty(r, p.getElement()) {
				public String getName() {
					return getLocalName();
				}
			});
		}
		return v.elements();
	}

	private static String escapedPath(String escapedUrl) throws URIException {
		if (escapedUrl.startsWith("http"))
			return new HttpURL(escapedUrl.toCharArray()).getEscapedPath();
		return escapedUrl;
	}

	/** urn:schemas:httpmail:subject and http://schemas.microsoft.com/mapi/reminderset split after ':' or '/' */
	private static int localNameStart(String name) {
		return Math.max(name.lastIndexOf(':'), name.lastIndexOf('/')) + 1;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
