/*
 * Stand-in for the Exchange Web Services type BaseFolderIdType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.types); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public abstract class BaseFolderIdType {
}
