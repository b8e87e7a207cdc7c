package cmsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the CMS content server behind com.drabetro.ctmediacloud.CTMediaCloudRequest, which can't be had:
 * a small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver). It keeps collections of records, given as
 * JSON ({@code {"movies": [{...}, ...], ...}}), and what clients post, and answers the client's routes by selecting
 * records: a route's parameters match record fields (an empty or "0" parameter matches all). A list route answers
 * a page ({@code page}, {@code pagesize}) as {@code {"lists": [...], "nextpage": bool, "total": n}}, an item route
 * the first match, an exists route {@code {"<field>": bool}}; a store route keeps the posted parameters as a new
 * record (a store-each route each item of a JSON array parameter, with the other parameters), a remove route
 * deletes the matches (a store-once route keeps the record unless one matches; it and a remove route keyed
 * {@code data} answer {@code {"data": 1}} when they changed the records, else {@code {"data": 0}}). Comments: a posted comment is kept with the next {@code comment_id} unless it holds a word
 * of the collection {@code sensitive_words} ({@code {"word": ...}}), answered {@code {"hasSensitive": 0|1}}; its author
 * ({@code passport}) is the poster's {@code memberid} where the client sends one, else the anonymous reader (0); a topic
 * answers its id ({@code topic_id}, from its source id), its comments newest first ({@code comments}, a page), the 3
 * most supported ({@code hots}) and the count ({@code cmt_sum}). The important news route answers a page of news in
 * the server's today, yesterday and earlier ({@code published}, seconds). A list can be wrapped under a key, with
 * whole collections beside it, and can select the records of the accounts a member follows (the records of a
 * store-once collection of follows). Every answer is the API's envelope
 * {@code {"state": true, "data": ...}} or {@code {"state": false, "error": "..."}}.
 * By hand: {@code CmsServer <data.json> <port>} (see the README); tests: {@link #start(String, int)} with port 0.
 */
public class CmsServer {
    private final HttpServer http;
    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    /** The client's routes, one line each (paths as CTMediaCloudRequest sends them). */
    private void addRoutes() {
        list("movie/more", "movies").eq("listid").eq("menuid").eq("siteid");
        list("media/search", "movies").eq("siteid").eq("region").eq("showtime").eq("pptvtype").any("vtype").any("tag")
                .keyword("keyword", "title");
        item("app/menu", "app_menus");
        item("movie/list", "movie_channels").eq("menuid");
        item("movie/detail", "movies").eq("contentid");
        list("news/search", "news").keyword("keyword", "title");
        list("news/baidu", "news").keyword("keyword", "title");
        list("search/hotwords", "hotwords").key("data");
        exists("attention/update", "attention_updates", "data").eq("memberid");
        storeEach("collect/add", "collects", "data");
        remove("collect/cancel", "collects").eq("memberid").eq("contentid");
        exists("collect/check", "collects", "is_collected").eq("memberid").eq("contentid");
        list("collect/my", "collects").eq("memberid");
        list("weibo/recommend", "weibo_accounts").key("list");
        list("wechat/recommend", "wechat_accounts").key("list");
        list("wechat/subscrip", "wechat_pushes").eq("wechatid").key("list");
        item("service/data", "service_halls").eq("menuid");
        add("news/important", new Route("important_news", "important"));
        item("notice/system", "system_notices");
        item("video/transstatus", "trans_status").eq("id");
        store("stat/content", "content_stats");
        list("tv/programs", "programs").eq("channelid").range("starttime", "start", "end").key("list");
        item("tv/control", "channels").eq("id");
        store("stat/start", "stats");
        add("comment/send", new Route("comments", "comment"));
        add("comment/topic", new Route("comments", "topic")).eq("sourceid");
        list("comment/my", "comments").eq("memberid").key("comments");
        remove("comment/delete", "comments").eq("comment_id");
        store("comment/report", "reports");
        add("account/subscribe", new Route("subscriptions", "storeOnce")).eq("memberid").eq("accountid");
        remove("account/unsubscribe", "subscriptions").eq("memberid").eq("accountid").key("data");
        store("integral/add", "integrals");
        // short videos, TV replay, news lists and details, org accounts
        item("content/detail", "details").eq("contentid");
        store("content/digg", "diggs");
        list("video/search", "short_videos").eq("type").eq("columnid").keyword("keyword", "title");
        list("video/whole", "replays").eq("date").eq("channelid").key("list");
        list("news/list", "news").eq("menuid").eq("listid").wrap("list");
        item("account/article", "account_articles").eq("contentid");
        item("account/atlas", "account_atlases").eq("contentid");
        store("account/praise", "praises");
        list("account/followed", "account_items").followed("memberid", "subscriptions", "accountid").key("data")
                .wrap("list").with("recommend", "accounts");
        list("account/home", "account_items").eq("area_id").key("data").wrap("list").with("recommend", "accounts")
                .with("areaList", "areas");
    }

    public static void main(String[] args) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.println("CMS server at " + start(data, Integer.parseInt(args[1])).url());
    }

    /** Starts a server on 127.0.0.1 with the records of {@code data}; port 0 takes a free port. */
    public static CmsServer start(String data, int port) throws IOException {
        return new CmsServer(data, port);
    }

    private CmsServer(String data, int port) throws IOException {
        JSONObject json = JSON.parseObject(data);
        for (String name : json.keySet()) {
            List<JSONObject> records = new ArrayList<>();
            for (Object record : json.getJSONArray(name)) {
                records.add((JSONObject) record);
            }
            collections.put(name, records);
        }
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The parameters of each request received on {@code path}, in order. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(path)) {
                    found.add(parse(request[1]));
                }
            }
        }
        return found;
    }

    private Route list(String path, String collection) {
        return add(path, new Route(collection, "list"));
    }

    private Route item(String path, String collection) {
        return add(path, new Route(collection, "item"));
    }

    private Route store(String path, String collection) {
        return add(path, new Route(collection, "store"));
    }

    private Route storeEach(String path, String collection, String param) {
        return add(path, new Route(collection, "storeEach")).key(param);
    }

    private Route remove(String path, String collection) {
        return add(path, new Route(collection, "remove"));
    }

    private Route exists(String path, String collection, String field) {
        return add(path, new Route(collection, "exists")).key(field);
    }

    private Route add(String path, Route route) {
        routes.put(path, route);
        return route;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            query = read(exchange.getRequestBody());
        }
        received.add(new String[]{path, query == null ? "" : query});
        Route route = routes.get(path);
        JSONObject answer = new JSONObject();
        if (route == null) {
            answer.put("state", false);
            answer.put("error", "no such route: " + path);
        } else {
            try {
                answer.put("data", route.answer(parse(query)));
                answer.put("state", true);
            } catch (IllegalArgumentException e) {
                answer.put("state", false);
                answer.put("error", e.getMessage());
            }
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(route == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A route: which records of its collection match a request, and what it answers. */
    private class Route {
        private final String collection;
        private final String kind;
        private final List<String[]> rules = new ArrayList<>();
        private String key = "lists";
        private String wrap;
        private final Map<String, String> with = new LinkedHashMap<>();

        Route(String collection, String kind) {
            this.collection = collection;
            this.kind = kind;
        }

        /** The field of the same name equals the parameter. */
        Route eq(String param) {
            rules.add(new String[]{"eq", param, param});
            return this;
        }

        /** The parameter and the field of the same name, comma-separated lists, share a value. */
        Route any(String param) {
            rules.add(new String[]{"any", param, param});
            return this;
        }

        /** The field contains the parameter's text. */
        Route keyword(String param, String field) {
            rules.add(new String[]{"keyword", param, field});
            return this;
        }

        /** The field's number lies between the two parameters (inclusive). */
        Route range(String field, String from, String to) {
            rules.add(new String[]{"range", from, field});
            rules.add(new String[]{"rangeEnd", to, field});
            return this;
        }

        /**
         * The field is the {@code field} of a record of {@code follows} whose {@code param} field is the parameter
         * (none when the parameter is empty).
         */
        Route followed(String param, String follows, String field) {
            rules.add(new String[]{"followed", param, field, follows});
            return this;
        }

        /** A list's answer nested under {@code key}. */
        Route wrap(String key) {
            wrap = key;
            return this;
        }

        /** A list's answer with all records of {@code collection} beside it, under {@code key}. */
        Route with(String key, String collection) {
            with.put(key, collection);
            return this;
        }

        /** The answer's key: of a list's records, of an exists answer, or the array parameter of a store-each. */
        Route key(String key) {
            this.key = key;
            return this;
        }

        Object answer(Map<String, String> params) {
            List<JSONObject> records = collections.computeIfAbsent(collection, name -> new ArrayList<>());
            synchronized (records) {
                if (kind.equals("store")) {
                    JSONObject record = new JSONObject(new LinkedHashMap<String, Object>(params));
                    records.add(record);
                    return record;
                }
                if (kind.equals("comment")) {
                    return comment(records, params);
                }
                if (kind.equals("storeEach")) {
                    JSONArray items = JSON.parseArray(params.get(key));
                    for (Object item : items) {
                        JSONObject record = new JSONObject(new LinkedHashMap<String, Object>(params));
                        record.remove(key);
                        record.putAll((JSONObject) item);
                        records.add(record);
                    }
                    return items.size();
                }
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject record : records) {
                    if (matches(record, params)) {
                        found.add(record);
                    }
                }
                if (kind.equals("storeOnce")) {
                    if (found.isEmpty()) {
                        records.add(new JSONObject(new LinkedHashMap<String, Object>(params)));
                    }
                    return flag(found.isEmpty());
                }
                if (kind.equals("remove")) {
                    records.removeAll(found);
                    return key.equals("data") ? flag(!found.isEmpty()) : found.size();
                }
                if (kind.equals("important")) {
                    return important(found, params);
                }
                if (kind.equals("exists")) {
                    JSONObject data = new JSONObject();
                    data.put(key, !found.isEmpty());
                    return data;
                }
                if (kind.equals("topic")) {
                    found.sort((a, b) -> Long.compare(b.getLongValue("comment_id"), a.getLongValue("comment_id")));
                    List<JSONObject> hots = new ArrayList<>();
                    for (JSONObject comment : found) {
                        if (comment.getIntValue("support_count") > 0) {
                            hots.add(comment);
                        }
                    }
                    hots.sort((a, b) -> b.getIntValue("support_count") - a.getIntValue("support_count"));
                    int page = Math.max(1, number(params.get("page"), 1));
                    int size = Math.max(1, number(params.get("pagesize"), 20));
                    JSONObject data = new JSONObject();
                    data.put("topic_id", (params.getOrDefault("sourceid", "").hashCode() & 0x7fffffffL) + 1);
                    data.put("cmt_sum", found.size());
                    data.put("comments", new JSONArray(new ArrayList<Object>(
                            found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)))));
                    data.put("hots", new JSONArray(new ArrayList<Object>(hots.subList(0, Math.min(3, hots.size())))));
                    return data;
                }
                if (kind.equals("item")) {
                    if (found.isEmpty()) {
                        throw new IllegalArgumentException("not found");
                    }
                    return found.get(0);
                }
                int page = Math.max(1, number(params.get("page"), 1));
                int size = Math.max(1, number(params.get("pagesize"), 20));
                int from = Math.min(found.size(), (page - 1) * size);
                int to = Math.min(found.size(), from + size);
                JSONObject data = new JSONObject();
                data.put(key, new JSONArray(new ArrayList<Object>(found.subList(from, to))));
                data.put("nextpage", to < found.size());
                data.put("total", found.size());
                if (wrap == null) {
                    return data;
                }
                JSONObject answer = new JSONObject();
                answer.put(wrap, data);
                for (Map.Entry<String, String> extra : with.entrySet()) {
                    answer.put(extra.getKey(), new JSONArray(new ArrayList<Object>(
                            collections.computeIfAbsent(extra.getValue(), name -> new ArrayList<>()))));
                }
                return answer;
            }
        }

        /** {@code {"data": 1}} when the request changed the records, else {@code {"data": 0}}. */
        private JSONObject flag(boolean changed) {
            JSONObject answer = new JSONObject();
            answer.put("data", changed ? 1 : 0);
            return answer;
        }

        private JSONObject comment(List<JSONObject> records, Map<String, String> params) {
            JSONObject answer = new JSONObject();
            for (JSONObject word : collections.computeIfAbsent("sensitive_words", name -> new ArrayList<>())) {
                if (params.getOrDefault("content", "").contains(word.getString("word"))) {
                    answer.put("hasSensitive", 1);
                    return answer;
                }
            }
            long id = 0;
            for (JSONObject record : records) {
                id = Math.max(id, record.getLongValue("comment_id"));
            }
            JSONObject record = new JSONObject(new LinkedHashMap<String, Object>(params));
            record.put("comment_id", id + 1);
            int member = number(params.get("memberid"), 0);
            record.put("passport", new JSONObject().fluentPut("user_id", member)
                    .fluentPut("nickname", member == 0 ? "网友" : "会员" + member));
            records.add(record);
            answer.put("hasSensitive", 0);
            return answer;
        }

        /**
         * A page (20) of the important news, newest ({@code published}, seconds) first, in the server's today,
         * yesterday and earlier; {@code page} is the next page to ask for.
         */
        private JSONObject important(List<JSONObject> found, Map<String, String> params) {
            found.sort((a, b) -> Long.compare(b.getLongValue("published"), a.getLongValue("published")));
            int page = Math.max(1, number(params.get("page"), 1));
            int from = Math.min(found.size(), (page - 1) * 20);
            int to = Math.min(found.size(), from + 20);
            long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
            JSONObject data = new JSONObject();
            String[] days = {"today", "yesterday", "past"};
            for (String day : days) {
                data.put(day, new JSONArray());
            }
            for (JSONObject news : found.subList(from, to)) {
                long published = news.getLongValue("published");
                data.getJSONArray(days[published >= today ? 0 : published >= today - 86400 ? 1 : 2]).add(news);
            }
            data.put("hasMore", to < found.size());
            data.put("page", page + 1);
            return data;
        }

        private boolean matches(JSONObject record, Map<String, String> params) {
            for (String[] rule : rules) {
                String wanted = params.get(rule[1]);
                if (rule[0].equals("followed")) {
                    if (!followedBy(rule[3], rule[1], wanted, rule[2], record.getString(rule[2]))) {
                        return false;
                    }
                    continue;
                }
                if (wanted == null || wanted.trim().isEmpty() || wanted.equals("0")) {
                    continue;
                }
                String value = record.getString(rule[2]);
                if (value == null) {
                    return false;
                }
                if (rule[0].equals("eq") && !value.equals(wanted)
                        || rule[0].equals("keyword") && !value.contains(wanted)
                        || rule[0].equals("range") && Long.parseLong(value) < Long.parseLong(wanted)
                        || rule[0].equals("rangeEnd") && Long.parseLong(value) > Long.parseLong(wanted)
                        || rule[0].equals("any") && Collections.disjoint(values(value), values(wanted))) {
                    return false;
                }
            }
            return true;
        }

        /** Whether a record of {@code follows} has {@code who} as its {@code param} and {@code value} as its {@code field}. */
        private boolean followedBy(String follows, String param, String who, String field, String value) {
            for (JSONObject follow : collections.computeIfAbsent(follows, name -> new ArrayList<>())) {
                if (who != null && who.equals(follow.getString(param)) && value != null && value.equals(follow.getString(field))) {
                    return true;
                }
            }
            return false;
        }

        private List<String> values(String list) {
            List<String> values = new ArrayList<>();
            for (String value : Arrays.asList(list.split(","))) {
                values.add(value.trim());
            }
            return values;
        }
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
