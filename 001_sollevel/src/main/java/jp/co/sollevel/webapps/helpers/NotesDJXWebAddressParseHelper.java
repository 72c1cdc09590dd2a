/*
 * Builds the web display name for an address, putting the DJX display name in front when one is
 * set: DJX name X and base name Y give X(Y).
 */
package jp.co.sollevel.webapps.helpers;

import jp.co.sollevel.eai.notes.store.NotesDJXAddressDTO;
import jp.co.sollevel.store.pim.AddressParseHelper;
import jp.co.sollevel.store.pim.IAddressDTO;

public class NotesDJXWebAddressParseHelper extends WebAddressParseHelper {
	private static final long serialVersionUID = 1L;
	protected String djxDisplayName;

	/**
	 * コンストラクタ
	 * @param address IAddressDTO 
	 */
	public NotesDJXWebAddressParseHelper(IAddressDTO address) {
		super(new AddressParseHelper(address));
		// Only a NotesDJXAddressDTO supplies the DJX name; any other address leaves it null.
		if (address instanceof NotesDJXAddressDTO) {
			this.djxDisplayName = ((NotesDJXAddressDTO) address).getDjxDisplayName();
		}
	}

	/**
	 * コンストラクタ
	 * @param original オリジナル
	 */
	public NotesDJXWebAddressParseHelper(AddressParseHelper original) {
		// This constructor never sets djxDisplayName, so getDisplayName falls back to the base
		// name.
		super(original);
	}

	/**
	 * 表示名を返却する
	 * @return 表示名
	 */
	@Override
	public String getDisplayName() {
		if (this.djxDisplayName != null) {
			return this.djxDisplayName + "(" + super.getDisplayName() + ")";
		} else {
			return super.getDisplayName();
		}
	}
}
