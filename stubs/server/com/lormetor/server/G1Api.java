// Stand-in for the school platform's server: students, timetable, class photos and honours, four-item rating
// statistics, moral ranking and analysis, themes, the moral TV, attendance, locations and weekly performance. Shared paths are served once: getStudentList,
// getClassList, getTermList, getClassImage, theme/teacher-end and theme/uploadByApp by G4Api; moral totals through
// G3Api (tables moralScores, giftExchanges); deductions are the table PointsInfo reads (projects, deductions).
package com.lormetor.server;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class G1Api {

    private G1Api() {
    }

    private static final String ZN = "/smart-wearable-web/teacherApp/zn";
    private static final String RANK = "/me/projectRank/app";
    private static final String[] DAY_KEYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday"};
    private static final String[] PERIODS = {"morningIn", "moringOut", "noonIn", "noonOut"};
    private static final String[] POST_KEYS = {"id", "classId", "schoolId", "themeId", "themeName", "mediaType", "mediaUrl",
            "recommendFlag", "description", "updateTime", "uploaderId", "uploaderName", "uploadTime"};

    static void register(StubServer s) {
        s.onMethod(G3Api.ZHIYU, "teacher.checkClassTime", r -> {
            JSONObject student = s.row("students", "studentId", r.s("studentId"));
            String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
            for (JSONObject t : s.rows("classTimes", "classId", student.getInt("classId"))) {
                if (now.compareTo(t.getString("begindate")) >= 0 && now.compareTo(t.getString("enddate")) < 0) {
                    return StubServer.ok(new JSONObject(t.toString()).put("flag", 0));
                }
            }
            return StubServer.ok(new JSONObject().put("flag", 1).put("begindate", "").put("enddate", ""));
        });
        students(s);
        attendance(s);
        timetable(s);
        classSpace(s);
        rating(s);
        moral(s);
        media(s);
    }

    private static void students(StubServer s) {
        s.on(G3Api.ZHIYU + "/getStudent", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            if (st == null) {
                return StubServer.subError("学生不存在");
            }
            JSONObject c = s.row("classes", "classId", st.getInt("classId"));
            JSONObject o = new JSONObject().put("id", st.getInt("studentId")).put("schoolName",
                    s.row("schools", "schoolId", c.getInt("schoolId")).getString("schoolName")).put("className", c.getString("className"));
            for (String k : new String[] {"name", "heading", "sex", "birthDate", "height", "weight", "tel"}) {
                o.put(k, st.get(k));
            }
            return StubServer.ok(o);
        });
        s.on(ZN + "/getStudentTel", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            return st == null ? StubServer.subError("学生不存在") : StubServer.ok(st.getString("tel"));
        });
        s.on(ZN + "/getStudentLoc", r -> StubServer.ok(new JSONArray(s.rows("studentLocations", "studentId", r.i("studentId")))));
        for (String[] m : new String[][] {{"teacher.getReadPerformance", "read"}, {"teacher.getSportPerformance", "sport"},
                {"teacher.getWithPerformance", "with"}}) {
            s.onMethod(G3Api.ZHIYU, m[0], r -> {
                for (JSONObject p : s.rows("performances", "studentId", r.s("studentId"))) {
                    if (p.getInt("weekId") == r.i("nwId")) {
                        return StubServer.ok(new JSONObject().put("index", p.getInt(m[1])));
                    }
                }
                return StubServer.fail("本周暂无数据");
            });
        }
    }

    private static void attendance(StubServer s) {
        s.on(ZN + "/getWeekList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject w : s.rows("weeks", "termId", s.currentTermId(s.schoolOf(r.i("teacherId"))))) {
                data.put(new JSONObject().put("nwId", w.getInt("weekId")).put("weekName", w.getString("weekName")));
            }
            return StubServer.ok(data);
        });
        s.on(ZN + "/getAllAttend", r -> {
            JSONObject w = s.row("weeks", "weekId", r.s("nwId"));
            if (w == null) {
                return StubServer.subError("周次不存在");
            }
            List<JSONObject> pupils = s.rows("students", "classId", G4Api.focus(s, r.i("teacherId")));
            JSONArray data = new JSONArray();
            for (LocalDate day : schoolDays(w)) {
                JSONArray list = new JSONArray();
                for (int p = 0; p < PERIODS.length; p++) {
                    int[] n = new int[3];
                    for (JSONObject st : pupils) {
                        JSONObject a = attend(s, st.getInt("studentId"), day.toString());
                        n[a != null && !a.getString(PERIODS[p]).isEmpty() ? 0 : a != null && onLeave(a, p) ? 1 : 2]++;
                    }
                    list.put(new JSONObject().put("period", p).put("numstatue0", n[0]).put("numstatue1", n[1]).put("numstatue2", n[2]));
                }
                data.put(new JSONObject().put("week", day + " " + G3Api.DAYS[day.getDayOfWeek().getValue() % 7]).put("list", list));
            }
            return StubServer.ok(data);
        });
        s.on("/smart-wearable-web/parentApp/zn/getAllAttend", r -> {
            JSONObject w = s.row("weeks", "weekId", r.i("weekIndex"));
            if (w == null) {
                return StubServer.subError("周次不存在");
            }
            JSONArray data = new JSONArray();
            for (LocalDate day : schoolDays(w)) {
                JSONObject a = attend(s, r.i("studentId"), day.toString());
                if (a != null) {
                    data.put(new JSONObject(a.toString()));
                }
            }
            return StubServer.ok(data);
        });
        s.on(ZN + "/getAttendDetail", r -> {
            JSONObject a = attend(s, r.i("studentId"), r.s("date"));
            return a == null ? StubServer.fail("当天暂无考勤记录") : StubServer.ok(new JSONObject(a.toString()));
        });
    }

    private static void timetable(StubServer s) {
        s.on(G3Api.ZHIYU + "/getSchedule", r -> {
            JSONObject c = s.row("classes", "classId", G4Api.focus(s, r.i("teacherId")));
            if (c == null) {
                return StubServer.fail("请先关注班级");
            }
            JSONObject term = s.row("terms", "termId", s.currentTermId(c.getInt("schoolId")));
            JSONArray data = new JSONArray();
            for (JSONObject l : s.rows("lessons", "schoolId", c.getInt("schoolId"))) {
                JSONObject row = new JSONObject();
                for (String k : new String[] {"lessonId", "lessonName", "courseBegin", "courseEnd", "weekIndex"}) {
                    row.put(k, l.get(k));
                }
                for (int d = 1; d <= DAY_KEYS.length; d++) {
                    JSONObject cell = cell(s, c.getInt("classId"), term.getInt("termId"), l.getInt("lessonId"), d);
                    JSONObject tc = cell == null ? null : s.row("teacherCourses", "relId", cell.getInt("relId"));
                    JSONObject course = tc == null ? null : s.row("courses", "courseId", tc.getInt("courseId"));
                    JSONObject t = tc == null ? null : s.row("teachers", "userId", tc.getInt("teacherId"));
                    String day = DAY_KEYS[d - 1];
                    row.put("course" + day, course == null ? "" : course.getString("courseName"))
                            .put("course" + day + "Id", course == null ? 0 : course.getInt("courseId"))
                            .put("teacher" + day + "Name", t == null ? "" : t.getString("name"))
                            .put("teacher" + day + "Tel", t == null ? "" : t.getString("phone"))
                            .put("scheduleDetail" + day + "Id", cell == null ? 0 : cell.getInt("id"));
                }
                data.put(row);
            }
            return StubServer.ok(data).put("className", c.getString("className")).put("classId", c.getInt("classId"))
                    .put("termId", term.getInt("termId")).put("termName", term.getString("termName"))
                    .put("isClassManage", c.getInt("headTeacherId") == r.i("teacherId"));
        });
        s.on(G3Api.ZHIYU + "/getTeacherCourseList", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject tc : s.rows("teacherCourses", "classId", r.i("classId"))) {
                data.put(new JSONObject().put("relId", tc.getInt("relId")).put("courseId", tc.getInt("courseId"))
                        .put("courseName", s.row("courses", "courseId", tc.getInt("courseId")).getString("courseName"))
                        .put("teacherId", tc.getInt("teacherId"))
                        .put("teacherName", s.row("teachers", "userId", tc.getInt("teacherId")).getString("name")));
            }
            return StubServer.ok(data);
        });
        s.on(G3Api.ZHIYU + "/editClassSchedule", r -> {
            JSONObject tc = s.row("teacherCourses", "relId", r.i("relId"));
            JSONArray list = r.body.optJSONArray("classScheduleDetailList");
            if (tc == null || tc.getInt("classId") != r.i("classId") || list == null || list.length() == 0) {
                return StubServer.subError("请选择课节及任课老师");
            }
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                JSONObject cell = o.has("scheduleDetailid") ? s.row("schedules", "id", o.getInt("scheduleDetailid"))
                        : cell(s, r.i("classId"), r.i("termId"), o.getInt("lessionId"), o.getInt("dayIndex"));
                if (cell == null) {
                    cell = new JSONObject().put("id", s.nextId("schedules", "id")).put("classId", r.i("classId")).put("termId", r.i("termId"))
                            .put("lessonId", o.getInt("lessionId")).put("dayIndex", o.getInt("dayIndex"));
                    s.insert("schedules", cell);
                }
                cell.put("relId", r.i("relId"));
            }
            return StubServer.ok(null);
        });
    }

    private static void classSpace(StubServer s) {
        s.on(G3Api.ZHIYU + "/presence/*", r -> StubServer.ok(new JSONArray(s.rows("classImages", "classId", r.tail))));
        s.on(G3Api.ZHIYU + "/presence/update", r -> {
            JSONObject p = r.has("id") ? s.row("classImages", "id", r.i("id")) : null;
            if (r.has("id") && p == null) {
                return StubServer.fail("班级风采不存在");
            }
            if (p == null) {
                p = new JSONObject().put("id", s.nextId("classImages", "id")).put("classId", r.i("classId")).put("termId", r.i("termId"));
                s.insert("classImages", p);
            }
            for (int k = 1; k <= 5; k++) {
                p.put("img" + k, r.has("img" + k) ? r.s("img" + k) : p.optString("img" + k));
            }
            return StubServer.ok(null).put("msg", "保存成功");
        });
        s.on("/moral/cs-activity/presence/uploadByApp", r -> {
            if (r.s("imgStr").isEmpty()) {
                return StubServer.fail("上传失败");
            }
            int id = s.nextId("uploads", "id");
            String url = s.url() + "/upload/" + id + r.s("suffix");
            s.insert("uploads", new JSONObject().put("id", id).put("schoolId", r.i("schoolId")).put("url", url).put("imgStr", r.s("imgStr")));
            return StubServer.ok(null).put("uploadedImgUrl", url);
        });
        s.on("/ecard/app/classHonorList/*", r -> StubServer.ok(new JSONArray(s.rows("classHonors", "classId", r.tail))));
        s.on("/ecard/app/classHonorAdd", r -> {
            JSONObject c = s.row("classes", "classId", r.i("classId"));
            if (c == null || r.s("honorDec").isEmpty() || r.s("honorImgUrl").isEmpty()) {
                return StubServer.fail("请上传荣誉照片并填写荣誉描述");
            }
            s.insert("classHonors", new JSONObject().put("id", s.nextId("classHonors", "id")).put("classId", c.getInt("classId"))
                    .put("termId", s.currentTermId(c.getInt("schoolId"))).put("honorDec", r.s("honorDec")).put("honorImgUrl", r.s("honorImgUrl"))
                    .put("addTime", G3Api.now()));
            return StubServer.ok(null).put("msg", "添加成功");
        });
        s.on("/ecard/app/studentPraiseList/*", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject p : s.rows("studentPraises", "classId", r.tail)) {
                JSONArray students = new JSONArray();
                for (int i = 0; i < p.getJSONArray("studentIds").length(); i++) {
                    JSONObject st = s.row("students", "studentId", p.getJSONArray("studentIds").getInt(i));
                    students.put(new JSONObject().put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"))
                            .put("studentHeadImg", st.getString("heading")));
                }
                data.put(new JSONObject(p.toString()).put("className", s.row("classes", "classId", p.getInt("classId")).getString("className"))
                        .put("students", students));
            }
            return StubServer.ok(data);
        });
        s.on("/moral/cs-activity/theme/update", r -> {
            if (r.s("name").isEmpty() || s.row("classes", "classId", r.i("classId")) == null) {
                return StubServer.fail("创建失败");
            }
            s.insert("themes", new JSONObject().put("id", s.nextId("themes", "id")).put("name", r.s("name")).put("description", r.s("description"))
                    .put("startDate", day(r.s("startDate"))).put("endDate", day(r.s("endDate"))).put("termId", r.i("termId"))
                    .put("classId", r.i("classId")).put("masterTeacherId", r.i("masterTeacherId")).put("themeRelatePicPath", r.s("themeRelatePicPath")));
            return StubServer.ok(null).put("msg", "创建成功");
        });
    }

    /** Four-item rating: the deductions of each class per week, by parent project. */
    private static void rating(StubServer s) {
        s.on(RANK + "/statistic/data/*", r -> {
            int school = s.schoolOf(Integer.parseInt(r.tail));
            JSONArray grades = new JSONArray();
            for (JSONObject g : s.rows("grades", "schoolId", school)) {
                JSONArray classes = new JSONArray();
                for (JSONObject c : s.rows("classes", "gradeId", g.getInt("gradeId"))) {
                    classes.put(new JSONObject().put("code", c.getString("classCode")).put("name", c.getString("className"))
                            .put("id", c.getInt("classId")).put("gradeId", c.getInt("gradeId"))
                            .put("masterTeacherId", c.getInt("headTeacherId")).put("tbscmpid", c.getInt("schoolId")));
                }
                grades.put(new JSONObject().put("gradeId", g.getInt("gradeId")).put("gradeName", g.getString("gradeName")).put("classList", classes));
            }
            JSONArray days = new JSONArray();
            for (int d = 0; d < G3Api.DAYS.length; d++) {
                days.put(new JSONObject().put("id", d).put("name", G3Api.DAYS[d]));
            }
            JSONArray weeks = new JSONArray();
            for (JSONObject w : s.rows("weeks", "termId", s.currentTermId(school))) {
                weeks.put(new JSONObject().put("weekId", w.getInt("weekId")).put("weekName", w.getString("weekName")).put("dayList", days));
            }
            return StubServer.ok(new JSONObject().put("gradeContentDtos", grades).put("weekContentDtos", weeks));
        });
        s.on(RANK + "/statistic/query/", r -> {
            List<JSONObject> parents = parents(s, r.i("schoolId"));
            JSONArray x = new JSONArray().put(axis("className", "班级"));
            for (JSONObject p : parents) {
                x.put(axis(String.valueOf(p.getInt("projectId")), p.getString("projectName")));
            }
            x.put(axis("total", "总扣分")).put(axis("rank", "排名"));
            JSONArray y = new JSONArray();
            for (JSONObject c : s.rows("classes", "schoolId", r.i("schoolId"))) {
                if (r.has("gradeId") && c.getInt("gradeId") != r.i("gradeId") || r.has("classId") && c.getInt("classId") != r.i("classId")) {
                    continue;
                }
                JSONArray cells = new JSONArray().put(axis(c.getString("className"), "班级"));
                for (JSONObject p : parents) {
                    cells.put(axis(G3Api.num(deducted(s, c.getInt("classId"), r.i("weekId"), p.getInt("projectId"), -1)), p.getString("projectName")));
                }
                double total = deducted(s, c.getInt("classId"), r.i("weekId"), 0, -1);
                int rank = 1;
                for (JSONObject o : s.rows("classes", "gradeId", c.getInt("gradeId"))) {
                    rank += deducted(s, o.getInt("classId"), r.i("weekId"), 0, -1) < total ? 1 : 0;
                }
                y.put(new JSONObject().put("classId", c.getInt("classId"))
                        .put("contents", cells.put(axis(G3Api.num(total), "总扣分")).put(axis(String.valueOf(rank), "排名"))));
            }
            return StubServer.ok(null).put("xasix", x).put("yasix", y);
        });
        s.on(RANK + "/classChildProjectDaylyStatistic", r -> {
            JSONObject c = s.row("classes", "classId", r.i("classId"));
            if (c == null) {
                return StubServer.subError("班级不存在");
            }
            JSONArray x = new JSONArray().put(axis("project", "项目"));
            for (int d = 1; d <= 5; d++) {
                x.put(axis(String.valueOf(d), G3Api.DAYS[d]));
            }
            x.put(axis("total", "合计"));
            JSONArray y = new JSONArray();
            for (JSONObject p : parents(s, c.getInt("schoolId"))) {
                int id = p.getInt("projectId");
                JSONArray dtos = new JSONArray().put(dto("", "", p.getString("projectName")));
                for (int d = 1; d <= 5; d++) {
                    dtos.put(dto(String.valueOf(d), G3Api.DAYS[d], G3Api.num(deducted(s, c.getInt("classId"), r.i("weekId"), id, d))));
                }
                y.put(new JSONObject().put("projectId", id).put("dtos", dtos.put(dto("", "合计", G3Api.num(deducted(s, c.getInt("classId"), r.i("weekId"), id, -1))))));
            }
            JSONObject remark = appraise(s, r.i("classId"), r.i("weekId"));
            return StubServer.ok(null).put("remark", remark == null ? "" : remark.getString("remark")).put("xasix", x).put("yasix", y);
        });
        s.on(RANK + "/classAppraise", r -> {
            if (r.s("remark").trim().isEmpty() || s.row("classes", "classId", r.i("classId")) == null) {
                return StubServer.subError("请填写评语");
            }
            JSONObject a = appraise(s, r.i("classId"), r.i("weekId"));
            if (a == null) {
                a = new JSONObject().put("schoolId", r.i("schoolId")).put("classId", r.i("classId")).put("weekId", r.i("weekId"));
                s.insert("classAppraises", a);
            }
            a.put("remark", r.s("remark"));
            return StubServer.ok(null).put("msg", "评语已提交");
        });
    }

    private static void moral(StubServer s) {
        s.on("/me/app/classMoralInfo", r -> {
            List<JSONObject> pupils = s.rows("students", "classId", G4Api.focus(s, r.i("teacherId")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject st : pupils) {
                int id = st.getInt("studentId");
                JSONArray degrees = new JSONArray();
                for (JSONObject l : s.rows("moralLarge", "schoolId", s.schoolOf(r.i("teacherId")))) {
                    degrees.put(new JSONObject().put("degreeId", l.getInt("lId")).put("degreeName", l.getString("lName"))
                            .put("score", (int) moralSum(s, List.of(id), l.getInt("lId"), "")).put("studentId", id).put("degreeColorType", l.getInt("lId")));
                }
                rows.add(new JSONObject().put("studentId", id).put("name", st.getString("name")).put("avatar", st.getString("heading"))
                        .put("me", false).put("score", (int) G3Api.total(s, id)).put("restScore", (int) G3Api.rest(s, id)).put("degreeInfoList", degrees));
            }
            rows.sort((a, b) -> b.optInt("score") - a.optInt("score"));
            JSONArray data = new JSONArray();
            for (JSONObject o : rows) {
                int rank = 1;
                for (JSONObject b : rows) {
                    rank += b.getInt("score") > o.getInt("score") ? 1 : 0;
                }
                data.put(o.put("rank", rank));
            }
            return StubServer.ok(data);
        });
        s.on("/me/app/gradeLargeClass", r -> {
            JSONArray data = new JSONArray().put(large(-1, "全部"));
            for (JSONObject l : s.rows("moralLarge", "schoolId", s.schoolOf(r.i("teacherId")))) {
                data.put(large(l.getInt("lId"), l.getString("lName")));
            }
            return StubServer.ok(data);
        });
        s.on("/me/app/moralRelList", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("teacherId"));
            if (t == null) {
                return StubServer.subError("教师不存在");
            }
            JSONArray data = new JSONArray();
            for (JSONObject l : s.rows("moralLarge", "schoolId", t.getInt("schoolId"))) {
                for (JSONObject it : s.rows("moralItems", "lId", l.getInt("lId"))) {
                    data.put(new JSONObject().put("moralReID", it.getInt("relId")).put("relationName", it.getString("sName"))
                            .put("moralCardScore", it.getInt("score")).put("mstMoralClassUseID", l.getInt("lId")).put("tbscmpId", t.getInt("schoolId"))
                            .put("tbsgradeId", t.getInt("gradeId")).put("moralRelName", l.getString("lName"))
                            .put("gradeName", s.row("grades", "gradeId", t.getInt("gradeId")).getString("gradeName"))
                            .put("regDate", "").put("regUser", "").put("updUser", "").put("updDate", ""));
                }
            }
            return StubServer.ok(data);
        });
        s.on("/me/app/addScore", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            JSONObject it = s.row("moralItems", "relId", r.i("relId"));
            if (st == null || it == null) {
                return StubServer.subError(st == null ? "学生不存在" : "评价项不存在");
            }
            s.insert("moralScores", new JSONObject().put("id", s.nextId("moralScores", "id")).put("studentId", st.getInt("studentId"))
                    .put("relId", it.getInt("relId")).put("score", it.getInt("score")).put("operatorId", r.i("operatorId")).put("time", G3Api.now()));
            return StubServer.ok(null).put("msg", st.getString("name") + " " + it.getString("sName") + " +" + it.getInt("score") + "分");
        });
        s.on("/me/app/monthyClassesData", r -> {
            JSONObject c = s.row("classes", "classId", r.i("classId"));
            if (c == null) {
                return StubServer.subError("班级不存在");
            }
            JSONArray series = new JSONArray();
            for (JSONObject o : s.rows("classes", "gradeId", c.getInt("gradeId"))) {
                List<Integer> ids = ids(s, o.getInt("classId"));
                series.put(new JSONObject().put("name", o.getString("className")).put("list", months(s, r, ids, c, Math.max(ids.size(), 1))));
            }
            return chart(s, r, c, series);
        });
        s.on("/me/app/monthyData", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            if (st == null) {
                return StubServer.subError("学生不存在");
            }
            JSONObject c = s.row("classes", "classId", st.getInt("classId"));
            List<Integer> cls = ids(s, c.getInt("classId"));
            return chart(s, r, c, new JSONArray().put(new JSONObject().put("name", st.getString("name")).put("list", months(s, r, List.of(st.getInt("studentId")), c, 1)))
                    .put(new JSONObject().put("name", "班级平均").put("list", months(s, r, cls, c, cls.size()))));
        });
    }

    private static void media(StubServer s) {
        s.on("/moral-terminal/moralTvApp/teacherIndex", r -> {
            JSONObject top = null;
            for (JSONObject p : s.rows("mediaPosts", "schoolId", r.i("schoolId"))) {
                if (p.getInt("auditStatus") == 2 && p.getInt("recommendFlag") == 1 && (top == null || p.getString("uploadTime").compareTo(top.getString("uploadTime")) > 0)) {
                    top = p;
                }
            }
            if (top == null) {
                return StubServer.fail("本周暂无推荐");
            }
            JSONObject data = base(top).put("mediaValue", top.getInt("mediaValue")).put("participatorIds", top.getJSONArray("participatorIds"))
                    .put("participatorNames", top.getJSONArray("participatorNames"));
            return StubServer.ok(data).put("weekClassName", s.row("classes", "classId", top.getInt("classId")).getString("className"))
                    .put("thumbNum", top.getInt("thumbUpNum"));
        });
        s.on("/moral-terminal/moralTvApp/auditList", r -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : s.rows("mediaPosts", "classId", r.i("classId"))) {
                if (p.getInt("schoolId") == r.i("schoolId") && p.getInt("auditStatus") == r.i("auditStatus")) {
                    posts.add(p);
                }
            }
            posts.sort((a, b) -> b.optString("uploadTime").compareTo(a.optString("uploadTime")));
            JSONArray data = new JSONArray();
            for (int i = (Math.max(r.i("pageNo"), 1) - 1) * 10; i < Math.min(posts.size(), Math.max(r.i("pageNo"), 1) * 10); i++) {
                JSONObject p = posts.get(i);
                data.put(new JSONObject().put("base", base(p))
                        .put("participateInfo", new JSONObject().put("participatorIds", p.getJSONArray("participatorIds"))
                                .put("participatorNames", p.getJSONArray("participatorNames")))
                        .put("thumbUpInfo", new JSONObject().put("thumbed", p.getBoolean("thumbed")).put("thumbUpNum", p.getInt("thumbUpNum"))));
            }
            return StubServer.ok(data);
        });
    }

    // ---- helpers ----

    /** Monday to Friday of a week. */
    private static List<LocalDate> schoolDays(JSONObject week) throws Exception {
        List<LocalDate> out = new ArrayList<>();
        for (LocalDate d = LocalDate.parse(week.getString("beginDate")); !d.isAfter(LocalDate.parse(week.getString("endDate"))); d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                out.add(d);
            }
        }
        return out;
    }

    private static JSONObject attend(StubServer s, int studentId, String date) throws Exception {
        for (JSONObject a : s.rows("attendance", "studentId", studentId)) {
            if (a.getString("date").equals(date)) {
                return a;
            }
        }
        return null;
    }

    /** Whether a leave ("0" morning, "1" afternoon, "2" all day) covers period p (0, 1 morning; 2, 3 afternoon). */
    private static boolean onLeave(JSONObject a, int p) throws Exception {
        String leave = a.getString("leavePeriod");
        return leave.equals("2") || leave.equals(p < 2 ? "0" : "1");
    }

    private static JSONObject cell(StubServer s, int classId, int termId, int lessonId, int dayIndex) throws Exception {
        for (JSONObject o : s.rows("schedules", "classId", classId)) {
            if (o.getInt("termId") == termId && o.getInt("lessonId") == lessonId && o.getInt("dayIndex") == dayIndex) {
                return o;
            }
        }
        return null;
    }

    /** "yyyy-M-d HH:mm:ss" as "yyyy-MM-dd". */
    private static String day(String text) {
        return LocalDate.parse(text.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
    }

    private static List<JSONObject> parents(StubServer s, int schoolId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.rows("projects", "parentId", 0)) {
            if (p.getInt("schoolId") == schoolId) {
                out.add(p);
            }
        }
        return out;
    }

    /** Points deducted from a class in a week, under a parent project (0 = all) on a day (-1 = all). */
    private static double deducted(StubServer s, int classId, int weekId, int parentId, int dayIndex) throws Exception {
        double sum = 0;
        for (JSONObject k : s.rows("deductions", "classId", classId)) {
            JSONObject child = s.row("projects", "projectId", k.getInt("projectId"));
            if (k.getInt("weekId") == weekId && (parentId == 0 || child.getInt("parentId") == parentId) && (dayIndex < 0 || k.getInt("dayIndex") == dayIndex)) {
                sum += k.getDouble("score");
            }
        }
        return sum;
    }

    private static JSONObject appraise(StubServer s, int classId, int weekId) throws Exception {
        for (JSONObject a : s.rows("classAppraises", "classId", classId)) {
            if (a.getInt("weekId") == weekId) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject axis(String code, String label) throws Exception {
        return new JSONObject().put("code", code).put("label", label);
    }

    private static JSONObject dto(String day, String name, String value) throws Exception {
        return new JSONObject().put("day", day).put("name", name).put("remark", "").put("value", value);
    }

    private static JSONObject large(int id, String name) throws Exception {
        return new JSONObject().put("mstMoralClassLID", id).put("moralClassLName", name).put("moralClassSName", "")
                .put("moralClassLIdentify", String.valueOf(id)).put("moralClassSIdentify", "").put("regUser", "").put("regDate", "")
                .put("updUser", "").put("updDate", "");
    }

    private static List<Integer> ids(StubServer s, int classId) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (JSONObject st : s.rows("students", "classId", classId)) {
            out.add(st.getInt("studentId"));
        }
        return out;
    }

    /** Moral points of these students in a large category (0 = all) whose date starts with month ("" = any). */
    private static double moralSum(StubServer s, List<Integer> students, int lId, String month) throws Exception {
        double sum = 0;
        for (JSONObject o : s.rows("moralScores", null, null)) {
            JSONObject it = s.row("moralItems", "relId", o.getInt("relId"));
            if (students.contains(o.getInt("studentId")) && (lId <= 0 || it.getInt("lId") == lId)
                    && o.getString("time").startsWith(month)) {
                sum += o.getDouble("score");
            }
        }
        return sum;
    }

    /** The term asked for, "" = the current one of the class's school. */
    private static JSONObject termOf(StubServer s, StubServer.Req r, JSONObject c) throws Exception {
        return s.row("terms", "termId", r.s("termId").isEmpty() ? String.valueOf(s.currentTermId(c.getInt("schoolId"))) : r.s("termId"));
    }

    /** Per month of the term: the points of the students divided by per; months up to now have arrived. */
    private static JSONArray months(StubServer s, StubServer.Req r, List<Integer> students, JSONObject c, int per) throws Exception {
        JSONObject t = termOf(s, r, c);
        String now = new SimpleDateFormat("yyyy-MM").format(new Date());
        JSONArray list = new JSONArray();
        for (LocalDate m = LocalDate.parse(t.getString("beginDate")).withDayOfMonth(1); !m.isAfter(LocalDate.parse(t.getString("endDate"))); m = m.plusMonths(1)) {
            String ym = m.toString().substring(0, 7);
            list.put(new JSONObject().put("month", m.getMonthValue() + "月").put("score", Math.round(moralSum(s, students, r.i("largeId"), ym) * 100.0 / per) / 100.0)
                    .put("arrive", ym.compareTo(now) <= 0));
        }
        return list;
    }

    private static JSONObject chart(StubServer s, StubServer.Req r, JSONObject c, JSONArray series) throws Exception {
        double max = 0;
        for (int i = 0; i < series.length(); i++) {
            JSONArray l = series.getJSONObject(i).getJSONArray("list");
            for (int j = 0; j < l.length(); j++) {
                max = Math.max(max, l.getJSONObject(j).getDouble("score"));
            }
        }
        return StubServer.ok(new JSONObject().put("termId", String.valueOf(termOf(s, r, c).getInt("termId"))).put("max", Math.ceil(max) + 1)
                .put("min", 0).put("dataList", series));
    }

    private static JSONObject base(JSONObject post) throws Exception {
        JSONObject o = new JSONObject();
        for (String k : POST_KEYS) {
            o.put(k, post.get(k));
        }
        return o;
    }
}
