/*
 * Stand-in for the Exchange Web Services port interface generated from Exchange's WSDL
 * (package com.microsoft.schemas.exchange.services._2006.messages): the nine operations the
 * connectors call, each answering through the response holder.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.microsoft.schemas.exchange.services._2006.types.TimeZoneContextType;

import javax.xml.ws.Holder;

/**
 * Declares nine operations without JAX-WS annotations, whereas the interface generated from the
 * Exchange WSDL declares every EWS operation and annotates each.
 */
public interface ExchangeServicePortType {

	void sendItem(SendItemType request, RequestServerVersion version,
			Holder<SendItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void deleteItem(DeleteItemType request, RequestServerVersion version,
			Holder<DeleteItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void findItem(FindItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<FindItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void findFolder(FindFolderType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<FindFolderResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void getItem(GetItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<GetItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void createItem(CreateItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<CreateItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void updateItem(UpdateItemType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<UpdateItemResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void getAttachment(GetAttachmentType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<GetAttachmentResponseType> response, Holder<ServerVersionInfo> serverVersion);

	void createAttachment(CreateAttachmentType request, RequestServerVersion version, TimeZoneContextType timeZoneContext,
			Holder<CreateAttachmentResponseType> response, Holder<ServerVersionInfo> serverVersion);
}
