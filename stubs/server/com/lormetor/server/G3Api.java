// Stand-in for the school platform's server: login, app update and password, health, parents and phone lists, exams,
// points and gift exchange, commendations and duty students, deductions, practice posts and the report pages.
package com.lormetor.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class G3Api {

    private G3Api() {
    }

    static final String ZHIYU = "/zhiyu-baseplatform-web/teacherApp";
    static final String[] DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    static void register(StubServer s) {
        s.on(ZHIYU + "/login", r -> {
            JSONObject t = s.row("teachers", "account", r.s("loginAccount"));
            if (t == null || !t.getString("password").equalsIgnoreCase(r.s("loginPassword"))) {
                return StubServer.fail("账号或密码错误");
            }
            return StubServer.ok(new JSONObject().put("userId", t.getInt("userId")).put("class", t.getBoolean("class"))
                    .put("grade", t.getBoolean("grade")).put("userAccessId", t.getInt("userAccessId"))
                    .put("userAccessName", t.getString("userAccessName")).put("schoolId", t.getInt("schoolId")));
        });
        s.on(ZHIYU + "/getAppVersion", r -> {
            JSONObject v = s.row("appVersions", "typeId", r.i("typeId"));
            return StubServer.ok(new JSONObject().put("descrs", v.getString("descrs")).put("path", s.url() + v.getString("path"))
                    .put("versionNo", v.getString("versionNo")).put("size", v.getString("size")));
        });
        s.on("/app/*", r -> StubServer.class.getResourceAsStream("app/" + r.tail).readAllBytes());
        s.on(ZHIYU + "/updatePassword", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("userId"));
            if (t == null || r.s("loginPassword").isEmpty()) {
                return StubServer.fail("修改失败");
            }
            t.put("password", r.s("loginPassword").toLowerCase());
            return StubServer.ok(null);
        });
        s.on("/smart-wearable-web/teacherApp/zn/getStudentStep", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject st : s.rows("students", "classId", classOf(s, r.i("teacherId")))) {
                JSONObject step = s.row("studentSteps", "studentId", st.getInt("studentId"));
                if (step != null) {
                    out.add(new JSONObject().put("studentStep", step.getInt("studentStep"))
                            .put("studentImageUrl", st.getString("heading")).put("studentName", st.getString("name")));
                }
            }
            out.sort((a, b) -> b.optInt("studentStep") - a.optInt("studentStep"));
            return StubServer.ok(new JSONArray(out));
        });
        s.on(ZHIYU + "/getParentList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : s.rows("parents", "studentId", r.i("studentId"))) {
                out.put(new JSONObject().put("parentName", p.getString("phone")).put("relation", p.getString("relation")));
            }
            return StubServer.ok(out);
        });
        s.on("/moral/teacherApp/phoneList", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject st : s.rows("students", "classId", classOf(s, r.i("teacherId")))) {
                for (JSONObject p : s.rows("parents", "studentId", st.getInt("studentId"))) {
                    String name = st.getString("name") + p.getString("relation");
                    if (name.contains(r.s("name"))) {
                        out.put(new JSONObject().put("name", name).put("phone", p.getString("phone")).put("headimgurl", st.getString("heading")));
                    }
                }
            }
            return StubServer.ok(out);
        });
        examPaths(s);
        moralPaths(s);
        deductionPaths(s);
        practicePaths(s);
        pages(s);
    }

    private static void examPaths(StubServer s) {
        s.on(ZHIYU + "/getExamPlanList", r -> {
            JSONObject t = s.row("teachers", "userId", r.i("userId"));
            List<JSONObject> plans = new ArrayList<>();
            int current = 0;
            for (JSONObject p : s.rows("examPlans", "schoolId", t == null ? 0 : t.getInt("schoolId"))) {
                plans.add(s.row("terms", "termId", p.getInt("termId")).optBoolean("current") ? current++ : plans.size(), p);
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : plans) {
                out.put(new JSONObject().put("planId", p.getInt("planId")).put("termId", p.getInt("termId"))
                        .put("termName", s.row("terms", "termId", p.getInt("termId")).getString("termName")).put("name", p.getString("name")));
            }
            return StubServer.ok(out);
        });
        s.on(ZHIYU + "/getCourseList", r -> {
            JSONArray out = new JSONArray();
            List<Integer> seen = new ArrayList<>();
            for (JSONObject tc : s.rows("teacherCourses", "teacherId", r.i("userId"))) {
                if (!seen.contains(tc.getInt("courseId"))) {
                    seen.add(tc.getInt("courseId"));
                    out.put(new JSONObject().put("courseName", s.row("courses", "courseId", tc.getInt("courseId")).getString("courseName"))
                            .put("courseId", tc.getInt("courseId")));
                }
            }
            return StubServer.ok(out);
        });
        s.on(ZHIYU + "/getExamAnalysis", r -> {
            JSONObject plan = s.row("examPlans", "planId", r.i("planId"));
            JSONObject cls = s.row("classes", "classId", classOf(s, r.i("teacherId")));
            JSONObject course = s.row("courses", "courseId", r.i("courseId"));
            if (plan == null || cls == null || course == null) {
                return StubServer.subError("没有该考试的成绩");
            }
            List<JSONObject> rows = new ArrayList<>();
            double sum = 0;
            for (JSONObject sc : s.rows("examScores", "planId", plan.getInt("planId"))) {
                JSONObject st = s.row("students", "studentId", sc.getInt("studentId"));
                if (sc.getInt("courseId") == course.getInt("courseId") && st.getInt("classId") == cls.getInt("classId")) {
                    sum += sc.getDouble("result");
                    rows.add(new JSONObject().put("studentCode", st.getString("code")).put("studentName", st.getString("name"))
                            .put("result", sc.getDouble("result")));
                }
            }
            JSONArray out = new JSONArray();
            for (JSONObject row : rows) {
                int pm = 1;
                for (JSONObject o : rows) {
                    pm += o.getDouble("result") > row.getDouble("result") ? 1 : 0;
                }
                out.put(row.put("pm", pm));
            }
            return StubServer.ok(new JSONObject().put("aversge", rows.isEmpty() ? "0" : num(Math.round(sum * 10 / rows.size()) / 10.0))
                    .put("className", cls.getString("className")).put("courseName", course.getString("courseName"))
                    .put("examAnalysisDetail", out));
        });
    }

    private static void moralPaths(StubServer s) {
        s.on("/moral/teacherApp/classStudentList", r -> {
            List<JSONObject> students = s.rows("students", "classId", classOf(s, r.i("teacherId")));
            JSONArray out = new JSONArray();
            for (JSONObject st : students) {
                if (!st.getString("name").contains(r.s("studentName"))) {
                    continue;
                }
                double rest = rest(s, st.getInt("studentId"));
                int rank = 1;
                for (JSONObject o : students) {
                    rank += rest(s, o.getInt("studentId")) > rest ? 1 : 0;
                }
                out.put(new JSONObject().put("avatar", st.getString("heading")).put("studentClassName", className(s, st))
                        .put("studentName", st.getString("name")).put("studentId", st.getInt("studentId")).put("studentRestScore", rest)
                        .put("studentTotalScore", total(s, st.getInt("studentId"))).put("restSoreRank", rank));
            }
            return StubServer.ok(null).put("list", out);
        });
        s.on("/me/app/studentRestScore", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            if (st == null) {
                return StubServer.subError("学生不存在");
            }
            return StubServer.ok(new JSONObject().put("avatar", st.getString("heading")).put("studentName", st.getString("name"))
                    .put("studentClassName", className(s, st)).put("studentId", st.getInt("studentId"))
                    .put("studentRestScore", (int) rest(s, st.getInt("studentId"))));
        });
        s.on("/me/app/exchangeGift", r -> {
            if (s.row("students", "studentId", r.i("studentId")) == null || r.i("giftScore") <= 0) {
                return StubServer.fail("兑换失败");
            }
            if (rest(s, r.i("studentId")) < r.i("giftScore")) {
                return StubServer.fail("积分不足");
            }
            s.insert("giftExchanges", new JSONObject().put("id", s.nextId("giftExchanges", "id")).put("studentId", r.i("studentId"))
                    .put("teacherId", r.i("teacherId")).put("giftId", 0).put("giftName", r.s("giftName"))
                    .put("eXScore", r.i("giftScore")).put("num", 1).put("time", now()).put("statue", 0));
            return StubServer.ok(null).put("msg", "兑换成功");
        });
        s.on("/ecard/app/studentPraiseAdd", r -> {
            JSONObject cls = s.row("classes", "classId", r.i("classId"));
            if (cls == null || r.s("studentIds").isEmpty() || r.s("praiseDec").isEmpty()) {
                return StubServer.fail("添加失败");
            }
            JSONArray ids = new JSONArray();
            for (String id : r.s("studentIds").split(",")) {
                ids.put(Integer.parseInt(id.trim()));
            }
            JSONObject term = s.row("terms", "current", true);
            s.insert("studentPraises", new JSONObject().put("id", s.nextId("studentPraises", "id")).put("classId", cls.getInt("classId"))
                    .put("termId", term == null ? 0 : term.getInt("termId")).put("praiseType", r.i("praiseType"))
                    .put("praiseDec", r.s("praiseDec")).put("praiseTime", now()).put("studentIds", ids));
            return StubServer.ok(null).put("msg", "添加成功");
        });
        s.on("/ecard/app/dutyStudentAdd", r -> {
            JSONArray ids = r.body.optJSONArray("students");
            if (s.row("classes", "classId", r.i("classId")) == null || ids == null || ids.length() == 0) {
                return StubServer.fail("添加失败");
            }
            for (int i = 0; i < ids.length(); i++) {
                s.insert("dutyStudents", new JSONObject().put("classId", r.i("classId")).put("dayTime", r.s("dayTime"))
                        .put("studentId", ids.getInt(i)));
            }
            return StubServer.ok(null).put("msg", "添加成功");
        });
    }

    private static void deductionPaths(StubServer s) {
        s.on("/moral/projectRank/teacherApp/reduceScoreDataSource/*", r -> {
            JSONObject t = s.row("teachers", "userId", r.tail);
            if (t == null) {
                return StubServer.subError("教师不存在");
            }
            int school = t.getInt("schoolId");
            JSONArray projects = new JSONArray();
            for (JSONObject p : s.rows("projects", "parentId", 0)) {
                if (p.getInt("schoolId") == school) {
                    JSONArray children = new JSONArray();
                    for (JSONObject c : s.rows("projects", "parentId", p.getInt("projectId"))) {
                        children.put(new JSONObject(c.toString()).put("parentName", p.getString("projectName")).put("gradeName", gradeName(s, c)));
                    }
                    projects.put(new JSONObject().put("projectId", p.getInt("projectId")).put("projectName", p.getString("projectName"))
                            .put("childProjectDtos", children));
                }
            }
            JSONArray grades = new JSONArray();
            for (JSONObject g : s.rows("grades", "schoolId", school)) {
                JSONArray classes = new JSONArray();
                for (JSONObject c : s.rows("classes", "gradeId", g.getInt("gradeId"))) {
                    classes.put(new JSONObject().put("code", c.getString("classCode")).put("name", c.getString("className"))
                            .put("id", c.getInt("classId")).put("gradeId", c.getInt("gradeId")).put("masterTeacherId", c.getInt("headTeacherId")));
                }
                grades.put(new JSONObject().put("gradeId", g.getInt("gradeId")).put("gradeName", g.getString("gradeName")).put("classList", classes));
            }
            JSONArray days = new JSONArray();
            for (int d = 0; d < DAYS.length; d++) {
                days.put(new JSONObject().put("id", d).put("name", DAYS[d]));
            }
            JSONArray weeks = new JSONArray();
            JSONObject term = s.row("terms", "current", true);
            for (JSONObject w : s.rows("weeks", "termId", term.getInt("termId"))) {
                weeks.put(new JSONObject().put("weekId", w.getInt("weekId")).put("weekName", w.getString("weekName")).put("dayList", days));
            }
            return StubServer.ok(new JSONObject().put("ruleList", new JSONArray(s.rows("rules", "schoolId", school)))
                    .put("parentProjectRankContentDtos", projects).put("gradeContentDtos", grades).put("weekContentDtos", weeks));
        });
        s.on("/moral/projectRank/teacherApp/reduce", r -> {
            JSONObject c = s.row("classes", "classId", r.i("classId"));
            JSONObject p = s.row("projects", "projectId", r.i("childProjectId"));
            if (c == null || p == null || p.getInt("parentId") == 0 || s.schoolOf(r.i("createId")) != c.getInt("schoolId")) {
                return StubServer.subError("班级或扣分项目不存在");
            }
            JSONObject d = new JSONObject().put("id", s.nextId("deductions", "id")).put("classId", r.i("classId"))
                    .put("weekId", s.currentWeekId(c.getInt("schoolId"))).put("dayIndex", Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) - 1)
                    .put("projectId", r.i("childProjectId")).put("score", r.body.getDouble("score")).put("muliple", 1)
                    .put("remark", r.s("image1Remark")).put("createId", r.i("createId")).put("createDate", now());
            for (String key : new String[] {"image1", "image2", "image3"}) {
                d.put(key, r.body.opt(key));
            }
            s.insert("deductions", d);
            return StubServer.ok(null);
        });
        s.on("/me/projectRank/app/projectDaylySCoreDetailStatistic", r -> {
            JSONArray x = new JSONArray().put(new JSONObject().put("code", "project").put("label", "项目"));
            for (int d = 1; d <= 5; d++) {
                x.put(new JSONObject().put("code", String.valueOf(d)).put("label", DAYS[d]));
            }
            JSONArray y = new JSONArray();
            for (JSONObject c : s.rows("projects", "parentId", r.i("projectId"))) {
                JSONArray dtos = new JSONArray().put(cell("", "", c.getString("projectName"), "", new ArrayList<>()));
                for (int d = 1; d <= 5; d++) {
                    double value = 0;
                    int people = 0;
                    StringBuilder remark = new StringBuilder();
                    List<String> images = new ArrayList<>();
                    for (JSONObject k : s.rows("deductions", "projectId", c.getInt("projectId"))) {
                        if (k.getInt("classId") == r.i("classId") && k.getInt("weekId") == r.i("weekId") && k.getInt("dayIndex") == d) {
                            value += k.getDouble("score");
                            people += k.getInt("muliple");
                            remark.append(remark.length() == 0 ? "" : "；").append(k.getString("remark"));
                            for (String key : new String[] {"image1", "image2", "image3"}) {
                                if (!k.isNull(key)) {
                                    images.add(k.getString(key));
                                }
                            }
                        }
                    }
                    dtos.put(cell(String.valueOf(d), DAYS[d], num(value), remark.toString(), images).put("muliple", String.valueOf(people)));
                }
                y.put(new JSONObject().put("projectId", c.getInt("projectId")).put("dtos", dtos));
            }
            return StubServer.ok(null).put("xasix", x).put("yasix", y);
        });
    }

    private static void practicePaths(StubServer s) {
        s.on("/moral/cs-activity/theme/detail/*", r -> {
            List<JSONObject> practices = s.rows("practices", "themeId", r.tail);
            practices.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            JSONArray out = new JSONArray();
            for (JSONObject p : practices) {
                JSONObject op = s.row("teachers", "userId", p.getInt("operatorId"));
                JSONArray names = new JSONArray();
                JSONArray ids = p.getJSONArray("studentIds");
                for (int i = 0; i < ids.length(); i++) {
                    names.put(s.row("students", "studentId", ids.get(i)).getString("name"));
                }
                JSONArray comments = new JSONArray();
                for (JSONObject c : s.rows("practiceComments", "practiceId", p.getInt("id"))) {
                    comments.put(new JSONObject(c.toString()).put("commentorName", person(s, c.getString("commentorType"), c.getInt("commentorId")))
                            .put("replyorName", c.isNull("replyorId") ? JSONObject.NULL : person(s, c.getString("replyorType"), c.getInt("replyorId"))));
                }
                out.put(new JSONObject().put("id", p.getInt("id")).put("avartar", op.getString("headimg")).put("operatorName", op.getString("name"))
                        .put("description", p.getString("description")).put("operatorId", p.getInt("operatorId")).put("type", p.getString("type"))
                        .put("studentIds", ids).put("studentNames", names).put("imgList", p.getJSONArray("imgList")).put("comments", comments));
            }
            return StubServer.ok(null).put("detail", out);
        });
        s.on("/moral/cs-activity/comment/update", r -> {
            if (s.row("practices", "id", r.i("practiceId")) == null || r.s("commentContent").trim().isEmpty()) {
                return StubServer.fail("评论失败");
            }
            JSONObject c = new JSONObject().put("id", s.nextId("practiceComments", "id")).put("createDate", now());
            for (String key : new String[] {"practiceId", "commentContent", "commentorType", "commentorId", "commentorChildId", "replyorType", "replyorId", "replyorChildId"}) {
                c.put(key, r.has(key) ? r.body.get(key) : JSONObject.NULL);
            }
            s.insert("practiceComments", c);
            return StubServer.ok(null).put("msg", "评论成功");
        });
        s.on("/moral/cs-activity/practice/uploadByApp", r -> {
            if (r.s("imgStr").isEmpty()) {
                return StubServer.fail("上传失败");
            }
            int id = s.nextId("uploads", "id");
            String url = s.url() + "/upload/" + id + r.s("suffix");
            s.insert("uploads", new JSONObject().put("id", id).put("schoolId", r.i("schoolId")).put("url", url).put("imgStr", r.s("imgStr")));
            return StubServer.ok(null).put("uploadedImgUrl", url);
        });
        s.on("/moral/cs-activity/practice/update", r -> {
            if (r.s("description").isEmpty() || s.row("themes", "id", r.i("themeId")) == null) {
                return StubServer.fail("发布失败");
            }
            JSONObject p = r.has("id") ? s.row("practices", "id", r.i("id")) : null;
            if (p == null) {
                p = new JSONObject().put("id", s.nextId("practices", "id")).put("createDate", now());
                s.insert("practices", p);
            }
            p.put("themeId", r.i("themeId")).put("operatorId", r.i("operatorId")).put("type", r.s("type"))
                    .put("description", r.s("description")).put("imgList", r.body.optJSONArray("imgList"))
                    .put("studentIds", r.body.optJSONArray("studentIds"));
            return StubServer.ok(null).put("msg", "发布成功");
        });
    }

    /** The HTML pages OfficialNetActivity opens. */
    private static void pages(StubServer s) {
        s.on("/growreport/viewInfo.jsp", r -> {
            JSONObject st = s.row("students", "studentId", r.i("studentId"));
            if (st == null) {
                return page("成长档案", "<p>学生不存在</p>");
            }
            StringBuilder b = new StringBuilder("<p>" + st.getString("name") + "（" + className(s, st) + "）</p><p>德育积分："
                    + num(total(s, st.getInt("studentId"))) + "</p><ul>");
            for (JSONObject p : s.rows("studentPraises", null, null)) {
                if (p.getJSONArray("studentIds").toString().matches(".*\\b" + st.getInt("studentId") + "\\b.*")) {
                    b.append("<li>").append(p.getString("praiseTime")).append(' ').append(p.getString("praiseDec")).append("</li>");
                }
            }
            return page("成长档案", b.append("</ul>").toString());
        });
        s.on("/classEvaluateMobile/stuList.jsp", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject st : s.rows("students", "classId", classOf(s, r.i("teacherId")))) {
                b.append("<li>").append(st.getString("name")).append("</li>");
            }
            return page("课堂评价", b.append("</ul>").toString());
        });
        s.on("/zp-web/app/score.html", r -> {
            JSONObject st = s.row("students", "code", r.s("studentNo"));
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject sc : st == null ? new ArrayList<JSONObject>() : s.rows("examScores", "studentId", st.getInt("studentId"))) {
                JSONObject plan = s.row("examPlans", "planId", sc.getInt("planId"));
                if (plan.getInt("termId") == r.i("termId")) {
                    b.append("<li>").append(plan.getString("name")).append(' ')
                            .append(s.row("courses", "courseId", sc.getInt("courseId")).getString("courseName")).append(' ')
                            .append(num(sc.getDouble("result"))).append("</li>");
                }
            }
            return page("成绩报告", b.append("</ul>").toString());
        });
        s.on("/zp-web/app/physique.html", r -> {
            JSONObject st = s.row("students", "code", r.s("studentNo"));
            return page("体质报告", st == null ? "<p>暂无数据</p>"
                    : "<p>身高：" + st.getString("height") + "cm</p><p>体重：" + st.getString("weight") + "kg</p>");
        });
    }

    static int classOf(StubServer s, int teacherId) throws JSONException {
        for (JSONObject tc : s.rows("teacherClasses", "teacherId", teacherId)) {
            if (tc.optInt("curfocus") == 1) {
                return tc.getInt("classId");
            }
        }
        JSONObject c = s.row("classes", "headTeacherId", teacherId);
        return c == null ? 0 : c.getInt("classId");
    }

    /** All moral points a student was given. */
    static double total(StubServer s, int studentId) throws JSONException {
        double sum = 0;
        for (JSONObject o : s.rows("moralScores", "studentId", studentId)) {
            sum += o.getDouble("score");
        }
        return sum;
    }

    /** The points left after exchanges. */
    static double rest(StubServer s, int studentId) throws JSONException {
        double sum = total(s, studentId);
        for (JSONObject o : s.rows("giftExchanges", "studentId", studentId)) {
            sum -= o.getDouble("eXScore");
        }
        return sum;
    }

    private static String className(StubServer s, JSONObject student) throws JSONException {
        return s.row("classes", "classId", student.getInt("classId")).getString("className");
    }

    private static String gradeName(StubServer s, JSONObject project) throws JSONException {
        JSONObject g = s.row("grades", "gradeId", project.getInt("gradeId"));
        return g == null ? "" : g.getString("gradeName");
    }

    private static String person(StubServer s, String type, int id) throws JSONException {
        JSONObject p = "TEACHER".equals(type) ? s.row("teachers", "userId", id) : s.row("parents", "parentId", id);
        return p == null ? "" : p.getString("name");
    }

    private static JSONObject cell(String day, String name, String value, String remark, List<String> images) throws JSONException {
        JSONObject c = new JSONObject().put("day", day).put("name", name).put("value", value).put("remark", remark).put("muliple", "");
        for (int i = 0; i < 3; i++) {
            c.put("image" + (i + 1), i < images.size() ? images.get(i) : "null");
        }
        return c;
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
