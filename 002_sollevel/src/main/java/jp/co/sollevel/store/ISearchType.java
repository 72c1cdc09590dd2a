package jp.co.sollevel.store;

/**
 * 検索の種別を表す型を示すインターフェース。利用側が種別を表現したい場合はこれを実装させたクラスを定義すればよい。
 */
public interface ISearchType {

}
