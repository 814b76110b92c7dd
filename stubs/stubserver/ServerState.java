// Part of the server stand-in for the app's backend (the cloud-code task handler and the keyword and comment
// endpoints): the state it keeps in memory, seeded from seed.json, and the answer to each task computed from it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ServerState {

    /** One user's state: profile, relations, monsters, gifts, egg, missions and collection counts. */
    private static final class User {
        final String id;
        JsonObject profile = new JsonObject();
        String invitationCode;
        String master;
        final Set<String> apprentices = new LinkedHashSet<>();
        final Set<String> friends = new LinkedHashSet<>();
        final List<JsonObject> monsters = new ArrayList<>();
        final List<JsonObject> gifts = new ArrayList<>();
        JsonObject egg;
        final Map<String, Map<String, Integer>> progress = new LinkedHashMap<>();
        final Set<String> finished = new LinkedHashSet<>();
        /** By "code/colour": the counts of the colours of dictionary monsters the user has had. */
        final Map<String, int[]> dict = new LinkedHashMap<>();
        final Set<String> attacked = new LinkedHashSet<>();
        double coins;
        int readArticles;
        int shares;

        User(String id) {
            this.id = id;
        }

        /** count (hatched or received), enlist (sent to attack), delete (discarded) of one colour of a monster. */
        int[] dict(int code, String color) {
            return dict.computeIfAbsent(code + "/" + color, c -> new int[3]);
        }

        /** How many of a dictionary monster the user has had, in any colour. */
        int had(int code) {
            int had = 0;
            for (Map.Entry<String, int[]> entry : dict.entrySet()) {
                had += entry.getKey().startsWith(code + "/") ? entry.getValue()[0] : 0;
            }
            return had;
        }
    }

    private final JsonObject seed;
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, List<JsonObject>> stored = new LinkedHashMap<>();
    private int counter;

    ServerState(String seedText) {
        seed = new JsonParser().parse(seedText).getAsJsonObject();
        for (JsonElement item : seed.getAsJsonArray("news")) {
            news.add(item.getAsJsonObject());
        }
        // Accounts that exist before the app signs in: their codes, masters and monsters.
        for (JsonElement element : seed.has("users") ? seed.getAsJsonArray("users") : new JsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            User user = user(str(entry, "info_id"));
            user.profile.add("info_name", entry.get("info_name"));
            user.invitationCode = str(entry, "invitation_code");
            user.master = str(entry, "master");
            user.coins = entry.has("coins") ? entry.get("coins").getAsDouble() : 0;
            if (user.master != null) {
                user(user.master).apprentices.add(user.id);
            }
            for (JsonElement code : entry.getAsJsonArray("monsters")) {
                newMonster(user, dictMonster(code.getAsInt()));
            }
        }
        // Comments posted before the app starts, counted on their news as a posted one is.
        for (JsonElement element : seed.has("comments") ? seed.getAsJsonArray("comments") : new JsonArray()) {
            Map<String, String> form = new LinkedHashMap<>();
            element.getAsJsonObject().entrySet().forEach(field -> form.put(field.getKey(), field.getValue().getAsString()));
            postComment(form);
        }
    }

    /** The answer to one posted task, or null for a task this server doesn't know. */
    synchronized JsonObject handleTask(JsonObject request) {
        String task = str(request, "task");
        JsonObject answer = new JsonObject();
        answer.addProperty("message", task + " done");
        // The game is kept per user: without one there is no egg or mission list to answer with.
        if (List.of("get-moneymaker-egg-status", "get-moneymaker-create-egg", "get-moneymaker-task-v2").contains(task)
                && (str(request, "info_id") == null || str(request, "info_id").isEmpty())) {
            answer.addProperty("status", false);
            return answer;
        }
        switch (task == null ? "" : task) {
            case "get-all-data": return allData(request, answer);
            case "get-tag-news": return tagNews(request, answer);
            case "get-notification-day": return notificationDay(request, answer);
            case "upload-registration":
            case "upload-infohub-provider":
            case "upload-referrer-data":
                store(task, request);
                return answer;
            case "upload-user-feedback":
                store(task, request);
                answer.addProperty("status", true);
                return answer;
            case "upload-reporter-data":
                store(task, request);
                answer.addProperty("message", "report on " + str(request, "news_id") + " stored");
                return answer;
            case "upload-user-action": return userAction(request, answer);
            case "get-expired-referrer": return expiredReferrer(request, answer);
            case "upload-infohub-user": return uploadUser(request, answer);
            case "get-moneymaker-monster-illustration":
                store(task, request);
                answer.addProperty("status", true);
                answer.add("monster_illustration", illustration(user(str(request, "info_id"))));
                return answer;
            case "upload-moneymaker-login-discard-monster": return loginDiscardMonster(request, answer);
            case "get-moneymaker-monsters":
                answer.addProperty("status", true);
                answer.add("monsters", array(user(str(request, "info_id")).monsters));
                return answer;
            case "get-moneymaker-team":
                answer.addProperty("status", true);
                answer.add("teams", teams(user(str(request, "info_id")), str(request, "country")));
                return answer;
            case "upload-moneymaker-team-attack": return teamAttack(request, answer);
            case "get-moneymaker-task-v2": return missions(request, answer);
            case "get-moneymaker-rule": return rules(answer);
            case "upload-moneymaker-task-event": return missionEvent(request, answer);
            case "upload-moneymaker-task-finish": return finishMission(request, answer);
            case "get-moneymaker-egg-status": return eggStatus(request, answer);
            case "get-moneymaker-create-egg": return createEgg(request, answer);
            case "get-moneymaker-break-egg": return breakEgg(request, answer);
            case "get-moneymaker-gifts":
                answer.addProperty("status", true);
                answer.add("gifts", array(user(str(request, "info_id")).gifts));
                answer.addProperty("api_message", "ok");
                return answer;
            case "upload-moneymaker-gift": return sendGift(request, answer);
            case "upload-moneymaker-receive-gift": return receiveGift(request, answer);
            case "get-moneymaker-apprentices":
                answer.add("friend", relations(user(str(request, "info_id"))));
                return answer;
            case "upload-invitation-code": return invitationCode(request, answer);
            default: return null;
        }
    }

    // ---- news ----

    private JsonObject allData(JsonObject request, JsonObject answer) {
        String language = str(request, "language");
        String country = str(request, "country");
        String category = str(request, "category");
        JsonObject params = request.has("params") && request.get("params").isJsonObject()
                ? request.getAsJsonObject("params") : new JsonObject();
        boolean everything = category == null || category.equals("for you");
        List<JsonObject> newsPage = new ArrayList<>();
        for (JsonObject item : byDate(news)) {
            if (inLocale(item, language, country) && (everything || category.equals(str(item, "category")))) {
                newsPage.add(item);
            }
        }
        answer.add("news_results", page(newsPage, intParam(params, "news_offset"), intParam(params, "news_limit")));
        answer.add("video_results", page(ofCategory(seed.getAsJsonArray("videos"), language, country, category, everything),
                intParam(params, "video_offset"), intParam(params, "video_limit")));
        answer.add("image_results", page(ofCategory(seed.getAsJsonArray("images"), language, country, category, everything),
                intParam(params, "image_offset"), intParam(params, "image_limit")));
        return answer;
    }

    private List<JsonObject> ofCategory(JsonArray items, String language, String country, String category, boolean everything) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String itemCategory = str(item, "category");
            if (inLocale(item, language, country) && (everything || itemCategory == null || itemCategory.equals(category))) {
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject tagNews(JsonObject request, JsonObject answer) {
        String language = str(request, "language");
        String country = str(request, "country");
        JsonArray tags = new JsonArray();
        Set<String> names = new LinkedHashSet<>();
        for (JsonElement element : seed.getAsJsonArray("tags")) {
            JsonObject tag = element.getAsJsonObject();
            if (inLocale(tag, language, country)) {
                tags.add(tag);
                names.add(str(tag, "tag_name"));
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject item : byDate(news)) {
            if (inLocale(item, language, country) && names.contains(str(item, "by"))) {
                results.add(item);
            }
        }
        answer.add("tags", tags);
        answer.add("results", results);
        return answer;
    }

    /** Hints: the locale language's keywords and the news keywords that contain the query. */
    synchronized JsonArray keywords(String query, String locale) {
        String language = locale == null ? "" : locale.split("_")[0];
        String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
        JsonObject byLanguage = seed.getAsJsonObject("keywords");
        boolean known = byLanguage.has(language);
        Set<String> hints = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> entry : byLanguage.entrySet()) {
            if (!known || entry.getKey().equals(language)) {
                for (JsonElement keyword : entry.getValue().getAsJsonArray()) {
                    hints.add(keyword.getAsString());
                }
            }
        }
        for (JsonObject item : news) {
            if (!known || language.equals(str(item, "language"))) {
                for (JsonElement keyword : item.getAsJsonArray("explicit_keywords")) {
                    hints.add(keyword.getAsString());
                }
            }
        }
        JsonArray result = new JsonArray();
        for (String hint : hints) {
            if (hint.toLowerCase(Locale.ROOT).contains(needle)) {
                result.add(hint);
            }
        }
        return result;
    }

    /** News of a language whose keywords or title hold the keyword, newest first, one page. */
    synchronized JsonArray keywordNews(String language, String keyword, int offset, int count) {
        String needle = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : byDate(news)) {
            boolean match = str(item, "title").toLowerCase(Locale.ROOT).contains(needle);
            for (JsonElement word : item.getAsJsonArray("explicit_keywords")) {
                match |= word.getAsString().toLowerCase(Locale.ROOT).equals(needle);
            }
            if (match && (language == null || language.equals(str(item, "language")))) {
                found.add(item);
            }
        }
        return page(found, offset, count);
    }

    /** The news with the given ids, in the order asked. */
    synchronized JsonArray newsByIds(List<String> ids) {
        JsonArray result = new JsonArray();
        for (String id : ids) {
            JsonObject item = newsItem(id);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    synchronized String postComment(Map<String, String> form) {
        JsonObject comment = new JsonObject();
        String id = "c" + (++counter);
        comment.addProperty("comment_id", id);
        for (String key : new String[]{"news_id", "comment", "user_id", "user_name", "user_photo", "login_provider"}) {
            comment.addProperty(key, form.get(key));
        }
        comments.add(comment);
        JsonObject item = newsItem(form.get("news_id"));
        if (item != null) {
            item.addProperty("comment_count", intOf(item, "comment_count") + 1);
            item.addProperty("last_comment", form.get("comment"));
            item.addProperty("last_comment_user_name", form.get("user_name"));
            item.addProperty("last_comment_user_id", form.get("user_id"));
            item.addProperty("last_comment_user_photo", form.get("user_photo"));
        }
        return id;
    }

    synchronized JsonArray comments(List<String> newsIds) {
        JsonArray result = new JsonArray();
        for (JsonObject comment : comments) {
            if (newsIds.contains(str(comment, "news_id"))) {
                result.add(comment);
            }
        }
        return result;
    }

    private JsonObject userAction(JsonObject request, JsonObject answer) {
        store("upload-user-action", request);
        JsonObject item = newsItem(str(request, "item_id"));
        String action = str(request, "action");
        if (item != null && "LIKE".equals(action)) {
            item.addProperty("like_numbers", intOf(item, "like_numbers") + 1);
        } else if (item != null && "DISLIKE".equals(action)) {
            item.addProperty("unlike_numbers", intOf(item, "unlike_numbers") + 1);
        }
        return answer;
    }

    /** The seed's item of that kind whose key has the value, or null. */
    private JsonObject seedItem(String kind, String key, String value) {
        for (JsonElement element : seed.getAsJsonArray(kind)) {
            if (value != null && value.equals(str(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject newsItem(String id) {
        if (id == null) {
            return null;
        }
        for (String kind : new String[]{"videos", "images"}) {
            JsonObject item = seedItem(kind, "_Id", id);
            if (item != null) {
                return item;
            }
        }
        for (JsonObject item : news) {
            if (id.equals(str(item, "_Id"))) {
                return item;
            }
        }
        return null;
    }

    // ---- device, push and user ----

    private JsonObject notificationDay(JsonObject request, JsonObject answer) {
        JsonObject days = seed.getAsJsonObject("notification_days");
        String channel = str(request, "channel");
        String key = channel != null && days.has(channel) ? channel : "default";
        JsonObject results = new JsonObject();
        results.addProperty("day", days.get(key).getAsString());
        results.addProperty("channel", key);
        answer.add("results", results);
        return answer;
    }

    private JsonObject expiredReferrer(JsonObject request, JsonObject answer) {
        boolean exist = false;
        for (JsonObject referrer : stored.getOrDefault("upload-referrer-data", new ArrayList<>())) {
            exist |= String.valueOf(str(request, "referrer")).equals(str(referrer, "referrer"));
        }
        answer.addProperty("exist", exist);
        answer.addProperty("expired", false);
        return answer;
    }

    private JsonObject uploadUser(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        for (String key : new String[]{"info_name", "login_provider", "info_link", "info_photo", "info_age", "info_region",
                "primary_id", "secondary_id", "email"}) {
            if (request.has(key) && !request.get(key).isJsonNull()) {
                user.profile.add(key, request.get(key));
            }
        }
        answer.add("userInfo", userActor(user));
        return answer;
    }

    private JsonObject userActor(User user) {
        JsonObject actor = new JsonObject();
        actor.addProperty("friend_number", user.apprentices.size() + user.friends.size());
        actor.addProperty("apprentices_number", user.apprentices.size());
        actor.addProperty("illustration_number", illustration(user).size());
        actor.addProperty("coins", user.coins);
        actor.addProperty("total_coins", (int) user.coins);
        actor.addProperty("invitation_code", user.invitationCode);
        actor.addProperty("task_finish_ratio", user.finished.size() + "/" + seed.getAsJsonArray("missions").size());
        actor.addProperty("forward_count", user.shares);
        actor.addProperty("master", user.master);
        actor.addProperty("read_article_count", user.readArticles);
        actor.addProperty("finish_task_number", user.finished.size());
        return actor;
    }

    private User user(String id) {
        String key = id == null ? "" : id;
        User user = users.get(key);
        if (user == null) {
            user = new User(key);
            user.invitationCode = String.format(Locale.ROOT, "IH%04d", users.size() + 1);
            for (JsonElement template : seed.getAsJsonArray("welcome_gifts")) {
                JsonObject gift = template.getAsJsonObject().deepCopy();
                gift.addProperty("g_id", "g" + (++counter));
                user.gifts.add(gift);
            }
            users.put(key, user);
        }
        return user;
    }

    // ---- apprentices and invitation codes ----

    private JsonArray relations(User user) {
        JsonArray list = new JsonArray();
        if (user.master != null) {
            list.add(relation(user.master, "master"));
        }
        for (String id : user.apprentices) {
            list.add(relation(id, "apprentices"));
        }
        for (String id : user.friends) {
            list.add(relation(id, "friend"));
        }
        return list;
    }

    private JsonObject relation(String id, String type) {
        User other = user(id);
        JsonObject actor = new JsonObject();
        actor.addProperty("f_type", type);
        actor.addProperty("info_id", id);
        actor.addProperty("info_name", str(other.profile, "info_name"));
        actor.addProperty("info_photo", str(other.profile, "info_photo"));
        return actor;
    }

    private JsonObject invitationCode(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        String code = str(request, "invitation_code");
        User owner = null;
        for (User candidate : users.values()) {
            if (candidate.invitationCode.equalsIgnoreCase(String.valueOf(code)) && candidate != user) {
                owner = candidate;
            }
        }
        String refusal = null;
        if (owner == null) {
            refusal = "Can not find master by this invitation code";
        } else if (user.friends.contains(owner.id) || owner.id.equals(user.master) && "master".equals(str(request, "f_type"))) {
            refusal = "You are friend already.";
        } else if ("friend".equals(str(request, "f_type")) && user.apprentices.contains(owner.id)) {
            refusal = "You can not be your apprentices friend!";
        } else if ("friend".equals(str(request, "f_type")) && owner.id.equals(user.master)) {
            refusal = "You can not be your master friend!";
        } else if ("master".equals(str(request, "f_type")) && (user.master != null || user.apprentices.contains(owner.id))) {
            refusal = "You have a master already.";
        }
        if (refusal == null) {
            if ("friend".equals(str(request, "f_type"))) {
                user.friends.add(owner.id);
                owner.friends.add(user.id);
            } else {
                user.master = owner.id;
                owner.apprentices.add(user.id);
            }
        }
        answer.addProperty("status", refusal == null);
        answer.addProperty("api_message", refusal == null ? "ok" : refusal);
        answer.add("friend", relations(user));
        return answer;
    }

    // ---- monsters ----

    /** The dictionary: each colour of each monster, with the user's counts for it. */
    private JsonArray illustration(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("monsters")) {
            for (JsonElement color : element.getAsJsonObject().getAsJsonArray("colors")) {
                int[] counts = user.dict.getOrDefault(intOf(element.getAsJsonObject(), "code") + "/" + color.getAsString(), new int[3]);
                JsonObject monster = dictEntry(element.getAsJsonObject());
                monster.add("color", color);
                monster.addProperty("count", counts[0]);
                monster.addProperty("enlist", counts[1]);
                monster.addProperty("delete", counts[2]);
                list.add(monster);
            }
        }
        return list;
    }

    /** A dictionary monster with its pictures and its first colour. */
    private JsonObject dictEntry(JsonObject monster) {
        JsonObject entry = monster.deepCopy();
        int code = intOf(monster, "code");
        entry.addProperty("icon_url", "{server}/img/monster-" + code + "-icon.png");
        entry.addProperty("image_url", "{server}/img/monster-" + code + ".png");
        entry.addProperty("bw_image_url", "{server}/img/monster-" + code + "-bw.png");
        entry.addProperty("color", monster.getAsJsonArray("colors").get(0).getAsString());
        return entry;
    }

    private JsonObject ownedMonster(User user, String monsterId) {
        for (JsonObject monster : user.monsters) {
            if (monster.get("monster_id").getAsString().equals(monsterId)) {
                return monster;
            }
        }
        return null;
    }

    private JsonObject loginDiscardMonster(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        JsonObject monster = ownedMonster(user, str(request, "monster_id"));
        boolean ok = monster != null;
        if (ok && intOf(request, "action") == 2) {
            user.monsters.remove(monster);
            user.dict(intOf(monster, "code"), str(monster, "color"))[2]++;
        } else if (ok) {
            monster.addProperty("login", true);
            answer.add("monster_illustration", illustration(user));
        }
        answer.addProperty("status", ok);
        answer.addProperty("api_message", ok ? "ok" : "Can not find this monster");
        return answer;
    }

    /** The teams open in the country (all of them for no country). */
    private JsonArray teams(User user, String country) {
        JsonArray list = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("teams")) {
            JsonObject template = element.getAsJsonObject();
            if (!inLocale(template, null, country)) {
                continue;
            }
            JsonObject team = new JsonObject();
            for (String key : new String[]{"team_id", "name", "image_url", "end_datetime", "member_number"}) {
                team.add(key, template.get(key));
            }
            team.addProperty("can_attack", !user.attacked.contains(str(template, "team_id")));
            JsonArray candidates = new JsonArray();
            for (JsonElement codeElement : template.getAsJsonArray("candidates")) {
                JsonObject monster = dictMonster(codeElement.getAsInt());
                JsonObject candidate = new JsonObject();
                candidate.add("code", monster.get("code"));
                candidate.add("name", monster.get("name"));
                candidate.add("icon_url", monster.get("icon_url"));
                JsonArray owned = new JsonArray();
                for (JsonObject mine : user.monsters) {
                    if (intOf(mine, "code") == codeElement.getAsInt()) {
                        owned.add(mine);
                    }
                }
                candidate.addProperty("count", owned.size());
                candidate.add("monsters", owned);
                candidates.add(candidate);
            }
            team.add("candidates", candidates);
            list.add(team);
        }
        return list;
    }

    private JsonObject teamAttack(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        String teamId = str(request, "team_id");
        JsonObject team = seedItem("teams", "team_id", teamId);
        List<JsonObject> sent = new ArrayList<>();
        JsonArray ids = request.has("monster_ids") && request.get("monster_ids").isJsonArray()
                ? request.getAsJsonArray("monster_ids") : new JsonArray();
        for (JsonElement id : ids) {
            JsonObject monster = ownedMonster(user, id.getAsString());
            if (monster != null) {
                sent.add(monster);
            }
        }
        boolean ok = team != null && !user.attacked.contains(teamId) && !sent.isEmpty()
                && sent.size() == ids.size() && sent.size() <= intOf(team, "member_number");
        double coins = 0;
        if (ok) {
            coins = sent.size() * intOf(team, "coins_per_monster");
            user.coins += coins;
            user.attacked.add(teamId);
            for (JsonObject monster : sent) {
                user.dict(intOf(monster, "code"), str(monster, "color"))[1]++;
            }
        }
        answer.addProperty("status", ok);
        answer.addProperty("coins", coins);
        answer.addProperty("user_coins", user.coins);
        String locale = str(request, "locale");
        answer.add("teams", teams(user, locale == null ? null : locale.substring(locale.indexOf('_') + 1)));
        return answer;
    }

    // ---- missions and eggs ----

    private JsonObject missions(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        JsonArray results = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("missions")) {
            JsonObject template = element.getAsJsonObject();
            if (!template.get("type").getAsString().equals(str(request, "t_type"))) {
                continue;
            }
            JsonObject mission = template.deepCopy();
            String id = str(template, "task_id");
            JsonObject progress = new JsonObject();
            for (Map.Entry<String, Integer> entry : progress(user, id).entrySet()) {
                progress.addProperty(entry.getKey(), entry.getValue());
            }
            mission.add("progress", progress);
            mission.addProperty("finish", user.finished.contains(id));
            // Reached its goal; "finish" tells whether the reward was claimed.
            mission.addProperty("reward_available", reached(template, progress(user, id)));
            mission.addProperty("min_version", 0);
            mission.addProperty("start_ts", 0);
            mission.addProperty("end_ts", Integer.MAX_VALUE);
            results.add(mission);
        }
        answer.add("results", results);
        return answer;
    }

    private Map<String, Integer> progress(User user, String missionId) {
        return user.progress.computeIfAbsent(missionId, id -> new LinkedHashMap<>());
    }

    private boolean reached(JsonObject mission, Map<String, Integer> progress) {
        for (Map.Entry<String, JsonElement> rule : mission.getAsJsonObject("client_object").entrySet()) {
            if (progress.getOrDefault(rule.getKey(), 0) < rule.getValue().getAsInt()) {
                return false;
            }
        }
        return true;
    }

    private JsonObject rules(JsonObject answer) {
        JsonArray results = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("rules")) {
            JsonObject rule = element.getAsJsonObject().deepCopy();
            rule.remove("points");
            rule.remove("events");
            rule.addProperty("min_version", 0);
            results.add(rule);
        }
        answer.add("results", results);
        return answer;
    }

    /**
     * An event a basic rule lists (an app usage, a reward video) earns that rule's points for the
     * egg; any event moves the missions that count it, up to their goal.
     */
    private JsonObject missionEvent(JsonObject request, JsonObject answer) {
        store("upload-moneymaker-task-event", request);
        User user = user(str(request, "info_id"));
        String event = str(request, "event_name");
        int points = 0;
        for (JsonElement element : seed.getAsJsonArray("rules")) {
            if (element.getAsJsonObject().getAsJsonArray("events").contains(new JsonPrimitive(String.valueOf(event)))) {
                points = intOf(element.getAsJsonObject(), "points");
            }
        }
        for (JsonElement element : seed.getAsJsonArray("missions")) {
            JsonObject mission = element.getAsJsonObject();
            JsonObject goals = mission.getAsJsonObject("client_object");
            Map<String, Integer> progress = progress(user, str(mission, "task_id"));
            if (goals.has(event) && progress.getOrDefault(event, 0) < goals.get(event).getAsInt()) {
                progress.merge(event, 1, Integer::sum);
            }
        }
        if ("read_article".equals(event)) {
            user.readArticles++;
        } else if ("share".equals(event)) {
            user.shares++;
        }
        addPoints(user, points, "moneymaker_process");
        answer.addProperty("status", true);
        answer.addProperty("points", points);
        if (user.egg != null) {
            answer.add("egg", user.egg);
        }
        return answer;
    }

    private JsonObject finishMission(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        String id = str(request, "task_id");
        JsonObject mission = seedItem("missions", "task_id", id);
        boolean ok = mission != null && !user.finished.contains(id) && reached(mission, progress(user, id));
        int points = 0;
        if (ok) {
            user.finished.add(id);
            points = intOf(mission, "reward");
            if ("coin".equals(str(mission, "currency"))) {
                user.coins += points;
            } else {
                addPoints(user, points, "moneymaker_process");
            }
        }
        answer.addProperty("status", ok);
        answer.addProperty("points", points);
        answer.addProperty("message", ok ? "reward claimed" : "The mission is not finished");
        if (user.egg != null) {
            answer.add("egg", user.egg);
        }
        return answer;
    }

    private void addPoints(User user, int points, String kind) {
        if (user.egg == null || points == 0) {
            return;
        }
        user.egg.addProperty(kind, intOf(user.egg, kind) + points);
        int total = intOf(user.egg, "total_process") + points;
        user.egg.addProperty("total_process", total);
        user.egg.addProperty("breakable", total >= intOf(user.egg, "needed_points"));
    }

    private JsonObject eggStatus(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        JsonArray eggs = new JsonArray();
        if (user.egg != null) {
            eggs.add(user.egg);
        }
        answer.addProperty("status", true);
        answer.add("eggs_status", eggs);
        return answer;
    }

    private JsonObject createEgg(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        if (user.egg == null) {
            user.egg = new JsonObject();
            user.egg.addProperty("egg_id", "egg" + (++counter));
            user.egg.addProperty("needed_points", intOf(seed.getAsJsonObject("egg"), "needed_points"));
            user.egg.addProperty("moneymaker_process", 0);
            user.egg.addProperty("apprentices_process", 0);
            user.egg.addProperty("total_process", 0);
            user.egg.addProperty("breakable", false);
        }
        answer.addProperty("status", true);
        answer.add("egg", user.egg);
        return answer;
    }

    /** A ready egg hatches into the dictionary monster the user has had fewest of. */
    private JsonObject breakEgg(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        boolean ok = user.egg != null && user.egg.get("egg_id").getAsString().equals(str(request, "egg_id"))
                && user.egg.get("breakable").getAsBoolean();
        if (ok) {
            JsonObject chosen = null;
            for (JsonElement element : seed.getAsJsonArray("monsters")) {
                JsonObject monster = element.getAsJsonObject();
                if (chosen == null || user.had(intOf(monster, "code")) < user.had(intOf(chosen, "code"))) {
                    chosen = monster;
                }
            }
            JsonObject monster = newMonster(user, chosen);
            user.egg = null;
            answer.add("monster", monster);
            answer.add("monsters", array(user.monsters));
        } else {
            answer.addProperty("message", "The egg is not ready to hatch");
        }
        answer.addProperty("status", ok);
        return answer;
    }

    private JsonObject newMonster(User user, JsonObject dictionaryMonster) {
        JsonObject monster = dictEntry(dictionaryMonster);
        monster.remove("colors");
        monster.addProperty("monster_id", "mon" + (++counter));
        monster.addProperty("display_name", str(dictionaryMonster, "name"));
        monster.add("colors", dictionaryMonster.getAsJsonArray("colors").deepCopy());
        // In the server's date-time form, as the teams' end_datetime.
        monster.addProperty("creation_ts", LocalDateTime.ofEpochSecond(1700000000L + counter, 0, ZoneOffset.UTC)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        monster.addProperty("info_id", user.id);
        monster.addProperty("login", false);
        // In the colour the user has had fewest of.
        for (JsonElement color : dictionaryMonster.getAsJsonArray("colors")) {
            int[] had = user.dict.get(intOf(monster, "code") + "/" + color.getAsString());
            int[] hadChosen = user.dict.get(intOf(monster, "code") + "/" + str(monster, "color"));
            if ((had == null ? 0 : had[0]) < (hadChosen == null ? 0 : hadChosen[0])) {
                monster.add("color", color);
            }
        }
        user.monsters.add(monster);
        user.dict(intOf(monster, "code"), str(monster, "color"))[0]++;
        return monster;
    }

    private JsonObject dictMonster(int code) {
        for (JsonElement element : seed.getAsJsonArray("monsters")) {
            if (intOf(element.getAsJsonObject(), "code") == code) {
                return dictEntry(element.getAsJsonObject());
            }
        }
        throw new IllegalStateException("no monster " + code + " in the seed");
    }

    // ---- gifts ----

    private JsonObject sendGift(JsonObject request, JsonObject answer) {
        User from = user(str(request, "info_id"));
        String targetId = str(request, "target_id");
        String type = str(request, "g_type");
        String refusal = null;
        JsonObject monster = null;
        if (targetId == null || !users.containsKey(targetId) || targetId.equals(from.id)) {
            refusal = "Can not find this user";
        } else if ("monster".equals(type)) {
            monster = ownedMonster(from, str(request, "monster_id"));
            if (monster == null) {
                refusal = "Can not find this monster";
            }
        }
        if (refusal == null) {
            JsonObject gift = new JsonObject();
            gift.addProperty("g_id", "g" + (++counter));
            gift.addProperty("g_type", "monster".equals(type) ? "monster" : "point");
            gift.addProperty("info_name", str(from.profile, "info_name"));
            gift.addProperty("info_photo", str(from.profile, "info_photo"));
            if (monster != null) {
                from.monsters.remove(monster);
                gift.add("monster", monster);
            } else {
                gift.addProperty("points", 1);
            }
            users.get(targetId).gifts.add(gift);
        }
        answer.addProperty("status", refusal == null);
        answer.addProperty("api_message", refusal == null ? "ok" : refusal);
        answer.add("monsters", array(from.monsters));
        return answer;
    }

    private JsonObject receiveGift(JsonObject request, JsonObject answer) {
        User user = user(str(request, "info_id"));
        JsonObject gift = null;
        for (JsonObject candidate : user.gifts) {
            if (candidate.get("g_id").getAsString().equals(str(request, "g_id"))) {
                gift = candidate;
            }
        }
        if (gift != null) {
            user.gifts.remove(gift);
            if (gift.has("monster")) {
                JsonObject monster = gift.getAsJsonObject("monster");
                monster.addProperty("info_id", user.id);
                user.monsters.add(monster);
                user.dict(intOf(monster, "code"), str(monster, "color"))[0]++;
            } else {
                addPoints(user, intOf(gift, "points"), "apprentices_process");
            }
            answer.add("monsters", array(user.monsters));
            if (user.egg != null) {
                answer.add("egg", user.egg);
            }
        }
        answer.addProperty("status", gift != null);
        answer.addProperty("api_message", gift != null ? "ok" : "Can not find this gift");
        return answer;
    }

    // ---- helpers ----

    private void store(String kind, JsonObject request) {
        stored.computeIfAbsent(kind, k -> new ArrayList<>()).add(request);
    }

    /** What the server stored for a kind of upload (feedback, reports, registrations, actions ...). */
    synchronized List<JsonObject> stored(String kind) {
        return new ArrayList<>(stored.getOrDefault(kind, new ArrayList<>()));
    }

    private static boolean inLocale(JsonObject item, String language, String country) {
        if (language != null && !language.equals(str(item, "language"))) {
            return false;
        }
        JsonElement itemCountry = item.get("country");
        if (country == null || country.isEmpty() || itemCountry == null) {
            return true;
        }
        if (itemCountry.isJsonArray()) {
            return itemCountry.getAsJsonArray().contains(new JsonPrimitive(country));
        }
        return country.equals(itemCountry.getAsString());
    }

    private static List<JsonObject> byDate(List<JsonObject> items) {
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingInt((JsonObject item) -> intOf(item, "source_date_int")).reversed());
        return sorted;
    }

    private static JsonArray page(List<JsonObject> items, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < items.size() && i < Math.max(offset, 0) + limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        return array;
    }

    private static int intParam(JsonObject params, String key) {
        try {
            return params.has(key) ? Integer.parseInt(params.get(key).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int intOf(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
