/*
 * Declares no methods, so it serves only as a marker type.
 */
package jp.co.sollevel.eai.pop3.socket;

public interface ISocketOutput {
}
