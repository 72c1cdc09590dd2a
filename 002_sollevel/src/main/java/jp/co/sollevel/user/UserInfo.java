/*
 * Declares a class with no fields or methods of its own.
 */
package jp.co.sollevel.user;

public class UserInfo
{
}
