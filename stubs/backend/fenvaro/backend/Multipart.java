/*
 * Stand-in for the PHP server's multipart/form-data reading (the $_POST and $_FILES that
 * m_bbs_content2.php and m_bbs_update2.php receive from Write_compose and Write_recompose).
 * The app writes each part as CRLF "--boundary" CRLF headers CRLF CRLF value, with no CRLF after
 * the value: the next part's leading CRLF ends it. The body ends with CRLF "--boundary--" CRLF.
 * A body that starts with "--boundary" (the usual layout) is read the same way.
 * Text parts go to r.params (EUC-KR), parts with a filename to r.files (bytes as sent).
 */
package fenvaro.backend;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private Multipart() {
	}

	static void parse(byte[] body, String contentType, Backend.Request r) {
		int b = contentType.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = contentType.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		// A body without the leading CRLF is read as if it had one.
		if (!(body.length >= 2 && body[0] == '\r' && body[1] == '\n')) {
			byte[] padded = new byte[body.length + 2];
			padded[0] = '\r';
			padded[1] = '\n';
			System.arraycopy(body, 0, padded, 2, body.length);
			body = padded;
		}
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			// "--" right after the boundary closes the body.
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			// skip the CRLF that ends the boundary line
			if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n')
				start += 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
			int valueStart = headEnd + 4;
			int next = indexOf(body, delim, valueStart);
			int valueEnd = next < 0 ? body.length : next;
			byte[] value = new byte[valueEnd - valueStart];
			System.arraycopy(body, valueStart, value, 0, value.length);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				if (FILENAME.matcher(head).find())
					r.files.put(name.group(1), value);
				else
					r.params.put(name.group(1), new String(value, Backend.EUC_KR));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
