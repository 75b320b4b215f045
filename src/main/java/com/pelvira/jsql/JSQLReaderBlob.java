package com.pelvira.jsql;

import java.io.Reader;

    /**
     * Blob that is sent to the server from a Reader
     */

    public class JSQLReaderBlob extends JSQLBlob {

    // this is the reader giving us characters
    protected Reader reader;

    // the number of characters that we've sent
    protected int charsSent;

    /**
     * The length is passed through unchanged, and the reader yields decoded characters.
     */
    protected JSQLReaderBlob(Reader sr, int bytelength) {
        super(bytelength, TYPE_READER);
        reader = sr;
    }
}
