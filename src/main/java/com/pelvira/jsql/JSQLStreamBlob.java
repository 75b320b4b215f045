/*
 * Blob whose content comes from an InputStream of given length, tagged TYPE_STREAM.
 */
package com.pelvira.jsql;

import java.io.InputStream;

class JSQLStreamBlob extends JSQLBlob {

protected InputStream stream;
protected int bytesSent;

protected JSQLStreamBlob(InputStream input, int length) {
	super(length, TYPE_STREAM);

	stream = input;
}
}
