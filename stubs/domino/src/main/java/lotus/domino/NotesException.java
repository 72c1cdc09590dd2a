/*
 * Stand-in for lotus.domino.NotesException (Domino Java API): the error a Domino call throws,
 * with its numeric id and text.
 */
package lotus.domino;

public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;
	public int id;
	public String text;

	public NotesException(int id, String text) {
		super(text);
		this.id = id;
		this.text = text;
	}
}
