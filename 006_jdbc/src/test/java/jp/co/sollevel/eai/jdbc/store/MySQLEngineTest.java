/*
 * End-to-end test of JdbcDBStoreImpl against a live MySQL-protocol server. Plain JDBC first
 * rebuilds the PERSON table, then the store lists tables, writes two rows, reads one back, updates
 * and searches it, deletes it and checks what remains. The helpers account, raw, destination,
 * record, where and column come from the static import of JdbcDBStoreImplTest.
 */
package jp.co.sollevel.eai.jdbc.store;

import static jp.co.sollevel.eai.jdbc.store.JdbcDBStoreImplTest.*;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import jp.co.sollevel.store.FolderMetadata;
import jp.co.sollevel.store.IObjectIndex;
import jp.co.sollevel.store.IRecordObject;
import jp.co.sollevel.store.ISearchDestination;
import jp.co.sollevel.store.SearchFormulaBaseImpl;
import jp.co.sollevel.user.IAccountData;

/**
 * ENGINE_TYPE_MYSQL against the MariaDB server that .ci/run installs and starts on loopback
 * (database SOLLEVEL, user sollevel/sollevel).
 */
public class MySQLEngineTest {

	@Test
	public void mysqlEngineOnMariaDB() throws Exception {
		// Dropping and recreating the table gives every run an empty table whose OIDs come from
		// AUTO_INCREMENT. BORN is declared NULL, so the Ito row written without it can be stored.
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/SOLLEVEL", "sollevel", "sollevel");
				Statement st = c.createStatement()) {
			st.execute("DROP TABLE IF EXISTS PERSON");
			st.execute("CREATE TABLE PERSON (OID INTEGER AUTO_INCREMENT PRIMARY KEY, NAME VARCHAR(40),"
					+ " AGE INTEGER, BORN TIMESTAMP NULL)");
		}
		JdbcDBStoreImpl store = new JdbcDBStoreImpl();
		IAccountData acc = account(store, raw("ENGINE_TYPE_MYSQL", "127.0.0.1"), "sollevel", "sollevel");
		ISearchDestination dest = destination(store, new JdbcDatabaseIndex("SOLLEVEL"), "person");

		Set<String> tables = new HashSet<String>();
		for (FolderMetadata m : store.getTableList(acc, dest)) {
			tables.add(m.getFolderName());
		}
		assertTrue(tables.contains("PERSON"));

		// The date is 10000 days after the epoch (86,400,000 ms per day). It is compared by
		// getTime, so only the millisecond value must survive the round trip.
		Date born = new Date(86400000L * 10000);
		IObjectIndex sato = store.write(acc, dest, record("NAME", "Sato", "AGE", 41, "BORN", born));
		IObjectIndex ito = store.write(acc, dest, record("NAME", "Ito", "AGE", 29));
		IRecordObject r = store.read(acc, dest, sato);
		assertEquals("Sato", r.getFieldSet().get("NAME"));
		assertEquals(41, r.getFieldSet().get("AGE"));
		assertEquals(born.getTime(), ((Date) r.getFieldSet().get("BORN")).getTime());

		r.getFieldSet().put("AGE", 42);
		// Writing a record that was read from the store updates that row and returns the same OID.
		assertEquals(sato, store.write(acc, dest, r));
		IRecordObject[] found = store.search(acc, new SearchFormulaBaseImpl(dest, null, where("AGE", "=", 42)));
		assertEquals(1, found.length);
		assertEquals(sato, found[0].getOid());

		store.delete(acc, dest, sato);
		assertNull(store.read(acc, dest, sato));
		// After Sato is deleted, the OID column of the unique indexes holds only Ito's OID.
		assertEquals(Arrays.asList(ito.getIndex()),
				Arrays.asList(column(store.getUniqueIndexes(acc, dest), "OID").toArray()));
	}
}
