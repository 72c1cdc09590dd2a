package jp.co.sollevel.webapps.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SessionTimeoutFilter registered in an embedded Jetty 9.4 in front of a reporting servlet. */
public class SessionTimeoutFilterTest {
	private static Server server;
	private static String base;

	/** Reports the filter's request attribute; "/login" opens a session. */
	public static class ReportServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
			if (req.getRequestURI().endsWith("/login")) {
				req.getSession(true);
			}
			Object e = req.getAttribute("FilterException");
			res.getWriter().print(e == null ? "none" : e.getClass().getSimpleName());
		}
	}

	@BeforeClass
	public static void startJetty() throws Exception {
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 takes a free port; getLocalPort reads it after start.
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/app");
		// Only requests that arrive directly from the client pass the filter; forwards and
		// includes do not.
		ctx.addFilter(SessionTimeoutFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ctx.addServlet(new ServletHolder(new ReportServlet()), "/*");
		server.setHandler(ctx);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		server.stop();
	}

	/**
	 * Returns the body and the name=value part of Set-Cookie (e.g. a=b from a=b;Path=/app), or
	 * null when no cookie was set; any status other than 200 fails the test.
	 */
	private static String[] get(String path, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		assertEquals(200, c.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[256];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		String setCookie = c.getHeaderField("Set-Cookie");
		return new String[] { out.toString("UTF-8"), setCookie == null ? null : setCookie.split(";")[0] };
	}

	@Test
	public void pageWithoutSessionIsFlaggedAndChainRuns() throws Exception {
		assertEquals("C1V2FilterException", get("/menu.do", null)[0]);
	}

	@Test
	public void sessionOrContextRootIsNotFlagged() throws Exception {
		assertEquals("none", get("/", null)[0]);

		String[] login = get("/login", null);
		// The session is opened inside the servlet, after the filter has already run, so this
		// first request is still flagged; its Set-Cookie is then sent back, and the next page is
		// not flagged.
		assertEquals("C1V2FilterException", login[0]);
		assertNotNull(login[1]);
		assertEquals("none", get("/menu.do", login[1])[0]);
	}
}
