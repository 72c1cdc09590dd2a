/*
 * Address DTO subclass with copy constructors, from another helper or from any IAddressDTO.
 * getAddressDTO returns this same object viewed as an IAddressDTO, not a copy.
 */
package jp.co.sollevel.store.pim;

public class AddressParseHelper extends BasicAddressDTO {
	private static final long serialVersionUID = 1L;

	public AddressParseHelper() { }

	public AddressParseHelper(AddressParseHelper org) {
		super(org);
	}
	public AddressParseHelper(IAddressDTO dto) {
		super(dto);
	}

	public IAddressDTO getAddressDTO() {
		return this;
	}
}
