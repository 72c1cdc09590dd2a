/*
 * Store contract for an account's mail. It can list folders, fetch headers or UIDLs for a
 * destination (optionally only from a start date), and fetch whole mails by UIDL or by date. It
 * can also read sent mails, send a mail and delete one. The indexes from getUIDLs are the values
 * that getMail and deleteMail take back as uidl.
 */
package jp.co.sollevel.store.pim;

import java.util.Date;

import jp.co.sollevel.exception.DataNotFound;
import jp.co.sollevel.exception.HandleException;
import jp.co.sollevel.exception.IncorrectData;
import jp.co.sollevel.exception.IncorrectStore;
import jp.co.sollevel.exception.NoSuchRights;
import jp.co.sollevel.exception.ServerDown;
import jp.co.sollevel.exception.StoreNotFound;
import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.IStore;
import jp.co.sollevel.user.IAccountData;

public interface IMailStore extends IStore {
	/**
	 * Destination type codes for the default, sent, draft, trash and junk folders, numbered 1 to
	 * 5.
	 */
	public static final int DEST_TYPE_DEFAULT_MAIL_FOLDER = 1;
	public static final int DEST_TYPE_SENT_FOLDER = 2;
	public static final int DEST_TYPE_DRAFT_FOLDER = 3;
	public static final int DEST_TYPE_TRASH_FOLDER = 4;
	public static final int DEST_TYPE_JUNK_FOLDER = 5;

    public FolderMetadata[] getMailFolders(IAccountData user, ISearchDestination dest)
		throws StoreNotFound, NoSuchRights, ServerDown,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IMailDTO[] getHeaders(IAccountData user, ISearchDestination dest)
		throws StoreNotFound, ServerDown, NoSuchRights,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IMailDTO[] getHeadersByDate(IAccountData user, ISearchDestination dest, Date start)
		throws StoreNotFound, ServerDown, NoSuchRights,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IObjectIndex[] getUIDLs(IAccountData user, ISearchDestination dest)
		throws StoreNotFound, ServerDown, NoSuchRights,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IObjectIndex[] getUIDLsByDate(IAccountData user, ISearchDestination dest, Date start)
		throws StoreNotFound, ServerDown, NoSuchRights,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IMailDTO getMail(IAccountData user, ISearchDestination dest, IObjectIndex uidl)
		throws StoreNotFound, ServerDown, NoSuchRights,
		IncorrectStore, DataNotFound, IncorrectData, HandleException;

	public IMailDTO[] getMailsByDate(IAccountData user, ISearchDestination dest, Date start)
		throws StoreNotFound, NoSuchRights, ServerDown,
		DataNotFound, IncorrectStore, IncorrectData, HandleException;

	/**
	 * Sent mails need no destination. These two methods declare only ServerDown and
	 * HandleException, so a missing folder cannot be reported as StoreNotFound or DataNotFound.
	 */
	public IMailDTO[] getSentMails(IAccountData user)
		throws ServerDown, HandleException;

	public IMailDTO[] getSentMailsByDate(IAccountData user, Date start)
		throws ServerDown, HandleException;

	public IObjectIndex sendMail(IAccountData user, IMailDTO mail)
		throws NoSuchRights, ServerDown, IncorrectData, HandleException;

	/**
	 * Delete takes only the uidl and no destination, so the store must find the mail from that
	 * index alone.
	 */
	public void deleteMail(IAccountData user, IObjectIndex uidl)
		throws ServerDown, NoSuchRights, DataNotFound, IncorrectData, HandleException;
}
