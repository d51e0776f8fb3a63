// Stands in for the backend's data and actions (Api.php, classified JSON, news api), over data.json.
package standin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Backend {
    static final List<String> FAMILY_KEYS = Arrays.asList("address", "area", "city", "state", "zip_code", "country",
            "samuday", "gotra", "native_place", "home_phone", "expire_date");
    static final List<String> MEMBER_KEYS = Arrays.asList("relation", "first_name", "middle_name", "last_name", "dob",
            "marital_status", "education", "occupation", "mobile", "email", "blood_group", "home_phone", "office_address",
            "office_phone", "office_mobile", "gotra", "native_place", "extra_info", "father_name", "samuday", "address",
            "area", "city", "state", "zip_code", "country", "other_comm");
    static final String[] COMPANY_KEYS = ("id category company address city state zip website fax phone1 phone2 key_person1"
            + " key_person2 email1 email2 longitude latitude android iphone content logo banner status order special top").split(" ");
    static final String[] DONATION_KEYS = ("family_id fm_id d_name d_in_name_of amount mobile payment_type d_date d_time email"
            + " donation_head cheque_no bank_name detail").split(" ");

    final JSONObject db;
    final JSONArray members, donations;
    final Map<String, String> fcmTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, String>> inquiries = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextFmId, nextReceipt;

    Backend() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/standin/data.json")) {
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        members = db.getJSONArray("members");
        donations = db.getJSONArray("donations");
        JSONObject families = db.getJSONObject("families");
        for (JSONObject m : list(members)) {
            JSONObject f = families.getJSONObject(m.getString("family_id"));
            for (String k : FAMILY_KEYS) if (!m.has(k)) m.put(k, f.getString(k));
            for (String k : MEMBER_KEYS) if (!m.has(k)) m.put(k, "");
            m.put("pending", "0").put("delete_req", "0");
            nextFmId = Math.max(nextFmId, m.getInt("fm_id") + 1);
        }
        for (JSONObject d : list(donations)) nextReceipt = Math.max(nextReceipt, d.getInt("receipt_no") + 1);
        for (JSONObject c : list(db.getJSONArray("companies")))
            for (String k : COMPANY_KEYS) if (!c.has(k)) c.put(k, "");
    }

    // POST /webservices/Api.php
    synchronized JSONObject api(Map<String, String> p, byte[] picture) throws JSONException {
        String action = p.getOrDefault("action", "");
        JSONObject m = find(members, "fm_id", p.get("fm_id"));
        switch (action) {
            case "login_member": {
                JSONObject who = find(members, "mobile", p.get("mobile"));
                if (who == null) return inData(101, "This mobile number is not registered.");
                JSONObject info = new JSONObject();
                for (String k : new String[]{"family_id", "fm_id", "first_name", "last_name", "middle_name", "profile_pic", "mobile"})
                    info.put(k, who.getString(k));
                info.put("otp", String.valueOf(1000 + random.nextInt(9000)));
                return withData(inData(0, "OTP sent to " + who.getString("mobile")), "OtpInfo", info);
            }
            case "fcm_insert":
                if (find(members, "fm_id", p.get("m_id")) == null) return inData(101, "Unknown member.");
                fcmTokens.put(p.get("m_id"), p.get("fcm"));
                return inData(0, "Token saved.");
            case "banner":
                return withData(inData(0, ""), "data_list", db.getJSONArray("banners"));
            case "notification_list":
                return withData(inData(0, ""), "data_list", db.getJSONArray("notifications"));
            case "event_list":
                return withData(inData(0, ""), "events", db.getJSONArray("events"));
            case "gallery":
                return withData(inData(0, ""), "data_list", db.getJSONArray("gallery"));
            case "all_head": {
                JSONArray heads = new JSONArray();
                for (JSONObject x : list(members)) if (x.getString("relation").equalsIgnoreCase("Self")) heads.put(withAge(x));
                return top(0, "", new JSONObject().put("data_list", heads));
            }
            case "family_member": {
                List<JSONObject> family = family(p.get("family_id"));
                if (family.isEmpty()) return top(101, "Family not found.", null);
                JSONObject head = head(family), d = new JSONObject(), h = withAge(head);
                for (String k : new String[]{"address", "area", "city", "state", "country", "zip_code", "mobile", "age", "gotra",
                        "home_phone", "email", "native_place", "first_name", "middle_name", "last_name"})
                    d.put(k, h.getString(k));
                d.put("samuday_head", head.getString("samuday"));
                JSONArray list = new JSONArray();
                for (JSONObject x : family) list.put(withAge(x));
                d.put("data_list", list);
                for (String k : new String[]{"education_list", "gotra_list", "relation_list", "occupation_list"}) d.put(k, db.getJSONArray(k));
                return top(0, "", d);
            }
            case "member_delete":
                if (m == null) return inData(101, "Member not found.");
                m.put("delete_req", "1");
                return inData(0, "Delete request sent to the committee.");
            case "member_edit":
                if (m == null) return inData(101, "Member not found.");
                if (p.containsKey("first_name") && p.get("first_name").trim().isEmpty()) return inData(101, "First name is required.");
                for (String k : MEMBER_KEYS) if (p.containsKey(k)) m.put(k, p.get(k).trim());
                if (p.containsKey("father_in_low")) m.put("father_name", p.get("father_in_low").trim());
                return inData(0, "Member details updated.");
            case "member_add": {
                List<JSONObject> family = family(p.get("family_id"));
                if (family.isEmpty()) return inData(101, "Family not found.");
                if (p.getOrDefault("first_name", "").trim().isEmpty()) return inData(101, "First name is required.");
                JSONObject head = head(family), x = new JSONObject();
                for (String k : MEMBER_KEYS) x.put(k, FAMILY_KEYS.contains(k) ? head.getString(k) : "");
                for (String k : MEMBER_KEYS) if (p.get(k) != null && !p.get(k).trim().isEmpty()) x.put(k, p.get(k).trim());
                if (p.get("father_in_low") != null) x.put("father_name", p.get("father_in_low").trim());
                String id = String.valueOf(nextFmId++);
                x.put("fm_id", id).put("family_id", head.getString("family_id")).put("expire_date", head.getString("expire_date"))
                        .put("profile_pic", "http://community.example/images/member" + id + ".png").put("pending", "0").put("delete_req", "0");
                members.put(x);
                return inData(0, "Member added.");
            }
            case "profile_pic": {
                if (m == null) return inData(101, "Member not found.");
                if (picture == null || picture.length == 0) return inData(101, "No picture received.");
                String path = "/uploads/profile_" + m.getString("fm_id") + "_" + (uploads.size() + 1) + ".jpg";
                uploads.put(path, picture);
                m.put("profile_pic", "http://members.example" + path);
                return withData(inData(0, "Profile picture updated."), "image_link", m.getString("profile_pic"));
            }
            case "birthday_list": {
                LocalDate today = LocalDate.now();
                JSONArray list = new JSONArray();
                for (JSONObject x : list(members)) {
                    LocalDate dob = date(x.getString("dob"));
                    if (dob != null && dob.getMonth() == today.getMonth() && dob.getDayOfMonth() == today.getDayOfMonth()) list.put(withAge(x));
                }
                if (list.length() == 0) return top(101, "No birthdays today.", null);
                return top(0, "", new JSONObject().put("data_list", list));
            }
            case "my_family": {
                JSONArray list = new JSONArray();
                for (JSONObject x : family(p.get("family_id")))
                    list.put(new JSONObject().put("fm_id", x.getString("fm_id")).put("full_name", fullName(x)));
                if (list.length() == 0) return top(101, "Family not found.", null);
                return top(0, "", new JSONObject().put("data_list", list));
            }
            case "member_donor": {
                List<JSONObject> family = family(p.get("family_id"));
                if (family.isEmpty()) return top(101, "Family not found.", null);
                double amount;
                try { amount = Double.parseDouble(p.getOrDefault("amount", "").trim()); } catch (NumberFormatException e) { amount = 0; }
                if (amount <= 0) return top(101, "Enter a valid amount.", null);
                JSONObject d = new JSONObject();
                for (String k : DONATION_KEYS) d.put(k, p.getOrDefault(k, "").trim());
                String receipt = String.valueOf(nextReceipt++);
                d.put("receipt_no", receipt).put("taken_by", m == null ? "Online" : fullName(m));
                donations.put(d);
                return top(0, "Donation saved.", new JSONObject().put("receipt_no", receipt)
                        .put("message", "Thank you. Receipt No. " + receipt + " for Rs. " + d.getString("amount") + "."));
            }
            case "member_donor_list": {
                JSONArray list = new JSONArray();
                for (JSONObject d : list(donations)) if (d.getString("family_id").equals(p.get("family_id"))) list.put(d);
                if (list.length() == 0) return inData(101, "No donation found.");
                return withData(inData(0, ""), "data_list", list);
            }
            default:
                return inData(101, "Unknown action");
        }
    }

    // GET|POST /classified/index.php
    synchronized JSONObject classified(Map<String, String> q, Map<String, String> form) throws JSONException {
        String action = q.getOrDefault("action", "");
        if ("inquiry".equals(q.get("component")) && "add".equals(action)) {
            inquiries.add(new HashMap<>(form));
            return new JSONObject().put("status", 0).put("message", "Inquiry received.");
        }
        if (action.equals("categories")) {
            JSONArray out = new JSONArray();
            for (JSONObject c : list(db.getJSONArray("classified_categories")))
                if (c.getString("parent").equals(q.get("id"))) out.put(c);
            return new JSONObject().put("categories", out);
        }
        String s = q.getOrDefault("s", "").trim().toLowerCase();
        double lat = number(q.get("lat")), lon = number(q.get("lon")), rad = number(q.get("rad"));
        JSONArray out = new JSONArray();
        for (JSONObject c : list(db.getJSONArray("companies"))) {
            if (!c.getString("category").equals(q.get("cat"))) continue;
            if (action.equals("companies") || action.equals("companysearch") && c.getString("company").toLowerCase().contains(s)
                    || action.equals("getnearby") && km(lat, lon, number(c.getString("latitude")), number(c.getString("longitude"))) <= rad)
                out.put(c);
        }
        return new JSONObject().put("companies", out);
    }

    // GET /news//api.php
    synchronized JSONObject news(Map<String, String> q) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> items = list(db.getJSONArray("news"));
        items.sort((a, b) -> b.optString("news_date").compareTo(a.optString("news_date")));
        if (q.containsKey("latest_news")) {
            double n = number(q.get("latest_news"));
            for (JSONObject x : items) if (Double.isNaN(n) || out.length() < n) out.put(item(x));
        } else if (q.containsKey("cat_id") || q.containsKey("nid")) {
            String key = q.containsKey("cat_id") ? "cid" : "nid";
            for (JSONObject x : items) if (x.getString(key).equals(q.get(q.containsKey("cat_id") ? "cat_id" : "nid"))) out.put(item(x));
        } else {
            out = db.getJSONArray("news_categories");
        }
        return new JSONObject().put("NewsApp", out);
    }

    private JSONObject item(JSONObject x) throws JSONException {
        JSONObject r = new JSONObject(x.toString());
        JSONObject c = find(db.getJSONArray("news_categories"), "cid", x.getString("cid"));
        r.put("category_name", c.getString("category_name")).put("category_image", c.getString("category_image"));
        return r;
    }

    private static JSONObject inData(int status, String message) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("status", status).put("message", message));
    }

    private static JSONObject withData(JSONObject reply, String key, Object value) throws JSONException {
        reply.getJSONObject("data").put(key, value);
        return reply;
    }

    private static JSONObject top(int status, String message, JSONObject data) throws JSONException {
        JSONObject r = new JSONObject().put("status", status).put("message", message);
        return data == null ? r : r.put("data", data);
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(JSONArray a, String key, String value) throws JSONException {
        if (value != null && !value.trim().isEmpty()) for (JSONObject x : list(a)) if (x.getString(key).equals(value.trim())) return x;
        return null;
    }

    private List<JSONObject> family(String familyId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject x : list(members)) if (x.getString("family_id").equals(familyId)) l.add(x);
        return l;
    }

    private static JSONObject head(List<JSONObject> family) throws JSONException {
        for (JSONObject x : family) if (x.getString("relation").equalsIgnoreCase("Self")) return x;
        return family.get(0);
    }

    private static String fullName(JSONObject x) throws JSONException {
        return (x.getString("first_name") + " " + x.getString("middle_name") + " " + x.getString("last_name")).replaceAll(" +", " ").trim();
    }

    private static JSONObject withAge(JSONObject x) throws JSONException {
        LocalDate dob = date(x.getString("dob"));
        return new JSONObject(x.toString()).put("age", dob == null ? "" : String.valueOf(Period.between(dob, LocalDate.now()).getYears()));
    }

    // Dates as the app writes them: d-M-yyyy (also d/M/yyyy and yyyy-MM-dd).
    static LocalDate date(String s) {
        String[] f = s.trim().split("[-/ ]+");
        try {
            if (f.length != 3) return null;
            int a = Integer.parseInt(f[0]), b = Integer.parseInt(f[1]), c = Integer.parseInt(f[2]);
            return f[0].length() == 4 ? LocalDate.of(a, b, c) : LocalDate.of(c, b, a);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return Double.NaN; }
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
