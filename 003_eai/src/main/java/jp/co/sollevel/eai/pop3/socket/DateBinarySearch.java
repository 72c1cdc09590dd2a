/*
 * Binary-searches an ascending Date array for a date and returns an index chosen by MODE.
 * checkDataExist then judges whether a from/to index pair from such searches still encloses any
 * entry.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.util.Date;

import jp.co.sollevel.log.Log;

/**
 * date2分検索
 *
 */
public class DateBinarySearch {

	public enum MODE{GREATER, LESSER};

	/**
	 * date2分検索して返す
	 * 一致するものがなければ、同一MODEの範囲の中から检索される。
	 *
	 * @param arr
	 * @param d
	 * @param mode
	 * @return
	 */
	public static int binarySearch(Date[] arr, Date d , MODE mode) {
		// Stays -1 for an empty array. Otherwise it tracks the last probed index, shifted by MODE:
		// for [1,3,5] and d=4, GREATER returns 2 and LESSER returns 1. A d above every entry gives
		// arr.length under GREATER, and a d below every entry gives -1 under LESSER.
		int val = -1;
		int l = 0; int r = arr.length - 1;
		while(l <= r) {
			int m = (l + r) / 2;
			Date from = arr[m];
			int comp = from.compareTo(d);
			if(comp < 0) {
				l = m + 1;
				val = m;
				Log.trace(">>");
				if(mode == MODE.GREATER) val++;
			} else if (comp > 0) {
				r = m - 1;
				val = m;
				Log.trace("<<");
				if(mode == MODE.LESSER) val--;
			} else {

				//一致時
				Log.trace("==");

				val = m;
				// The tie scan only walks between l and r, because entries outside them already
				// compared unequal. For example, [1,3,3,3] with d=3 first hits index 1, and
				// GREATER then stops at index 0, returning 1.
				if(mode == MODE.GREATER) {
					//同日付の中でもっとも小さいindex
					m--;
					for(;m >= l; m--) {
						from = arr[m];
						comp = from.compareTo(d);
						if(comp == 0) {
							val = m;
						} else {
							break;
						}
					}
				} else if (mode == MODE.LESSER) {
					//同日付の中でもっとも大きいindex
					m++;
					for(;m <= r; m++) {
						from = arr[m];
						comp = from.compareTo(d);
						if(comp == 0) {
							val = m;
						} else {
							break;
						}
					}
				}
				break;
			}
		}
		return val;
	}


	/**
	 * 検索結果から対象データが存在するかをチェックする。
	 *
	 * @param from
	 * @param to
	 * @param targetList
	 * @return
	 */
	public static boolean checkDataExist(int from, int to , Date[] targetList) {
		//日付範囲内にデータなし
		if(from < 0) return false;
		//日付範囲未満にデータなし
		if(to < 0) return false;
		//日付範囲超過までデータなし
		if(from > targetList.length) return false;

		if(from > to) return false;

		return true;
	}

}
