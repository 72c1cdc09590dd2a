package jp.co.sollevel.store;

/**
 * データベースを識別するインデックスを取り扱うインターフェース
 */
public interface IDatabaseIndex extends IObjectIndex {

}
