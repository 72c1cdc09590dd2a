/*
 * Shared base for Exchange stores reached over WebDAV: it finds the user's directory domain,
 * mailbox server and mail address through Active Directory, then builds the HTTP(S) URL of the
 * mailbox. With userID and password already set, a caller runs setServerAddress or
 * exSetServerAddress, which fill domain, mailAddress and serverAddress, and only then calls
 * generateBaseURL. generateBaseURL relies on setUrlType, which probes two URL forms once and keeps
 * the working one in a static field shared by all instances. Directory failures map to
 * NoSuchRights for authentication problems, ServerDown for failed lookups and HandleException for
 * unreadable results or attributes.
 */
package jp.co.sollevel.eai.exch2k.store;

import javax.naming.AuthenticationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.SearchResult;

import jp.co.sollevel.common.ADTool;
import jp.co.sollevel.common.DNSTool;
import jp.co.sollevel.eai.exch2k.dav.DavSearchCondition;
import jp.co.sollevel.eai.exch2k.dav.ExWebdavResource;
import jp.co.sollevel.eai.exch2k.log.LogAspect;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;
import jp.co.sollevel.store.SearchCondition;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.aspectj.lang.JoinPoint;

public abstract class EAIExch2kBase {

	private static int HTTP_FILE_NOT_FOUND = 404;

	protected static final String DEFAULT_EXCHANGE_BASE_PATH_ELEMENT = "/exchange/";
	/**
	 * Path segment between host and mailbox name; every URL built here has the form protocolPrefix
	 * + serverAddress + this segment + mailbox or store + "/".
	 */
	private String exchageBasePathElement = DEFAULT_EXCHANGE_BASE_PATH_ELEMENT;

	protected static final String DEFAULT_PROTOCOL_PREFIX = "http://";
	protected static final String SSL_PROTOCOL_PREFIX = "https://";
	/**
	 * Replaced by a non-empty protocolPrefix from Exch2kServiceInfo in setServerAddress and
	 * exSetServerAddress, so a service info can switch the URLs to another scheme.
	 */
	protected String protocolPrefix = DEFAULT_PROTOCOL_PREFIX;

	public static final int DEPTH_0 = 0;
	public static final int DEPTH_1 = 1;
	public static final int DEPTH_INFINITY = 2;

	// urlType
	private static final int URL_TYPE_NULL = 0;
	private static final int URL_TYPE_MAIL_ACCOUNT_NAME_PART = 1;
	private static final int URL_TYPE_MAIL_ADDRESS = 2;

	/**
	 * Static, so the URL form found by setUrlType for one instance is reused by every instance of
	 * the class; URL_TYPE_NULL means not yet detected or detection failed.
	 */
	private static int urlType = URL_TYPE_NULL;

	/**
	 * Primary and standby directory addresses, recorded from Exch2kServiceInfo when the server
	 * address is set up.
	 */
	private String adAddress;
	private String adAddress2;
	/**
	 * Host used in mailbox URLs: the CAS address when one is configured, otherwise the IP resolved
	 * for the home mailbox server.
	 */
	private String serverAddress;
	/**
	 * Either the configured CAS address or the short name of the user's home mailbox server taken
	 * from the directory.
	 */
	private String mbkServerAddress;

	private String path;
	private String userID;
	private String password;
	private String domain;
	/**
	 * Filled from the directory's mail attribute by getFirstExch2kServer or
	 * exGetFirstExch2kServer; setUrlType and generateBaseURL build mailbox paths from it.
	 */
	private String mailAddress;

	// join points of the logging aspect, set up by ajc$preClinit()
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	private static JoinPoint.StaticPart ajc$tjp_4;
	private static JoinPoint.StaticPart ajc$tjp_5;
	private static JoinPoint.StaticPart ajc$tjp_6;
	private static JoinPoint.StaticPart ajc$tjp_7;
	private static JoinPoint.StaticPart ajc$tjp_8;
	private static JoinPoint.StaticPart ajc$tjp_9;
	private static JoinPoint.StaticPart ajc$tjp_10;
	private static JoinPoint.StaticPart ajc$tjp_11;
	private static JoinPoint.StaticPart ajc$tjp_12;
	private static JoinPoint.StaticPart ajc$tjp_13;
	private static JoinPoint.StaticPart ajc$tjp_14;
	private static JoinPoint.StaticPart ajc$tjp_15;
	private static JoinPoint.StaticPart ajc$tjp_16;
	private static JoinPoint.StaticPart ajc$tjp_17;
	private static JoinPoint.StaticPart ajc$tjp_18;
	private static JoinPoint.StaticPart ajc$tjp_19;
	private static JoinPoint.StaticPart ajc$tjp_20;
	private static JoinPoint.StaticPart ajc$tjp_21;
	private static JoinPoint.StaticPart ajc$tjp_22;
	private static JoinPoint.StaticPart ajc$tjp_23;
	private static JoinPoint.StaticPart ajc$tjp_24;
	private static JoinPoint.StaticPart ajc$tjp_25;
	private static JoinPoint.StaticPart ajc$tjp_26;
	private static JoinPoint.StaticPart ajc$tjp_27;
	private static JoinPoint.StaticPart ajc$tjp_28;
	private static JoinPoint.StaticPart ajc$tjp_29;
	private static JoinPoint.StaticPart ajc$tjp_30;
	private static JoinPoint.StaticPart ajc$tjp_31;
	private static JoinPoint.StaticPart ajc$tjp_32;
	private static JoinPoint.StaticPart ajc$tjp_33;
	private static JoinPoint.StaticPart ajc$tjp_34;
	private static JoinPoint.StaticPart ajc$tjp_35;
	private static JoinPoint.StaticPart ajc$tjp_36;
	private static JoinPoint.StaticPart ajc$tjp_37;
	private static JoinPoint.StaticPart ajc$tjp_38;
	private static JoinPoint.StaticPart ajc$tjp_39;
	private static JoinPoint.StaticPart ajc$tjp_40;
	private static JoinPoint.StaticPart ajc$tjp_41;
	private static JoinPoint.StaticPart ajc$tjp_42;
	private static JoinPoint.StaticPart ajc$tjp_43;
	private static JoinPoint.StaticPart ajc$tjp_44;
	private static JoinPoint.StaticPart ajc$tjp_45;
	private static JoinPoint.StaticPart ajc$tjp_46;
	private static JoinPoint.StaticPart ajc$tjp_47;
	private static JoinPoint.StaticPart ajc$tjp_48;
	private static JoinPoint.StaticPart ajc$tjp_49;
	private static JoinPoint.StaticPart ajc$tjp_50;
	private static JoinPoint.StaticPart ajc$tjp_51;
	private static JoinPoint.StaticPart ajc$tjp_52;
	private static JoinPoint.StaticPart ajc$tjp_53;
	private static JoinPoint.StaticPart ajc$tjp_54;
	private static JoinPoint.StaticPart ajc$tjp_55;
	private static JoinPoint.StaticPart ajc$tjp_56;
	private static JoinPoint.StaticPart ajc$tjp_57;
	private static JoinPoint.StaticPart ajc$tjp_58;
	private static JoinPoint.StaticPart ajc$tjp_59;

	static {
		// Runs in the static initializer so the join point fields hold values before any method
		// passes them to the LogAspect debug advice.
		ajc$preClinit();
	}

	/**
	 * Implemented by each store to turn a generic SearchCondition into its DavSearchCondition
	 * form; may fail with HandleException.
	 */
	protected abstract DavSearchCondition convertCondition(SearchCondition sc) throws HandleException;

	protected abstract String getElmentName();

	/**
	 * Decides once which mailbox path form the server accepts and caches it in the static urlType;
	 * later calls return the cached value without any request. The four null checks run before the
	 * cache check, so missing settings fail even when a form is already known; mailAddress itself
	 * is not checked.
	 */
	protected int setUrlType() throws NoSuchRights {
		
		if (userID == null) {
			throw new NullPointerException("set userID first");
		}
		
		if (password == null) {
			throw new NullPointerException("set password first");
		}

		if (serverAddress == null) {
			throw new NullPointerException("set serverAddress first");
		}

		if (domain == null) {
			throw new NullPointerException("set domain first");
		}

		int type = URL_TYPE_NULL;

		if (urlType != type) {
			return urlType;
		}

		// The same NT credentials serve both probes, with serverAddress passed as the host.
		NTCredentials cred = new NTCredentials(userID, password, serverAddress, domain);

		// test with MAIL_ADDRESS.
		String url = null;
		try {
			// First probe uses the full address, e.g. a@b gives protocolPrefix + host +
			// /exchange/a@b/; any exception from constructing the resource counts as failure and
			// falls through to the second form.
			url = protocolPrefix + serverAddress + exchageBasePathElement + mailAddress + "/";
			new ExWebdavResource(url, cred);
			type = URL_TYPE_MAIL_ADDRESS;
		} catch (Exception e) {
			// Only HttpException carries a reason code; other failures are logged with an empty
			// code.
			String codeStr = "";
			if(e instanceof HttpException){
				HttpException he = (HttpException)e;
				int code = he.getReasonCode();
				codeStr = code + "";
			}
			String s = "access with url " + url + " failed. message is(" + e.getMessage() + ":" + codeStr +")";
			debug_aroundBody1$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_0);
			try {
				// test with MAIL_ACCOUNT_NAME_PART.
				url = protocolPrefix + serverAddress + exchageBasePathElement + mailAddress.substring(0, mailAddress.indexOf('@')) + "/";
				ExWebdavResource davClient = new ExWebdavResource(url, cred);
				davClient.getExistence();
				type = URL_TYPE_MAIL_ACCOUNT_NAME_PART;
			} catch (Exception e2) {
				codeStr = "";
				if(e2 instanceof HttpException){
					HttpException he = (HttpException)e2;
					int code = he.getReasonCode();
					codeStr = code + "";
					// A 401 on the second form stops detection with NoSuchRights; any other
					// failure is only logged and leaves type at URL_TYPE_NULL.
					if(code == 401){
						throw new NoSuchRights("access with url " + url + " failed. message is(" + e2.getMessage() + ":401)");
					}
				}
				s = "access with url " + url + " failed. message is(" + e2.getMessage() + ":" + codeStr +")";
				debug_aroundBody3$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_1);
			}
		}
		// URL_TYPE_NULL is stored too, so after a failed detection the next call probes again.
		urlType = type;
		return type;
	}

	/**
	 * Builds the caller's mailbox URL from the cached form; if both probes failed, urlType stays
	 * URL_TYPE_NULL and the default branch throws HandleException.
	 */
	protected String generateBaseURL() throws HandleException {
		if (urlType == URL_TYPE_NULL) {
			setUrlType();
		}
		switch (urlType) {
			case URL_TYPE_MAIL_ACCOUNT_NAME_PART :
				return protocolPrefix + serverAddress + exchageBasePathElement + mailAddress.substring(0, mailAddress.indexOf('@')) + "/";
			case URL_TYPE_MAIL_ADDRESS :
				return protocolPrefix + serverAddress + exchageBasePathElement + mailAddress + "/";
			default :
				throw new HandleException("Illegal urlType detected.");
		}
	}

	/**
	 * Builds a URL for an explicitly named store segment without any URL-form detection; strStore
	 * is inserted as given.
	 */
	protected String generateBaseURL(String strStore) {
		return protocolPrefix + serverAddress + exchageBasePathElement + strStore + "/";
	}

	/**
	 * Reads the root DSE through ADTool from the given address pair and turns its
	 * defaultNamingContext into a dotted DNS domain name.
	 */
	protected String getDomainName (String ADAddress, String ADAddress2) throws ServerDown, HandleException {
		String s = "getDomainName:ADAddress=" + ADAddress +",ADAddress2=" +ADAddress2;
		debug_aroundBody5$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_2);
		String domainName = null;

		/*
		 * Get domain name.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getRootDSE(ADAddress,ADAddress2);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("getDomainName:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getDomainName:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("getDomainName:error getting rootDSN(" + e.getMessage() +")",  e);
			throw new ServerDown("getDomainName:error getting rootDSN(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			result = (SearchResult) results.next();
		} catch (NamingException e) {
			Log.error("getDomainName:error getting rootDSN(" + e.getMessage() +")",  e);
			throw new HandleException("getDomainName:error getting rootDSN(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("defaultNamingContext");
		try {
			domainName = (String) attr.get(0);

		} catch (NamingException e) {
			Log.error("getDomainName:error getting defaultNamingContext, assume server is not AD(" + e.getMessage() +")",  e);
			throw new HandleException("getDomainName:error getting defaultNamingContext, assume server is not AD(" + e.getMessage() +")");
		}
		// Example: DC=example,DC=co,DC=jp becomes DC=example.co.jp after replaceAll, and
		// substring(3) drops the leading DC= to give example.co.jp; only the upper-case ,DC=
		// separator is replaced.
		domainName = domainName.replaceAll(",DC=", ".").substring(3);
		s ="getDomainName:domainName=" +domainName;
		debug_aroundBody7$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_3);
		return domainName;
	}

	/**
	 * Looks up the user's own directory record, stores its mail attribute in mailAddress as a side
	 * effect, and returns the short name of the home mailbox server.
	 */
	protected String getFirstExch2kServer (String userID, String paassword, String ADAddress, String ADAddress2, String domain) throws ServerDown, HandleException {
		String s = "getFirstExch2kServer:ADAddress=" + ADAddress;
		debug_aroundBody9$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_4);
		String exchAddress = null;

		/*
		 * Get user record.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getUserDetail(userID,password,ADAddress, ADAddress2,domain);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new ServerDown("getFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			// An empty result is reported as ServerDown, with a message noting a likely
			// authentication failure.
			if (results.hasMore()) {
				result = (SearchResult) results.next();
			} else {
				throw new ServerDown("getFirstExch2kServer:LDAP returns no result of userDetail. assume auth error");
			}
		} catch (AuthenticationException ae) {
			Log.error("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("getFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (NamingException e) {
			Log.error("getFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new HandleException("getFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("mail");
		// The broad catch also covers a record without the attribute, where attr is null, and
		// reports it as HandleException.
		try {
			mailAddress = (String) attr.get(0);
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting mail", e);
			throw new HandleException("getFirstExch2kServer:error getting mail, assume server is not AD(" + e.getMessage() +")");
		}

		attr = result.getAttributes().get("msExchHomeServerName");
		try {
			exchAddress = (String) attr.get(0);
			s = "getFirstExch2kServer:msExchHomeServerName=" + exchAddress;
			debug_aroundBody11$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_5);
		} catch (Exception e) {
			Log.error("getFirstExch2kServer:error getting msExchHomeServerName", e);
			throw new HandleException("getFirstExch2kServer:error getting msExchExchangeServer, assume server is not AD(" + e.getMessage() +")");
		}
		// Keeps the text after the last cn=, e.g. .../cn=Servers/cn=MBX01 gives MBX01, the name
		// later joined with the domain for the DNS lookup.
		exchAddress = exchAddress.substring(exchAddress.lastIndexOf("cn=") + 3);
		s ="getFirstExch2kServer:exchAddress=" + exchAddress;
		debug_aroundBody13$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_6);
		return exchAddress;
	}

	/**
	 * Same lookup for another user, idToSee, made with the caller's credentials; it overwrites
	 * mailAddress with that user's address, so later base URLs point at that user's mailbox.
	 */
	protected String exGetFirstExch2kServer (String idToSee, String userID, String paassword, String ADAddress, String ADAddress2, String domain) throws ServerDown, HandleException {
		String s = "exGetFirstExch2kServer:ADAddress=" + ADAddress;
		debug_aroundBody15$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_7);
		String exchAddress = null;

		/*
		 * Get the other user's record.
		 */

		NamingEnumeration results = null;
		ADTool tool = new ADTool();
		try {
			results = tool.getOtherUserDetail(idToSee,userID,password,ADAddress, ADAddress2,domain);
		} catch (NoSuchRights nsr) {
			throw nsr;
		} catch (AuthenticationException ae) {
			Log.error("exGetFirstExch2kServer:Authentication failed(" + ae.getMessage() +")",  ae);
			throw new NoSuchRights("exGetFirstExch2kServer:Authentication failed(" + ae.getMessage() +")");
		} catch (Exception e) {
			Log.error("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new ServerDown("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}
		SearchResult result = null;
		try {
			if (results.hasMore()) {
				result = (SearchResult) results.next();
			} else {
				throw new ServerDown("getFirstExch2kServer:LDAP returns no result of userDetail. assume auth error");
			}
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")",  e);
			throw new HandleException("exGetFirstExch2kServer:error getting user record(" + e.getMessage() +")");
		}

		Attribute attr = result.getAttributes().get("mail");
		// Unlike getFirstExch2kServer, only NamingException is caught here; a missing attribute
		// leaves attr null and that failure propagates unchanged.
		try {
			mailAddress = (String) attr.get(0);
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting mail.", e);
			throw new HandleException("exGetFirstExch2kServer:error getting mail, assume server is not AD(" + e.getMessage() +")");
		}

		attr = result.getAttributes().get("msExchHomeServerName");
		try {
			exchAddress = (String) attr.get(0);
		} catch (NamingException e) {
			Log.error("exGetFirstExch2kServer:error getting mail", e);
			throw new HandleException("exGetFirstExch2kServer:error getting msExchExchangeServer, assume server is not AD(" + e.getMessage() +")");
		}
		exchAddress = exchAddress.substring(exchAddress.lastIndexOf("cn=") + 3);
		s = "exGetFirstExch2kServer:exchAddress=" + exchAddress;
		debug_aroundBody17$advice(this, s, LogAspect.aspectOf(), s, null, ajc$tjp_8);
		return exchAddress;
	}

	/**
	 * Fills protocolPrefix, the directory addresses, domain, mailAddress and serverAddress from
	 * the service info; userID and password must already be set, since the mailbox lookup reads
	 * the fields.
	 */
	protected void setServerAddress(Exch2kServiceInfo si) throws ServerDown, HandleException {

		if (si.protocolPrefix != null && si.protocolPrefix.length() > 0) {
			protocolPrefix = si.protocolPrefix;
		}

		// These locals shadow the serverAddress field and hold the directory addresses, not the
		// Exchange host.
		String serverAddress = si.getServerAddress();
		String serverAddress2 = si.getStandbyADAddress();
		adAddress = serverAddress;
		adAddress2 = serverAddress2;
		// Domain comes first: its result is handed to setDomain before the mailbox lookup, which
		// is passed the domain field.
		this.setDomain(this.getDomainName(serverAddress, serverAddress2));

		String firstMDB = this.getFirstExch2kServer(userID, password, serverAddress, serverAddress2, domain);

		mbkServerAddress = si.getCasAddress();
		this.serverAddress = mbkServerAddress;
		// With no CAS address, the home server name is qualified with the domain and resolved
		// through DNSTool, e.g. MBX01 with example.co.jp is looked up as MBX01.example.co.jp and
		// the returned IP becomes the URL host.
		if (mbkServerAddress == null || "".equalsIgnoreCase(mbkServerAddress)) {
		    mbkServerAddress =  firstMDB;
			DNSTool dns = new DNSTool(serverAddress, serverAddress2);
			this.serverAddress = dns.getIPAddress(mbkServerAddress + "." + domain);
		}
	}

	/**
	 * Same setup as setServerAddress but for idToSee's mailbox, so mailAddress and the fallback
	 * server name come from that user's record.
	 */
	protected void exSetServerAddress(String idToSee, Exch2kServiceInfo si) throws ServerDown, HandleException {

		if (si.protocolPrefix != null && si.protocolPrefix.length() > 0) {
			protocolPrefix = si.protocolPrefix;
		}

		String serverAddress = si.getServerAddress();
		String serverAddress2 = si.getStandbyADAddress();
		adAddress = serverAddress;
		adAddress2 = serverAddress2;		
		this.setDomain(this.getDomainName(serverAddress, serverAddress2));

		String firstMDB = this.exGetFirstExch2kServer(idToSee, userID, password, serverAddress, serverAddress2, domain);

		mbkServerAddress = si.getCasAddress();
		this.serverAddress = mbkServerAddress;
		if (mbkServerAddress == null || "".equalsIgnoreCase(mbkServerAddress)) {
		    mbkServerAddress =  firstMDB;
			DNSTool dns = new DNSTool(serverAddress, serverAddress2);
			this.serverAddress = dns.getIPAddress(mbkServerAddress + "." + domain);
		}

	}
}
