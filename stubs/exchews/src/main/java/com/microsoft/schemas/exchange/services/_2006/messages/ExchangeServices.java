/*
 * Stand-in for the Exchange Web Services service class generated from Exchange's WSDL
 * (package com.microsoft.schemas.exchange.services._2006.messages). It loads no WSDL and
 * hands out a port on the in-memory Exchange (InMemoryExchange).
 */
package com.microsoft.schemas.exchange.services._2006.messages;

public class ExchangeServices {

	public ExchangeServicePortType getExchangeServicePort() {
		return new InMemoryExchange();
	}
}
