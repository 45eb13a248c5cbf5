// Stand-in for SQLCipher's cursor type (net.zetetic:android-database-sqlcipher is not used here), as
// greenDAO's EncryptedDatabase.rawQuery returns it.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
