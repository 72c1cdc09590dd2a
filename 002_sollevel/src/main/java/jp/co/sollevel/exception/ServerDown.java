/*
 * Signals an unavailable server; the message is only its name.
 */
package jp.co.sollevel.exception;

public class ServerDown extends HandleException {

    private static final long serialVersionUID = 1L;

    public ServerDown(String serverName) {
        super(serverName);
    }

}
