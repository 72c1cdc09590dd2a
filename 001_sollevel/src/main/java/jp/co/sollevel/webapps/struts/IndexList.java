package jp.co.sollevel.webapps.struts;

import java.util.ArrayList;

import jp.co.sollevel.store.IObjectIndex;

/**
 * StrutsArrayList methods adjust this list.
 */
public class IndexList extends ArrayList<IObjectIndex> {
    private static final long serialVersionUID = 1L;
}
