package com.weltenex.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The pictures that the server names, served under /pictures/ of its own address: a picture
 * uploaded to the gallery as the bytes that were sent (gallery_image_files, by "name"), any other
 * (those of the seed) as a placeholder PNG in one solid colour, picked from the picture's name.
 */
public class Pictures {
	private static final int WIDTH = 160;
	private static final int HEIGHT = 120;

	public static byte[] picture(Store store, String name) throws IOException {
		List<JsonObject> files = store.where("gallery_image_files", f -> f.has("name") && f.get("name").getAsString().equals(name));
		return files.isEmpty() ? placeholder(name) : Base64.getDecoder().decode(files.get(0).get("data").getAsString());
	}

	private static byte[] placeholder(String name) throws IOException {
		// A strong colour: its hue (six sectors of red, green and blue) is picked from the name.
		double hue = ((name.hashCode() * 0x9E3779B1) >>> 16) / 65536.0 * 6;
		int rising = 60 + (int) (160 * (hue - (int) hue));
		int[][] sectors = {{220, rising, 60}, {280 - rising, 220, 60}, {60, 220, rising}, {60, 280 - rising, 220},
				{rising, 60, 220}, {220, 60, 280 - rising}};
		int[] rgb = sectors[(int) hue];
		byte[] rows = new byte[HEIGHT * (1 + 3 * WIDTH)];
		for (int i = 0; i < rows.length; i++) {
			int x = i % (1 + 3 * WIDTH);
			// Each row starts with filter type 0, then red, green and blue of each pixel.
			rows[i] = x == 0 ? 0 : (byte) rgb[(x - 1) % 3];
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
			deflater.write(rows);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(WIDTH).putInt(HEIGHT).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		png.write(ByteBuffer.allocate(12 + data.length).putInt(data.length).put(typeBytes).put(data).putInt((int) crc.getValue()).array());
	}
}
