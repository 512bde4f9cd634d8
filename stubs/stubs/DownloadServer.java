/*
 * Stand-in for the download server (downloads.example): a small file server for the packs that
 * UpdateFile fetches. /download/<name> answers the file with its Content-Length; the pages
 * /Download_Url/Url/bd_<name>.html and vd_<name>.html answer the file's address; anything else
 * is 404. On the first request it makes the packs from the sample data (src/main/sql/code.sql),
 * in the layouts that PlayMusic and Read_Wen read: a 32-byte title, a 16-byte stamp at 32, the
 * entry count at 64, then count + 1 entries (the last one holds the end offset) and the data,
 * both with each byte's halves swapped.
 * - img.png: one placeholder PNG per lesson character (64x64 in the colour whose RGB is the
 *   character's code), entries of GBK character + 1-based offset;
 * - sentence.mp3: one silent clip per lesson character, the same entries;
 * - V01PEPEdition.mp3 ... V09ChangChun.mp3: one silent clip per lesson of that version, entries
 *   of key (level<<24)+(mark<<16)+(course<<8) + offset.
 * symelio.apk is the build's own resource apk, target/resources.ap_. Paths are relative to the
 * project folder, the working folder of the tests. file() takes this class's lock, so a test that
 * holds the lock holds every file and page answer and so catches a download on its way.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class DownloadServer {

	private static final String[] VERSION = { "V01PEPEdition.mp3", "V02BNUP.mp3", "V03JSJY.mp3",
			"V04LanguageA.mp3", "V05LanguageS.mp3", "V06XiShi.mp3", "V07Hunan.mp3", "V08ShangHai.mp3",
			"V09ChangChun.mp3" };
	private static final Pattern COURSE = Pattern
			.compile("INSERT INTO tb_course VALUES \\(\\d+,(\\d+),(\\d+),(\\d+),(\\d+)\\);");
	private static final Pattern MAIN = Pattern.compile("INSERT INTO tb_main VALUES \\(\\d+,\\d+,'(.)'");
	private static final Map<String, byte[]> packs = new HashMap<>();

	static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = null;
		if (path.equals("/download/" + name))
			body = file(name);
		else if (path.equals("/Download_Url/Url/" + name) && name.matches("(bd|vd)_.+\\.html")
				&& file(name = name.substring(3, name.length() - 5)) != null)
			body = ("http://downloads.example/download/" + name).getBytes(StandardCharsets.UTF_8);
		Hosts.send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
	}

	private static synchronized byte[] file(String name) throws IOException {
		if (name.equals("symelio.apk")) {
			File apk = new File("target/resources.ap_");
			return apk.exists() ? Files.readAllBytes(apk.toPath()) : null;
		}
		if (packs.isEmpty())
			make();
		return packs.get(name);
	}

	private static void make() throws IOException {
		Set<Character> chars = new LinkedHashSet<>();
		List<List<byte[]>> keys = new ArrayList<>(), clips = new ArrayList<>();
		for (int v = 0; v < VERSION.length; v++) {
			keys.add(new ArrayList<byte[]>());
			clips.add(new ArrayList<byte[]>());
		}
		for (String line : Files.readAllLines(Paths.get("src/main/sql/code.sql"), StandardCharsets.UTF_8)) {
			Matcher m = COURSE.matcher(line);
			if (m.matches() && Integer.parseInt(m.group(1)) <= VERSION.length) {
				int v = Integer.parseInt(m.group(1)) - 1, level = Integer.parseInt(m.group(2)),
						mark = Integer.parseInt(m.group(3)), course = Integer.parseInt(m.group(4));
				keys.get(v).add(ByteBuffer.allocate(4).putInt((level << 24) + (mark << 16) + (course << 8)).array());
				clips.get(v).add(clip("V0" + (v + 1) + " " + level + "-" + mark + "-" + course));
			}
			m = MAIN.matcher(line);
			if (m.lookingAt())
				chars.add(m.group(1).charAt(0));
		}
		for (int v = 0; v < VERSION.length; v++)
			packs.put(VERSION[v], pack(VERSION[v] + " lesson sounds", keys.get(v), clips.get(v), 0));
		List<byte[]> gbk = new ArrayList<>(), png = new ArrayList<>(), mp3 = new ArrayList<>();
		for (char c : chars) {
			gbk.add(String.valueOf(c).getBytes(Charset.forName("GBK")));
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64 * 64; i++)
				image.setRGB(i % 64, i / 64, c);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png.add(out.toByteArray());
			mp3.add(clip("ju " + Integer.toHexString(c)));
		}
		packs.put("img.png", pack("img.png pictures", gbk, png, 1));
		packs.put("sentence.mp3", pack("sentence.mp3 sentence sounds", gbk, mp3, 1));
	}

	/** A silent clip: two MPEG-1 Layer III frames of 104 bytes, the tag after the side info. */
	private static byte[] clip(String tag) {
		byte[] clip = new byte[208];
		for (int f = 0; f < clip.length; f += 104) {
			System.arraycopy(new byte[] { (byte) 0xFF, (byte) 0xFB, 0x10, (byte) 0xC0 }, 0, clip, f, 4);
			System.arraycopy(tag.getBytes(StandardCharsets.US_ASCII), 0, clip, f + 21, tag.length());
		}
		return clip;
	}

	/** The pack of the clips under their keys; base 1 makes the offsets 1-based. */
	private static byte[] pack(String title, List<byte[]> keys, List<byte[]> clips, int base) {
		int entry = keys.get(0).length + 4, at = 68 + entry * (keys.size() + 1), size = at;
		for (byte[] clip : clips)
			size += clip.length;
		ByteBuffer out = ByteBuffer.allocate(size);
		out.put(String.format("%-32s%-16s", title, "2026-12-15 V1.50").getBytes(StandardCharsets.US_ASCII));
		out.putInt(64, keys.size());
		out.position(68);
		for (int i = 0; i <= keys.size(); i++) {
			out.put(i < keys.size() ? keys.get(i) : new byte[entry - 4]).putInt(at + base);
			at += i < keys.size() ? clips.get(i).length : 0;
		}
		for (byte[] clip : clips)
			out.put(clip);
		byte[] b = out.array();
		for (int i = 68; i < b.length; i++)
			b[i] = (byte) ((b[i] & 0x0f) << 4 | (b[i] >> 4) & 0x0f);
		return b;
	}
}
