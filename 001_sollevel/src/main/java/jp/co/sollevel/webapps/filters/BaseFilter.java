/*
 * Abstract base for servlet filters that gives empty init and destroy bodies, so each subclass
 * only needs to implement doFilter.
 */
package jp.co.sollevel.webapps.filters;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;

/**
 * API仕様フィルター基底クラス
 *
 * <p>
 * サーブレット仕様のフィルター機能に対して、おまじないを提供します。
 * </p>
 *
 * <p>
 * すべてのサーブレット仕様のフィルター機能の基底クラスです。
 * </p>
 */
public abstract class BaseFilter implements Filter {

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

}
