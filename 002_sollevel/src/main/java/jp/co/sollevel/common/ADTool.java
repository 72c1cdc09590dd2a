/*
 * Reads Active Directory over JNDI LDAP: the anonymous root DSE, one user's entry by
 * sAMAccountName, or the users matching a filter, each read bound as the given user. Every public
 * call goes through one retrying search, which asks getServerToConnect for the primary or standby
 * address and, on a connection failure, switches with toggleOn and tries again. The toggle state
 * is static, so one switch affects every ADTool in the process. Results are read in full before
 * the connection closes and are returned as an in-memory enumeration.
 */
package jp.co.sollevel.common;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.log.Log;

/**
 * Active Directory reads over JNDI LDAP: the root DSE, a user's own entry, another
 * user's entry and a user search. The primary AD is asked first; when it can't be
 * reached the standby AD is asked, and later calls stay on it (toggle mode).
 */
public class ADTool extends ActiveActiveServerToolBaseImpl {

    /**
     * Static, and exposed to the base class through the accessors below, so all ADTool instances
     * share it, separately from DNSTool's.
     */
    private static boolean toggle = false;

    private static int toggleCount = 0;

    protected boolean isToggle() {
        return toggle;
    }

    protected void setToggle(boolean isToggle) {
        toggle = isToggle;
    }

    protected int getToggleCount() {
        return toggleCount;
    }

    protected void setToggleCount(int count) {
        toggleCount = count;
    }

    /** Root DSE (anonymous); the result carries defaultNamingContext. */
    public NamingEnumeration getRootDSE(String ad1, String ad2) throws NamingException, HandleException {
        // An empty base with object scope reads just the root entry, and a null principal makes
        // the bind anonymous.
        return search(ad1, ad2, null, null, "", "(objectClass=*)", SearchControls.OBJECT_SCOPE);
    }

    /** The entry of the user, bound as that user. */
    public NamingEnumeration getUserDetail(String userID, String password, String ad1, String ad2, String domain)
            throws NamingException, HandleException {
        return getOtherUserDetail(userID, userID, password, ad1, ad2, domain);
    }

    /** The entry of idToSee, bound as userID. */
    public NamingEnumeration getOtherUserDetail(String idToSee, String userID, String password, String ad1, String ad2,
            String domain) throws NamingException, HandleException {
        // idToSee goes into the filter as it is, e.g. taro gives (sAMAccountName=taro).
        return getUserDatas(userID, password, ad1, ad2, domain, "(sAMAccountName=" + idToSee + ")");
    }

    /** Users matching filterPart, e.g. " (sn=*x*) ", bound as userID. */
    public NamingEnumeration getUserDatas(String userID, String password, String ad1, String ad2, String domain,
            String filterPart) throws NamingException, HandleException {
        // Binds as userID@domain and derives the base from the domain, e.g. example.co.jp gives
        // DC=example,DC=co,DC=jp. filterPart is trimmed and ANDed with objectClass=user, so "
        // (sn=*x*) " gives (&(objectClass=user)(sn=*x*)).
        return search(ad1, ad2, userID + "@" + domain, password, "DC=" + domain.replaceAll("\\.", ",DC="),
                "(&(objectClass=user)" + filterPart.trim() + ")", SearchControls.SUBTREE_SCOPE);
    }

    private NamingEnumeration search(String ad1, String ad2, String principal, String password, String base,
            String filter, int scope) throws NamingException {
        clearCount();
        while (true) {
            String server = getServerToConnect(ad1, ad2);
            try {
                return search(server, principal, password, base, filter, scope);
            } catch (CommunicationException | ServiceUnavailableException e) {
                // primary down: try the standby once, and stay on it for later calls
                Log.warn("ADTool:" + server + " not reachable(" + e.getMessage() + ")");
                // The failure is rethrown when there is no standby or getToggleCount() is already
                // above zero; other NamingExceptions, such as a failed bind, are not caught here
                // and reach the caller at once.
                if (ad2 == null || "".equals(ad2) || getToggleCount() > 0)
                    throw e;
                // The loop then asks getServerToConnect again for the address to try.
                toggleOn();
            }
        }
    }

    private NamingEnumeration search(String server, String principal, String password, String base, String filter,
            int scope) throws NamingException {
        Log.debug("ADTool.search:server=" + server + ",base=" + base + ",filter=" + filter);
        Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + server + "/");
        // Referrals are ignored rather than followed to other servers; the 5000 ms connect timeout
        // makes an unreachable server fail within seconds, which can trigger the switch.
        env.put(Context.REFERRAL, "ignore");
        env.put("com.sun.jndi.ldap.connect.timeout", "5000");
        if (principal == null) {
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        } else {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, principal);
            env.put(Context.SECURITY_CREDENTIALS, password);
        }
        SearchControls controls = new SearchControls();
        controls.setSearchScope(scope);
        // Opening the context performs the bind, so a wrong password fails here.
        DirContext ctx = new InitialDirContext(env);
        try {
            // read everything while the connection is open
            final ArrayList<SearchResult> list = new ArrayList<SearchResult>();
            NamingEnumeration<SearchResult> results = ctx.search(base, filter, controls);
            while (results.hasMore())
                list.add(results.next());
            results.close();
            // Serves the copied list after ctx is closed; close does nothing, and next past the
            // end throws NoSuchElementException from the iterator rather than a NamingException.
            return new NamingEnumeration<SearchResult>() {
                private final Iterator<SearchResult> it = list.iterator();

                public boolean hasMore() {
                    return it.hasNext();
                }

                public SearchResult next() {
                    return it.next();
                }

                public boolean hasMoreElements() {
                    return it.hasNext();
                }

                public SearchResult nextElement() {
                    return it.next();
                }

                public void close() {
                }
            };
        } finally {
            // Closes the context whether the search returned or threw.
            ctx.close();
        }
    }
}
