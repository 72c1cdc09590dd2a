/*
 * A serializable hash map from EWS unindexed field URIs to item objects, adding no behaviour of
 * its own to HashMap.
 */
package jp.co.sollevel.eai.exchews.ews;

import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;

import java.util.HashMap;

public class UpdateItemMap extends HashMap<UnindexedFieldURIType, ItemType> {

	
	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

}
