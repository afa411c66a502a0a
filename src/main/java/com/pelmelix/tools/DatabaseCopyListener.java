package com.pelmelix.tools;

/**
 * Told by DatabaseCopier where the copies were written.
 */
public interface DatabaseCopyListener {

    void onDatabaseCopied(String path);
}
