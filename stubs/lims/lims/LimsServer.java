/*
 * Path segments after SERVICE are URL-decoded, with a literal plus kept rather than turned into a
 * space, and dispatched on the first segment. Any other path is answered with short PDF-headed
 * bytes when its last segment names a known report, job document or generated invoice. Seed jobs
 * get a Received date counted back from today by DaysAgo, so date ranges pick the same jobs on any
 * day. Job and invoice lists come newest first, paged from page 1, and an empty one is a single
 * row whose key holds "null". A missing record gives 404 and a thrown exception gives 500 with its
 * text.
 */
package lims;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the lab's LIMS web service, which can't be had here: an in-process HTTP server on
 * 127.0.0.1 (a free port) that answers every endpoint the app calls, computed from the data in
 * seed.json beside this file. It keeps logins' push tokens, notification flags and new jobs in
 * memory. "NULL" in a path means no filter.
 */
public class LimsServer {
    public static final String SERVICE = "/Service_Stage/SLIMSService.svc/";
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("MM|dd|yyyy");

    private final HttpServer server;
    private final JSONObject seed;
    private final List<JSONObject> jobs = new ArrayList<>();
    private final Set<String> generatedPdfs = new HashSet<>();

    public LimsServer() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/lims/lims/seed.json")), StandardCharsets.UTF_8));
        LocalDate today = LocalDate.now();
        JSONArray seedJobs = seed.getJSONArray("jobs");
        for (int i = 0; i < seedJobs.length(); i++) {
            JSONObject job = seedJobs.getJSONObject(i);
            job.put("Received", today.minusDays(job.getInt("DaysAgo")).format(ISO));
            jobs.add(job);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return root() + SERVICE;
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject user(String userName) {
        return find(seed.optJSONArray("users"), "UserName", userName);
    }

    /** A list the service serves from seed.json, such as "sampleTypes", which the lab may change. */
    public JSONArray list(String name) throws JSONException {
        return seed.getJSONArray(name);
    }

    public JSONObject job(String jobNo) {
        for (JSONObject job : jobs) {
            if (job.optString("JobNo").equals(jobNo)) {
                return job;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body;
        int status = 200;
        try {
            Object answer;
            if (path.startsWith(SERVICE)) {
                String[] raw = path.substring(SERVICE.length()).split("/", -1);
                String[] p = new String[raw.length];
                for (int i = 0; i < raw.length; i++) {
                    p[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), "UTF-8");
                }
                answer = answer(p, readBody(exchange));
            } else {
                answer = file(path.substring(path.lastIndexOf('/') + 1), path);
            }
            if (answer == null) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof byte[]) {
                body = (byte[]) answer;
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String quoted(String text) {
        return JSONObject.quote(text);
    }

    private Object answer(String[] p, String body) throws JSONException {
        switch (p[0]) {
            case "LoginUser":
                return login(new JSONObject(body));
            case "SendMailUsingUsername": {
                JSONObject user = user(p[1]);
                return quoted(user == null ? "Username not found" : "Password has been sent to " + user.getString("Email"));
            }
            case "GetJobStatusCountByCompany":
                return statusCounts(p[1]);
            case "GetAllJobDetails":
                return jobList(p);
            case "GetJobInfoDetailsWithJobIDMobile":
                return jobInfo(p[1], p[2]);
            case "SelectJobMethodDetails": {
                JSONObject job = job(p[1]);
                JSONArray rows = new JSONArray();
                JSONArray methods = job == null ? new JSONArray() : job.getJSONArray("Methods");
                for (int i = 0; i < methods.length(); i++) {
                    rows.put(new JSONObject().put("ProjetName", methods.getJSONArray(i).getString(0))
                            .put("Guideline", methods.getJSONArray(i).getString(1)));
                }
                return rows;
            }
            case "GetJobContactDetails":
                return namedRows(job(p[1]), "Contacts", "ContactName");
            case "GetReportFileDetailMobile":
                return namedRows(job(p[1]), "Reports", "Fname");
            case "GetAllInvoicesPaging":
                return invoiceList(p);
            case "GenerateInvoicePdf": {
                if (find(seed.getJSONArray("invoices"), "InvoiceId", p[1]) == null) {
                    return null;
                }
                generatedPdfs.add(p[1] + ".pdf");
                return quoted(p[1] + ".pdf");
            }
            case "MobileUserProfie": {
                JSONObject user = find(seed.getJSONArray("users"), "UserID", p[1]);
                return user == null ? null : new JSONObject().put("UserID", p[1])
                        .put("LoginNotification", user.getString("LoginNotification"))
                        .put("FinishNotification", user.getString("FinishNotification"));
            }
            case "UpdateMobileNotificationSetting": {
                JSONObject user = find(seed.getJSONArray("users"), "UserID", p[1]);
                if (user == null) {
                    return null;
                }
                user.put("LoginNotification", p[2]).put("FinishNotification", p[3]);
                return "true";
            }
            case "GetAllSampleType":
                return seed.getJSONArray("sampleTypes");
            case "GetAllTestSuite":
                return seed.getJSONArray("testSuites");
            case "AddNewJobDetails":
                return addJob(p[1], new JSONObject(body));
            case "JobDetailsMailSend":
                return job(p[1]) == null ? null : quoted("Mail sent for " + p[1]);
            case "GetAllCompany":
                return seed.getJSONArray("companies");
            case "NotificationLog":
                return notifications(p[1], p[2]);
            default:
                return null;
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = user(request.optString("UserName"));
        if (user == null || !user.getString("Password").equals(request.optString("Password"))) {
            return new JSONObject().put("Message", "Invalid username or password");
        }
        user.put("Token", request.optString("UserFor"));
        JSONObject company = user.isNull("CompanyId") ? null : find(seed.getJSONArray("companies"), "CompanyId", user.getString("CompanyId"));
        JSONObject answer = new JSONObject().put("Message", "Login Successful");
        for (String key : new String[]{"UserName", "RoleName", "CompanyId", "UserID", "Fname", "Lname", "Email", "JobTitle", "CreatedBy"}) {
            answer.put(key, user.get(key));
        }
        return answer.put("CompanyName", company == null ? JSONObject.NULL : company.getString("Name"));
    }

    private JSONArray statusCounts(String companyId) throws JSONException {
        List<String> names = new ArrayList<>();
        names.add("All");
        JSONArray statuses = seed.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++) {
            names.add(statuses.getString(i));
        }
        JSONArray rows = new JSONArray();
        for (String name : names) {
            int count = 0;
            for (JSONObject job : jobs) {
                if (ofCompany(job, companyId) && (name.equals("All") || job.getString("JobStatus").equals(name))) {
                    count++;
                }
            }
            rows.put(new JSONObject().put("JobStatus", name).put("JobCount", String.valueOf(count)));
        }
        return rows;
    }

    /** GetAllJobDetails/{type}/{status}/{page}/{perPage}/{dates}/{project}/{company}/{isQC} */
    private JSONArray jobList(String[] p) throws JSONException {
        String status = p[2].replaceAll("Jobs$", "");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject job : newestFirst(jobs)) {
            if ((status.equals("All") || job.getString("JobStatus").replace(" ", "").equalsIgnoreCase(status))
                    && inRange(job.getString("Received"), p[5]) && contains(job.getString("ProjectName"), p[6])
                    && ofCompany(job, p[7])) {
                hits.add(job);
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject job : page(hits, p[3], p[4])) {
            JSONObject row = new JSONObject().put("TotalPageCount", pageCount(hits, p[4]))
                    .put("CompanyName", companyName(job.getString("CompanyId")));
            for (String key : new String[]{"JobNo", "ProjectName", "JobStatus", "Received", "TotalSamples"}) {
                row.put(key, job.get(key));
            }
            rows.put(row);
        }
        return rows.length() == 0 ? new JSONArray().put(new JSONObject().put("JobNo", "null")) : rows;
    }

    private JSONObject jobInfo(String jobNo, String companyId) throws JSONException {
        JSONObject job = job(jobNo);
        if (job == null || !ofCompany(job, companyId)) {
            return new JSONObject().put("JobNo", "null");
        }
        LocalDate received = LocalDate.parse(job.getString("Received"), ISO);
        int stage = Arrays.asList("Interim", "Pending Analysis", "Pending Verification", "Pending Report", "Finished")
                .indexOf(job.getString("JobStatus"));
        if (stage < 0) {
            stage = 2;
        }
        JSONObject info = new JSONObject().put("CompanyName", companyName(job.getString("CompanyId")))
                .put("PAnalysis", stage >= 1 ? received.plusDays(1).format(ISO) : "")
                .put("PVerification", stage >= 2 ? received.plusDays(2).format(ISO) : "")
                .put("PReport", stage >= 3 ? received.plusDays(3).format(ISO) : "")
                .put("Finished", stage >= 4 ? received.plusDays(4).format(ISO) : "0001-01-01");
        for (String key : new String[]{"JobNo", "ProjectName", "JobStatus", "Received", "TotalSamples", "BaseName"}) {
            info.put(key, job.get(key));
        }
        return info;
    }

    /** GetAllInvoicesPaging/{page}/{perPage}/{dates}/{project}/{company}/{job}/{invoice} */
    private JSONArray invoiceList(String[] p) throws JSONException {
        LocalDate today = LocalDate.now();
        List<JSONObject> hits = new ArrayList<>();
        JSONArray invoices = seed.getJSONArray("invoices");
        for (int i = 0; i < invoices.length(); i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            JSONObject job = job(invoice.getString("JobNo"));
            String date = today.minusDays(invoice.getInt("DaysAgo")).format(ISO);
            if (inRange(date, p[3]) && contains(job.getString("ProjectName"), p[4]) && ofCompany(job, p[5])
                    && matches(invoice.getString("JobNo"), p[6]) && matches(invoice.getString("InvoiceId"), p[7])) {
                hits.add(new JSONObject().put("Client", companyName(job.getString("CompanyId")))
                        .put("InvoiceId", invoice.getString("InvoiceId")).put("InvoiceDate", date)
                        .put("ProjectID", job.getString("ProjectName")).put("JobNo", invoice.getString("JobNo"))
                        .put("Total", invoice.getString("Total")).put("CreatedBy", invoice.getString("CreatedBy"))
                        .put("QB", invoice.getString("QB")).put("DaysAgo", invoice.getInt("DaysAgo")));
            }
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : page(newestFirst(hits), p[1], p[2])) {
            row.remove("DaysAgo");
            rows.put(row.put("TotalPageCount", pageCount(hits, p[2])));
        }
        return rows.length() == 0 ? new JSONArray().put(new JSONObject().put("Client", "null")) : rows;
    }

    private String addJob(String userId, JSONObject request) throws JSONException {
        JSONObject details = request.getJSONObject("JobDetailsInfo");
        JSONArray samples = request.getJSONArray("samples");
        int last = 0;
        for (JSONObject job : jobs) {
            last = Math.max(last, Integer.parseInt(job.getString("JobNo").substring(1)));
        }
        String project = samples.length() > 0 ? samples.getJSONObject(0).getString("ProjectName").trim() : details.optString("ClientProject");
        String jobNo = "J" + (last + 1);
        jobs.add(new JSONObject().put("JobNo", jobNo).put("CompanyId", details.getString("CompanyID"))
                .put("ProjectName", project).put("JobStatus", "Interim").put("DaysAgo", 0)
                .put("Received", LocalDate.now().format(ISO)).put("TotalSamples", String.valueOf(samples.length()))
                .put("CreatedBy", userId).put("BaseName", jobNo + ".pdf").put("Methods", new JSONArray())
                .put("Contacts", new JSONArray()).put("Reports", new JSONArray()).put("Samples", samples)
                .put("Details", details));
        return jobNo;
    }

    private JSONArray notifications(String period, String companyId) throws JSONException {
        JSONArray rows = new JSONArray();
        for (JSONObject job : newestFirst(jobs)) {
            int days = job.getInt("DaysAgo");
            boolean inPeriod = period.equals("TODAY") ? days == 0 : period.equals("YESTER") ? days == 1 : days > 1;
            if (inPeriod && ofCompany(job, companyId)) {
                rows.put(new JSONObject().put("JobNo", job.getString("JobNo")).put("TotalSamples", job.getString("TotalSamples"))
                        .put("CompanyID", companyName(job.getString("CompanyId"))).put("CreatedBy", job.getString("CreatedBy"))
                        .put("Received", job.getString("Received")));
            }
        }
        return rows;
    }

    private byte[] file(String name, String path) throws JSONException {
        boolean known = generatedPdfs.contains(name) && path.contains("/Reports_Stage/");
        for (JSONObject job : jobs) {
            known |= path.contains("/doc/") && job.getString("BaseName").equals(name);
            JSONArray reports = job.getJSONArray("Reports");
            for (int i = 0; i < reports.length(); i++) {
                known |= path.contains("/Reports_Stage/") && reports.getString(i).equals(name);
            }
        }
        return known ? ("%PDF-1.4\n% " + name + "\n").getBytes(StandardCharsets.UTF_8) : null;
    }

    private static JSONArray namedRows(JSONObject job, String list, String key) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray names = job == null ? new JSONArray() : job.getJSONArray(list);
        for (int i = 0; i < names.length(); i++) {
            rows.put(new JSONObject().put(key, names.getString(i)));
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> Integer.compare(a.optInt("DaysAgo"), b.optInt("DaysAgo")));
        return sorted;
    }

    private static List<JSONObject> page(List<JSONObject> rows, String page, String perPage) {
        int size = Integer.parseInt(perPage);
        int from = Math.min(rows.size(), (Integer.parseInt(page) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    private static String pageCount(List<JSONObject> rows, String perPage) {
        int size = Integer.parseInt(perPage);
        return String.valueOf((rows.size() + size - 1) / size);
    }

    private String companyName(String companyId) throws JSONException {
        JSONObject company = find(seed.getJSONArray("companies"), "CompanyId", companyId);
        return company == null ? "" : company.getString("Name");
    }

    private static boolean none(String filter) {
        return filter.isEmpty() || filter.equalsIgnoreCase("NULL");
    }

    private static boolean ofCompany(JSONObject job, String companyId) {
        return none(companyId) || job.optString("CompanyId").equals(companyId);
    }

    private static boolean matches(String value, String filter) {
        return none(filter) || value.equalsIgnoreCase(filter);
    }

    private static boolean contains(String value, String filter) {
        return none(filter) || value.toLowerCase().contains(filter.toLowerCase());
    }

    /** A range "MM|dd|yyyy,MM|dd|yyyy", both ends included. */
    private static boolean inRange(String isoDate, String range) {
        if (none(range)) {
            return true;
        }
        String[] ends = range.split(",");
        LocalDate date = LocalDate.parse(isoDate, ISO);
        return !date.isBefore(LocalDate.parse(ends[0], RANGE)) && !date.isAfter(LocalDate.parse(ends[1], RANGE));
    }

    private static JSONObject find(JSONArray rows, String key, String value) {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** Prints the seed users, for the start launcher. */
    public String users() throws JSONException {
        StringBuilder text = new StringBuilder();
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            text.append(String.format("  %-9s %-9s role %s company %s%n", user.getString("UserName"),
                    user.getString("Password"), user.getString("RoleName"), user.isNull("CompanyId") ? "none" : user.getString("CompanyId")));
        }
        return text.toString();
    }
}
