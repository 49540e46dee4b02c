// Stand-in for the school platform's server: moral ranking, score entry, groups, exchanges of points for gifts,
// monthly reports, term analysis. Totals, averages and ranks come from the stored scores
// (tables moralScores and giftExchanges, shared with G3Api, which serves classStudentList; G4Api serves getTermList).
package com.lormetor.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class G5Api {

    private static final String MORAL_TEACHER_APP = "/moral/teacherApp";
    private final StubServer s;

    private G5Api(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        G5Api a = new G5Api(s);
        s.on(MORAL_TEACHER_APP + "/classMoralList", a::classMoralList);
        s.on(MORAL_TEACHER_APP + "/rewardType", r -> StubServer.ok(new JSONObject().put("rewardType", a.setting(r, "rewardType")).put("schoolId", s.schoolOf(r.i("teacherId")))));
        s.on(MORAL_TEACHER_APP + "/getScanType", r -> StubServer.ok(new JSONObject().put("type", a.setting(r, "scanType")).put("schoolId", s.schoolOf(r.i("teacherId")))));
        s.on(MORAL_TEACHER_APP + "/scan", a::scan);
        s.on(MORAL_TEACHER_APP + "/scanAuthentication", a::scanAuthentication);
        s.on(MORAL_TEACHER_APP + "/moralRelList", a::moralRelList);
        s.on(MORAL_TEACHER_APP + "/addScore", a::addScore);
        s.on(MORAL_TEACHER_APP + "/getTeamBaseInfoList", a::teams);
        s.on(MORAL_TEACHER_APP + "/addTeamBaseInfo", a::addTeam);
        s.on(MORAL_TEACHER_APP + "/delTeamBaseInfo", r -> s.delete("moralTeams", "teamId", r.i("teamId")) ? StubServer.ok(null) : StubServer.fail("群组不存在"));
        s.on(MORAL_TEACHER_APP + "/giftList", a::giftList);
        s.on(MORAL_TEACHER_APP + "/exchangeGift", a::exchangeGift);
        s.on(MORAL_TEACHER_APP + "/exchangeReward", a::exchangeReward);
        s.on(MORAL_TEACHER_APP + "/getExchangeGiftList", a::exchangeGiftList);
        s.on(MORAL_TEACHER_APP + "/getExchangeGiftStatue", a::exchangeGiftStatue);
        s.on(MORAL_TEACHER_APP + "/classMoralReportStatistic/*", a::reportMonths);
        s.on(MORAL_TEACHER_APP + "/sendStatusList", r -> StubServer.ok(s.table("moralSendStatus")));
        s.on(MORAL_TEACHER_APP + "/classMoralReportStatisticDetail", a::reportDetail);
        s.on(MORAL_TEACHER_APP + "/addMoralReportFeedback", a::feedback);
        s.on(MORAL_TEACHER_APP + "/moralReportDetail", a::studentReport);
        s.on(MORAL_TEACHER_APP + "/gradeLargeClass", a::gradeLargeClass);
        s.on(MORAL_TEACHER_APP + "/classMoralAnalyzeData", r -> a.analyze(r, true));
        s.on(MORAL_TEACHER_APP + "/studentMoralAnalyzeData", r -> a.analyze(r, false));
        s.on(MORAL_TEACHER_APP + "/monthyClassesData", r -> a.monthly(r, true));
        s.on("/moral/parentApp/monthyData", r -> a.monthly(r, false));
        s.on(MORAL_TEACHER_APP + "/classMoralScoreDetail", a::classScoreDetail);
        s.on("/moral/parentApp/moralScoreDetail", a::studentScoreDetail);
        s.on(MORAL_TEACHER_APP + "/classMoralAvgRank/*", a::avgRank);
        s.on(MORAL_TEACHER_APP + "/classMoralSumRank/*", a::sumRank);
    }

    // ---- store helpers ----

    private JSONObject teacher(int id) throws Exception {
        return s.row("teachers", "userId", id);
    }

    private int setting(StubServer.Req r, String key) throws Exception {
        return s.row("moralSettings", "schoolId", s.schoolOf(r.i("teacherId"))).getInt(key);
    }

    /** The class the teacher is master of, else the class the teacher focuses on. */
    private JSONObject classOf(int teacherId) throws Exception {
        JSONObject c = s.row("classes", "headTeacherId", teacherId);
        for (JSONObject tc : s.rows("teacherClasses", "teacherId", teacherId)) {
            if (c == null && tc.getInt("curfocus") == 1) {
                c = s.row("classes", "classId", tc.getInt("classId"));
            }
        }
        return c;
    }

    private Set<Integer> pupils(int classId) throws Exception {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject o : s.rows("students", "classId", classId)) {
            ids.add(o.getInt("studentId"));
        }
        return ids;
    }

    private Set<Integer> gradePupils(int gradeId) throws Exception {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JSONObject c : s.rows("classes", "gradeId", gradeId)) {
            ids.addAll(pupils(c.getInt("classId")));
        }
        return ids;
    }

    private JSONObject student(int id) throws Exception {
        return s.row("students", "studentId", id);
    }

    private int termOfStudent(int studentId) throws Exception {
        return s.currentTerm(s.row("classes", "classId", student(studentId).getInt("classId")).getInt("schoolId")).getInt("termId");
    }

    private boolean inTerm(String time, int termId) throws Exception {
        JSONObject t = s.row("terms", "termId", termId);
        return time.substring(0, 10).compareTo(t.getString("beginDate")) >= 0 && time.substring(0, 10).compareTo(t.getString("endDate")) <= 0;
    }

    /** Score records of these students; termId 0 = every term, lId -1 = every dimension, month null = every month ("yyyy-MM"). */
    private List<JSONObject> scores(Collection<Integer> students, int termId, int lId, String month) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.rows("moralScores", null, null)) {
            if (students.contains(o.getInt("studentId")) && (termId == 0 || inTerm(o.getString("time"), termId))
                    && (lId == -1 || s.row("moralItems", "relId", o.getInt("relId")).getInt("lId") == lId)
                    && (month == null || o.getString("time").startsWith(month))) {
                out.add(o);
            }
        }
        return out;
    }

    private static double sum(List<JSONObject> rows, String key) throws Exception {
        double t = 0;
        for (JSONObject o : rows) {
            t += o.getDouble(key);
        }
        return t;
    }

    private static double avg(double total, int n) {
        return n == 0 ? 0 : Math.round(total * 100.0 / n) / 100.0;
    }

    private static int rank(double v, Collection<Double> all) {
        int r = 1;
        for (double x : all) {
            if (x > v) {
                r++;
            }
        }
        return r;
    }

    private double total(int studentId) throws Exception {
        return sum(scores(List.of(studentId), 0, -1, null), "score");
    }

    private double rest(int studentId) throws Exception {
        return total(studentId) - sum(s.rows("giftExchanges", "studentId", studentId), "eXScore");
    }

    private static List<Integer> list(JSONArray a) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            out.add(a.getInt(i));
        }
        return out;
    }

    private int lFilter(StubServer.Req r, String key) {
        return r.has(key) ? r.i(key) : -1;
    }

    /** Months of a term as "yyyy-MM", from its begin date to its end date. */
    private static List<String> months(JSONObject term) {
        List<String> out = new ArrayList<>();
        int y = Integer.parseInt(term.optString("beginDate").substring(0, 4));
        int m = Integer.parseInt(term.optString("beginDate").substring(5, 7));
        String end = term.optString("endDate").substring(0, 7);
        for (String ym = String.format("%04d-%02d", y, m); ym.compareTo(end) <= 0; ym = String.format("%04d-%02d", y, m)) {
            out.add(ym);
            y += m / 12;
            m = m % 12 + 1;
        }
        return out;
    }

    private static String monthLabel(String ym) {
        return ym.substring(0, 4) + "年" + Integer.parseInt(ym.substring(5, 7)) + "月";
    }

    // ---- home ----

    private Object classMoralList(StubServer.Req r) throws Exception {
        JSONObject t = teacher(r.i("teacherId"));
        JSONObject c = classOf(t.getInt("userId"));
        int term = s.currentTerm(c.getInt("schoolId")).getInt("termId");
        Map<Integer, Double> score = new LinkedHashMap<>();
        for (int id : pupils(c.getInt("classId"))) {
            score.put(id, sum(scores(List.of(id), term, -1, null), "score"));
        }
        List<Integer> order = new ArrayList<>(score.keySet());
        order.sort((a, b) -> Double.compare(score.get(b), score.get(a)));
        JSONArray list = new JSONArray();
        for (int id : order) {
            JSONObject st = student(id);
            list.put(new JSONObject().put("avatar", st.getString("heading")).put("name", st.getString("name"))
                    .put("rank", rank(score.get(id), score.values())).put("score", score.get(id).intValue()).put("studentId", id));
        }
        return StubServer.ok(new JSONObject().put("curClassId", c.getInt("classId")).put("curClassName", c.getString("className"))
                .put("isClassManage", c.getInt("headTeacherId") == t.getInt("userId")).put("teacherHeadImg", t.getString("headimg"))
                .put("teacherId", t.getInt("userId")).put("teacherName", t.getString("name")).put("moralRankList", list));
    }

    // ---- students and score entry ----

    private void addScore(int studentId, JSONObject item, int operatorId) throws Exception {
        s.insert("moralScores", new JSONObject().put("id", s.nextId("moralScores", "id")).put("studentId", studentId)
                .put("relId", item.getInt("relId")).put("score", item.getInt("score")).put("operatorId", operatorId).put("time", G3Api.now()));
    }

    private Object scan(StubServer.Req r) throws Exception {
        JSONObject item = s.row("moralItems", "qrCode", r.s("qrCode"));
        JSONObject st = student(r.i("studentId"));
        if (item == null || st == null) {
            return StubServer.fail(item == null ? "无效的德育卡" : "学生不存在");
        }
        addScore(st.getInt("studentId"), item, r.i("teacherId"));
        return StubServer.ok(null).put("msg", st.getString("name") + " " + item.getString("sName") + " +" + item.getInt("score") + "分");
    }

    private Object scanAuthentication(StubServer.Req r) throws Exception {
        JSONObject st = s.row("students", "code", r.s("scanCode"));
        if (st == null || st.getInt("classId") != classOf(r.i("teacherId")).getInt("classId")) {
            return StubServer.subError("未找到本班学生");
        }
        return StubServer.ok(new JSONObject().put("studentName", st.getString("name")).put("studentId", st.getInt("studentId")));
    }

    private Object moralRelList(StubServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject l : s.rows("moralLarge", "schoolId", s.schoolOf(r.i("teacherId")))) {
            JSONArray use = new JSONArray();
            for (JSONObject it : s.rows("moralItems", "lId", l.getInt("lId"))) {
                use.put(new JSONObject().put("moralReID", it.getInt("relId")).put("moralCardScore", it.getInt("score"))
                        .put("moralClassImgUrl", it.getString("img")).put("moralSName", it.getString("sName")).put("moralLName", l.getString("lName")));
            }
            a.put(new JSONObject().put("lId", l.getInt("lId")).put("lName", l.getString("lName")).put("useList", use));
        }
        return StubServer.ok(a);
    }

    private Object addScore(StubServer.Req r) throws Exception {
        List<Integer> students = list(r.body.optJSONArray("studentIds"));
        if (r.i("type") == 1) {
            JSONObject team = s.row("moralTeams", "teamId", r.i("teamId"));
            if (team == null) {
                return StubServer.fail("群组不存在");
            }
            students = list(team.getJSONArray("studentIds"));
        }
        List<JSONObject> items = new ArrayList<>();
        for (int id : list(r.body.optJSONArray("relIds"))) {
            items.add(s.row("moralItems", "relId", id));
        }
        if (students.isEmpty() || items.isEmpty() || items.contains(null)) {
            return StubServer.fail("请选择学生和加分项目");
        }
        for (int st : students) {
            for (JSONObject it : items) {
                addScore(st, it, r.i("operatorId"));
            }
        }
        return StubServer.ok(null);
    }

    // ---- groups ----

    private Object teams(StubServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject t : s.rows("moralTeams", "teacherId", r.i("teacherId"))) {
            JSONArray members = new JSONArray();
            for (int id : list(t.getJSONArray("studentIds"))) {
                JSONObject st = student(id);
                members.put(new JSONObject().put("studentId", id).put("studentName", st.getString("name")).put("studentHeadImg", st.getString("heading")));
            }
            a.put(new JSONObject().put("teamId", t.getInt("teamId")).put("teamName", t.getString("teamName")).put("teamStudents", members));
        }
        return StubServer.ok(a);
    }

    private Object addTeam(StubServer.Req r) throws Exception {
        JSONArray ids = r.body.optJSONArray("studentId");
        if (ids == null || ids.length() < 2 || r.s("teamName").isEmpty()) {
            return StubServer.fail("请选择学生并输入群组名称");
        }
        s.insert("moralTeams", new JSONObject().put("teamId", s.nextId("moralTeams", "teamId")).put("teacherId", r.i("teacherId"))
                .put("teamName", r.s("teamName")).put("studentIds", ids));
        return StubServer.ok(null);
    }

    // ---- exchange ----

    private Object giftList(StubServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject g : s.rows("gifts", "schoolId", s.schoolOf(r.i("teacherId")))) {
            a.put(new JSONObject().put("id", g.getInt("id")).put("giftImg", g.getString("giftImg")).put("giftName", g.getString("giftName"))
                    .put("giftPrice", g.getDouble("giftPrice")));
        }
        return StubServer.ok(a);
    }

    private Object exchange(int teacherId, List<Integer> students, int giftId, double price) throws Exception {
        JSONObject g = s.row("gifts", "id", giftId);
        if (g == null || students.isEmpty()) {
            return StubServer.fail("请选择礼品和学生");
        }
        if (price < 0) {
            price = g.getDouble("giftPrice");
        }
        for (int id : students) {
            if (student(id) == null || rest(id) < price) {
                return StubServer.fail("德币不足");
            }
        }
        for (int id : students) {
            s.insert("giftExchanges", new JSONObject().put("id", s.nextId("giftExchanges", "id")).put("studentId", id).put("teacherId", teacherId)
                    .put("giftId", giftId).put("giftName", g.getString("giftName")).put("eXScore", price).put("num", 1).put("time", G3Api.now()).put("statue", 0));
        }
        return StubServer.ok(null).put("msg", "成功兑换" + g.getString("giftName") + "，扣除" + (int) price + "德币");
    }

    private Object exchangeGift(StubServer.Req r) throws Exception {
        return exchange(r.i("teacherId"), List.of(r.i("studentId")), r.i("giftId"), -1);
    }

    private Object exchangeReward(StubServer.Req r) throws Exception {
        if (r.i("giftScore") < 1) {
            return StubServer.fail("扣除德币数目有误");
        }
        return exchange(r.i("teacherId"), list(r.body.optJSONArray("studentIds")), r.i("giftId"), r.i("giftScore"));
    }

    private List<JSONObject> classExchanges(int teacherId) throws Exception {
        Set<Integer> ids = pupils(classOf(teacherId).getInt("classId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : s.rows("giftExchanges", null, null)) {
            if (ids.contains(e.getInt("studentId"))) {
                out.add(e);
            }
        }
        return out;
    }

    private Object exchangeGiftList(StubServer.Req r) throws Exception {
        Map<String, List<JSONObject>> byGift = new LinkedHashMap<>();
        for (JSONObject e : classExchanges(r.i("teacherId"))) {
            byGift.computeIfAbsent(e.getString("giftName"), k -> new ArrayList<>()).add(e);
        }
        JSONArray a = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> g : byGift.entrySet()) {
            JSONArray ex = new JSONArray();
            Set<Integer> users = new LinkedHashSet<>();
            for (JSONObject e : g.getValue()) {
                JSONObject st = student(e.getInt("studentId"));
                users.add(st.getInt("studentId"));
                ex.put(new JSONObject().put("studentId", st.getInt("studentId")).put("studentName", st.getString("name"))
                        .put("studentHeadImg", st.getString("heading")).put("num", e.getInt("num")).put("exTime", e.getString("time"))
                        .put("eXScore", e.getInt("eXScore")));
            }
            a.put(new JSONObject().put("giftId", g.getValue().get(0).getInt("giftId")).put("giftName", g.getKey())
                    .put("exchangeGiftUserNum", users.size()).put("exchangeGiftNum", (int) sum(g.getValue(), "num")).put("studentExList", ex));
        }
        return StubServer.ok(a);
    }

    private Object exchangeGiftStatue(StubServer.Req r) throws Exception {
        JSONArray a = new JSONArray();
        for (JSONObject e : classExchanges(r.i("teacherId"))) {
            JSONObject st = student(e.getInt("studentId"));
            a.put(new JSONObject().put("exTime", e.getString("time")).put("giftId", e.getInt("giftId"))
                    .put("giftName", e.getString("giftName")).put("statue", e.getInt("statue"))
                    .put("studentHeadImg", st.getString("heading")).put("studentId", st.getInt("studentId")).put("studentName", st.getString("name")));
        }
        return StubServer.ok(a);
    }

    // ---- monthly reports ----

    /** The class's reports of one month ("yyyy-MM"; null = every month of the current term). */
    private List<JSONObject> reports(JSONObject cls, String month) throws Exception {
        Set<Integer> ids = pupils(cls.getInt("classId"));
        int term = s.currentTerm(cls.getInt("schoolId")).getInt("termId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : s.rows("moralReports", "termId", term)) {
            if (ids.contains(o.getInt("studentId")) && (month == null || month.equals(ym(o)))) {
                out.add(o);
            }
        }
        return out;
    }

    private static String ym(JSONObject report) throws Exception {
        return String.format("%04d-%02d", report.getInt("year"), report.getInt("month"));
    }

    private static int progress(List<JSONObject> reports) throws Exception {
        int sent = 0;
        for (JSONObject o : reports) {
            sent += o.getInt("sendStatus") != 0 ? 1 : 0;
        }
        return reports.isEmpty() ? 0 : sent * 100 / reports.size();
    }

    private Object reportMonths(StubServer.Req r) throws Exception {
        JSONObject c = classOf(Integer.parseInt(r.tail));
        Set<String> months = new java.util.TreeSet<>();
        for (JSONObject o : reports(c, null)) {
            months.add(ym(o));
        }
        JSONArray list = new JSONArray();
        for (String m : months) {
            list.put(new JSONObject().put("sendProgress", progress(reports(c, m))).put("yearMonth", m.replace("-", "")));
        }
        return StubServer.ok(null).put("list", list).put("currentTerm", new JSONObject().put("name", s.currentTerm(c.getInt("schoolId")).getString("termName")));
    }

    private Object reportDetail(StubServer.Req r) throws Exception {
        JSONObject c = classOf(r.i("teacherId"));
        String m = String.format("%04d-%02d", r.i("year"), r.i("month"));
        List<JSONObject> reports = reports(c, m);
        Map<Integer, Double> score = new LinkedHashMap<>();
        for (JSONObject o : reports) {
            score.put(o.getInt("studentId"), sum(scores(List.of(o.getInt("studentId")), 0, -1, m), "score"));
        }
        reports.sort((a, b) -> Double.compare(score.get(b.optInt("studentId")), score.get(a.optInt("studentId"))));
        JSONArray rows = new JSONArray();
        for (JSONObject o : reports) {
            int status = o.getInt("sendStatus");
            if (r.has("sendStatusId") && r.i("sendStatusId") != status) {
                continue;
            }
            JSONObject st = student(o.getInt("studentId"));
            rows.put(new JSONObject().put("avatar", st.getString("heading")).put("day", "").put("name", st.getString("name"))
                    .put("rank", rank(score.get(st.getInt("studentId")), score.values()))
                    .put("sendStatus", new JSONObject(s.row("moralSendStatus", "value", status).toString()))
                    .put("studentId", st.getInt("studentId")).put("year", String.valueOf(r.i("year"))).put("month", String.valueOf(r.i("month")))
                    .put("score", score.get(st.getInt("studentId"))));
        }
        return StubServer.ok(new JSONObject().put("classId", c.getInt("classId")).put("className", c.getString("className"))
                .put("sendProgress", progress(reports)).put("yearMonth", r.i("year") + "年" + r.i("month")).put("performances", rows));
    }

    private Object feedback(StubServer.Req r) throws Exception {
        JSONObject c = classOf(r.i("teacherId"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : reports(c, null)) {
            if (o.getInt("month") == r.i("monthId") && list(r.body.optJSONArray("studentIds")).contains(o.getInt("studentId"))) {
                found.add(o);
            }
        }
        if (found.isEmpty()) {
            return StubServer.fail("未找到该月的德育报告");
        }
        for (JSONObject o : found) {
            o.put("teacherFeedBack", r.s("feedbackContent")).put("sendStatus", o.getInt("sendStatus") == 0 ? 1 : o.getInt("sendStatus"));
        }
        return StubServer.ok(null).put("msg", "已评" + found.size() + "人");
    }

    private Object studentReport(StubServer.Req r) throws Exception {
        int id = r.i("studentId");
        JSONObject report = null;
        for (JSONObject o : s.rows("moralReports", "studentId", id)) {
            if (o.getInt("year") == r.i("year") && o.getInt("month") == r.i("month")) {
                report = o;
            }
        }
        if (report == null) {
            return StubServer.fail("暂无该月的德育报告");
        }
        String m = ym(report);
        Set<Integer> cls = pupils(student(id).getInt("classId"));
        JSONArray rows = new JSONArray();
        for (JSONObject l : s.rows("moralLarge", "schoolId", s.row("classes", "classId", student(id).getInt("classId")).getInt("schoolId"))) {
            int lId = l.getInt("lId");
            rows.put(new JSONObject().put("largeDegreeName", l.getString("lName")).put("accumulateScore", sum(scores(List.of(id), 0, lId, m), "score"))
                    .put("classAvgScore", avg(sum(scores(cls, 0, lId, m), "score"), cls.size())).put("advice", l.getString("advice")));
        }
        return StubServer.ok(null).put("performances", rows).put("teacherFeedBack", report.getString("teacherFeedBack"))
                .put("parentFeedBack", report.getString("parentFeedBack"));
    }

    // ---- analysis ----

    private Object gradeLargeClass(StubServer.Req r) throws Exception {
        JSONArray a = new JSONArray().put(new JSONObject().put("mstMoralClassLID", -1).put("moralClassLName", "全部"));
        for (JSONObject l : s.rows("moralLarge", "schoolId", s.schoolOf(r.i("teacherId")))) {
            a.put(new JSONObject().put("mstMoralClassLID", l.getInt("lId")).put("moralClassLName", l.getString("lName")));
        }
        return StubServer.ok(a);
    }

    private List<JSONObject> dims(int schoolId, int lId) throws Exception {
        return lId == -1 ? s.rows("moralLarge", "schoolId", schoolId) : s.rows("moralLarge", "lId", lId);
    }

    /** Average points per student of each class of the grade, in the term (and dimension). */
    private Map<Integer, Double> classAverages(int gradeId, int term, int lId) throws Exception {
        Map<Integer, Double> out = new LinkedHashMap<>();
        for (JSONObject c : s.rows("classes", "gradeId", gradeId)) {
            Set<Integer> ids = pupils(c.getInt("classId"));
            out.put(c.getInt("classId"), avg(sum(scores(ids, term, lId, null), "score"), ids.size()));
        }
        return out;
    }

    private Object analyze(StubServer.Req r, boolean forClass) throws Exception {
        int term = r.i("termId");
        int lId = lFilter(r, "largeId");
        JSONObject c = s.row("classes", "classId", forClass ? r.i("classId") : student(r.i("studentId")).getInt("classId"));
        Set<Integer> ids = forClass ? pupils(c.getInt("classId")) : Set.of(r.i("studentId"));
        JSONArray lList = new JSONArray();
        JSONArray sList = new JSONArray();
        for (JSONObject l : dims(c.getInt("schoolId"), lId)) {
            int id = l.getInt("lId");
            lList.put(new JSONObject().put("lId", id).put("lName", l.getString("lName")).put("lSumScore", (int) sum(scores(ids, term, id, null), "score")));
            JSONArray sDto = new JSONArray();
            for (JSONObject it : s.rows("moralItems", "lId", id)) {
                int got = 0;
                for (JSONObject o : scores(ids, term, id, null)) {
                    got += o.getInt("relId") == it.getInt("relId") ? o.getInt("score") : 0;
                }
                sDto.put(new JSONObject().put("sId", it.getInt("relId")).put("sName", it.getString("sName")).put("sSumScore", got));
            }
            sList.put(new JSONObject().put("lId", id).put("lName", l.getString("lName")).put("sDtoList", sDto));
        }
        double total = sum(scores(ids, term, lId, null), "score");
        Map<Integer, Double> avgs = classAverages(c.getInt("gradeId"), term, lId);
        return StubServer.ok(new JSONObject().put("rank", rank(avgs.get(c.getInt("classId")), avgs.values())).put("sumScore", total)
                .put("avgScore", avg(total, ids.size())).put("lList", lList).put("sList", sList));
    }

    private JSONObject series(String name, List<String> months, Set<Integer> ids, int term, int lId, double[] range) throws Exception {
        JSONArray list = new JSONArray();
        String now = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (String m : months) {
            double v = avg(sum(scores(ids, term, lId, m), "score"), ids.size());
            range[0] = Math.max(range[0], v);
            list.put(new JSONObject().put("month", Integer.parseInt(m.substring(5)) + "月").put("score", v).put("arrive", m.compareTo(now) <= 0));
        }
        return new JSONObject().put("name", name).put("list", list);
    }

    private Object monthly(StubServer.Req r, boolean forClass) throws Exception {
        int term = r.i("termId");
        int lId = lFilter(r, "largeId");
        JSONObject c = s.row("classes", "classId", forClass ? r.i("classId") : student(r.i("studentId")).getInt("classId"));
        List<String> months = months(s.row("terms", "termId", term));
        Set<Integer> cls = pupils(c.getInt("classId"));
        double[] max = {0};
        JSONArray data = new JSONArray();
        if (forClass) {
            data.put(series("本班", months, cls, term, lId, max)).put(series("年级平均", months, gradePupils(c.getInt("gradeId")), term, lId, max));
        } else {
            data.put(series(student(r.i("studentId")).getString("name"), months, Set.of(r.i("studentId")), term, lId, max))
                    .put(series("班级平均", months, cls, term, lId, max));
        }
        double total = sum(scores(forClass ? cls : Set.of(r.i("studentId")), term, lId, null), "score");
        return StubServer.ok(new JSONObject().put("max", Math.ceil(max[0]) + 1).put("min", 0).put("sumScore", total).put("dataList", data));
    }

    /** Score records grouped by month, newest month first, each with its rows as the list screens show them. */
    private Map<String, JSONArray> byMonth(List<JSONObject> rows, Map<String, Double> totals) throws Exception {
        rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
        Map<String, JSONArray> out = new LinkedHashMap<>();
        for (JSONObject o : rows) {
            String m = monthLabel(o.getString("time"));
            out.computeIfAbsent(m, k -> new JSONArray()).put(new JSONObject().put("moralCardScore", o.getInt("score"))
                    .put("moralClassName", s.row("moralItems", "relId", o.getInt("relId")).getString("sName"))
                    .put("regDate", o.getString("time")).put("studentName", student(o.getInt("studentId")).getString("name")));
            totals.merge(m, o.getDouble("score"), Double::sum);
        }
        return out;
    }

    private Object classScoreDetail(StubServer.Req r) throws Exception {
        List<JSONObject> rows = scores(pupils(classOf(r.i("teacherId")).getInt("classId")), r.i("termId"), lFilter(r, "degreeId"), null);
        Map<String, Double> totals = new LinkedHashMap<>();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byMonth(rows, totals).entrySet()) {
            list.put(new JSONObject().put("yearMonth", e.getKey()).put("sumScore", totals.get(e.getKey())).put("studentScoreInfos", e.getValue()));
        }
        return StubServer.ok(null).put("totalScore", sum(rows, "score")).put("list", list);
    }

    private Object studentScoreDetail(StubServer.Req r) throws Exception {
        int id = r.i("studentId");
        List<JSONObject> rows = scores(List.of(id), termOfStudent(id), lFilter(r, "largeDegreeId"), null);
        Map<String, Double> totals = new LinkedHashMap<>();
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byMonth(rows, totals).entrySet()) {
            list.put(new JSONObject().put("dateName", e.getKey()).put("totalMonthyScore", totals.get(e.getKey())).put("detailList", e.getValue()));
        }
        return StubServer.ok(new JSONObject().put("moralScore", (int) sum(rows, "score")).put("list", list));
    }

    private Object avgRank(StubServer.Req r) throws Exception {
        JSONObject c = classOf(Integer.parseInt(r.tail));
        int term = s.currentTerm(c.getInt("schoolId")).getInt("termId");
        JSONArray a = new JSONArray();
        for (JSONObject l : s.rows("moralLarge", "schoolId", c.getInt("schoolId"))) {
            Map<Integer, Double> avgs = classAverages(c.getInt("gradeId"), term, l.getInt("lId"));
            double mine = avgs.get(c.getInt("classId"));
            a.put(new JSONObject().put("rank", rank(mine, avgs.values())).put("avgScore", mine).put("degreeName", l.getString("lName"))
                    .put("advice", l.getString("advice")));
        }
        return StubServer.ok(new JSONObject().put("avgList", a));
    }

    private Object sumRank(StubServer.Req r) throws Exception {
        JSONObject c = classOf(Integer.parseInt(r.tail));
        Map<Integer, Double> avgs = classAverages(c.getInt("gradeId"), s.currentTerm(c.getInt("schoolId")).getInt("termId"), -1);
        List<Integer> order = new ArrayList<>(avgs.keySet());
        order.sort((a, b) -> Double.compare(avgs.get(b), avgs.get(a)));
        JSONArray a = new JSONArray();
        for (int id : order) {
            a.put(new JSONObject().put("rank", rank(avgs.get(id), avgs.values())).put("avgScore", avgs.get(id))
                    .put("className", s.row("classes", "classId", id).getString("className")));
        }
        return StubServer.ok(new JSONObject().put("sumList", a));
    }
}
