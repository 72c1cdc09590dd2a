/*
 * Names the three database engines the program can distinguish.
 */
package jp.co.sollevel.dbInfo;

public enum DbType {HSQLDB, MSSQL, MYSQL}
