/*
 * Marks BasicRecordObject as service raw data without adding state or behavior.
 */
package jp.co.sollevel.service;

import jp.co.sollevel.store.BasicRecordObject;

/**
 * Rawdataの実装
 */
public class SimpleServiceInfoRawData extends BasicRecordObject implements
		IServiceInfoRawData {
	private static final long serialVersionUID = 1L;

}
