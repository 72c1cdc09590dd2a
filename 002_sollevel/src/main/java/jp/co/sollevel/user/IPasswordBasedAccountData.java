/*
 * Declares getter and setter pairs for a user ID string and a password string.
 */
package jp.co.sollevel.user;

public interface IPasswordBasedAccountData
{
	public String getUserID();
	public void setUserID(String userID);

	public String getPassword();
	public void setPassword(String password);
}
