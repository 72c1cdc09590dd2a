/*
 * Builds one POP3 command line from a command name and its parameters, joined by single spaces;
 * the trailing space is removed, so USER with "x" gives "USER x".
 */
package jp.co.sollevel.eai.pop3.socket;

public class Pop3SocketCommand implements ISocketCommand{
	public enum CMD{NOP,USER,PASS,STAT,UIDL, TOP, RETR, DELE, QUIT};
	private StringBuffer param = new StringBuffer();
	public Pop3SocketCommand(CMD cmd, String ... params) {
		param.append(cmd.toString() + " ");
		for(String p : params)
			param.append(p + " ");
		param.deleteCharAt(param.length()-1);
	}

	@Override
	public String getCmdWithParams() {
		return param.toString();
	}
	
}
