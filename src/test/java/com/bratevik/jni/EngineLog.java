package com.bratevik.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The lines that the stand-in engine wrote to $MAINFRAME_LOG since this mark was made. */
public class EngineLog {
	private static final File FILE = new File(System.getenv("MAINFRAME_LOG"));
	private final long mark = FILE.length();

	public List<String> lines() throws IOException {
		List<String> lines = new ArrayList<String>();
		if( !FILE.exists() )
			return lines;
		try( RandomAccessFile file = new RandomAccessFile(FILE, "r") ) {
			byte[] bytes = new byte[(int)(file.length() - mark)];
			file.seek(mark);
			file.readFully(bytes);
			for( String line : new String(bytes, StandardCharsets.ISO_8859_1).split("\n") )
				if( !line.isEmpty() )
					lines.add(line);
		}
		return lines;
	}

	/** The engine's calls since the mark, in order. */
	public List<String> calls() throws IOException {
		List<String> calls = new ArrayList<String>();
		for( String line : lines() )
			calls.add(line.split(" ")[1]);
		return calls;
	}

	/** The last line that the engine printed for this call, without "mainframe: call ". */
	public String got(String call) throws IOException {
		String got = null;
		for( String line : lines() )
			if( line.startsWith("mainframe: " + call + " ") )
				got = line.substring(("mainframe: " + call + " ").length());
		return got;
	}

	/** Fields as the engine gets them: little-endian int, long, and String with a 2-byte length. */
	public static byte[] fields(Object... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for( Object field : fields ) {
			byte[] text = field instanceof String ? ((String)field).getBytes(StandardCharsets.UTF_8) : null;
			long value = text != null ? text.length : ((Number)field).longValue();
			int size = text != null ? 2 : field instanceof Long ? 8 : 4;
			for( int i = 0; i < size; i++ )
				out.write((int)(value >>> (8 * i)));
			if( text != null )
				out.write(text, 0, text.length);
		}
		return out.toByteArray();
	}

	/** Bytes as the engine prints them. */
	public static String printed(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for( byte b : bytes )
			text.append(b >= 0x20 && b < 0x7f ? String.valueOf((char)b) : String.format("\\x%02x", b & 0xff));
		return text.toString();
	}
}
