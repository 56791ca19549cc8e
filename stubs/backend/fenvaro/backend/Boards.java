/*
 * Stand-in for the academy server's board scripts: the post lists, searches, single posts and
 * deletes of every board (m_<board>_Contents_list.php, m_<board>_search.php, m_<board>_del.php,
 * m_sudaContents_list.php ...), new and edited posts (m_bbs_content2.php, m_bbs_update2.php),
 * comments (m_bbs_reply*.php, m_bbs_update.php, m_bbs_del.php and View_home_reply's
 * <prefix>Reply_list.php, _reply.php, _update.php, _del.php) and the uploaded files, served back
 * under the paths the app fetches them from (Backend.FILES and the download_file.php scripts).
 * Posts and comments are kept in memory; seed posts come from stubs/backend/boards-seed.txt.
 * Row formats follow shared/ENDPOINTS.md sections 2, 3 and 9.
 */
package fenvaro.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Boards {
	static final String SEED = "stubs/backend/boards-seed.txt";

	/** One board: its key (m_TN), its script paths, where [9]/[10] carry the extension, its file folders. */
	public static final class Board {
		public final String key, list, search, del, replyPrefix;
		public final boolean extAt10;
		public final String[] folders;
		public final List<Post> posts = new ArrayList<>(); // newest first

		Board(String key, String list, String search, String del, boolean extAt10, String replyPrefix, String... folders) {
			this.key = key;
			this.list = list;
			this.search = search;
			this.del = del;
			this.extAt10 = extAt10;
			this.replyPrefix = replyPrefix;
			this.folders = folders;
		}
	}

	public static final class Post {
		public int code;
		public Board board;
		public String uc, un, department, date, content, lat = "", lng = "", push = "0", pushDep = "";
		/** "0" none, "1".."11111" pictures, "2" one file (video or document). */
		public String type = "0", ext = "";
		public int views;
		public final List<byte[]> images = new ArrayList<>();
		public byte[] file;
		public final List<Comment> comments = new ArrayList<>(); // oldest first
		final List<String> paths = new ArrayList<>();
	}

	public static final class Comment {
		public int code;
		public Post post;
		public String uc, un, text, date;
	}

	public static final Map<String, Board> BOARDS = new LinkedHashMap<>();
	private static int nextPost, nextComment;

	private Boards() {
	}

	static synchronized void register() throws IOException {
		BOARDS.clear();
		nextPost = 1;
		nextComment = 1;
		add(new Board("suda_room", "/m_sudaContents_list.php", "/m_suda_search.php", "/m_suda_del.php", true, null, "/suda_img/"));
		add(board("Board", "/m_Board_", true, null, "/Board_img/"));
		add(board("Notice", "/m_Notice_", true, null, "/Notice_img/"));
		add(board("home_correspondence", "/m_Home_", false, "/m_Home", "/Home_img/", "/Home_file/"));
		add(board("spot_study", "/m_spot_study_", false, null, "/spot_study_img/"));
		add(board("weekend_study", "/m_weekend_study_", false, "/m_weekend_study", "/weekend_study_img/", "/weekend_study_file/"));
		add(board("photo", "/m_photo_", true, null, "/photo_img/"));
		add(board("showkids", "/m_showkids_", false, "/m_showkids", "/showkids_img/"));
		add(board("media", "/m_Media_", false, "/m_Media", "/Media_img/", "/Media_file/"));
		add(board("document", "/m_document_", false, "/m_document", "/Document_img/", "/Document_file/"));
		add(board("together", "/m_together_", false, null, "/together_img/"));
		add(board("freeboard", "/m_freeboard_", true, null, "/freeboard_img/"));
		add(board("boss", "/m_boss_", false, "/m_boss", "/boss_img/"));

		Backend.on("/m_bbs_content2.php", Boards::newPost);
		Backend.on("/m_bbs_update2.php", Boards::editPost);
		Backend.on("/m_bbs_reply_list.php", r -> comments(BOARDS.get(r.get("m_TN")), r.get("m_Code")));
		Backend.on("/m_bbs_reply.php", r -> addComment(BOARDS.get(r.get("m_TN")), r));
		Backend.on("/m_bbs_update.php", r -> editComment(BOARDS.get(r.get("m_TN")), r));
		Backend.on("/m_bbs_del.php", r -> deleteComment(BOARDS.get(r.get("m_TN")), r.get("m_Code")));
		Backend.on("/notification/bbs_manager/download_file.php",
				r -> download(BOARDS.get(r.get("folder")), r.get("c"), r.get("other")));
		for (String key : new String[] { "weekend_study", "showkids", "document", "boss", "home_correspondence" })
			Backend.on("/notification/" + key + "/download_file.php", r -> download(BOARDS.get(key), r.get("c"), ""));
		seed();
	}

	private static Board board(String key, String prefix, boolean extAt10, String replyPrefix, String... folders) {
		return new Board(key, prefix + "Contents_list.php", prefix + "search.php", prefix + "del.php", extAt10, replyPrefix, folders);
	}

	private static void add(Board b) {
		BOARDS.put(b.key, b);
		Backend.on(b.list, r -> list(b, r));
		Backend.on(b.search, r -> search(b, r));
		// View_home_reply's comment delete shares the path of the post delete; it sends m_MCode.
		Backend.on(b.del, r -> r.params.containsKey("m_MCode") ? deleteComment(b, r.get("m_Code")) : deletePost(b, r.get("m_Code")));
		if (b.replyPrefix != null) {
			Backend.on(b.replyPrefix + "Reply_list.php", r -> comments(b, r.get("m_Code")));
			Backend.on(b.replyPrefix + "_reply.php", r -> addComment(b, r));
			Backend.on(b.replyPrefix + "_update.php", r -> editComment(b, r));
		}
	}

	// ---------------------------------------------------------------- lists

	private static synchronized Object list(Board b, Backend.Request r) {
		if (r.params.containsKey("m_Contents_no")) {
			Post p = find(b, r.get("m_Contents_no"));
			return p == null ? "" : row(p, b.posts.size(), true);
		}
		List<Post> posts = new ArrayList<>();
		String mode = r.get("m_Mode");
		for (Post p : b.posts) {
			// class board, m_Mode 2: the posts of one class (and of m_Department2 when sent); 1 and 3: all
			if (mode.equals("2") && !p.department.equals(r.get("m_Department"))
					&& (r.get("m_Department2").equals("") || !p.department.equals(r.get("m_Department2"))))
				continue;
			posts.add(p);
		}
		if (posts.isEmpty())
			return "";
		// without m_Page (Join's gallery) every row is sent
		if (!r.params.containsKey("m_Page"))
			return rows(posts, 0, posts.size());
		return page(posts, r.get("m_Page"));
	}

	private static synchronized Object search(Board b, Backend.Request r) {
		String n = r.get("n").trim();
		List<Post> hits = new ArrayList<>();
		for (Post p : b.posts)
			if (p.content.contains(n) || p.un.contains(n))
				hits.add(p);
		if (hits.isEmpty())
			return "nosearch";
		return page(hits, r.get("m_Page"));
	}

	/** Ten rows of page N, and the first row of the next page as an 11th part meaning "more". */
	private static String page(List<Post> posts, String pageParam) {
		int page;
		try {
			page = Math.max(1, Integer.parseInt(pageParam.trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		int from = (page - 1) * 10;
		if (from >= posts.size())
			return "";
		return rows(posts, from, Math.min(posts.size(), from + 11));
	}

	private static String rows(List<Post> posts, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			if (i > from)
				sb.append("<br>");
			sb.append(row(posts.get(i), posts.size(), false));
		}
		return sb.toString();
	}

	/**
	 * [0] code [1] author code [2] name [3] class [4] date [5] content (line breaks as ||)
	 * [6] attachment type [7] comments [8] views [9]/[10] total and extension in the board's order
	 * [11] back flag "1"; the single post, and every row of the together board (View_together hands
	 * them to Write_recompose), add [12] latitude [13] longitude (" " when none).
	 */
	private static String row(Post p, int total, boolean single) {
		String content = p.content.replace("\r\n", "\n").replace("\n", "||");
		StringBuilder sb = new StringBuilder();
		sb.append(p.code).append(',').append(Backend.field(p.uc)).append(',').append(Backend.field(p.un)).append(',')
				.append(Backend.field(p.department)).append(',').append(p.date).append(',').append(Backend.field(content))
				.append(',').append(p.type).append(',').append(p.comments.size()).append(',').append(p.views).append(',');
		if (p.board.extAt10)
			sb.append(total).append(',').append(p.ext);
		else
			sb.append(p.ext).append(',').append(total);
		sb.append(",1");
		if (single || p.board.key.equals("together"))
			sb.append(',').append(p.lat.trim().isEmpty() ? " " : Backend.field(p.lat)).append(',')
					.append(p.lng.trim().isEmpty() ? " " : Backend.field(p.lng));
		return sb.toString();
	}

	private static Post find(Board b, String code) {
		if (b == null)
			return null;
		for (Post p : b.posts)
			if (sameCode(p.code, code))
				return p;
		return null;
	}

	private static boolean sameCode(int code, String sent) {
		try {
			return Integer.parseInt(sent.trim()) == code;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- posts

	/** m_bbs_content2.php: Write_compose's multipart post. */
	private static synchronized Object newPost(Backend.Request r) {
		Board b = BOARDS.get(r.get("m_TN"));
		if (b == null)
			return null;
		Post p = new Post();
		p.code = nextPost++;
		p.board = b;
		p.uc = r.get("m_UC");
		p.un = r.get("m_UN");
		// a writer without a class (the head) posts for the whole academy; Write_recompose needs [3]
		p.department = r.get("m_Department").trim().isEmpty() ? "전체" : r.get("m_Department");
		p.push = r.get("m_PC");
		p.pushDep = r.get("m_Push_Dep");
		p.content = r.get("m_Content");
		p.lat = r.get("add_lat").equals("null") ? "" : r.get("add_lat");
		p.lng = r.get("add_long").equals("null") ? "" : r.get("add_long");
		p.date = now();
		String ic = r.get("m_IC");
		if (ic.startsWith("1")) {
			for (int i = 0; i < 5; i++) {
				byte[] png = picture(r, i);
				if (png != null)
					p.images.add(png);
			}
		} else if (ic.equals("2") && r.files.containsKey("MFile")) {
			p.file = r.files.get("MFile");
			p.ext = "mp4";
		}
		settle(p);
		b.posts.add(0, p);
		store(p);
		Data.posted(b.key);
		return "1";
	}

	/** m_bbs_update2.php: Write_recompose's multipart edit; m_UC is the post code. */
	private static synchronized Object editPost(Backend.Request r) {
		Post p = find(BOARDS.get(r.get("m_TN")), r.get("m_UC"));
		if (p == null)
			return null;
		p.content = r.get("m_Content");
		if (r.params.containsKey("add_lat")) {
			p.lat = r.get("add_lat").equals("null") ? "" : r.get("add_lat");
			p.lng = r.get("add_long").equals("null") ? "" : r.get("add_long");
		}
		String ic = r.get("m_IC");
		String[] flags = r.get("m_IC_check").split(",");
		if (ic.startsWith("1")) {
			// slot n flagged "3" takes filename<n>; "2" keeps the stored picture
			if (p.file != null) {
				p.file = null;
				p.images.clear();
			}
			for (int i = 0; i < 5; i++) {
				byte[] png = picture(r, i);
				if (png == null || i >= flags.length || !flags[i].trim().equals("3"))
					continue;
				while (p.images.size() <= i)
					p.images.add(null);
				p.images.set(i, png);
			}
			while (p.images.size() > ic.length())
				p.images.remove(p.images.size() - 1);
			p.images.removeIf(x -> x == null);
		} else if (ic.equals("2")) {
			if (r.files.containsKey("MFile")) {
				p.file = r.files.get("MFile");
				p.ext = "mp4";
			}
			p.images.clear();
		} else {
			p.images.clear();
			p.file = null;
		}
		settle(p);
		store(p);
		return "1";
	}

	private static synchronized Object deletePost(Board b, String code) {
		Post p = find(b, code);
		if (p == null)
			return "error";
		b.posts.remove(p);
		for (String path : p.paths)
			Backend.FILES.remove(path);
		return "1";
	}

	private static byte[] picture(Backend.Request r, int slot) {
		String text = r.get(slot == 0 ? "filename" : "filename" + slot).trim();
		return text.isEmpty() ? null : Base64.getMimeDecoder().decode(text);
	}

	/** The attachment type and extension from what the post holds. */
	private static void settle(Post p) {
		if (!p.images.isEmpty()) {
			p.type = "11111".substring(0, Math.min(5, p.images.size()));
			p.ext = "png";
			p.file = null;
		} else if (p.file != null) {
			p.type = "2";
		} else {
			p.type = "0";
			p.ext = "";
		}
	}

	/** Puts the post's files in Backend.FILES under every folder of its board. */
	private static void store(Post p) {
		for (String path : p.paths)
			Backend.FILES.remove(path);
		p.paths.clear();
		for (String folder : p.board.folders) {
			for (int i = 0; i < p.images.size(); i++) {
				put(p, folder + p.code + (i == 0 ? "" : "-" + i) + ".png", p.images.get(i));
				if (i == 0)
					put(p, folder + p.code + "-org.png", p.images.get(0));
			}
			if (p.file != null)
				put(p, folder + p.code + "." + p.ext, p.file);
		}
	}

	private static void put(Post p, String path, byte[] bytes) {
		Backend.FILES.put(path, bytes);
		p.paths.add(path);
	}

	/** download_file.php: picture 1 (or the attached file), or picture N+1 with other=-N. */
	private static synchronized Object download(Board b, String code, String other) {
		Post p = find(b, code);
		if (p == null)
			return null;
		if (other.startsWith("-")) {
			try {
				int i = Integer.parseInt(other.substring(1).trim());
				return i < p.images.size() ? p.images.get(i) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (p.file != null)
			return p.file;
		return p.images.isEmpty() ? null : p.images.get(0);
	}

	// ---------------------------------------------------------------- comments

	/** [0] comment code [1] post code [2] author code [3] name [4] text [5] date [6] "0"; oldest first. */
	private static synchronized Object comments(Board b, String postCode) {
		Post p = find(b, postCode);
		if (p == null)
			return "error";
		p.views++;
		StringBuilder sb = new StringBuilder();
		for (Comment c : p.comments) {
			if (sb.length() > 0)
				sb.append("<br>");
			sb.append(c.code).append(',').append(p.code).append(',').append(Backend.field(c.uc)).append(',')
					.append(Backend.field(c.un)).append(',').append(Backend.field(c.text)).append(',').append(c.date)
					.append(",0");
		}
		return sb.toString();
	}

	private static synchronized Object addComment(Board b, Backend.Request r) {
		Post p = find(b, r.get("m_MC"));
		if (p == null)
			return "error";
		Comment c = new Comment();
		c.code = nextComment++;
		c.post = p;
		c.uc = r.get("m_UC");
		c.un = r.get("m_UN");
		c.text = r.get("m_Reply");
		c.date = now();
		p.comments.add(c);
		return "1";
	}

	private static synchronized Object editComment(Board b, Backend.Request r) {
		Comment c = findComment(b, r.get("m_Code"));
		if (c == null)
			return "error";
		c.text = r.get("m_Content");
		return "1";
	}

	private static synchronized Object deleteComment(Board b, String code) {
		Comment c = findComment(b, code);
		if (c == null)
			return "error";
		c.post.comments.remove(c);
		return "1";
	}

	private static Comment findComment(Board b, String code) {
		if (b == null)
			return null;
		for (Post p : b.posts)
			for (Comment c : p.comments)
				if (sameCode(c.code, code))
					return c;
		return null;
	}

	/** A post put on a board as the academy's own server pages would, with that many small pictures. */
	public static synchronized Post add(String board, String memberCode, String department, String content, int pictures) {
		Data.Member m = Data.member(memberCode);
		Post p = new Post();
		p.code = nextPost++;
		p.board = BOARDS.get(board);
		p.uc = memberCode;
		p.un = m.name;
		p.department = department;
		p.content = content;
		p.date = now();
		for (int i = 0; i < pictures; i++)
			p.images.add(png(16, 16, 0x3366CC + 0x202000 * i));
		settle(p);
		p.board.posts.add(0, p);
		store(p);
		return p;
	}

	// ---------------------------------------------------------------- seed

	/**
	 * Lines "board|author code|name|class|yyyy-MM-dd HH:mm:ss|attachment|content", oldest
	 * first; attachment "0", "1".."11111" (that many small generated pictures) or "2.<ext>" (a small
	 * generated file). "#" starts a comment line.
	 */
	private static void seed() throws IOException {
		for (String line : Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", 7);
			Post p = new Post();
			p.code = nextPost++;
			p.board = BOARDS.get(f[0]);
			p.uc = f[1];
			p.un = f[2];
			p.department = f[3];
			p.date = f[4];
			p.content = f[6].replace("||", "\n");
			if (f[5].startsWith("1")) {
				for (int i = 0; i < f[5].length(); i++)
					p.images.add(png(16, 16, 0x3366CC + 0x202000 * i));
			} else if (f[5].startsWith("2.")) {
				p.ext = f[5].substring(2);
				p.file = ("seed file " + p.code + "." + p.ext).getBytes(StandardCharsets.US_ASCII);
			}
			settle(p);
			p.board.posts.add(0, p);
			store(p);
		}
	}

	/** A solid-colour RGB PNG. */
	static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xFF);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished())
			z.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		write(out, new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
		write(out, t);
		write(out, data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		write(out, new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date());
	}
}
