/*
 * Stand-in for the academy's PHP endpoints outside the boards: start-up and sign-up, calendar,
 * members and messages, attendance, bus and maps, settings (shared/ENDPOINTS.md sections 1 and
 * 4-8), plus the attendance status page, the life screen's top_bg.html, the life-information places
 * (m_edu_list.php, m_edu_pr.php), the academy's page (m_self_view.php), the web admin's login page
 * (login_action.php) and the function-update page's board (/bbs/board.php on m.vendor.example).
 * Each works on Data and answers in the format its caller in the app parses.
 */
package fenvaro.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

final class Academy {
	private Academy() {
	}

	static void register() {
		// 1. Start-up & sign-up
		on("/m_gongjisahang.php", r -> Data.noticeFlag + "," + Backend.field(Data.noticeText));
		on("/m_setup_check.php", r -> {
			// An empty code gives "error" and an unknown code gives "1". Otherwise the reply is
			// the whole settings row.
			if (r.get("m_Code").isEmpty())
				return "error";
			Data.Member m = Data.members.get(r.get("m_Code"));
			if (m == null)
				return "1";
			// Cloning keeps the member's own level, class, phone, second class and grade out of
			// the shared settings array, which every other caller reads.
			String[] s = Data.settings.clone();
			s[2] = m.level;
			s[4] = m.department;
			s[20] = m.phone;
			s[28] = m.department2;
			s[29] = m.grade;
			return row(s);
		});
		on("/m_department_list.php", r -> row(Data.classes.toArray(new String[0])));
		// The month parameter plus a space must match a whole date part of a stored "yyyy-MM-dd
		// HH:mm" time, so this needs a full day. It answers the text of the first schedule that
		// day, or "no".
		on("/month_check.php", r -> {
			for (String[] s : Data.schedules)
				if (s[4].startsWith(r.get("month") + " "))
					return Backend.field(s[5]);
			return "no";
		});
		on("/New_check.php", r -> {
			List<String> keys = new ArrayList<>();
			// Each board key last posted today is sent with "_master" appended, joined by "<br>".
			// When nothing was posted today the reply is "no".
			Data.lastPost.forEach((key, day) -> {
				if (day.equals(Data.today()))
					keys.add(key + "_master");
			});
			return keys.isEmpty() ? "no" : String.join("<br>", keys);
		});
		// today() is the receiver, so a missing "document" entry gives false and "0" rather than
		// an exception.
		on("/new_document_check.php", r -> Data.today().equals(Data.lastPost.get("document")) ? "1" : "0");
		on("/m_bbs_info.php", r -> {
			List<String> rows = new ArrayList<>();
			for (String[] b : Data.boards)
				rows.add(row(b));
			return String.join("<br>", rows);
		});
		// This gives "1" only for a known member who already has a push id stored by m_c2dm.php.
		on("/m_c2dm_check.php", r -> {
			Data.Member m = Data.members.get(r.get("check"));
			return m != null && !m.pushId.isEmpty() ? "1" : "0";
		});
		on("/m_c2dm.php", r -> {
			Data.Member m = Data.members.get(r.get("sid"));
			if (m == null || r.get("svalue").isEmpty())
				return "error";
			m.pushId = r.get("svalue");
			return "1";
		});
		on("/smartkids/model_name_list.php", r -> String.join(",", Data.models));
		// Any key other than settings[30], including an empty one, answers "2".
		on("/m_auth_check.php", r -> r.get("auth_key").equals(Data.settings[30]) ? "1" : "2");
		on("/m_grade_list.php", r -> row(Data.relations.toArray(new String[0])));
		// Nothing checks for an earlier sign-up, so each call makes a new member. Its code is the
		// next value of Data.nextMember, which is then incremented.
		on("/m_join.php", r -> {
			Data.Member m = new Data.Member();
			m.code = String.valueOf(Data.nextMember++);
			m.name = r.get("m_Name");
			m.phone = r.get("m_PH");
			m.device = r.get("m_Device");
			m.level = "1";
			m.grade = r.get("m_gd");
			m.department = r.get("m_dep");
			m.department2 = "아이반추가";
			m.memo = "";
			m.section = r.get("m_Section");
			m.udate = Data.now();
			m.sms = "0";
			m.pushId = "";
			Data.members.put(m.code, m);
			return m.code;
		});

		// 4. Calendar
		on("/month_list.php", r -> {
			// Here the parameter plus "-" is a prefix, so "yyyy-MM" picks a whole month. Sorting
			// the strings is chronological only because month_upload.php admits nothing but the
			// fixed "yyyy-MM-dd HH:mm" form.
			List<String[]> found = new ArrayList<>();
			for (String[] s : Data.schedules)
				if (s[4].startsWith(r.get("month") + "-"))
					found.add(s);
			found.sort((a, b) -> a[4].compareTo(b[4]));
			List<String> rows = new ArrayList<>();
			for (String[] s : found)
				rows.add(row(s));
			return String.join("<br>", rows);
		});
		on("/month_upload.php", r -> {
			// A blank text or a time not in the form "yyyy-MM-dd HH:mm" is refused. The time must
			// have no seconds.
			if (r.get("coment").trim().isEmpty() || !r.get("month").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"))
				return "error";
			// The field order is id, code, user, push flag, time, text. month_delete reads [0],
			// month_list reads [4], and month_check reads [4] and [5].
			Data.schedules.add(new String[] { String.valueOf(Data.nextSchedule++), r.get("code"), r.get("user"),
					r.get("push_check"), r.get("month"), r.get("coment") });
			return "ok";
		});
		// removeIf reports whether any row went, so an unknown id gives "error".
		on("/month_delete.php", r -> Data.schedules.removeIf(s -> s[0].equals(r.get("Code"))) ? "ok" : "error");

		// 5. Members & messages
		on("/m_list.php", r -> {
			// The caller must be a member. The list then holds every other member, in the map's
			// order.
			if (!Data.members.containsKey(r.get("m_Code")))
				return "error";
			List<String> rows = new ArrayList<>();
			for (Data.Member m : Data.members.values())
				if (!m.code.equals(r.get("m_Code")))
					// The class is the last field: an empty one would be dropped by split.
					rows.add(row(m.code, m.name, m.phone, m.udate, m.memo, m.grade, m.section,
							m.department.isEmpty() ? " " : m.department));
			return String.join("<br>", rows);
		});
		on("/m_Frend_Check.php", r -> Data.members.containsKey(r.get("sf_Code")) ? r.get("sf_Code") : "no");
		on("/school_push.php", r -> {
			if (!Data.members.containsKey(r.get("myid")))
				return "error";
			// uid is a comma list. Codes are trimmed, and unknown ones are skipped without failing
			// the reply, which is always "1" once the sender exists.
			for (String to : r.get("uid").split(","))
				if (Data.members.containsKey(to.trim()))
					Data.messages.add(new String[] { r.get("myid"), to.trim(), r.get("msg"), Data.now() });
			return "1";
		});
		on("/school_recieve.php", r -> {
			if (!Data.members.containsKey(r.get("uid")))
				return "error";
			// The sender may have been deleted since. The row then shows the sender's code instead
			// of a name.
			Data.Member from = Data.members.get(r.get("myid"));
			List<String> rows = new ArrayList<>();
			// The explicit iterator lets delivered messages be removed during the scan. A for-each
			// with list removal would throw ConcurrentModificationException. Each message is
			// therefore read only once.
			for (Iterator<String[]> it = Data.messages.iterator(); it.hasNext();) {
				String[] m = it.next();
				if (m[0].equals(r.get("myid")) && m[1].equals(r.get("uid"))) {
					// The date as Messages stores its own ("MM/dd HH:mm"); commas in the text stay "&#44;".
					rows.add(row(m[2], m[3].substring(5, 16).replace('-', '/'), from == null ? m[0] : from.name));
					it.remove();
				}
			}
			return String.join("<br>", rows);
		});

		// 6. Attendance
		on("/m_Taekwondo_select_list.php", r -> {
			List<String> rows = new ArrayList<>();
			// An empty class or "전체" lists all pupils. Note the inverted photo flag: "0" when
			// /member_img/<code>.png exists, "1" when it does not. The check-in flag is "1" when
			// the member has a check-in of the requested type today.
			for (Data.Member m : pupils(r.get("m_Dep")))
				rows.add(row(m.code, m.name, m.memo, Backend.FILES.containsKey("/member_img/" + m.code + ".png") ? "0" : "1",
						lastToday(m.code, r.get("m_check_type")) == null ? "0" : "1", m.sms, m.phone));
			return String.join("<br>", rows);
		});
		on("/m_Taekwondo_select_InCheck.php", r -> {
			String type = r.get("m_Type");
			if (!type.equals("0") && !type.equals("1"))
				return "error";
			boolean all = true;
			// m_Code is "|"-separated and only the first comma field of each part counts. For
			// example, "12,a|15,b" records check-ins for 12 and 15.
			for (String part : r.get("m_Code").split("\\|")) {
				String code = part.split(",")[0].trim();
				if (Data.members.containsKey(code))
					Data.checkIns.add(new String[] { code, type, Data.now() });
				else
					all = false;
			}
			return all ? "" : "error";
		});
		on("/m_Taekwondo_pass.php", r -> {
			// An unknown code answers the empty string and records nothing.
			Data.Member m = Data.members.get(r.get("m_passworld").trim());
			if (m == null)
				return "";
			// Arrival, unless the member's last check-in today was an arrival: then going home.
			String[] last = null;
			for (String[] c : Data.checkIns)
				if (c[0].equals(m.code) && c[2].startsWith(Data.today()))
					last = c;
			// Only today's check-ins count. The first scan of the day gives "0", the second "1",
			// the third "0" again, and so on.
			String[] c = { m.code, last != null && last[1].equals("0") ? "1" : "0", Data.now() };
			Data.checkIns.add(c);
			return checkInRow(m, c);
		});
		on("/m_Taekwondo_MatchList.php", r -> {
			List<String> rows = new ArrayList<>();
			for (Data.Member m : pupils(r.get("m_Dep")))
				rows.add(row(m.name, m.department, m.code));
			return String.join("<br>", rows);
		});
		on("/m_Taekwondo_vmatch.php", r -> {
			List<String> rows = new ArrayList<>();
			for (Data.Member m : pupils("전체"))
				for (String v : new String[] { r.get("m_vmsg1"), r.get("m_vmsg2"), r.get("m_vmsg3") })
					// The spoken text holds the name, or is part of it (one syllable is enough).
					if (!v.isEmpty() && (v.replace(" ", "").contains(m.name.replace(" ", ""))
							|| m.name.replace(" ", "").contains(v.replace(" ", "")))) {
						rows.add(row(m.name, m.code, m.department));
						break;
					}
			return String.join("<br>", rows);
		});
		on("/m_Taekwondo_say_set.php", r -> {
			// settings[15] is the text that /top_bg.html shows.
			Data.settings[15] = r.get("m_Contents");
			return "ok";
		});
		on("/m_Taekwondo_recieve.php", r -> {
			Data.Member m = Data.members.get(r.get("m_Code"));
			// m_Check=2 (the attendance push): the last check-in of the push's type (m_Flag "1" =
			// arrival); m_Check=1 (member_list): the last of any type, type "0" and time "-" if none.
			boolean any = r.get("m_Check").equals("1");
			// Only the push case uses this mapping, which flips the flag: m_Flag "1" looks for
			// stored type "0", and anything else for "1".
			String type = r.get("m_Flag").equals("1") ? "0" : "1";
			String[] last = null;
			for (String[] c : Data.checkIns)
				if (m != null && c[0].equals(m.code) && (any || c[1].equals(type)))
					last = c;
			// An unknown member, or no matching check-in in the push case, answers "error". The
			// placeholder row is sent only for a known member with m_Check=1.
			if (last == null)
				return m != null && any ? row(m.code, m.name, m.department, "0", "-") : "error";
			return checkInRow(m, last);
		});
		on("/m_Taekwondo_state.php", r -> {
			Data.Member me = Data.members.get(r.get("m_Code"));
			// Level "1" sees its own check-ins from all days. Any other caller, including an
			// unknown code, sees everyone's check-ins from today.
			boolean own = me != null && me.level.equals("1");
			StringBuilder html = new StringBuilder(page(Data.academyName + " 출석 현황"));
			html.append("<h3>").append(own ? esc(me.name) + " 출석 기록" : "오늘의 출석 현황 (" + Data.today() + ")")
					.append("</h3>\n<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">\n")
					.append("<tr><th>시간</th><th>이름</th><th>반</th><th>구분</th></tr>\n");
			int n = 0;
			// Walking backwards lists the newest first, since check-ins are appended in time
			// order.
			for (int i = Data.checkIns.size() - 1; i >= 0; i--) {
				String[] c = Data.checkIns.get(i);
				Data.Member m = Data.members.get(c[0]);
				// Check-ins of deleted members are skipped.
				if (m == null || (own ? !c[0].equals(me.code) : !c[2].startsWith(Data.today())))
					continue;
				// The shown time is the first 16 characters of the stored time, so it must be at
				// least that long.
				html.append("<tr><td>").append(c[2].substring(0, 16)).append("</td><td>").append(esc(m.name))
						.append("</td><td>").append(esc(m.department)).append("</td><td>")
						.append(c[1].equals("0") ? "출석" : "귀가").append("</td></tr>\n");
				n++;
			}
			if (n == 0)
				html.append("<tr><td colspan=\"4\">출석 기록이 없습니다.</td></tr>\n");
			return html.append("</table>\n</body>\n</html>\n").toString();
		});

		// 7. Bus & maps
		on("/m_bus_list.php", r -> {
			List<String> rows = new ArrayList<>();
			for (String[] b : Data.buses.values())
				rows.add(row(b[0], b[1], b[2]));
			return String.join("<br>", rows);
		});
		on("/m_gps_check.php", r -> {
			String[] b = Data.buses.get(r.get("m_mode"));
			// The reply is the bus's latitude, longitude and settings[31], the value
			// m_setup_check_setting.php stores as gps_meter.
			return b == null ? "error" : row(b[3], b[4], Data.settings[31]);
		});
		on("/m_bus_location.php", r -> {
			String[] b = Data.buses.get(r.get("m_mode"));
			// "2" means no position has been set yet. Only bus_location_set.php sets b[5] to "1".
			return b == null ? "error" : b[5].equals("1") ? b[3] + "," + b[4] : "2";
		});
		on("/m_bus_stop.php", r -> {
			// number() accepts whatever Double.parseDouble parses, such as " 37.5 " or "1e1". The
			// value is then stored as sent, untrimmed.
			if (!Data.buses.containsKey(r.get("m_mode")) || !number(r.get("m_lat")) || !number(r.get("m_long")))
				return "error";
			Data.stops.add(new String[] { r.get("m_mode"), r.get("m_lat"), r.get("m_long"), Data.now() });
			return "1";
		});
		on("/bus_location_set.php", r -> {
			String[] b = Data.buses.get(r.get("m_mode"));
			if (b == null || !number(r.get("m_lat")) || !number(r.get("m_long")))
				return "error";
			b[3] = r.get("m_lat");
			b[4] = r.get("m_long");
			// This flag makes m_bus_location.php start answering the position.
			b[5] = "1";
			return "1";
		});
		on("/m_school_name.php", r -> Data.academyName + "<br>" + Data.academyAddress);

		// Life information (View_edu_list, PR_view) and the academy's own page (self_view)
		on("/m_edu_list.php", r -> {
			List<String> rows = new ArrayList<>();
			for (String l : Data.seed("places"))
				rows.add(row(Arrays.copyOf(Data.cells(l, 7), 6)));
			return String.join("<br>", rows);
		});
		on("/m_edu_pr.php", r -> {
			for (String l : Data.seed("places")) {
				String[] p = Data.cells(l, 7);
				// The code is trimmed before comparing. The first place whose cell 0 matches wins,
				// and no match falls through to the generic page.
				if (p[0].equals(r.get("m_Code").trim()))
					return page(p[2]) + "<h2>" + esc(p[2]) + "</h2>\n<p>" + esc(p[5]) + "</p>\n<p>" + esc(p[6])
							+ "</p>\n</body>\n</html>\n";
			}
			return page(Data.academyName) + "<p>소개 내용이 없습니다.</p>\n</body>\n</html>\n";
		});
		on("/m_self_view.php", r -> {
			StringBuilder html = new StringBuilder(page(Data.academyName + " 도장소개"));
			html.append("<h2>").append(esc(Data.academyName)).append("</h2>\n");
			for (String l : Data.seed("introduction"))
				html.append("<p>").append(esc(l)).append("</p>\n");
			html.append("<p>주소 : ").append(esc(Data.academyAddress)).append("<br>\n전화 : ").append(esc(Data.settings[7]))
					.append("<br>\n반 : ").append(esc(String.join(", ", Data.classes))).append("</p>\n</body>\n</html>\n");
			return html.toString();
		});

		// 8. Settings
		on("/m_setup_check_setting.php", r -> {
			// names and index are parallel, with slot 0 unused so m_Type maps directly. For
			// example, m_Type "2" reads the parameter gps_meter and writes settings[31].
			String[] names = { "", "auth_key", "gps_meter", "call", "reply", "msg", "view_check", "top_banner_click",
					"down_banner_click" };
			int[] index = { -1, 30, 31, 7, 0, 1, 11, 23, 24 };
			// The regex guards both parseInt and the array bounds. Anything outside "1" to "8"
			// becomes 0 and then "error".
			int t = r.get("m_Type").matches("[1-8]") ? Integer.parseInt(r.get("m_Type")) : 0;
			// An empty value is refused: m_setup_check.php's fields must all be sent (gps_meter is the last).
			if (t == 0 || r.get(names[t]).trim().isEmpty())
				return "error";
			Data.settings[index[t]] = r.get(names[t]);
			return "ok";
		});
		// Boards' lock first, as Boards.newPost takes Data's inside its own: a rename reaches the posts.
		Backend.on("/m_dep_setting.php", r -> {
			synchronized (Boards.class) { synchronized (Data.class) {
			String dep = r.get("m_dep").trim();
			if (dep.isEmpty())
				return "error";
			// "1" adds the class at the end and still answers "ok" when it already exists. "2"
			// removes it. "3" renames it in place, keeping its position in the list.
			switch (r.get("m_Type")) {
			case "1":
				if (!Data.classes.contains(dep))
					Data.classes.add(dep);
				return "ok";
			case "2":
				return Data.classes.remove(dep) ? "ok" : "error";
			case "3":
				String to = r.get("m_dep2").trim();
				int i = Data.classes.indexOf(dep);
				if (i < 0 || to.isEmpty())
					return "error";
				Data.classes.set(i, to);
				// Both class fields are renamed independently. udate changes only for members who
				// had the old class.
				for (Data.Member m : Data.members.values())
					if (m.department.equals(dep) || m.department2.equals(dep)) {
						m.department = m.department.equals(dep) ? to : m.department;
						m.department2 = m.department2.equals(dep) ? to : m.department2;
						m.udate = Data.now();
					}
				// the class board's and the album's posts of that class go with it
				for (Boards.Board b : Boards.BOARDS.values())
					for (Boards.Post p : b.posts)
						if (dep.equals(p.department))
							p.department = to;
				return "ok";
			default:
				return "error";
			}
			} }
		});
		on("/m_modifyCheck.php", r -> {
			Data.Member m = Data.members.get(r.get("m_Code"));
			return m == null ? "error" : row(m.name, m.phone, m.department, m.memo, m.grade, m.department2);
		});
		on("/m_modify.php", r -> {
			// Every field is overwritten with what was sent, so the caller must resend the
			// unchanged ones too.
			Data.Member m = Data.members.get(r.get("m_Code"));
			if (m == null)
				return "error";
			m.name = r.get("m_Name");
			m.memo = r.get("m_Memo");
			m.department = r.get("m_Department");
			m.phone = r.get("m_PH");
			m.grade = r.get("m_Grade");
			m.department2 = r.get("m_Department2");
			m.udate = Data.now();
			return "ok";
		});
		on("/m_lists.php", r -> {
			// Here "file" carries the member code and "filename" the Base64 image.
			Data.Member m = Data.members.get(r.get("file"));
			if (m == null || r.get("filename").isEmpty())
				return "error";
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
			byte[] png = Base64.getMimeDecoder().decode(r.get("filename"));
			// The profile photo is also the member's photo in the attendance list.
			Backend.FILES.put("/image/" + m.code + ".png", png);
			Backend.FILES.put("/member_img/" + m.code + ".png", png);
			return "ok";
		});
		on("/m_delete.php", r -> {
			String code = r.get("m_Code");
			// Only messages addressed to the member go with them. Messages they sent stay, and
			// school_recieve then shows the sender's code. Their check-ins stay too but are
			// skipped by the status page.
			if (Data.members.remove(code) == null)
				return "error";
			Data.messages.removeIf(m -> m[1].equals(code));
			return "ok";
		});
		on("/m_qna_singo.php", r -> {
			if (r.get("m_Contents").trim().isEmpty())
				return "error";
			Data.questions.add(new String[] { r.get("m_Code"), r.get("m_Name"), r.get("m_Phone"), r.get("m_KName"),
					r.get("m_Contents") });
			return "1";
		});
		// The web admin the app opens in the browser (Setup_king, Setup_profile): the member whose phone
		// and device (its first 8 characters) match; mode 1 the boards, mode 2 the members.
		on("/notification/member/login_action.php", r -> {
			Data.Member me = null;
			for (Data.Member m : Data.members.values())
				if (m.phone.equals(r.get("pcs_number")) && r.get("auth_code").length() == 8 && m.device.startsWith(r.get("auth_code")))
					me = m;
			StringBuilder html = new StringBuilder(page(Data.academyName + " 관리자"));
			// Level "1" members are refused as well as failed logins.
			if (me == null || me.level.equals("1"))
				html.append(me == null ? "<p>로그인 정보가 맞지 않습니다.</p>\n" : "<p>관리자만 이용할 수 있습니다.</p>\n");
			else if (r.get("mode").equals("1")) {
				html.append("<h3>게시판 관리</h3>\n");
				for (String[] b : Data.boards)
					html.append("<p>").append(esc(b[3])).append(b[5].equals("0") ? " : 숨김" : " : 보임").append("</p>\n");
			} else if (r.get("mode").equals("2")) {
				html.append("<h3>회원 관리</h3>\n");
				for (Data.Member m : Data.members.values())
					html.append("<p>").append(esc(m.name + " (" + m.grade + ", " + m.department + ") " + m.phone)).append("</p>\n");
			} else
				html.append("<h3>").append(esc(me.name)).append("님</h3>\n<p><a href=\"login_action.php?pcs_number=")
						.append(me.phone).append("&amp;auth_code=").append(r.get("auth_code")).append("&amp;mode=1\">게시판 관리</a> ")
						.append("<a href=\"login_action.php?pcs_number=").append(me.phone).append("&amp;auth_code=")
						.append(r.get("auth_code")).append("&amp;mode=2\">회원 관리</a></p>\n");
			return html.append("</body>\n</html>\n").toString();
		});

		// Setup_update_info's page: the posts of the board named by bo_table
		on("/bbs/board.php", r -> {
			StringBuilder html = new StringBuilder(page(r.get("bo_table")));
			for (String l : Data.seed("bbs")) {
				// Each "bbs" line is cut into 3 cells: the board name to match, a heading, and a
				// paragraph.
				String[] p = Data.cells(l, 3);
				if (p[0].equals(r.get("bo_table")))
					html.append("<h3>").append(esc(p[1])).append("</h3>\n<p>").append(esc(p[2])).append("</p>\n");
			}
			return html.append("</body>\n</html>\n").toString();
		});

		// The life screen's top banner page
		on("/top_bg.html", r -> page(Data.academyName) + "<h2>" + esc(Data.academyName) + "</h2>\n<p>"
				+ esc(Data.settings[15]) + "</p>\n</body>\n</html>\n");
	}

	/** Registers an endpoint that works on Data under its lock. */
	private static void on(String path, Backend.Endpoint e) {
		// All handlers registered here share the one lock on Data.class. Concurrent requests
		// therefore see and change Data one at a time.
		Backend.on(path, r -> {
			synchronized (Data.class) {
				return e.handle(r);
			}
		});
	}

	/** A reply row: the fields joined by ",", a "," inside a value sent as "&#44;". */
	private static String row(String... fields) {
		// For example, row("a", "b,c") gives "a,b&#44;c". A receiver splitting on "," gets exactly
		// one piece per field.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
			b.append(i == 0 ? "" : ",").append(Backend.field(fields[i]));
		return b.toString();
	}

	/** The members who are checked in (the relations that need a class), of one class or all. */
	private static List<Data.Member> pupils(String dep) {
		List<Data.Member> out = new ArrayList<>();
		for (Data.Member m : Data.members.values())
			if ((m.grade.equals("학부모") || m.grade.equals("관원"))
					&& (dep.isEmpty() || dep.equals("전체") || dep.equals(m.department)))
				out.add(m);
		return out;
	}

	/** The member's last check-in of this type today, or null. */
	private static String[] lastToday(String code, String type) {
		String[] last = null;
		// The scan keeps the last match, which is the newest only because check-ins are appended
		// in time order.
		for (String[] c : Data.checkIns)
			if (c[0].equals(code) && c[1].equals(type) && c[2].startsWith(Data.today()))
				last = c;
		return last;
	}

	/** member code, name, class, type ("1" 출석, "2" 귀가), time: what member_view shows. */
	private static String checkInRow(Data.Member m, String[] c) {
		// Stored type "0" is sent as "1", and every other type as "2".
		return row(m.code, m.name, m.department, c[1].equals("0") ? "1" : "2", c[2]);
	}

	private static boolean number(String v) {
		try {
			Double.parseDouble(v);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String page(String title) {
		// The page is opened up to <body>, and each caller appends its content and closes body and
		// html itself.
		return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"euc-kr\">\n"
				+ "<meta name=\"viewport\" content=\"width=device-width\">\n<title>" + esc(title)
				+ "</title>\n</head>\n<body>\n";
	}

	private static String esc(String s) {
		// "&" goes first, or the "&" of the "&lt;" and "&gt;" just produced would turn into
		// "&amp;". Only these three characters change, which is what element text and the title
		// need.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
