package android.games.gdx.g3d.loaders.pod.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the blocks of a POD file from a stream: 8-byte little-endian markers and the raw bytes of
 * their data. Running out of data inside a block is a PODParseException.
 */
public class PODReader
{
	private InputStream in;
	private final byte[] marker = new byte[8];

	public PODReader(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Reads the next marker; returns false if the stream ends cleanly before it.
	 */
	public boolean readMarker(PODBlockMarker m) throws IOException, PODParseException
	{
		int got = fill(marker, 0, 8);
		// No bytes at a marker boundary is a clean end; a partial marker is not.
		if (got == 0) return false;
		if (got < 8) throw new PODParseException("POD file is cut short");
		// Read unsigned, so end markers with the top bit set compare as positive longs.
		m.name = le(marker, 0) & 0xFFFFFFFFL;
		// Signed; a negative length is rejected when the data is read or skipped.
		m.length = le(marker, 4);
		return true;
	}

	/**
	 * Reads length bytes; the array grows as data arrives, so a damaged length cannot claim more
	 * memory than the file holds.
	 */
	public byte[] readBytes(int length) throws IOException, PODParseException
	{
		if (length < 0) throw new PODParseException("bad POD block length");
		byte[] data = new byte[Math.min(length, 1 << 16)];
		int got = 0;
		while (got < length)
		{
			// Doubles from 64 KiB up to length, e.g. 200000 bytes grow 65536, 131072, then 200000.
			if (got == data.length) data = Arrays.copyOf(data, (int) Math.min(length, 2L * data.length));
			int n = fill(data, got, data.length - got);
			if (n == 0) throw new PODParseException("POD file is cut short");
			got += n;
		}
		return data;
	}

	public void skip(int length) throws IOException, PODParseException
	{
		if (length < 0) throw new PODParseException("bad POD block length");
		// At most 4 KiB at a time, however large the length.
		byte[] scratch = new byte[Math.min(length, 4096)];
		while (length > 0)
		{
			int n = fill(scratch, 0, Math.min(length, scratch.length));
			if (n == 0) throw new PODParseException("POD file is cut short");
			length -= n;
		}
	}

	private int fill(byte[] b, int off, int len) throws IOException
	{
		int got = 0;
		while (got < len)
		{
			int n = in.read(b, off + got, len - got);
			// So fill returns fewer bytes than asked only at the end of the stream.
			if (n < 0) break;
			got += n;
		}
		return got;
	}

	private static int le(byte[] b, int off)
	{
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	/**
	 * Closes the stream once; later calls do nothing.
	 */
	public void close() throws IOException
	{
		if (in != null) in.close();
		in = null;
	}
}
