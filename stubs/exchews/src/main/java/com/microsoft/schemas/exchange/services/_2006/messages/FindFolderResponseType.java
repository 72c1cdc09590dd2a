/*
 * Stand-in for the Exchange Web Services type FindFolderResponseType generated from Exchange's schema
 * (package com.microsoft.schemas.exchange.services._2006.messages); it holds only the members the connectors call.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

public class FindFolderResponseType extends BaseResponseMessageType {
}
