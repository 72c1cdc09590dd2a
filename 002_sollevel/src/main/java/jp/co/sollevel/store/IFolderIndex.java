package jp.co.sollevel.store;

/**
 * ストアにおけるフォルダを識別するインデックスを取り扱うインターフェース
 */
public interface IFolderIndex extends IObjectIndex {

}
