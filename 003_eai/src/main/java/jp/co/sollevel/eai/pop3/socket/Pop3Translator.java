/*
 * Turns the text of a POP3 TOP or RETR reply into a mail DTO. parse rebuilds a MimeMessage from
 * the text, the store's populateIMailDTO fills the DTO, and toMailDTO stamps the UIDL on it. A
 * null reply text becomes DataNotFound, and a parse failure becomes a HandleException naming the
 * UIDL.
 */
package jp.co.sollevel.eai.pop3.socket;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import jp.co.sollevel.eai.pop3.store.Pop3MailStoreImpl;
import jp.co.sollevel.eai.pop3.store.Pop3ObjectIndex;
import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.store.pim.IMailDTO;

/**
 * TOP/RETRの応答(+OK行を除き、行を"\n"でつないだもの)をIMailDTOにする。
 * MimeMessageからDTOへの変換はpop3.storeのPop3MailStoreImplのものを使い、
 * UIDLとoidにはPOP3のUIDLを入れる。
 */
public class Pop3Translator {

	/** ヘッダーのみのDTO(本文なし)。 */
	public static IMailDTO TopString2MailDTO(String top, String uidl) throws HandleException {
		MimeMessage msg = parse(top, uidl);
		try {
			// TOP n 0 には本文がないので、本文のパートを読ませない
			msg.removeHeader("Content-Type");
		} catch (MessagingException e) {
			throw new HandleException(e);
		}
		IMailDTO dto = toMailDTO(msg, uidl);
		// The body is cleared after conversion so a header-only DTO carries no body text.
		dto.setBody(null);
		return dto;
	}

	/** 本文と添付を含むDTO。 */
	public static IMailDTO RetrString2MailDTO(String retr, String uidl) throws HandleException {
		return toMailDTO(parse(retr, uidl), uidl);
	}

	private static MimeMessage parse(String text, String uidl) throws HandleException {
		if (text == null) {
			// サーバーからUIDLが消えた、またはPOP ERR
			throw new DataNotFound("UIDL " + uidl);
		}
		try {
			// 応答はISO-8859-1で1バイト1文字として読まれているので、同じ文字コードでバイトに戻す
			byte[] raw = text.replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1);
			return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
		} catch (MessagingException e) {
			throw new HandleException("can't parse mail of UIDL " + uidl, e);
		}
	}

	private static IMailDTO toMailDTO(MimeMessage msg, String uidl) throws HandleException {
		IMailDTO dto = new Pop3MailStoreImpl().populateIMailDTO(msg);
		// The UIDL replaces any value set during conversion. The oid holds it as a String, one of
		// the value kinds Pop3ObjectIndex accepts.
		dto.getHeader().setHeaderUIDL(uidl);
		dto.setOid(new Pop3ObjectIndex(uidl));
		return dto;
	}
}
