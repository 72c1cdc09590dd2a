/*
 * Splits one raw mail address into an address part and a name part at construction. The raw string
 * is kept untouched for getRawAddress and toString. parseAddressLine cuts a comma-separated header
 * line into such addresses.
 */
package jp.co.sollevel.store.pim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * メールアドレス。"名前 &lt;a@b&gt;" は名前部とアドレス部に分け、
 * "a@b" だけのときは名前部もアドレス部も元の文字列になる。
 */
public class MailAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rawAddress;

	private String addressPart;

	private String namePart;

	public MailAddress(String raw) {
		this.rawAddress = raw;
		if (raw == null) {
			return;
		}
		String s = raw.trim();
		// Only the last '<' and '>' are used. If '>' is missing or comes before '<', the whole
		// trimmed string is treated as a bare address.
		int lt = s.lastIndexOf('<');
		int gt = s.lastIndexOf('>');
		if (lt >= 0 && gt > lt) {
			addressPart = s.substring(lt + 1, gt).trim();
			namePart = s.substring(0, lt).trim();
			if (namePart.length() > 1 && namePart.startsWith("\"") && namePart.endsWith("\"")) {
				namePart = namePart.substring(1, namePart.length() - 1);
			}
			// For "<a@b>" the name is empty, so it falls back to a@b.
			if (namePart.length() == 0) {
				namePart = addressPart;
			}
		} else {
			addressPart = s;
			namePart = s;
		}
	}

	public String getAddressPart() {
		return addressPart;
	}

	public String getNamePart() {
		return namePart;
	}

	public String getRawAddress() {
		return rawAddress;
	}

	public String toString() {
		return rawAddress;
	}

	/**
	 * カンマ区切りのアドレス行を分ける。引用符と&lt;&gt;の中のカンマでは分けない。
	 */
	public static MailAddress[] parseAddressLine(String line) {
		List<MailAddress> rc = new ArrayList<MailAddress>();
		if (line != null) {
			boolean quoted = false;
			boolean angle = false;
			int start = 0;
			for (int i = 0; i <= line.length(); i++) {
				// An imaginary comma after the end closes the last address, so no separate flush
				// is needed after the loop.
				char c = i < line.length() ? line.charAt(i) : ',';
				if (c == '"') {
					quoted = !quoted;
				} else if (c == '<' && !quoted) {
					angle = true;
				} else if (c == '>' && !quoted) {
					angle = false;
				} else if (c == ',' && !quoted && !angle) {
					String one = line.substring(start, Math.min(i, line.length())).trim();
					if (one.length() > 0) {
						rc.add(new MailAddress(one));
					}
					start = i + 1;
				}
			}
		}
		return rc.toArray(new MailAddress[rc.size()]);
	}
}
