/*
 * Declares one method returning a command's text, parameters included, as a String.
 */
package jp.co.sollevel.eai.pop3.socket;

public interface ISocketCommand {
	public String getCmdWithParams();

}
