/*
 * Marks requests whose session is missing. For any URI other than the context root plus a slash, a
 * missing session stores a C1V2FilterException under the FilterException request attribute. The
 * request then always continues down the chain, so later handlers must check that attribute to
 * react.
 */
package jp.co.sollevel.webapps.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jp.co.sollevel.exception.C1V2FilterException;
import jp.co.sollevel.log.Log;

public class SessionTimeoutFilter extends BaseFilter implements Filter {

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException,
		ServletException {

		// getSession(false) returns null instead of creating a new session, which is what lets a
		// missing session be detected here.
		HttpSession session = ((HttpServletRequest) req).getSession(false);
        HttpServletRequest request = (HttpServletRequest) req;
        String uri = request.getRequestURI().toString();
        String root = request.getContextPath();


        String message = "SessionTimeoutFilter:uri="+uri+"/root="+root+"/";
        Log.trace(message);
        message = "SessionTimeoutFilter:session="+session;
        Log.trace(message);

        // ルート以外へのアクセスでセッションが無い場合はタイムアウトとして例外を設定する
        if (uri.equalsIgnoreCase(root+"/") == false) {
	        if (session == null) {
	        	Log.info("session timeout.set FilterEception");

	           	request.setAttribute("FilterException", new C1V2FilterException());
	        }
        }
        chain.doFilter(req,res);
	}
}
