/*
 * Stand-in for lotus.domino.Document (Domino Java API): a note of a database with its items (names
 * compared without case) and attachments. It gets its UNID when created and is stored by save();
 * send() delivers a copy into the mail database of each recipient known to the server: those of the
 * SendTo, CopyTo and BlindCopyTo items when the document has a SendTo item, else the given ones.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class Document {
	final Database db;
	private final String unid;
	private final DateTime created;
	final List<Item> items = new ArrayList<Item>();
	final Map<String, EmbeddedObject> attachments = new LinkedHashMap<String, EmbeddedObject>();

	Document(Database db) {
		this.db = db;
		this.unid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		this.created = new DateTime(new Date(), false);
	}

	Item item(String name) {
		for (Item i : items) {
			if (i.name.equalsIgnoreCase(name)) {
				return i;
			}
		}
		return null;
	}

	private <T extends Item> T put(T item) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).name.equalsIgnoreCase(item.name)) {
				items.remove(i);
			}
		}
		items.add(item);
		return item;
	}

	EmbeddedObject attach(String name, byte[] bytes) {
		EmbeddedObject e = new EmbeddedObject(name, bytes);
		attachments.put(name, e);
		Item file = new Item("$FILE", Item.ATTACHMENT);
		file.values.add(name);
		items.add(file);
		return e;
	}

	public String getUniversalID() throws NotesException {
		return unid;
	}

	public Vector getItems() throws NotesException {
		return new Vector<Item>(items);
	}

	/** The item's values; empty when there is no such item. */
	public Vector getItemValue(String name) throws NotesException {
		Item i = item(name);
		return i == null ? new Vector<Object>() : i.getValues();
	}

	/** The first text value (or the text of a rich text item); null when there is no such item. */
	public String getItemValueString(String name) throws NotesException {
		Item i = item(name);
		if (i == null) {
			return null;
		}
		return i.first() instanceof String ? (String) i.first() : "";
	}

	public Item replaceItemValue(String name, Object value) throws NotesException {
		return put(Item.of(name, value));
	}

	public Item appendItemValue(String name, Object value) throws NotesException {
		return replaceItemValue(name, value);
	}

	/** Removes every item of that name; a removed $FILE item takes its attachment with it. */
	public void removeItem(String name) throws NotesException {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).name.equalsIgnoreCase(name)) {
				Item removed = items.remove(i);
				if (removed.type == Item.ATTACHMENT) {
					attachments.remove(removed.first());
				}
			}
		}
	}

	public RichTextItem createRichTextItem(String name) throws NotesException {
		return put(new RichTextItem(this, name));
	}

	public boolean save() throws NotesException {
		db.docs.put(unid, this);
		return true;
	}

	public boolean remove(boolean force) throws NotesException {
		return db.docs.remove(unid) != null;
	}

	public int getSize() throws NotesException {
		int size = 0;
		for (Item i : items) {
			size += i.name.length() + i.values.toString().length();
		}
		for (EmbeddedObject e : attachments.values()) {
			size += e.bytes.length;
		}
		return size;
	}

	public boolean hasEmbedded() throws NotesException {
		return !attachments.isEmpty();
	}

	public EmbeddedObject getAttachment(String name) throws NotesException {
		return attachments.get(name);
	}

	public DateTime getCreated() throws NotesException {
		return created;
	}

	/** Delivers a copy, with DeliveredDate set to now, into the mail database of each recipient the server knows. */
	public void send(Vector recipients) throws NotesException {
		if (item("SendTo") != null) {
			recipients = new Vector<Object>();
			for (String name : new String[] { "SendTo", "CopyTo", "BlindCopyTo" }) {
				if (item(name) != null) {
					recipients.addAll(item(name).values);
				}
			}
		}
		for (Object r : recipients) {
			InMemoryDomino.User u = db.server.findUser(String.valueOf(r));
			Database target = u == null ? null : db.server.databases.get(u.mailFile.toLowerCase());
			if (target == null) {
				continue;
			}
			Document copy = new Document(target);
			for (Item i : items) {
				copy.items.add(i.copy());
			}
			copy.attachments.putAll(attachments);
			copy.replaceItemValue("DeliveredDate", new DateTime(new Date(), false));
			copy.save();
		}
	}

	public String generateXML() throws NotesException {
		StringBuilder sb = new StringBuilder("<document unid='" + unid + "'>");
		for (Item i : items) {
			sb.append("<item name='").append(i.name).append("'>").append(i.values).append("</item>");
		}
		return sb.append("</document>").toString();
	}

	public void recycle() throws NotesException {
	}
}
