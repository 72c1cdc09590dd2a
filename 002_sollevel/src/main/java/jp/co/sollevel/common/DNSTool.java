package jp.co.sollevel.common;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.log.Log;

/**
 * Resolves a host name (A record) through the given DNS servers, in AD these are the
 * AD hosts. The primary is asked first; when it can't be reached the standby is asked,
 * and later calls stay on it (toggle mode).
 */
public class DNSTool extends ActiveActiveServerToolBaseImpl {

    private static boolean toggle = false;

    private static int toggleCount = 0;

    private String dns1;

    private String dns2;

    public DNSTool(String dns1, String dns2) {
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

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

    /** The IP address of fqdn, e.g. MBX01.example.co.jp. */
    public String getIPAddress(String fqdn) throws ServerDown, DataNotFound {
        clearCount();
        while (true) {
            String server = getServerToConnect(dns1, dns2);
            try {
                return lookup(server, fqdn);
            } catch (CommunicationException | ServiceUnavailableException e) {
                Log.warn("DNSTool:" + server + " not reachable(" + e.getMessage() + ")");
                if (dns2 == null || "".equals(dns2) || getToggleCount() > 0)
                    throw new ServerDown("DNSTool:" + server + " not reachable(" + e.getMessage() + ")");
                toggleOn();
            } catch (NamingException e) {
                Log.error("DNSTool:" + fqdn + " not resolved", e);
                throw new DataNotFound("DNSTool:" + fqdn + " not resolved(" + e.getMessage() + ")");
            }
        }
    }

    private String lookup(String server, String fqdn) throws NamingException {
        // an AD address may carry the LDAP port (host:port); DNS is on the host's port 53
        String host = server.indexOf(':') < 0 ? server : server.substring(0, server.lastIndexOf(':'));
        Log.debug("DNSTool.lookup:server=" + host + ",name=" + fqdn);
        Hashtable<Object, Object> env = new Hashtable<Object, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put(Context.PROVIDER_URL, "dns://" + host + "/");
        DirContext ctx = new InitialDirContext(env);
        try {
            Attribute a = ctx.getAttributes(fqdn, new String[] { "A" }).get("A");
            if (a == null)
                throw new NamingException("no A record");
            return (String) a.get(0);
        } finally {
            ctx.close();
        }
    }
}
