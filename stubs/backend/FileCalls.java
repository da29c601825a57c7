// Stand-in for the app's own server: files (car/user/banner images, the update APK, photo uploads, rule pages) and the help-desk call.
package backend;

import static backend.Backend.obj;
import static backend.Backend.result;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonObject;

import backend.Backend.Reply;
import backend.Backend.Req;
import backend.State.Banner;

/**
 * Serves files from the shared state. Images are solid-colour PNGs generated from the file name
 * rather than stored pictures. Uploads are kept in memory under a dated random path and served
 * back from there. Banner rule pages are built from the banner's title and text, and help requests
 * are logged with a time.
 */
class FileCalls {

	static void register(Backend b) {
		b.onPath("/htoa/userImg/", FileCalls::image);
		b.onPath("/htoa/apk/", FileCalls::apk);
		b.onPath("/htoa/upload/", FileCalls::uploaded);
		b.onPath("/htoa/rules/", FileCalls::rules);
		b.onPath("/Media/uploadServlet", FileCalls::upload);
		b.onPath("/OAapp/doupload.jsp", FileCalls::upload);
		b.onPath("/SeatManage/subHelp", FileCalls::help);
	}

	/** Placeholder colours: cars green, user photos blue, anything else (banners, ads, share) by name. */
	static final int[] COLOURS = { 0xE8A33D, 0xC2566B, 0x8A6FC9, 0x3FA7A0, 0xD9763B, 0x6C8EBF };

	/** /htoa/userImg/evcar/name: a generated placeholder PNG, one solid colour per name. */
	static Object image(Req r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		int rgb = name.startsWith("car_") ? 0x4CAF6A : name.startsWith("user_") ? 0x5B8FD9
				: COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length];
		return new Reply(200, "image/png", png(160, 100, rgb));
	}

	/** A w x h PNG of one colour (RGB, no filter). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			byte[] row = new byte[1 + w * 3];
			for (int x = 0; x < w; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** /htoa/apk/name: the published update package (versionShow links to it). */
	static Object apk(Req r) throws IOException {
		State s = r.state;
		if (!r.path.endsWith("/" + s.apk)) {
			return new Reply(404, "application/json;charset=UTF-8",
					Backend.GSON.toJson(result("-404", "文件不存在")).getBytes(StandardCharsets.UTF_8));
		}
		// The package is a plain zip holding only version.txt, with no manifest or code, so
		// Android cannot install it as an app.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(b);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("micar " + s.version + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return new Reply(200, "application/vnd.android.package-archive", b.toByteArray());
	}

	/** Multipart upload (Media/uploadServlet, doupload.jsp): keeps each file and answers {state, data[{remotepath}]}. */
	static Object upload(Req r) {
		State s = r.state;
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.headers.getOrDefault("content-type", ""));
		if (!m.find()) {
			return result("-1", "请以multipart/form-data上传文件");
		}
		List<JsonObject> saved = new ArrayList<JsonObject>();
		for (Part p : parts(r.body, m.group(1))) {
			if (p.filename == null) {
				continue;
			}
			String name = p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
			String path = "/htoa/upload/" + State.date("yyyyMMdd", s.now()) + "/"
					+ UUID.randomUUID().toString().substring(0, 8) + "_" + name;
			s.files.put(path, p.data);
			saved.add(obj("name", p.name, "remotepath", r.url(path), "size", String.valueOf(p.data.length)));
		}
		if (saved.isEmpty()) {
			return obj("state", "-1", "msg", "没有收到文件", "data", saved);
		}
		return obj("state", "0", "msg", "上传成功", "data", saved);
	}

	/** An uploaded file, back as it came. */
	static Object uploaded(Req r) {
		byte[] b = r.state.files.get(r.path);
		if (b == null) {
			return new Reply(404, "application/json;charset=UTF-8",
					Backend.GSON.toJson(result("-404", "文件不存在")).getBytes(StandardCharsets.UTF_8));
		}
		String type = r.path.endsWith(".png") ? "image/png" : r.path.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
		return new Reply(200, type, b);
	}

	/** /htoa/rules/bannerN.html: the page a banner links to. */
	static Object rules(Req r) {
		String title = "活动规则", text = "";
		for (Banner b : r.state.banners) {
			if (r.path.endsWith("/banner" + b.id + ".html")) {
				title = b.title;
				text = b.text;
			}
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text + "</p></body></html>";
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** SeatManage/subHelp?carid, type, pId, userId: logs a help request for the help desk. */
	static Object help(Req r) {
		Map<String, String> call = new LinkedHashMap<String, String>(r.params);
		call.put("time", State.date("yyyy-MM-dd HH:mm:ss", r.state.now()));
		r.state.helpCalls.add(call);
		return result("0", "求助已提交，客服将尽快与您联系");
	}

	static class Part {
		String name, filename;
		byte[] data;
	}

	/** Splits a multipart/form-data body into its parts. */
	static List<Part> parts(byte[] body, String boundary) {
		List<Part> list = new ArrayList<Part>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			p.name = n.find() ? n.group(1) : "";
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			p.filename = f.find() ? f.group(1) : null;
			int dataEnd = next - 2; // CRLF before the next delimiter
			p.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
			list.add(p);
			pos = next;
		}
		return list;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
