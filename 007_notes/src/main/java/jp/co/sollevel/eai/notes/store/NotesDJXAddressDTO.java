/*
 * Address record with a second, DJX display name, whose name-matching checks succeed when either
 * the inherited display name or the DJX name matches the pattern.
 */
package jp.co.sollevel.eai.notes.store;

public class NotesDJXAddressDTO extends NotesAddressDTO {

	private static final long serialVersionUID = 1L;
	
	private String djxDisplayName;

	public String getDjxDisplayName() {
		return djxDisplayName;
	}

	public void setDjxDisplayName(String djxDisplayName) {
		this.djxDisplayName = djxDisplayName;
	}	
	
	@Override
	public boolean commonNameStartsWith(String pattern) {
		// Example: display name Smith, DJX name Jones, pattern Jo: the first test fails, the
		// second matches, so the result is true. A null DJX name does not match.
		if (!getDisplayName().startsWith(pattern) && (getDjxDisplayName() == null || !getDjxDisplayName().startsWith(pattern))) {
			return false;
		} else { 
			return true;
		}
	}

	@Override
	public boolean commonNameEndsWith(String pattern) {
		// Compares common names, the parts before the first "/". The && short-circuits, so the DJX
		// name is read only when the display name's common name does not end with the pattern; a null
		// DJX name does not match.
		if (!super.commonNameEndsWith(pattern) && (getDjxDisplayName() == null || !getDjxDisplayName().split("/")[0].endsWith(pattern))) {
			return false;
		} else {
			return true;
		}
	}

}
