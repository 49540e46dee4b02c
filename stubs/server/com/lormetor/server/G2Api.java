// Stand-in for the school platform's server: moral-TV audit, a student's moral records, the four-category ranking
// tables, the comprehensive evaluation "zp-web". Own tables eval*, weekConclusions and
// dayConclusions; shared: mediaPosts (G1Api serves auditList), rankProjects/rankScores (G4Api), projects/deductions (G3Api).
package com.lormetor.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class G2Api {

    private static final String TV = "/moral-terminal/moralTvApp";
    private static final String PR = "/moral/projectRank/teacherApp";
    private static final String ZP = "/zp-web/app";
    private static final String[] ROLES = {"TEACHER", "SELF", "PARENT"};
    private final StubServer s;

    private G2Api(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        G2Api a = new G2Api(s);
        s.on(TV + "/addAudit", r -> a.setPosts(r, "auditStatus", r.i("auditStatus")));
        s.on(TV + "/addRecommendFlag", r -> a.setPosts(r, "recommendFlag", r.i("recommendFlag")));
        s.on("/me/app/moralDetail", a::moralDetail);
        s.on(PR + "/getWeekList/*", a::weekList);
        s.on(PR + "/statistic/query/", a::weekTable);
        s.on(PR + "/statistic/reduceScores/", a::dayTable);
        s.on(PR + "/statistic/reduceScore/", a::deductionTable);
        s.on(PR + "/detail/reduceScore/", a::deductionDetail);
        s.on(PR + "/addProjectWeekConclusion", r -> a.conclude(r, "weekConclusions", "goodContent", "badContent"));
        s.on(PR + "/addProjectDayConclusion", r -> a.conclude(r, "dayConclusions", "content", "img"));
        s.on(ZP + "/evaluate/info/list", r -> a.taskList(r, r.i("classId"), a.currentTerm(r.i("classId"))));
        s.on(ZP + "/report/info/list", a::reportTaskList);
        s.on(ZP + "/evaluate/student/list", a::taskStudents);
        s.on(ZP + "/evaluate/comment/student/list", r -> a.termStudents(r.i("classId"), a.currentTerm(r.i("classId")), false));
        s.on(ZP + "/report/student/list", r -> a.termStudents(r.i("classId"), r.i("termId"), true));
        s.on(ZP + "/evaluate/info/display", r -> a.display(r, false));
        s.on(ZP + "/report/display", r -> a.display(r, true));
        s.on(ZP + "/evaluate/info/commit", a::commit);
        s.on(ZP + "/report/eventual", a::eventual);
        s.on(ZP + "/evaluate/comment/commit", a::comment);
    }

    // ---- moral-TV posts ----

    private Object setPosts(StubServer.Req r, String key, int value) throws Exception {
        JSONArray ids = r.body.optJSONArray("id");
        if (ids == null || ids.length() == 0) {
            return StubServer.fail("请选择帖子");
        }
        for (int i = 0; i < ids.length(); i++) {
            JSONObject p = s.row("mediaPosts", "id", ids.getInt(i));
            if (p == null) {
                return StubServer.fail("帖子不存在");
            }
            p.put(key, value).put("updateTime", G3Api.now());
            if (r.has("teacherId")) {
                p.put("auditorId", r.i("teacherId"));
            }
        }
        return StubServer.ok(null);
    }

    // ---- one student's moral records ----

    private Object moralDetail(StubServer.Req r) throws Exception {
        JSONObject st = s.row("students", "studentId", r.i("studentId"));
        if (st == null) {
            return StubServer.fail("学生不存在");
        }
        JSONObject c = s.row("classes", "classId", st.getInt("classId"));
        Map<String, JSONArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
        Map<String, Double> dayScores = new HashMap<>();
        for (JSONObject o : s.rows("moralScores", "studentId", st.getInt("studentId"))) {
            JSONObject item = s.row("moralItems", "relId", o.getInt("relId"));
            if (r.has("largeDegreeId") && item.getInt("lId") != r.i("largeDegreeId")) {
                continue;
            }
            String time = o.getString("time");
            String day = time.substring(0, 10);
            JSONObject op = s.row("teachers", "userId", o.getInt("operatorId"));
            String by = op == null ? "" : op.getString("name");
            days.computeIfAbsent(day, k -> new JSONArray()).put(new JSONObject().put("trnMoralCardID", o.getInt("id"))
                    .put("moralReID", item.getInt("relId")).put("tbsStudentId", st.getInt("studentId")).put("tbsClassId", c.getInt("classId"))
                    .put("tbsCmpId", c.getInt("schoolId")).put("qRCode", item.getString("qrCode")).put("studentName", st.getString("name"))
                    .put("moralClassName", item.getString("sName")).put("moralCardScore", o.getInt("score")).put("regUser", by)
                    .put("regDate", time).put("updUser", by).put("updDate", time).put("degreeColorType", item.getInt("lId")));
            dayScores.merge(day, o.getDouble("score"), Double::sum);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> d : days.entrySet()) {
            list.put(new JSONObject().put("dateName", d.getKey()).put("score", dayScores.get(d.getKey())).put("detailList", d.getValue()));
        }
        return StubServer.ok(new JSONObject().put("studentName", st.getString("name")).put("moralScore", (int) G3Api.total(s, st.getInt("studentId")))
                .put("list", list));
    }

    // ---- four-category ranking tables ----

    private Object weekList(StubServer.Req r) throws Exception {
        JSONObject t = s.row("teachers", "userId", r.tail);
        if (t == null) {
            return StubServer.fail("教师不存在");
        }
        JSONArray days = new JSONArray();
        for (int d = 0; d < G3Api.DAYS.length; d++) {
            days.put(new JSONObject().put("id", d).put("name", G3Api.DAYS[d]));
        }
        JSONArray data = new JSONArray();
        for (JSONObject w : s.rows("weeks", "termId", s.currentTermId(t.getInt("schoolId")))) {
            data.put(new JSONObject().put("weekId", w.getInt("weekId")).put("weekName", w.getString("weekName")).put("dayList", days));
        }
        return StubServer.ok(data).put("currentWeek", s.currentWeekId(t.getInt("schoolId")));
    }

    /** Weekly class table: category = top project of rankProjects, score = the class's rankScores under it. */
    private Object weekTable(StubServer.Req r) throws Exception {
        JSONObject t = s.row("teachers", "userId", r.i("teacherId"));
        if (t == null) {
            return StubServer.fail("教师不存在");
        }
        JSONObject x = rankColumns(t.getInt("schoolId"), "nameInfos").put("flagNumLabel", "小红旗").put("adviceLabel", "建议");
        JSONArray y = rankRows(t.getInt("schoolId"), r, r.i("weekId"), -1, "nameInfos");
        for (int i = 0; i < y.length(); i++) {
            JSONObject row = y.getJSONObject(i);
            JSONArray cells = row.getJSONArray("nameInfos");
            int flags = 0;
            JSONObject weakest = cells.optJSONObject(0);
            for (int j = 0; j < cells.length(); j++) {
                double v = cells.getJSONObject(j).getDouble("score");
                boolean top = v > 0;
                for (int k = 0; k < y.length(); k++) {
                    top &= k == i || y.getJSONObject(k).getJSONArray("nameInfos").getJSONObject(j).getDouble("score") < v;
                }
                flags += top ? 1 : 0;
                weakest = v < weakest.getDouble("score") ? cells.getJSONObject(j) : weakest;
            }
            row.put("flagNum", String.valueOf(flags)).put("advice", row.getInt("rank") == 1 || weakest == null ? "继续保持" : "加强" + weakest.getString("label"));
        }
        JSONObject c = conclusion("weekConclusions", r.i("gradeId"), r.i("termId"), r.i("weekId"), -1);
        return StubServer.ok(null).put("xaxis", new JSONArray().put(x)).put("yaxis", y)
                .put("goodAprraise", c == null ? "" : c.getString("goodContent")).put("badAprraise", c == null ? "" : c.getString("badContent"));
    }

    private Object dayTable(StubServer.Req r) throws Exception {
        JSONObject x = rankColumns(r.i("schoolId"), "nameInfos");
        JSONObject c = conclusion("dayConclusions", r.i("gradeId"), r.i("termId"), r.i("weekId"), r.i("dayIndex"));
        return StubServer.ok(null).put("xAxis", new JSONArray().put(x)).put("yAxis", rankRows(r.i("schoolId"), r, r.i("weekId"), r.i("dayIndex"), "psList"))
                .put("conclude", c == null ? "" : c.getString("content")).put("concludePicWebPath", c == null ? "" : c.optString("img"));
    }

    private JSONObject rankColumns(int schoolId, String key) throws Exception {
        JSONArray cols = new JSONArray();
        for (JSONObject p : s.rows("rankProjects", "parentId", 0)) {
            if (p.getInt("schoolId") == schoolId) {
                cols.put(new JSONObject().put("id", p.getInt("projectId")).put("label", p.getString("projectName")));
            }
        }
        return new JSONObject().put("classLabel", "班级").put("totalScoreLabel", "总分").put("rankLabel", "排名").put(key, cols);
    }

    /** One row per class of the grade (all of the school when gradeId is 0 or absent), ranked by total, 1 = best. */
    private JSONArray rankRows(int schoolId, StubServer.Req r, int weekId, int dayIndex, String key) throws Exception {
        JSONArray cols = rankColumns(schoolId, key).getJSONArray(key);
        JSONArray rows = new JSONArray();
        for (JSONObject c : classes(schoolId, r.i("gradeId"))) {
            JSONArray cells = new JSONArray();
            double total = 0;
            for (int j = 0; j < cols.length(); j++) {
                double v = 0;
                for (JSONObject o : s.rows("rankScores", "classId", c.getInt("classId"))) {
                    JSONObject p = s.row("rankProjects", "projectId", o.getInt("childProjectId"));
                    if (o.getInt("termId") == r.i("termId") && o.getInt("weekId") == weekId && (dayIndex < 0 || o.getInt("dayIndex") == dayIndex)
                            && p.getInt("parentId") == cols.getJSONObject(j).getInt("id")) {
                        v += o.getDouble("score");
                    }
                }
                cells.put(new JSONObject(cols.getJSONObject(j).toString()).put("score", v));
                total += v;
            }
            rows.put(new JSONObject().put("classId", c.getInt("classId")).put("className", c.getString("className")).put("totalScore", total).put(key, cells));
        }
        for (int i = 0; i < rows.length(); i++) {
            int rank = 1;
            for (int k = 0; k < rows.length(); k++) {
                rank += rows.getJSONObject(k).getDouble("totalScore") > rows.getJSONObject(i).getDouble("totalScore") ? 1 : 0;
            }
            rows.getJSONObject(i).put("rank", rank);
        }
        return rows;
    }

    /** Daily deduction table: columns = top projects, cell = the class's deductions under that project on that day. */
    private Object deductionTable(StubServer.Req r) throws Exception {
        JSONObject t = s.row("teachers", "userId", r.i("teacherId"));
        if (t == null) {
            return StubServer.fail("教师不存在");
        }
        JSONArray cols = new JSONArray();
        for (JSONObject p : s.rows("projects", "parentId", 0)) {
            if (p.getInt("schoolId") == t.getInt("schoolId")) {
                cols.put(new JSONObject().put("id", p.getInt("projectId")).put("label", p.getString("projectName")));
            }
        }
        JSONObject week = s.row("weeks", "weekId", r.i("weekId"));
        boolean inTerm = week != null && week.getInt("termId") == r.i("termId");
        JSONArray rows = new JSONArray();
        for (JSONObject c : classes(t.getInt("schoolId"), r.i("gradeId"))) {
            JSONArray cells = new JSONArray();
            double total = 0;
            for (int j = 0; j < cols.length(); j++) {
                double v = 0;
                for (JSONObject d : inTerm ? deductions(c.getInt("classId"), cols.getJSONObject(j).getInt("id"), r) : new ArrayList<JSONObject>()) {
                    v += d.getDouble("score");
                }
                cells.put(new JSONObject(cols.getJSONObject(j).toString()).put("score", v));
                total += v;
            }
            rows.put(new JSONObject().put("classId", c.getInt("classId")).put("className", c.getString("className")).put("totalScore", total).put("nameInfos", cells));
        }
        JSONObject x = new JSONObject().put("classLabel", "班级").put("totalScoreLabel", "合计").put("nameInfos", cols);
        JSONObject c = conclusion("dayConclusions", r.i("gradeId"), r.i("termId"), r.i("weekId"), r.i("dayIndex"));
        return StubServer.ok(null).put("xAxis", new JSONArray().put(x)).put("yAxis", rows)
                .put("conclude", c == null ? "" : c.getString("content")).put("concludePicWebPath", c == null ? "" : c.optString("img"));
    }

    private Object deductionDetail(StubServer.Req r) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject d : deductions(r.i("classId"), r.i("parentProjectId"), r)) {
            JSONArray pics = new JSONArray();
            for (String k : new String[] {"image1", "image2", "image3"}) {
                if (!d.isNull(k)) {
                    pics.put(new JSONObject().put("desc", d.getString("remark")).put("url", d.getString(k)));
                }
            }
            JSONObject by = s.row("teachers", "userId", d.getInt("createId"));
            data.put(new JSONObject().put("childProjectId", d.getInt("projectId")).put("childProjectName", s.row("projects", "projectId", d.getInt("projectId")).getString("projectName"))
                    .put("dayIndex", d.getInt("dayIndex")).put("score", d.getDouble("score")).put("createName", by == null ? "" : by.getString("name"))
                    .put("createDate", d.getString("createDate")).put("picInfoList", pics));
        }
        return StubServer.ok(data);
    }

    /** The class's deductions of the request's week and day under a top project. */
    private List<JSONObject> deductions(int classId, int parentId, StubServer.Req r) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.rows("deductions", "classId", classId)) {
            JSONObject p = s.row("projects", "projectId", d.getInt("projectId"));
            if (d.getInt("weekId") == r.i("weekId") && d.getInt("dayIndex") == r.i("dayIndex") && p.getInt("parentId") == parentId) {
                out.add(d);
            }
        }
        return out;
    }

    /** Stores (replaces) the week's or the day's conclusion of a grade: texts a and b of the request. */
    private Object conclude(StubServer.Req r, String table, String a, String b) throws Exception {
        if (r.s(a).trim().isEmpty() && r.s(b).trim().isEmpty()) {
            return StubServer.subError("请填写内容");
        }
        int day = r.has("day") ? r.i("day") : -1;
        JSONObject old = conclusion(table, r.i("gradeId"), r.i("termId"), r.i("week"), day);
        if (old != null) {
            s.delete(table, "id", old.getInt("id"));
        }
        s.insert(table, new JSONObject().put("id", s.nextId(table, "id")).put("gradeId", r.i("gradeId")).put("termId", r.i("termId"))
                .put("week", r.i("week")).put("day", day).put(a, r.s(a)).put(b, r.s(b)));
        return StubServer.ok(null);
    }

    private JSONObject conclusion(String table, int gradeId, int termId, int week, int day) throws Exception {
        for (JSONObject c : s.rows(table, "week", week)) {
            if (c.getInt("gradeId") == gradeId && c.getInt("termId") == termId && c.optInt("day", -1) == day) {
                return c;
            }
        }
        return null;
    }

    private List<JSONObject> classes(int schoolId, int gradeId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : s.rows("classes", "schoolId", schoolId)) {
            if (gradeId <= 0 || c.getInt("gradeId") == gradeId) {
                out.add(c);
            }
        }
        return out;
    }

    // ---- comprehensive evaluation ----

    private int currentTerm(int classId) throws Exception {
        JSONObject c = s.row("classes", "classId", classId);
        return c == null ? 0 : s.currentTermId(c.getInt("schoolId"));
    }

    private JSONObject bag(int classId, int termId) throws Exception {
        for (JSONObject b : s.rows("evalBags", "classId", classId)) {
            if (b.getInt("termId") == termId) {
                return b;
            }
        }
        return null;
    }

    private Object taskList(StubServer.Req r, int classId, int termId) throws Exception {
        JSONObject bag = bag(classId, termId);
        if (bag == null) {
            return StubServer.fail("暂无成长袋");
        }
        List<JSONObject> students = s.rows("students", "classId", classId);
        JSONArray list = new JSONArray();
        for (JSONObject t : s.rows("evalTasks", "bagId", bag.getInt("bagId"))) {
            int done = 0;
            for (JSONObject st : students) {
                done += result(st.getInt("studentId"), t.getInt("evaluateId"), r.s("method")) != null ? 1 : 0;
            }
            list.put(new JSONObject(t.toString()).put("evaluateCompletedStatus", done < students.size() ? "UNCOMPLETED" : "COMPLETED")
                    .put("percent", students.isEmpty() ? 0 : done * 100 / students.size()));
        }
        JSONObject c = s.row("classes", "classId", classId);
        return StubServer.ok(new JSONObject().put("bagId", bag.getInt("bagId")).put("bagName", bag.getString("bagName"))
                .put("classId", classId).put("className", c.getString("className")).put("list", list));
    }

    /** Without classId: the class the teacher heads. */
    private Object reportTaskList(StubServer.Req r) throws Exception {
        JSONObject c = r.has("classId") ? s.row("classes", "classId", r.i("classId")) : s.row("classes", "headTeacherId", r.i("operaterId"));
        return c == null ? StubServer.fail("没有班级") : taskList(r, c.getInt("classId"), r.i("termId"));
    }

    private Object taskStudents(StubServer.Req r) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject st : s.rows("students", "classId", r.i("classId"))) {
            boolean done = result(st.getInt("studentId"), r.i("evaluateId"), r.s("method")) != null;
            if (done == "EVALUATED".equals(r.s("evaluateStatus"))) {
                list.put(student(st, null));
            }
        }
        return StubServer.ok(new JSONObject().put("list", list));
    }

    /** Students with their comment state (or, for the report, whether every task and the comment are done). */
    private Object termStudents(int classId, int termId, boolean report) throws Exception {
        JSONObject bag = bag(classId, termId);
        JSONArray list = new JSONArray();
        for (JSONObject st : s.rows("students", "classId", classId)) {
            boolean done = comment(st.getInt("studentId"), termId) != null;
            for (JSONObject t : report && bag != null ? s.rows("evalTasks", "bagId", bag.getInt("bagId")) : new ArrayList<JSONObject>()) {
                done &= result(st.getInt("studentId"), t.getInt("evaluateId"), "TEACHER") != null;
            }
            list.put(student(st, done && (bag != null || !report) ? "EVALUATED" : "NOT_EVALUATE"));
        }
        return StubServer.ok(new JSONObject().put("list", list));
    }

    private JSONObject student(JSONObject st, String status) throws Exception {
        JSONObject o = new JSONObject().put("avatar", st.getString("heading")).put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"));
        return status == null ? o : o.put("evaluateStatus", status);
    }

    private JSONObject result(int studentId, int evaluateId, String method) throws Exception {
        for (JSONObject o : s.rows("evalResults", "studentId", studentId)) {
            if (o.getInt("evaluateId") == evaluateId && o.getString("method").equals(method)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject comment(int studentId, int termId) throws Exception {
        for (JSONObject o : s.rows("evalComments", "studentId", studentId)) {
            if (o.getInt("termId") == termId) {
                return o;
            }
        }
        return null;
    }

    /** Role scores of the student's leaves, summed over the tasks given. */
    private Map<Integer, JSONObject> scores(int studentId, List<Integer> tasks) throws Exception {
        Map<Integer, JSONObject> out = new HashMap<>();
        for (JSONObject leaf : leaves()) {
            JSONObject m = new JSONObject();
            for (String role : ROLES) {
                int v = 0;
                for (int task : tasks) {
                    JSONObject res = result(studentId, task, role);
                    v += res == null ? 0 : res.getJSONObject("values").optInt(String.valueOf(leaf.getInt("degreeId")));
                }
                m.put(role, v);
            }
            out.put(leaf.getInt("degreeId"), m);
        }
        return out;
    }

    private List<JSONObject> leaves() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.rows("evalDegrees", null, null)) {
            if (d.has("maxNum")) {
                out.add(d);
            }
        }
        return out;
    }

    /** The three-level indicator tree; with scores, every node gets its TEACHER total and every leaf its role values. */
    private JSONArray tree(Map<Integer, JSONObject> scores) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject d1 : s.rows("evalDegrees", "parentId", 0)) {
            JSONArray items1 = new JSONArray();
            int max1 = 0;
            int total1 = 0;
            for (JSONObject d2 : s.rows("evalDegrees", "parentId", d1.getInt("degreeId"))) {
                JSONArray items2 = new JSONArray();
                int total2 = 0;
                for (JSONObject d3 : s.rows("evalDegrees", "parentId", d2.getInt("degreeId"))) {
                    JSONObject leaf = new JSONObject().put("degreeId", d3.getInt("degreeId")).put("degreeName", d3.getString("degreeName")).put("maxNum", d3.getInt("maxNum"));
                    if (scores != null) {
                        leaf.put("timeEvaluateResultMaps", scores.get(d3.getInt("degreeId")));
                        total2 += scores.get(d3.getInt("degreeId")).getInt("TEACHER");
                    }
                    max1 += d3.getInt("maxNum");
                    items2.put(leaf);
                }
                total1 += total2;
                items1.put(new JSONObject().put("degreeId", d2.getInt("degreeId")).put("degreeName", d2.getString("degreeName"))
                        .put("degreeEvaluateTotalNum", total2).put("items", items2));
            }
            out.put(new JSONObject().put("degreeId", d1.getInt("degreeId")).put("degreeName", d1.getString("degreeName"))
                    .put("degreeColor", d1.getString("degreeColor")).put("degreePicUrl", d1.getString("degreePicUrl")).put("degreePicId", d1.getInt("degreePicId"))
                    .put("maxNum", max1).put("degreeEvaluateTotalNum", total1).put("items", items1));
        }
        return out;
    }

    private Object display(StubServer.Req r, boolean withScores) throws Exception {
        if (s.row("evalTasks", "evaluateId", r.i("evaluateId")) == null || s.row("students", "studentId", r.i("studentId")) == null) {
            return StubServer.fail("评价任务不存在");
        }
        List<Integer> task = new ArrayList<>();
        task.add(r.i("evaluateId"));
        return StubServer.ok(new JSONObject().put("list", tree(withScores ? scores(r.i("studentId"), task) : null)));
    }

    private Object commit(StubServer.Req r) throws Exception {
        if (s.row("evalTasks", "evaluateId", r.i("evaluateId")) == null || s.row("students", "studentId", r.i("studentId")) == null) {
            return StubServer.fail("评价任务不存在");
        }
        JSONArray items = r.body.optJSONArray("items");
        JSONObject values = new JSONObject();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject leaf = s.row("evalDegrees", "degreeId", items.getJSONObject(i).optInt("degreeId"));
            int v = items.getJSONObject(i).optInt("value", -1);
            if (leaf == null || !leaf.has("maxNum") || v < 0 || v > leaf.getInt("maxNum")) {
                return StubServer.subError("评分不在范围内");
            }
            values.put(String.valueOf(leaf.getInt("degreeId")), v);
        }
        JSONObject old = result(r.i("studentId"), r.i("evaluateId"), r.s("method"));
        if (old != null) {
            old.put("values", values);
        } else {
            s.insert("evalResults", new JSONObject().put("studentId", r.i("studentId")).put("evaluateId", r.i("evaluateId"))
                    .put("method", r.s("method")).put("values", values));
        }
        return StubServer.ok(null).put("msg", "评价成功");
    }

    private Object eventual(StubServer.Req r) throws Exception {
        int termId = r.has("termId") ? r.i("termId") : currentTerm(r.i("classId"));
        JSONObject bag = bag(r.i("classId"), termId);
        if (bag == null || s.row("students", "studentId", r.i("studentId")) == null) {
            return StubServer.fail("暂无终评报告");
        }
        List<Integer> tasks = new ArrayList<>();
        boolean ended = true;
        for (JSONObject t : s.rows("evalTasks", "bagId", bag.getInt("bagId"))) {
            tasks.add(t.getInt("evaluateId"));
            ended &= LocalDate.parse(t.getString("endDate")).isBefore(LocalDate.now());
        }
        JSONArray degrees = tree(scores(r.i("studentId"), tasks));
        int total = 0;
        int max = 0;
        for (int i = 0; i < degrees.length(); i++) {
            total += degrees.getJSONObject(i).getInt("degreeEvaluateTotalNum");
            max += degrees.getJSONObject(i).getInt("maxNum") * tasks.size();
        }
        int pct = max == 0 ? 0 : total * 100 / max;
        JSONObject c = comment(r.i("studentId"), termId);
        return StubServer.ok(new JSONObject().put("bagName", ended ? "评价结束" : "正在评价").put("evaluateResult", new JSONObject()
                .put("totalSecondValue", total).put("level", pct >= 90 ? "优秀" : pct >= 75 ? "良好" : pct >= 60 ? "合格" : "待合格")
                .put("prize", c == null ? "" : c.getString("prize")).put("feedback", c == null ? "" : c.getString("feedback")).put("degreeInfos", degrees)));
    }

    private Object comment(StubServer.Req r) throws Exception {
        JSONObject st = s.row("students", "studentId", r.i("studentId"));
        if (st == null || st.getInt("classId") != r.i("classId")) {
            return StubServer.fail("学生不存在");
        }
        if (r.s("feedback").isEmpty() || r.s("prize").isEmpty()) {
            return StubServer.subError("请填写寄语和奖惩情况");
        }
        int termId = currentTerm(r.i("classId"));
        JSONObject old = comment(r.i("studentId"), termId);
        if (old == null) {
            old = new JSONObject();
            s.insert("evalComments", old);
        }
        old.put("studentId", r.i("studentId")).put("termId", termId).put("feedback", r.s("feedback")).put("prize", r.s("prize"));
        return StubServer.ok(null).put("msg", "评语提交成功");
    }
}
