package jp.co.sollevel.store;

/**
 * 検索条件を表すインターフェース
 * 
 * 利用側は、type種別とvalueを渡す。
 */
public interface ISearchCondition extends ISearchConditionElement {
	
	/** 全メール */
	int ALLMAILS = 0;
	/** 新着のみ */
	int NEWMAILS = 1;

	/** 全メール中の重要メール */
	int IMPORTANTMAILFROMALLMAILS = 2;
	/** 新着メール中の重要メール */
	int IMPORTANTMAILFROMNEWMAIL = 3;
	
	/**type を戻り値として返すメソッド */
	ISearchType getType();
	
	/**value を戻り値として返すメソッド */
	Object getValue();
	
}
