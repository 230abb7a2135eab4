package com.google.android.gms.internal.ads;

import android.net.Uri;

import java.io.IOException;

/**
 * A source of data that can be read and closed.
 */
public interface oo0 {
    long a(so0 dataSpec) throws IOException;

    Uri c0();

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
