// Stand-in for the school platform's server: notices, the teacher's profile, classes and courses, class-board scans,
// terms, duty students, themes, weekly/daily evaluation totals, home banners.
package com.lormetor.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class G4Api {

    private G4Api() {
    }

    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static void register(StubServer s) {
        // ---- notices and homework ----
        s.on(G3Api.ZHIYU + "/getNoticeList", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("userId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : s.rows("notices", "type", r.i("type"))) {
                JSONObject by = s.row("teachers", "userId", n.getInt("userId"));
                if (by.getInt("schoolId") == t.getInt("schoolId") && (n.getInt("type") == 1 || by.getInt("userId") == t.getInt("userId"))) {
                    list.add(n);
                }
            }
            list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            JSONArray data = new JSONArray();
            int from = (Math.max(1, r.i("pageNumber")) - 1) * r.i("pageLimit");
            for (int i = from; i < Math.min(list.size(), from + r.i("pageLimit")); i++) {
                JSONObject n = list.get(i);
                JSONArray logs = new JSONArray();
                for (JSONObject l : s.rows("noticeLogs", "noticeId", n.getInt("id"))) {
                    if (l.getInt("teacherId") == t.getInt("userId") && l.getInt("status") == 0) {
                        logs.put(new JSONObject().put("id", l.getInt("id")));
                    }
                }
                data.put(new JSONObject().put("id", n.getInt("id")).put("type", n.getInt("type"))
                        .put("noticeTitle", n.getString("title")).put("noticeContent", n.getString("content"))
                        .put("userName", s.row("teachers", "userId", n.getInt("userId")).getString("name"))
                        .put("noticeTime", n.getString("time")).put("statue", n.getString("statue"))
                        .put("noticeImg1", n.getString("img1")).put("noticeImg2", n.getString("img2"))
                        .put("noticeImg3", n.getString("img3")).put("noticeLogDtoList", logs));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/updateNoticeLog", r -> {
            JSONObject l = s.row("noticeLogs", "id", r.i("id"));
            if (l == null) {
                return StubServer.fail("通知不存在");
            }
            l.put("status", 1);
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/getNoticeLog", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject l : s.rows("noticeLogs", "teacherId", r.i("teacherId"))) {
                if (l.getInt("status") == 0) {
                    data.put(new JSONObject().put("status", 0));
                }
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/addNotice", r -> {
            if (r.s("homeworkNoticeTitle").trim().isEmpty() || s.row("teachers", "userId", r.i("homeworkNoticeTeacherId")) == null) {
                return StubServer.subError("标题不能为空");
            }
            s.insert("notices", new JSONObject().put("id", s.nextId("notices", "id")).put("type", 0)
                    .put("userId", r.i("homeworkNoticeTeacherId")).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                    .put("statue", "1").put("title", r.s("homeworkNoticeTitle")).put("content", r.s("homeworkNoticeContent"))
                    .put("img1", r.s("homeworkNoticeImg1")).put("img2", r.s("homeworkNoticeImg2")).put("img3", r.s("homeworkNoticeImg3")));
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/updateNotice", r -> {
            JSONObject n = s.row("notices", "id", r.i("id"));
            if (n == null) {
                return StubServer.fail("作业不存在");
            }
            String[][] keys = {{"homeworkNoticeTitle", "title"}, {"homeworkNoticeContent", "content"},
                {"homeworkNoticeImg1", "img1"}, {"homeworkNoticeImg2", "img2"}, {"homeworkNoticeImg3", "img3"}};
            for (String[] k : keys) {
                if (r.has(k[0])) {
                    n.put(k[1], r.s(k[0]));
                }
            }
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/delNotice", r -> {
            if (!s.delete("notices", "id", r.i("id"))) {
                return StubServer.fail("作业不存在");
            }
            for (JSONObject l : s.rows("noticeLogs", "noticeId", r.i("id"))) {
                s.delete("noticeLogs", "id", l.getInt("id"));
            }
            return StubServer.ok(null);
        });
        s.onMethod(G3Api.ZHIYU, "teacher.getNoticeReciveAnalysis", r -> {
            JSONArray list = new JSONArray();
            for (int status = 0; status <= 1; status++) {
                int n = 0;
                for (JSONObject l : s.rows("noticeLogs", "noticeId", r.s("tbsnoticeId"))) {
                    n += l.getInt("status") == status ? 1 : 0;
                }
                list.put(new JSONObject().put("receiveStatus", status).put("receiveStatusCount", n));
            }
            return StubServer.ok(new JSONObject().put("receiveType", 1).put("list", list));
        });

        // ---- students ----
        s.on("/me/app/students", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject st : s.rows("students", null, null)) {
                JSONObject c = s.row("classes", "classId", st.getInt("classId"));
                if (c.getInt("schoolId") == r.i("schoolId") && (!r.has("gradeId") || c.getInt("gradeId") == r.i("gradeId"))
                        && st.getString("name").contains(r.s("name"))) {
                    data.put(new JSONObject().put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"))
                            .put("studentClassName", c.getString("className")).put("avatar", st.getString("heading")));
                }
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/getStudentList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject st : s.rows("students", "classId", focus(s, r.i("teacherId")))) {
                if (st.getString("name").contains(r.s("whereStr"))) {
                    data.put(new JSONObject().put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"))
                            .put("headimgurl", st.getString("heading")));
                }
            }
            return StubServer.ok(data);
        });

        // ---- the teacher's classes ----
        s.on(G3Api.ZHIYU + "/getClassList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject rel : s.rows("teacherClasses", "teacherId", r.i("userId"))) {
                JSONObject c = s.row("classes", "classId", rel.getInt("classId"));
                data.put(new JSONObject().put("relId", rel.getInt("relId")).put("classId", c.getInt("classId"))
                        .put("className", c.getString("className")).put("classCode", c.getString("classCode"))
                        .put("curfocus", rel.getInt("curfocus")).put("termId", s.currentTermId(c.getInt("schoolId")))
                        .put("isClassManage", c.getInt("headTeacherId") == r.i("userId")));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/getSchoolClassList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject c : s.rows("classes", "schoolId", s.schoolOf(r.i("teacherId")))) {
                String grade = s.row("grades", "gradeId", c.getInt("gradeId")).getString("gradeName");
                data.put(new JSONObject().put("id", c.getInt("classId")).put("name", c.getString("className").replace(grade, ""))
                        .put("gradeId", c.getInt("gradeId")).put("gradeName", grade));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/addTeacherClass", r -> {
            String bad = followCheck(s, r.i("teacherId"), r.i("classId"));
            if (bad != null) {
                return StubServer.fail(bad);
            }
            s.insert("teacherClasses", new JSONObject().put("relId", s.nextId("teacherClasses", "relId"))
                    .put("teacherId", r.i("teacherId")).put("classId", r.i("classId")).put("curfocus", 0));
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/editTeacherClass", r -> {
            JSONObject rel = s.row("teacherClasses", "relId", r.i("relId"));
            String bad = rel == null ? "关注班级不存在" : followCheck(s, r.i("teacherId"), r.i("classId"));
            if (bad != null) {
                return StubServer.fail(bad);
            }
            rel.put("classId", r.i("classId"));
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/updateTeacherCurFocus", r -> {
            JSONObject rel = s.row("teacherClasses", "relId", r.i("relId"));
            if (rel == null) {
                return StubServer.fail("关注班级不存在");
            }
            for (JSONObject o : s.rows("teacherClasses", "teacherId", rel.getInt("teacherId"))) {
                o.put("curfocus", o == rel ? 1 : 0);
            }
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/getClassImage", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject o : s.rows("classImages", "classId", focus(s, r.i("userId")))) {
                data.put(new JSONObject(o.toString()));
            }
            return StubServer.ok(data);
        });

        // ---- the teacher's profile ----
        s.on(G3Api.ZHIYU + "/getTeacher", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("userId"));
            if (t == null) {
                return StubServer.fail("教师不存在");
            }
            JSONObject title = s.row("academicTitles", "id", t.getInt("academicTitleId"));
            return StubServer.ok(new JSONObject().put("id", t.getInt("userId")).put("schoolId", t.getInt("schoolId"))
                    .put("schoolName", s.row("schools", "schoolId", t.getInt("schoolId")).getString("schoolName"))
                    .put("code", t.getString("code")).put("name", t.getString("name")).put("tel", t.getString("phone"))
                    .put("avatar", t.getString("headimg")).put("sex", t.getInt("sex")).put("birthDate", t.get("birthDate"))
                    .put("entryDate", t.get("entryDate")).put("academicTitleId", t.getInt("academicTitleId"))
                    .put("academicTitleName", title == null ? JSONObject.NULL : title.getString("name")));
        });
        s.on(G3Api.ZHIYU + "/updateImage", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("id"));
            if (t == null || !r.has("avatar")) {
                return StubServer.fail("头像上传失败");
            }
            t.put("headimg", upload(s, r.s("avatar"), ".png", t.getInt("schoolId")));
            return StubServer.ok(null);
        });
        s.on("/moral/cs-activity/theme/uploadByApp", r -> r.s("imgStr").isEmpty() ? StubServer.fail("上传失败")
                : StubServer.ok(null).put("uploadedImgUrl", upload(s, r.s("imgStr"), r.s("suffix"), r.i("schoolId"))));
        s.on("/upload/*", r -> {
            JSONObject u = s.row("uploads", "id", r.tail.replaceAll("\\..*", ""));
            return u == null ? StubServer.fail("no such file") : Base64.getMimeDecoder().decode(u.getString("imgStr"));
        });
        s.on(G3Api.ZHIYU + "/getAcademicTitleList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject o : s.rows("academicTitles", "schoolId", s.schoolOf(r.i("teacherId")))) {
                data.put(new JSONObject(o.toString()));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/editTeacherBaseInfo", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("id"));
            if (t == null || r.has("academicTitleId") && s.row("academicTitles", "id", r.i("academicTitleId")) == null
                    || r.has("sex") && r.i("sex") != 0 && r.i("sex") != 1) {
                return StubServer.fail("资料有误");
            }
            for (String k : new String[] {"sex", "birthDate", "entryDate", "academicTitleId"}) {
                if (r.has(k)) {
                    t.put(k, r.body.get(k));
                }
            }
            return StubServer.ok(null);
        });

        // ---- teaching assignments (class + course) ----
        s.on(G3Api.ZHIYU + "/getTeacherCourse", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject tc : s.rows("teacherCourses", "teacherId", r.i("teacherId"))) {
                JSONObject c = s.row("classes", "classId", tc.getInt("classId"));
                String grade = s.row("grades", "gradeId", c.getInt("gradeId")).getString("gradeName");
                data.put(new JSONObject().put("relId", tc.getInt("relId")).put("classId", c.getInt("classId"))
                        .put("className", c.getString("className").replace(grade, "")).put("gradeId", c.getInt("gradeId"))
                        .put("gradeName", grade)
                        .put("courseId", tc.getInt("courseId"))
                        .put("courseName", s.row("courses", "courseId", tc.getInt("courseId")).getString("courseName")));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/getSchoolCourseList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject c : s.rows("courses", "schoolId", s.schoolOf(r.i("teacherId")))) {
                data.put(new JSONObject().put("id", c.getInt("courseId")).put("name", c.getString("courseName")).put("schoolId", c.getInt("schoolId")));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/addTeacherClassCourse", r -> {
            if (s.row("classes", "classId", r.i("classId")) == null || s.row("courses", "courseId", r.i("courseId")) == null) {
                return StubServer.fail("请选择班级和课程");
            }
            for (JSONObject tc : s.rows("teacherCourses", "teacherId", r.i("teacherId"))) {
                if (tc.getInt("classId") == r.i("classId") && tc.getInt("courseId") == r.i("courseId")) {
                    return StubServer.fail("该任课已存在");
                }
            }
            s.insert("teacherCourses", new JSONObject().put("relId", s.nextId("teacherCourses", "relId")).put("teacherId", r.i("teacherId"))
                    .put("classId", r.i("classId")).put("courseId", r.i("courseId")));
            return StubServer.ok(null);
        });
        s.on(G3Api.ZHIYU + "/editTeacherClassCourse", r -> {
            JSONObject tc = s.row("teacherCourses", "relId", r.i("relId"));
            if (tc == null || s.row("courses", "courseId", r.i("courseId")) == null) {
                return StubServer.fail("请选择课程");
            }
            tc.put("courseId", r.i("courseId"));
            return StubServer.ok(null);
        });

        // ---- class-board scans ----
        s.on("/me/app/smallTypeList", r -> {
            JSONObject board = s.row("classBoards", "qrCode", r.s("qrCode"));
            if (board == null || s.row("students", "studentId", r.i("studentId")) == null) {
                return StubServer.fail("无效的班牌二维码");
            }
            JSONArray data = new JSONArray();
            int school = s.row("classes", "classId", board.getInt("classId")).getInt("schoolId");
            for (JSONObject o : s.rows("moralItems", null, null)) {
                if (s.row("moralLarge", "lId", o.getInt("lId")).getInt("schoolId") == school) {
                    data.put(new JSONObject().put("mstMoralClassSID", o.getInt("relId")).put("moralClassSName", o.getString("sName")));
                }
            }
            return StubServer.ok(data);
        });
        s.on("/me/app/scan", r -> {
            JSONObject board = s.row("classBoards", "qrCode", r.s("qrCode"));
            JSONObject type = s.row("moralItems", "relId", r.i("smallTypeId"));
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            if (board == null || type == null || st == null) {
                return StubServer.fail("无效的班牌二维码");
            }
            s.insert("boardScans", new JSONObject().put("id", s.nextId("boardScans", "id")).put("studentId", r.i("studentId"))
                    .put("qrCode", r.s("qrCode")).put("classId", board.getInt("classId")).put("smallTypeId", r.i("smallTypeId")));
            return StubServer.ok(null).put("msg", st.getString("name") + "：" + type.getString("sName") + " 已记录");
        });

        // ---- terms, duty students, themes ----
        s.on(G3Api.ZHIYU + "/getTermList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject t : s.rows("terms", "schoolId", s.schoolOf(r.i("userId")))) {
                data.put(new JSONObject().put("id", String.valueOf(t.getInt("termId"))).put("name", t.getString("termName"))
                        .put("state", t.getBoolean("current") ? 1 : 0).put("beginDate", t.getString("beginDate")).put("endDate", t.getString("endDate")));
            }
            return StubServer.ok(data);
        });
        s.on("/ecard/app/weekDutyStudentList", r -> {
            JSONArray days = r.body.getJSONArray("dayTimes");
            JSONArray list = new JSONArray();
            for (int i = 0; i < days.length(); i++) {
                String day = days.getString(i);
                JSONArray students = new JSONArray();
                for (JSONObject d : s.rows("dutyStudents", "dayTime", day)) {
                    JSONObject st = s.row("students", "studentId", d.getInt("studentId"));
                    if (d.getInt("classId") == r.i("classId")) {
                        students.put(new JSONObject().put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"))
                                .put("studentImg", st.getString("heading")).put("dayTime", day));
                    }
                }
                list.put(new JSONObject().put("classId", r.i("classId")).put("dayTime", day)
                        .put("week", WEEK[LocalDate.parse(day).getDayOfWeek().getValue() - 1]).put("dutyStudents", students));
            }
            return StubServer.ok(null).put("dutyStudentList", list);
        });
        s.on("/moral/cs-activity/theme/teacher-end/*", r -> {
            int teacherId = Integer.parseInt(r.tail);
            JSONObject c = s.row("classes", "classId", focus(s, teacherId));
            JSONArray themes = new JSONArray();
            for (JSONObject t : s.rows("themes", "classId", c == null ? 0 : c.getInt("classId"))) {
                themes.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("name")).put("description", t.getString("description"))
                        .put("startDate", t.getString("startDate")).put("endDate", t.getString("endDate")).put("termId", t.getInt("termId"))
                        .put("themeRelatePicPath", t.getString("themeRelatePicPath")));
            }
            return StubServer.ok(null).put("isClassMaster", c != null && c.getInt("headTeacherId") == teacherId).put("themes", themes);
        });

        // ---- weekly and daily evaluation totals of a class ----
        s.on("/moral/projectRank/teacherApp/statistic/queryMap/", r -> {
            JSONArray lists = new JSONArray();
            for (JSONObject w : s.rows("weeks", "termId", r.i("termId"))) {
                lists.put(new JSONObject().put("weekId", w.getInt("weekId")).put("totalScore", total(s, r, w.getInt("weekId"), -1)));
            }
            return StubServer.ok(null).put("lists", lists);
        });
        s.on("/moral/projectRank/teacherApp/statistic/reduceScoreMap/", r -> {
            JSONArray lists = new JSONArray();
            for (int d = 1; d <= 7; d++) {
                lists.put(new JSONObject().put("dayIndex", d % 7).put("totalScore", total(s, r, r.i("weekId"), d % 7)));
            }
            return StubServer.ok(null).put("Lists", lists);
        });
    }

    /** The sum of the class's scores in the term and week (and day when >= 0), under parentProjectId when sent. */
    private static double total(StubServer s, StubServer.Req r, int weekId, int dayIndex) throws Exception {
        double sum = 0;
        for (JSONObject o : s.rows("rankScores", "classId", r.i("classId"))) {
            JSONObject p = s.row("rankProjects", "projectId", o.getInt("childProjectId"));
            if (o.getInt("termId") == r.i("termId") && o.getInt("weekId") == weekId && (dayIndex < 0 || o.getInt("dayIndex") == dayIndex)
                    && (!r.has("parentProjectId") || p.getInt("parentId") == r.i("parentProjectId"))) {
                sum += o.getDouble("score");
            }
        }
        return sum;
    }

    /** Stores an uploaded image (Base64) and answers the URL that serves it. */
    private static String upload(StubServer s, String imgStr, String suffix, int schoolId) throws Exception {
        int id = s.nextId("uploads", "id");
        String url = s.url() + "/upload/" + id + suffix;
        s.insert("uploads", new JSONObject().put("id", id).put("schoolId", schoolId).put("url", url).put("imgStr", imgStr));
        return url;
    }

    /** The teacher's focused class (curfocus 1), else the first followed one, else 0. */
    static int focus(StubServer s, int teacherId) throws Exception {
        int first = 0;
        for (JSONObject rel : s.rows("teacherClasses", "teacherId", teacherId)) {
            if (rel.getInt("curfocus") == 1) {
                return rel.getInt("classId");
            }
            first = first == 0 ? rel.getInt("classId") : first;
        }
        return first;
    }

    /** Why the teacher may not follow the class, or null. */
    private static String followCheck(StubServer s, int teacherId, int classId) throws Exception {
        if (s.row("classes", "classId", classId) == null) {
            return "班级不存在";
        }
        for (JSONObject rel : s.rows("teacherClasses", "teacherId", teacherId)) {
            if (rel.getInt("classId") == classId) {
                return "已关注该班级";
            }
        }
        return null;
    }
}
