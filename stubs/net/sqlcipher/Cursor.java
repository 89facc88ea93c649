// Stand-in for SQLCipher's net.sqlcipher.Cursor: the host's android.database.Cursor under SQLCipher's name.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
