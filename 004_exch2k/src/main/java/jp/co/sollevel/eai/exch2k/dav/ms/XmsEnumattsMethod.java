package jp.co.sollevel.eai.exch2k.dav.ms;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.webdav.lib.methods.XMLResponseMethodBase;

/**
 *
 * <p>
 * XMS_ENUMATTS method.
 * </p>
 */
public class XmsEnumattsMethod extends XMLResponseMethodBase {
	// -------------------------------------------------------- Constructors
	/** Constructor */
	public XmsEnumattsMethod() {
		super();
	}

	/**
	 * Constructor which takes in a path argument.
	 *
	 * @param path
	 *            Root to list
	 */
	public XmsEnumattsMethod(String path) {
		super(path);
	}

	// ------------------------------------------------------ Instance methods
	/** prefix. */
	protected String prefix = null;

	/**
	 * Get the name.
	 *
	 * @return the name of this method
	 */
	public String getName() {
		return "X-MS-ENUMATTS";
	}

	/**
	 * Recycle.
	 */
	public void recycle() {
		super.recycle();
		prefix = null;
	}

	/**
	 * addRequestHeaders
	 *
	 * @param state HttpState
	 * @param conn HttpConnection
	 * @exception IOException
	 * @exception HttpException
	 *
	 * @see HttpMethodBase#addRequestHeaders(HttpState, HttpConnection)
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn)
	throws IOException, HttpException {
		// set up reasonable headers
		if ( getRequestHeader("Content-Type") == null ) {
			super.setRequestHeader("Content-Type","text/xml; charset=utf-8");
		}

		super.addRequestHeaders(state,conn);
	}

	/**
	 * Generate XML request body.
	 *
	 */
	protected String generateRequestBody() {
		return "";
	}

	/**
	 * Get all response URLs.
	 *
	 *
	 * @return List of the responses elements' URLs (Strings).
	 * No other information is provided. If you want To retrieve all
	 * the properties for every response,
	 * use getResponses() instead
	 */
	public Enumeration getAllResponseURLs() {
		checkUsed();

		return getResponseURLs().elements();
	}

	/**
	 * Get the properties associated with a response.
	 *
	 *
	 * @param urlPath URL path to query in case
	 * multiple items are returned. The URLs returned are the same as
	 * the ones returned by getResponseURLs.
	 *
	 * @return Enumeration of properties for the resource which is
	 * represented by the uriString passed
	 * as the method parameter
	 */
	public Enumeration getResponseProperties(String urlPath) {
		checkUsed();

		Response response = (Response) getResponseHashtable().get(urlPath);
		if (response != null) {
			return response.getProperties();
		}

		return (new Vector()).elements();
	}

	/**
	 * parse response
	 *
	 * @param input InputStream
	 * @param state HttpState
	 * @param conn HttpConnection
	 * @exception IOException
	 * @exception HttpException
	 *
	 * @see HttpMethodBase#parseResponse(InputStream, HttpState, HttpConnection)
	 */
	public void parseResponse(InputStream input, HttpState state,
			HttpConnection conn)
	throws IOException, HttpException {

		try {
			// status code of the response
			int code = getStatusLine().getStatusCode();

			// 400 Bad Request, 207 Multi-Status, 403 Forbidden, 409 Conflict
			if (code == 400 ||
					code == 207 ||
					code == 403 ||
					code == 409) {
				parseXMLResponse(input);
			}

		} catch (IOException e) {
			// an unreadable response is the caller's failure, not an empty list
			throw e;
		}
	}
}
