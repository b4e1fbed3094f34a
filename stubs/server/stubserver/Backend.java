// Part of the stand-in for the app's CMS backend (see StubServer): its state and every call's answer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The backend's state (seeded from data.json) and every call the app makes, answered from that state. */
final class Backend {
    private static final String HOST = "http://www.news-portal.example";
    private static final Pattern ARTICLE = Pattern.compile(".*_(\\d+)\\.html$");
    private static final String[] DOC_KEYS = {"docid", "pnum", "pubtime", "doctype", "title", "publicurl", "newssource", "link",
            "istop", "listpics", "liststyle", "appfiles", "AudioVideoUrl", "original"};
    private static final String[] PROFILE_KEYS = {"sex", "photo", "nickname", "truename", "address", "tel", "mobile", "email"};

    /** A browser session (JSESSIONID): the captcha shown and the SMS code sent in it. */
    static final class Session {
        String captcha, smsPhone, smsCode;
    }

    final JsonObject data;
    final List<JsonObject> channels = new ArrayList<>(), docs = new ArrayList<>(), comments = new ArrayList<>(),
            lives = new ArrayList<>(), posts = new ArrayList<>(), users = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, String> tokenUser = new HashMap<>(), latestToken = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String> lastSms = new ConcurrentHashMap<>();
    final Set<String> verifiedPhones = new HashSet<>();
    final Map<Integer, Set<String>> likes = new HashMap<>();
    final Map<String, LinkedHashMap<String, JsonObject>> collections = new HashMap<>();
    final Map<Integer, Integer> reads = new HashMap<>(), reposts = new HashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pics = new ConcurrentHashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    volatile String lastCaptcha;
    private int nextCommentId = 1000, nextUpload = 1;

    Backend(Path dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        seed("channels", channels);
        seed("documents", docs);
        seed("comments", comments);
        seed("lives", lives);
        seed("posts", posts);
        seed("users", users);
        for (JsonObject d : docs) {
            if (!d.has("publicurl")) d.addProperty("publicurl", HOST + "/wcm/pub/news/content_" + d.get("docid").getAsInt() + ".html");
        }
        for (JsonObject c : comments) nextCommentId = Math.max(nextCommentId, c.get("id").getAsInt() + 1);
        for (JsonObject p : posts) p.addProperty("crtime", parseTime(p.get("crtime").getAsString()));
    }

    private void seed(String key, List<JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(key)) into.add(e.getAsJsonObject().deepCopy());
    }

    synchronized Resp serve(Req r) throws IOException {
        String path = r.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals("/wcm/webappcenter.do") || path.equals("/wcm/tokencenter.do")) {
            JsonElement j = api(r);
            return j == null ? Resp.notFound() : Resp.json(j);
        }
        if (path.startsWith("/wcm/zxlogin/")) {
            JsonElement j = account(name, r);
            return j == null ? Resp.notFound() : Resp.json(j);
        }
        if (path.equals("/wcm/verifycode.do")) return captcha(r);
        if (path.startsWith("/wcm/pic/")) return new Resp(200, "image/png", pics.computeIfAbsent(name, Media::placeholder));
        if (path.startsWith("/wcm/video/")) return new Resp(200, "video/mp4", Media.video());
        if (path.startsWith("/wcm/upload/")) {
            byte[] b = uploads.get(name);
            return b == null ? Resp.notFound() : new Resp(200, mimeOf(name), b);
        }
        if (path.startsWith("/wcm/app/")) {
            return new Resp(200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get("target/resources.ap_")));
        }
        Matcher m = ARTICLE.matcher(path);
        if (m.matches() && doc(m.group(1)) != null) return Resp.html(articlePage(doc(m.group(1))));
        if (path.startsWith("/wcm/")) return Resp.notFound();
        return Resp.html(otherPage(r));
    }

    // ---- /wcm/webappcenter.do and /wcm/tokencenter.do ----

    private JsonElement api(Req r) {
        switch (r.param("serviceid") + "/" + r.param("methodname")) {
            case "nologin_appsite/queryAppChnls": return channelTree();
            case "nologin_appmetadata/queryRecommendDoc": return docList(r, d -> bool(d, "recommend"), true);
            case "nologin_appmetadata/querySignedDoc": return docList(r, d -> inChannel(d, r.param("ChannelId")), true);
            case "nologin_appmetadata/queryZhuanTiDoc": return docList(r, d -> str(d, "doctype").equals("专题"), false);
            case "nologin_appmetadata/getAPPNewsDoc": {
                JsonObject d = doc(r.param("DocId"));
                return d == null ? o("status", "-1", "code", "5000", "message", "文档不存在") : docOut(d);
            }
            case "nologin_appmetadata/queryGuangGaoDoc": {
                JsonObject ad = data.getAsJsonObject("ad");
                return ad == null ? o("code", 5000, "msg", "暂无广告") : o("code", 1, "msg", "查询成功", "data", arr(List.of(ad)));
            }
            case "nologin_appmetadata/addRepostNum": {
                JsonObject d = doc(r.param("DocId"));
                if (d == null) return o("RESULT", "fail", "MSG", "文档不存在");
                int n = reposts.merge(docId(d), 1, Integer::sum);
                return o("RESULT", "sucesses", "MSG", "转发数已更新", "REPRINTNUM", String.valueOf(n));
            }
            case "nologin_appupdate/checkUpdate": return checkUpdate(r);
            case "nologin_lbpic/getLiveList": return liveList(r);
            case "nologin_zxtgsource/queryBLDocs": return postList(r);
            case "nologin_zxtgsource/addZXTGDoc": return addPost(r);
            case "nologin_elasticsearch/queryAPP": return search(r);
            case "nologin_sms/sendSMS": return sendSms(r);
            case "nologin_sms/vertifyCode": return verifySms(r);
            case "nologin_readCountAndUpvote/getCount": {
                JsonObject d = doc(r.param("metaDataId"));
                if (d == null) return o("readCount", 0, "upvote", 0, "commentsNum", 0);
                int read = reads.merge(docId(d), 1, Integer::sum);
                return o("readCount", read, "upvote", likesOf(d).size(), "commentsNum", approvedComments(str(d, "docid")).size());
            }
            case "nologin_readCountAndUpvote/getCountState": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, false);
                JsonObject d = doc(r.param("metaDataId"));
                String user = userOf(r);
                return o("isUpvote", d != null && likesOf(d).contains(user) ? 1 : 0,
                        "isCollect", d != null && collectionOf(user).containsKey(str(d, "docid")) ? 1 : 0);
            }
            case "nologin_readCountAndUpvote/addCount": return upvote(r);
            case "nologin_grxx/addUserCollection": return addCollection(r);
            case "nologin_grxx/getUserCollection": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, false);
                List<JsonObject> all = new ArrayList<>(collectionOf(userOf(r)).values());
                java.util.Collections.reverse(all);
                return o("code", "1", "status", "1", "message", "查询成功",
                        "map", arr(page(all, intp(r, "nCurrPageIndex", 1), intp(r, "nPageSize", 10))));
            }
            case "nologin_grxx/deleteUserCollection": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, true);
                return collectionOf(userOf(r)).remove(r.param("DocId")) != null
                        ? o("code", 1, "msg", "取消收藏成功") : o("code", 0, "msg", "该文章未收藏");
            }
            case "nologin_grxx/PersonalComments": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, false);
                String user = userOf(r);
                List<JsonObject> mine = comments.stream().filter(c -> str(c, "username").equals(user))
                        .sorted(Comparator.comparing((JsonObject c) -> str(c, "crtime")).reversed()).collect(Collectors.toList());
                return o("code", "1", "status", "1", "message", "查询成功", "map",
                        arr(page(mine, intp(r, "nCurrPageIndex", 1), intp(r, "nPageSize", 10)).stream().map(this::commentOut).collect(Collectors.toList())));
            }
            case "nologin_grxx/saveUserFeedback": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, true);
                if (r.param("content").trim().isEmpty()) return o("code", 0, "msg", "反馈内容不能为空");
                feedback.add(o("username", userOf(r), "content", r.param("content").trim(), "mobile", r.param("mobile"), "email", r.param("email"), "crtime", now()));
                return o("code", 1, "msg", "感谢您的反馈");
            }
            case "nologin_appComments/appAddComments": return addComment(r);
            case "nologin_appComments/appCommentsPublish": {
                List<JsonObject> list = approvedComments(r.param("docid"));
                list.sort(Comparator.comparing((JsonObject c) -> str(c, "crtime")).reversed());
                return o("map", arr(page(list, intp(r, "nCurrPageIndex", 1), intp(r, "nPageSize", 10)).stream().map(this::commentOut).collect(Collectors.toList())));
            }
            default: return null;
        }
    }

    private JsonObject channelTree() {
        JsonObject tree = data.getAsJsonObject("site").deepCopy();
        tree.addProperty("code", 1);
        tree.addProperty("msg", "查询成功");
        tree.addProperty("HASCHILDREN", channels.isEmpty() ? "false" : "true");
        tree.add("CHILDREN", arr(channels));
        return tree;
    }

    private JsonObject docList(Req r, Predicate<JsonObject> filter, boolean withFocus) {
        int cur = intp(r, "CurrPage", 1), size = intp(r, "PageSize", 10);
        List<JsonObject> all = docs.stream().filter(filter)
                .sorted(Comparator.comparing((JsonObject d) -> str(d, "istop").equals("true")).thenComparing(d -> str(d, "pubtime")).reversed())
                .collect(Collectors.toList());
        List<JsonObject> focus = new ArrayList<>();
        if (withFocus && cur == 1) {
            for (JsonObject d : all) {
                if (!bool(d, "focus")) continue;
                focus.add(o("docid", docId(d), "doctype", str(d, "doctype"), "focusimage", str(d, "focusimage"), "isfocusimage", "1",
                        "pubUrl", str(d, "publicurl"), "publicurl", str(d, "publicurl"), "title", str(d, "title"), "picUrl", str(d, "focusimage"),
                        "newssource", str(d, "newssource"), "pubtime", str(d, "pubtime"), "pnum", pnum(d),
                        "upvotenum", String.valueOf(likesOf(d).size()), "original", str(d, "original")));
            }
        }
        return o("code", "1", "status", "1", "message", "查询成功", "PAGER", pager(all.size(), cur, size),
                "data", arr(page(all, cur, size).stream().map(this::docOut).collect(Collectors.toList())), "focusdata", arr(focus));
    }

    private JsonObject checkUpdate(Req r) {
        JsonObject version = data.getAsJsonObject("version");
        boolean need = intp(r, "CurrentVersion", 0) < version.get("versionCode").getAsInt();
        return o("NeedUpdate", need ? 1 : 0, "Message", need ? "发现新版本" : "已是最新版本", "NewAppUrl", str(version, "apkUrl"),
                "UpdateContent", str(version, "content"), "UpdateTime", str(version, "updateTime"), "VersionNum", str(version, "versionName"));
    }

    private JsonObject liveList(Req r) {
        boolean liveChannel = channels.stream().anyMatch(c -> str(c, "CHNLNAME").equals("直播") && str(c, "CHANNELID").equals(r.param("chnlid")));
        List<JsonObject> all = liveChannel ? lives : List.of();
        return o("status", "1", "code", "1", "message", "查询成功", "allNume", all.size(),
                "data", arr(page(all, intp(r, "nCurrPageIndex", 1), intp(r, "nPageSize", 10))));
    }

    private JsonObject postList(Req r) {
        List<JsonObject> approved = posts.stream().filter(p -> str(p, "auditstate").equals("1"))
                .sorted(Comparator.comparing((JsonObject p) -> p.get("crtime").getAsLong()).reversed()).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(approved, intp(r, "currPage", 1), intp(r, "pageSize", 10))) {
            out.add(o("content", str(p, "content"), "userNickName", str(p, "userNickName"), "userPhoto", str(p, "userPhoto"),
                    "crtime", p.get("crtime").getAsLong(), "photos", p.get("photos"), "video", p.get("video")));
        }
        return o("status", "1", "code", "1", "message", "查询成功", "data", arr(out));
    }

    private JsonObject addPost(Req r) {
        String err = tokenError(r);
        if (err != null) return tokenFail(err, false);
        String content = r.param("CONTENT").replace("\\n", "\n").trim();
        if (content.isEmpty()) return o("status", "-1", "message", "报料内容不能为空", "ISSUCCESS", "false");
        JsonObject user = user(userOf(r));
        JsonArray photos = new JsonArray(), video = new JsonArray();
        for (String s : r.param("PICPATH").split(";")) if (!s.isEmpty()) photos.add(s);
        for (String s : r.param("Video").split(";")) if (!s.isEmpty()) video.add(o("url", s));
        posts.add(o("username", str(user, "username"), "userNickName", str(user, "nickname"), "userPhoto", str(user, "photo"),
                "crtime", System.currentTimeMillis(), "auditstate", "0", "content", content, "photos", photos, "video", video));
        return o("status", "1", "code", "1", "message", "提交成功，等待审核", "ISSUCCESS", "true");
    }

    private JsonObject search(Req r) {
        JsonObject searchParams = new JsonParser().parse(r.param("searchParams")).getAsJsonObject();
        String keyword = str(searchParams, "keyWord").trim().toLowerCase();
        List<JsonObject> hits = keyword.isEmpty() ? List.of() : docs.stream().filter(d -> str(d, "title").toLowerCase().contains(keyword))
                .sorted(Comparator.comparing((JsonObject d) -> str(d, "pubtime")).reversed()).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : page(hits, parseInt(str(searchParams, "PAGEINDEX"), 1), parseInt(str(searchParams, "PAGESIZE"), 20))) {
            JsonObject item = docOut(d);
            item.addProperty("docid", String.valueOf(docId(d)));
            item.remove("pnum");
            item.addProperty("TITLE", str(d, "title"));
            item.addProperty("crtime", str(d, "pubtime"));
            item.addProperty("CHNLNAME", channelName(d));
            out.add(item);
        }
        return o("DATA", arr(out), "TOTAL", hits.size());
    }

    private JsonObject sendSms(Req r) {
        Session s = sessions.get(r.sessionId);
        String phone = r.param("phoneNumber").trim();
        if (s == null || s.captcha == null) return o("STATUS", "isv.CAPTCHA_EXPIRED", "MESSAGE", "图形验证码已失效，请刷新");
        if (!r.param("rand").trim().equalsIgnoreCase(s.captcha)) return o("STATUS", "isv.CAPTCHA_ERROR", "MESSAGE", "图形验证码错误");
        if (!phone.matches("1[3-9]\\d{9}")) return o("STATUS", "isv.MOBILE_NUMBER_ILLEGAL", "MESSAGE", "手机号码格式错误");
        String code = String.format("%06d", rnd.nextInt(1000000));
        s.smsPhone = phone;
        s.smsCode = code;
        lastSms.put(phone, code);
        StubServer.log("SMS to " + phone + " : " + code);
        return o("STATUS", "OK", "MESSAGE", "发送成功");
    }

    private JsonObject verifySms(Req r) {
        Session s = sessions.get(r.sessionId);
        if (s == null || s.smsCode == null) return o("STATUS", "isv.NO_CODE", "MESSAGE", "请先获取短信验证码");
        if (!r.param("code").trim().equals(s.smsCode)) return o("STATUS", "isv.CODE_ERROR", "MESSAGE", "短信验证码错误");
        verifiedPhones.add(s.smsPhone);
        return o("STATUS", "OK", "MESSAGE", "验证成功");
    }

    private JsonObject upvote(Req r) {
        String err = tokenError(r);
        if (err != null) return tokenFail(err, false);
        JsonObject d = doc(r.param("metaDataId"));
        if (d == null) return o("CODE", "0", "MSG", "文档不存在");
        if (!likesOf(d).add(userOf(r))) return o("CODE", "0", "MSG", "您已经点过赞了");
        return o("CODE", "1", "MSG", "点赞成功", "COUNT", String.valueOf(likesOf(d).size()));
    }

    private JsonObject addCollection(Req r) {
        String err = tokenError(r);
        if (err != null) return tokenFail(err, true);
        JsonObject d = doc(r.param("docid"));
        if (d == null) return o("code", 0, "msg", "文档不存在");
        Map<String, JsonObject> mine = collectionOf(userOf(r));
        if (mine.containsKey(str(d, "docid"))) return o("code", 0, "msg", "已收藏");
        mine.put(str(d, "docid"), o("docid", str(d, "docid"), "title", str(d, "title"), "doctype", str(d, "doctype"),
                "publicurl", str(d, "publicurl"), "pubtime", str(d, "pubtime"), "crtime", now()));
        return o("code", 1, "msg", "收藏成功");
    }

    private JsonObject addComment(Req r) {
        String err = tokenError(r);
        if (err != null) return tokenFail(err, true);
        JsonObject d = doc(r.param("docid"));
        String text = r.param("comments").trim();
        if (d == null) return o("code", 0, "msg", "文档不存在");
        if (text.isEmpty()) return o("code", 0, "msg", "评论内容不能为空");
        if (text.length() > 300) return o("code", 0, "msg", "评论内容不能超过300字");
        JsonObject u = user(userOf(r));
        comments.add(o("id", nextCommentId++, "docid", str(d, "docid"), "username", str(u, "username"),
                "nickname", r.param("nickname").isEmpty() ? str(u, "nickname") : r.param("nickname"),
                "headPicture", r.param("headPicture").isEmpty() ? str(u, "photo") : r.param("headPicture"),
                "comments", text, "crtime", now(), "auditstate", "0"));
        return o("code", 1, "msg", "评论成功，审核后发布");
    }

    // ---- /wcm/zxlogin/* ----

    private JsonElement account(String name, Req r) {
        switch (name) {
            case "login": {
                JsonObject u = user(r.param("username").trim());
                String pw = base64(r.param("password"));
                if (u == null || pw == null || pw.isEmpty() || !pw.equals(str(u, "password"))) return o("code", 0, "msg", "用户名或密码错误");
                return o("code", 1, "msg", "登录成功", "token", newToken(str(u, "username")), "userInfo", userInfo(u));
            }
            case "register": {
                String phone = r.param("username").trim(), pw = base64(r.param("password"));
                if (!phone.matches("1[3-9]\\d{9}")) return o("code", 0, "msg", "手机号码格式错误");
                if (user(phone) != null) return o("code", 0, "msg", "该手机号已注册");
                if (pw == null || pw.isEmpty()) return o("code", 0, "msg", "密码不能为空");
                if (!verifiedPhones.remove(phone)) return o("code", 0, "msg", "请先完成短信验证");
                JsonObject u = newUser(phone, pw, r.param("nickname").trim());
                for (String k : PROFILE_KEYS) if (!r.param(k).isEmpty() && !k.equals("nickname")) u.addProperty(k, r.param(k));
                return o("code", 1, "msg", "注册成功");
            }
            case "dsfLogin": {
                if (r.param("uuid").isEmpty()) return o("code", 4, "msg", "授权信息缺失，请重试");
                JsonObject u = users.stream().filter(x -> x.has("uuids") && x.getAsJsonArray("uuids").contains(new JsonPrimitive(r.param("uuid"))))
                        .findFirst().orElse(null);
                if (u == null) return o("code", 3, "msg", "请绑定手机号");
                return o("code", 1, "msg", "登录成功", "token", newToken(str(u, "username")), "userInfo", userInfo(u));
            }
            case "dsfRegister": {
                String phone = r.param("username").trim();
                if (r.param("uuid").isEmpty() || !phone.matches("1[3-9]\\d{9}")) return o("code", 4, "msg", "参数错误");
                if (!verifiedPhones.remove(phone)) return o("code", 4, "msg", "请先完成短信验证");
                JsonObject u = user(phone);
                if (u == null) u = newUser(phone, "", "");
                if (!u.has("uuids")) u.add("uuids", new JsonArray());
                if (!u.getAsJsonArray("uuids").contains(new JsonPrimitive(r.param("uuid")))) u.getAsJsonArray("uuids").add(r.param("uuid"));
                return o("code", 1, "msg", "绑定成功", "token", newToken(phone), "userInfo", userInfo(u));
            }
            case "modify": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, true);
                JsonObject u = user(userOf(r));
                for (String k : PROFILE_KEYS) if (r.params.containsKey(k)) u.addProperty(k, r.param(k));
                return o("code", 1, "msg", "修改成功", "userInfo", userInfo(u));
            }
            case "changePassword": {
                JsonObject u = user(r.param("username").trim());
                String newPassword = base64(r.param("newPassword"));
                if (u == null) return o("code", 0, "msg", "用户不存在");
                if (newPassword == null || newPassword.isEmpty()) return o("code", 0, "msg", "新密码不能为空");
                if (r.param("oldPassword").isEmpty()) {
                    if (!verifiedPhones.remove(str(u, "username"))) return o("code", 0, "msg", "请先完成短信验证");
                } else if (!str(u, "password").equals(base64(r.param("oldPassword")))) {
                    return o("code", 0, "msg", "原密码错误");
                }
                u.addProperty("password", newPassword);
                return o("code", 1, "msg", "密码修改成功");
            }
            case "uploadDisclosePhoto": {
                String err = tokenError(r);
                if (err != null) return tokenFail(err, true);
                if (r.files.isEmpty()) return o("code", 0, "error", "未收到文件");
                List<String> paths = new ArrayList<>();
                for (StubServer.Part f : r.files) {
                    String ext = f.filename().contains(".") ? f.filename().substring(f.filename().lastIndexOf('.')).toLowerCase() : "";
                    String file = "u" + (nextUpload++) + ext;
                    uploads.put(file, f.data());
                    paths.add(HOST + "/wcm/upload/" + file);
                }
                return o("code", 1, "msg", "上传成功", "path", String.join(";", paths));
            }
            default: return null;
        }
    }

    private Resp captcha(Req r) {
        Session s = sessions.get(r.sessionId);
        String id = s == null ? UUID.randomUUID().toString().replace("-", "").toUpperCase() : r.sessionId;
        if (s == null) sessions.put(id, s = new Session());
        s.captcha = String.format("%04d", rnd.nextInt(10000));
        lastCaptcha = s.captcha;
        StubServer.log("captcha for session " + id + " : " + s.captcha);
        Resp resp = new Resp(200, "image/png", Media.captcha(s.captcha, rnd));
        resp.setCookie = "JSESSIONID=" + id + "; Path=/";
        return resp;
    }

    // ---- pages ----

    private String articlePage(JsonObject d) {
        StringBuilder b = new StringBuilder(head(str(d, "title")));
        b.append("<h1>").append(esc(str(d, "title"))).append("</h1><p class=\"meta\">").append(esc(str(d, "newssource")))
                .append(" ").append(esc(str(d, "pubtime"))).append("</p>");
        for (String line : str(d, "content").split("\n")) b.append("<p>").append(esc(line)).append("</p>");
        if (d.has("AudioVideoUrl")) {
            for (JsonElement v : d.getAsJsonArray("AudioVideoUrl")) {
                b.append("<video controls src=\"").append(esc(str(v.getAsJsonObject(), "src"))).append("\"></video>");
            }
        } else if (d.has("listpics")) {
            for (JsonElement pic : d.getAsJsonArray("listpics")) b.append("<img src=\"").append(esc(pic.getAsString())).append("\">");
        }
        JsonObject related = docs.stream().filter(x -> x != d && str(x, "doctype").equals("新闻")).findFirst().orElse(null);
        if (related != null) {
            b.append("<h3>相关阅读</h3><p><a href=\"").append(esc(str(related, "publicurl"))).append("\">").append(esc(str(related, "title"))).append("</a></p>");
        }
        return b.append("</body></html>").toString();
    }

    private String otherPage(Req r) {
        JsonObject pages = data.getAsJsonObject("pages");
        JsonObject pg = pages != null && pages.has(r.path) ? pages.getAsJsonObject(r.path) : null;
        String title = pg != null ? str(pg, "title") : lives.stream().filter(l -> str(l, "url").endsWith(r.path)).map(l -> str(l, "title"))
                .findFirst().orElse(r.host + r.path);
        StringBuilder b = new StringBuilder(head(title)).append("<h1>").append(esc(title)).append("</h1>");
        for (String line : (pg != null ? str(pg, "body") : "本页面由测试服务器提供。").split("\n")) b.append("<p>").append(esc(line)).append("</p>");
        return b.append("</body></html>").toString();
    }

    private static String head(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;line-height:1.6}img,video{width:100%}.meta{color:#888}</style></head><body>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- users and tokens ----

    JsonObject user(String username) {
        return users.stream().filter(u -> str(u, "username").equals(username)).findFirst().orElse(null);
    }

    private JsonObject newUser(String phone, String password, String nickname) {
        int id = users.stream().mapToInt(u -> u.get("id").getAsInt()).max().orElse(0) + 1;
        JsonObject u = o("id", id, "username", phone, "password", password,
                "nickname", nickname.isEmpty() ? "用户" + phone.substring(phone.length() - 4) : nickname,
                "truename", "", "address", "", "tel", "", "mobile", phone, "email", "", "sex", "", "photo", "");
        users.add(u);
        return u;
    }

    private static JsonObject userInfo(JsonObject u) {
        JsonObject info = o("id", u.get("id").getAsInt(), "username", str(u, "username"));
        for (String k : PROFILE_KEYS) info.addProperty(k, str(u, k));
        return info;
    }

    private String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUser.put(token, username);
        latestToken.put(username, token);
        return token;
    }

    /** null when the token is the user's current one; else "300" empty, "200" unknown/expired, "100" replaced by a newer login. */
    private String tokenError(Req r) {
        String token = r.param("token");
        if (token.isEmpty()) return "300";
        String username = tokenUser.get(token);
        if (username == null || user(username) == null) return "200";
        return token.equals(latestToken.get(username)) ? null : "100";
    }

    private String userOf(Req r) {
        return tokenUser.get(r.param("token"));
    }

    private static JsonObject tokenFail(String code, boolean intCode) {
        String msg = code.equals("300") ? "token为空" : code.equals("200") ? "token已过期" : "账号已在其他设备登录";
        return o("code", intCode ? Integer.valueOf(code) : code, "msg", msg, "message", msg);
    }

    /** Base64 to UTF-8 text; null if not Base64. */
    private static String base64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- documents ----

    JsonObject doc(String docid) {
        int id = parseInt(docid, -1);
        return docs.stream().filter(d -> docId(d) == id).findFirst().orElse(null);
    }

    private JsonObject docOut(JsonObject d) {
        JsonObject out = new JsonObject();
        for (String k : DOC_KEYS) {
            JsonElement v = d.get(k);
            if (k.equals("pnum")) v = new JsonPrimitive(pnum(d));
            if (v == null) {
                v = k.equals("listpics") || k.equals("appfiles") || k.equals("AudioVideoUrl") ? new JsonArray()
                        : new JsonPrimitive(k.equals("liststyle") ? "文字" : k.equals("istop") ? "false" : k.equals("original") ? "0" : "");
            }
            out.add(k, v.deepCopy());
        }
        return out;
    }

    private int pnum(JsonObject d) {
        return (d.has("pnum") ? d.get("pnum").getAsInt() : 0) + reads.getOrDefault(docId(d), 0);
    }

    private boolean inChannel(JsonObject d, String channelId) {
        if (d.has("channels") && d.getAsJsonArray("channels").contains(new JsonPrimitive(channelId))) return true;
        return bool(d, "recommend") && channels.stream().anyMatch(c -> str(c, "CHNLNAME").equals("推荐") && str(c, "CHANNELID").equals(channelId));
    }

    private String channelName(JsonObject d) {
        for (JsonObject c : channels) if (inChannel(d, str(c, "CHANNELID"))) return str(c, "CHNLNAME");
        return "";
    }

    private Set<String> likesOf(JsonObject d) {
        return likes.computeIfAbsent(docId(d), k -> new HashSet<>());
    }

    private LinkedHashMap<String, JsonObject> collectionOf(String user) {
        return collections.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private List<JsonObject> approvedComments(String docid) {
        return comments.stream().filter(c -> str(c, "docid").equals(docid) && str(c, "auditstate").equals("1")).collect(Collectors.toList());
    }

    private JsonObject commentOut(JsonObject c) {
        JsonObject d = doc(str(c, "docid"));
        return o("wcmmetatableappwzplid", c.get("id").getAsInt(), "docid", str(c, "docid"), "title", d == null ? "" : str(d, "title"),
                "username", str(c, "username"), "nickname", str(c, "nickname"), "headPicture", str(c, "headPicture"),
                "comments", str(c, "comments"), "crtime", str(c, "crtime"), "auditstate", str(c, "auditstate"));
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, int cur, int size) {
        int from = Math.max(0, (cur - 1) * size);
        return from >= all.size() || size <= 0 ? List.of() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JsonObject pager(int total, int cur, int size) {
        return o("CURRPAGE", cur, "PAGESIZE", size, "PAGECOUNT", Math.max(1, (total + size - 1) / Math.max(1, size)), "ITEMCOUNT", total);
    }

    /** A JSON object from name/value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else if (v instanceof Boolean) j.addProperty(k, (Boolean) v);
            else j.add(k, v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    private static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && o.get(k).getAsBoolean();
    }

    private static int docId(JsonObject d) {
        return d.get("docid").getAsInt();
    }

    private static int intp(Req r, String name, int def) {
        return parseInt(r.param(name), def);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String mimeOf(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
