package jp.co.sollevel.store;

/**
 * Marker interface without methods.
 */
public interface IRemotable {

}
