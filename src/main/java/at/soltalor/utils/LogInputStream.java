/*
 * Wraps an input stream and echoes every byte read, either to a second OutputStream or, when none
 * was given, to the verbose Android log under TAG. Each read method returns the wrapped stream's
 * result unchanged and echoes only the bytes actually read. End of stream (-1) echoes nothing.
 */
package at.soltalor.utils;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * Logging InputStream
 */
public class LogInputStream extends FilterInputStream {


    public String TAG ="Soltalor";
    private OutputStream out;

    public LogInputStream(InputStream in) {
        super(in);
        this.in = in;
    }

    public LogInputStream(InputStream in, OutputStream out) {
        super(in);
        this.in = in;
        this.out = out;
    }

    @Override
    public int read() throws IOException {
        int c = super.read();
        if (c != -1) {

            if (out != null) {
                out.write(c);
            } else {
                // Each byte is cast to char on its own, so a multi-byte character is logged as
                // separate fragments.
                Log.v(TAG, (char) c + "");
            }
        }
        return c;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // Straight to the wrapped stream: FilterInputStream's read(byte[]) goes through the ranged
        // read below, which would log the chunk a second time.
        int count = in.read(buffer);
        if (count != -1) {
            if (out != null) {
                out.write(buffer, 0, count);
            } else {
                // Decodes with the platform default charset; a chunk that ends mid-character logs
                // garbled text.
                Log.v(TAG, new String(buffer, 0, count));
            }

        }
        return count;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int c = super.read(buffer, offset, count);
        if (c != -1) {
            if (out != null) {
                // Uses offset and the returned count, so only the filled part of the buffer is
                // echoed.
                out.write(buffer, offset, c);
            } else {
                Log.v(TAG, new String(buffer, offset, c));
            }
        }
        return c;
    }
}
