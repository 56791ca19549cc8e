/*
 * Stand-in for the academy's database behind the HTTP backend: the state the endpoints share
 * (settings, classes, members, schedules, check-ins, queued messages, buses...), kept in memory
 * and seeded from stubs/backend/seed.txt (paths relative to the project root) at each start.
 */
package fenvaro.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {
	static final String SEED = "stubs/backend/seed.txt";

	/** One member of the academy (a row of m_list.php). */
	public static final class Member {
		public String code, name, phone, device, level, grade, department, department2, memo, section,
				udate, sms, pushId;
	}

	static final Map<String, List<String>> seed = new LinkedHashMap<>();
	static final String[] settings = new String[32];
	static final Map<String, Member> members = new LinkedHashMap<>();
	static final List<String> classes = new ArrayList<>();
	static final List<String> relations = new ArrayList<>();
	static final List<String> models = new ArrayList<>();
	/** m_bbs_info.php rows: number, board key, file_db, display name, tile key, shown flag. */
	static final List<String[]> boards = new ArrayList<>();
	/** Buses by type: type, name, event, latitude, longitude, posted ("1" once a driver posted). */
	static final Map<String, String[]> buses = new LinkedHashMap<>();
	/** Bus stops: bus type, latitude, longitude, time. */
	static final List<String[]> stops = new ArrayList<>();
	/** Schedules: code, member code, writer, push flag, "yyyy-MM-dd HH:mm", content. */
	static final List<String[]> schedules = new ArrayList<>();
	/** Check-ins: member code, "0" arrival / "1" going home, "yyyy-MM-dd HH:mm:ss". */
	static final List<String[]> checkIns = new ArrayList<>();
	/** Queued messages: sender code, receiver code, text, "yyyy-MM-dd HH:mm:ss". */
	static final List<String[]> messages = new ArrayList<>();
	/** Questions to the developer: member code, name, phone, app name, text. */
	static final List<String[]> questions = new ArrayList<>();
	/** Day ("yyyy-MM-dd") of each board's last new post, by board key. */
	static final Map<String, String> lastPost = new LinkedHashMap<>();
	static String noticeFlag, noticeText, academyName, academyAddress;
	static int nextMember, nextSchedule;

	private Data() {
	}

	/** Forgets everything and reads the seed again. */
	public static synchronized void reset() {
		seed.clear();
		members.clear();
		classes.clear();
		relations.clear();
		models.clear();
		boards.clear();
		buses.clear();
		stops.clear();
		schedules.clear();
		checkIns.clear();
		messages.clear();
		questions.clear();
		lastPost.clear();
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
		List<String> section = null;
		for (String line : lines) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			if (line.startsWith("[") && line.trim().endsWith("]")) {
				section = new ArrayList<>();
				seed.put(line.trim().substring(1, line.trim().length() - 1), section);
			} else if (section != null) {
				section.add(line);
			}
		}
		String[] notice = cells(seed("notice").get(0), 2);
		noticeFlag = notice[0];
		noticeText = notice[1];
		String[] academy = cells(seed("academy").get(0), 2);
		academyName = academy[0];
		academyAddress = academy[1];
		for (String l : seed("settings")) {
			String[] s = cells(l, 3);
			settings[Integer.parseInt(s[0])] = s[2];
		}
		classes.addAll(seed("classes"));
		relations.addAll(seed("relations"));
		models.addAll(seed("models"));
		for (String l : seed("boards"))
			boards.add(cells(l, 6));
		nextMember = 1000001;
		for (String l : seed("members")) {
			String[] f = cells(l, 13);
			Member m = new Member();
			m.code = f[0];
			m.name = f[1];
			m.phone = f[2];
			m.device = f[3];
			m.level = f[4];
			m.grade = f[5];
			m.department = f[6];
			m.department2 = f[7];
			m.memo = f[8];
			m.section = f[9];
			m.udate = f[10];
			m.sms = f[11];
			m.pushId = f[12];
			members.put(m.code, m);
			nextMember = Math.max(nextMember, Integer.parseInt(m.code) + 1);
		}
		for (String l : seed("buses")) {
			String[] b = cells(l, 5);
			buses.put(b[0], new String[] { b[0], b[1], b[2], b[3], b[4], "0" });
		}
		nextSchedule = 1;
		for (String l : seed("schedules")) {
			String[] s = cells(l, 6);
			schedules.add(s);
			nextSchedule = Math.max(nextSchedule, Integer.parseInt(s[0]) + 1);
		}
	}

	static String[] cells(String line, int n) {
		return Arrays.copyOf(line.split("\\|", -1), n);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String today() {
		return now().substring(0, 10);
	}

	/** The lines of a seed section (for sections other parts of the backend keep in seed.txt). */
	public static synchronized List<String> seed(String section) {
		List<String> l = seed.get(section);
		return l == null ? new ArrayList<>() : new ArrayList<>(l);
	}

	/** The member with this code, or null. */
	public static synchronized Member member(String code) {
		return members.get(code);
	}

	/** Field i of the academy's settings as m_setup_check.php answers it ("*" for a member's own). */
	public static synchronized String setting(int i) {
		return settings[i];
	}

	/** Changes field i of the academy's settings, as the academy's own server pages would. */
	public static synchronized void setting(int i, String value) {
		settings[i] = value;
	}

	/** Changes the notice shown at start: flag ("1" = shown) and text. */
	public static synchronized void notice(String flag, String text) {
		noticeFlag = flag;
		noticeText = text;
	}

	public static synchronized List<String> classes() {
		return new ArrayList<>(classes);
	}

	/** Schedules: code, member code, writer, push flag, "yyyy-MM-dd HH:mm", content. */
	public static synchronized List<String[]> schedules() {
		return new ArrayList<>(schedules);
	}

	/** A member's check-ins: member code, "0" arrival / "1" going home, time. */
	public static synchronized List<String[]> checkIns(String code) {
		List<String[]> out = new ArrayList<>();
		for (String[] c : checkIns)
			if (c[0].equals(code))
				out.add(c);
		return out;
	}

	/** Messages queued for a receiver and not yet fetched: sender, receiver, text, time. */
	public static synchronized List<String[]> pending(String receiver) {
		List<String[]> out = new ArrayList<>();
		for (String[] m : messages)
			if (m[1].equals(receiver))
				out.add(m);
		return out;
	}

	/** The last position a bus posted, "lat,lng", or null while no driver has posted. */
	public static synchronized String busPosition(String type) {
		String[] b = buses.get(type);
		return b == null || !b[5].equals("1") ? null : b[3] + "," + b[4];
	}

	/** Bus stops the drivers registered: bus type, latitude, longitude, time. */
	public static synchronized List<String[]> stops() {
		return new ArrayList<>(stops);
	}

	/** Questions to the developer: member code, name, phone, app name, text. */
	public static synchronized List<String[]> questions() {
		return new ArrayList<>(questions);
	}

	/** Boards call this for each new post, so that New_check.php marks the board. */
	public static synchronized void posted(String boardKey) {
		lastPost.put(boardKey, today());
	}
}
