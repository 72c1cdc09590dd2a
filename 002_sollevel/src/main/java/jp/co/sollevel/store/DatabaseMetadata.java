/*
 * Carries one server name for a database as a serializable record; the name stays null until
 * setServerName is called.
 */
package jp.co.sollevel.store;

/**
 * データベースの情報。要素はgetFieldSet()のMapにそのまま書き込まれる。
 */
public class DatabaseMetadata extends BasicRecordObject {

	private static final long serialVersionUID = 1L;

	private String serverName;

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
