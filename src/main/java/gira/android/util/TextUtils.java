/*
 * Static string helpers: strip HTML, check text and e-mail addresses, and read a stream into a
 * UTF-8 string.
 */
package gira.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's text helpers (not android.text.TextUtils).
 */
public class TextUtils {

	public static String removeHtmlTag(String html) {
		// Tags go first, then non-breaking space entities, then trim: "<b>Hi</b>&nbsp;" becomes
		// "Hi".
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
	}

	public static boolean IsTextValid(String text) {
		// The literal text "null" counts as invalid, as do null, empty and whitespace-only
		// strings.
		return text != null && text.trim().length() > 0 && !"null".equals(text);
	}

	public static boolean IsTextEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static String StringFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		// The bytes are gathered whole and decoded once, so a multi-byte character split across
		// two reads stays intact. The stream is left open.
		return out.toString("UTF-8");
	}
}
