/*
 * Stand-in for the PHP server's multipart/form-data reading (the $_POST and $_FILES that
 * m_bbs_content2.php and m_bbs_update2.php receive from Write_compose and Write_recompose).
 * The app writes each part as CRLF "--boundary" CRLF headers CRLF CRLF value, with no CRLF after
 * the value: the next part's leading CRLF ends it. The body ends with CRLF "--boundary--" CRLF.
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
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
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
