/*
 * Part of the backend stand-in (see BackendServer): the rules of the seller's customers (客户管理, /admin/custom/Custom/...)
 * and of the shop's decoration activities and goods groups (店铺管理), named by the "area" of seed/khdp.json.
 */
package stub.backend;

import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CustomerShopArea implements Area {
    private static final String CUSTOM = "/admin/custom/Custom/";
    private static final String USERS = "/admin/custom/users";
    private static final String GOODS = "/admin/goods/goods";
    private static final List<String> RANGES = List.of("last_cost_time", "create_time", "membership_time");
    private static final List<String> TEMPLATES = List.of("only_goods_name", "only_goods_price", "goods_name_price");

    @Override
    public Object answer(BackendServer backend, String path, Map<String, String> params) {
        switch (path) {
            case CUSTOM + "userList": return users(backend, path, params);
            case CUSTOM + "userAdd": return add(backend, path, params);
            case CUSTOM + "userTagSet": return tags(backend, params);
            case CUSTOM + "userIntegral": return points(backend, params);
            case CUSTOM + "memberShipAdd": return member(backend, params);
            case CUSTOM + "memberShipSet": return benefits(backend, params);
            case CUSTOM + "dataCount": return counts(backend, params);
            case "/admin/shop/Shop/temporaryActivitySetting": return activity(backend, path, params);
            case "/admin/shop/Shop/decorateSetInfo":
            case "/admin/shop/Shop/temporaryActivitySetInfo": return current(backend, backend.generic(path, params));
            case "/admin/shop/Shop/goodsList": return shopGoods(backend, path, params);
            case "/admin/goods/group/dlist": return groups(backend, path, params);
            case "/admin/goods/GoodsGroup/delete": return leave(backend, params);
            default: return null;
        }
    }

    /** The customers matching the search, 只看会员 (is_membership 1; 0 or none lists all) and each date range sent (the day of its field within start..end). */
    private Object users(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        boolean members = "1".equals(rest.remove("is_membership"));
        Map<String, String[]> ranges = new LinkedHashMap<>();
        for (String field : RANGES) ranges.put(field, new String[] {rest.remove(field + "_start"), rest.remove(field + "_end")});
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> user : backend.records(USERS)) {
            boolean in = !members || isMember(user);
            for (Map.Entry<String, String[]> range : ranges.entrySet()) in &= within(user.get(range.getKey()), range.getValue()[0], range.getValue()[1]);
            if (in) hits.add(user);
        }
        return backend.list(path, hits, rest);
    }

    /** A new customer (the generic add) becomes a customer now and holds the tags picked for it. */
    private Object add(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        List<Map<String, Object>> users = backend.records(USERS);
        Map<String, Object> user = users.get(users.size() - 1);
        user.putIfAbsent("create_time", now());
        user.put("tag_list", tagList(backend, params.get("user_tag")));
        return answer;
    }

    /** The tags set on a customer (user_tag: a JSON list of tag ids) become its tag_list. */
    private Object tags(BackendServer backend, Map<String, String> params) {
        Map<String, Object> user = user(backend, params);
        if (user == null) return BackendServer.envelope("0", "客户不存在", null);
        user.put("tag_list", tagList(backend, params.get("user_tag")));
        return BackendServer.envelope("1", "设置成功", null);
    }

    /** Points given to a customer: a log line with its time, and the customer's 可用积分 and 总积分 grow by them. */
    private Object points(BackendServer backend, Map<String, String> params) {
        Map<String, Object> user = user(backend, params);
        BigDecimal points = number(params.get("integral"));
        if (user == null || points == null) return BackendServer.envelope("0", user == null ? "客户不存在" : "积分不正确", null);
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("user_id", params.get("user_id"));
        line.put("integral", params.get("integral"));
        line.put("remark", params.getOrDefault("remark", ""));
        line.put("create_time", now());
        backend.records("/admin/custom/integral").add(0, line);
        for (String field : List.of("integral_able", "integral_count")) {
            BigDecimal held = number(BackendServer.plain(user.get(field)));
            user.put(field, (held == null ? points : held.add(points)).toPlainString());
        }
        return BackendServer.envelope("1", "发放成功", null);
    }

    /**
     * VIP for some months: the customer joins the shop's membership (its name), the end date is the months after today (or
     * after the end still to come), and 会员明细 lists it.
     */
    private Object member(BackendServer backend, Map<String, String> params) {
        Map<String, Object> user = user(backend, params);
        BigDecimal months = number(params.get("months"));
        if (user == null || months == null || months.signum() <= 0) return BackendServer.envelope("0", user == null ? "客户不存在" : "请填写月数", null);
        List<Map<String, Object>> types = backend.records("/admin/custom/membership");
        String name = types.isEmpty() ? "" : BackendServer.plain(types.get(0).get("membership_type_name"));
        name = name.isEmpty() || "null".equals(name) ? "VIP" : name;
        LocalDate from = LocalDate.now();
        String end = BackendServer.plain(user.get("membership_end_time"));
        if (isMember(user) && end.matches("\\d{4}-\\d{2}-\\d{2}.*") && LocalDate.parse(end.substring(0, 10)).isAfter(from)) {
            from = LocalDate.parse(end.substring(0, 10));
        } else {
            user.put("membership_time", now());
        }
        user.put("membership_type_id", "1");
        user.put("membership_type_name", name);
        user.put("is_membership", "1");
        user.put("membership_end_time", from.plusMonths(months.longValue()).toString());
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("show_info", user.get("user_name") + " 开通" + name + months.toPlainString() + "个月");
        line.put("create_time", now());
        backend.records("/admin/custom/benefits").add(0, line);
        return BackendServer.envelope("1", "开通成功", user);
    }

    /**
     * The shop's membership (会员权益): the posted fields, its gain_type and benefit lists kept as what their JSON holds, with their
     * counts; its members carry its name.
     */
    @SuppressWarnings("unchecked")
    private Object benefits(BackendServer backend, Map<String, String> params) {
        List<Map<String, Object>> types = backend.records("/admin/custom/membership");
        if (types.isEmpty()) types.add(new LinkedHashMap<>());
        Map<String, Object> type = types.get(0);
        params.forEach((k, v) -> type.put(k, v.trim().startsWith("[") || v.trim().startsWith("{") ? BackendServer.parse(v) : v));
        type.put("benefits_count", type.get("goods_benefits") instanceof List ? ((List<Object>) type.get("goods_benefits")).size() : 0);
        type.put("coupon_count", type.get("coupon_benefits") instanceof List ? ((List<Object>) type.get("coupon_benefits")).size() : 0);
        for (Map<String, Object> user : backend.records(USERS)) if (isMember(user)) user.put("membership_type_name", type.get("membership_type_name"));
        return BackendServer.envelope("1", "修改成功", type);
    }

    /**
     * The customer statistics for start_time..end_time, counted from the customers held: buyers are those whose last order
     * falls in the range, visitors those who became customers or ordered in it; members' figures are the buyers who are members.
     */
    private Object counts(BackendServer backend, Map<String, String> params) {
        String start = params.get("start_time"), end = params.get("end_time");
        int visitors = 0;
        List<Map<String, Object>> buyers = new ArrayList<>(), members = new ArrayList<>();
        for (Map<String, Object> user : backend.records(USERS)) {
            boolean bought = !day(user.get("last_cost_time")).isEmpty() && within(user.get("last_cost_time"), start, end);
            if (bought || !day(user.get("create_time")).isEmpty() && within(user.get("create_time"), start, end)) visitors++;
            if (bought) buyers.add(user);
            if (bought && isMember(user)) members.add(user);
        }
        BigDecimal money = sum(buyers, "cost_count"), orders = sum(buyers, "order_count");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("visit", String.valueOf(visitors));
        data.put("cost_user_num", String.valueOf(buyers.size()));
        data.put("costman_visit", (visitors == 0 ? 0 : Math.round(buyers.size() * 100.0 / visitors)) + "%");
        data.put("cost_order_num", orders.toPlainString());
        data.put("cost_count", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("cost_order", orders.signum() == 0 ? "0.00" : money.divide(orders, 2, RoundingMode.HALF_UP).toPlainString());
        data.put("membership_cost_user_num", String.valueOf(members.size()));
        data.put("membership_cost_order_num", sum(members, "order_count").toPlainString());
        data.put("membership_cost_count", sum(members, "cost_count").setScale(2, RoundingMode.HALF_UP).toPlainString());
        data.put("membership_enable", backend.records("/admin/custom/membership").isEmpty() ? "0" : "1");
        return BackendServer.envelope("1", "成功", data);
    }

    /**
     * A decoration activity is kept with the goods it names (a JSON list of goods_id and sort; see current); its block_type
     * (1 name, 2 price, 3 name and price: what its goods cells show) follows its template_id.
     */
    private Object activity(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> named = new LinkedHashMap<>(params);
        named.put("block_type", String.valueOf(Math.max(1, TEMPLATES.indexOf(params.get("template_id")) + 1)));
        return backend.generic(path, named);
    }

    /**
     * The decoration as read: each activity's goods are the goods on sale it names, in its order, as the pickers offer them
     * now (see offered); a goods no longer on sale is left out.
     */
    private static Object current(BackendServer backend, Object answer) {
        Object copy = BackendServer.parse(new GsonBuilder().serializeNulls().create().toJson(answer));
        current(copy, offered(backend));
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static void current(Object value, List<Map<String, Object>> offered) {
        if (value instanceof List) for (Object item : (List<Object>) value) current(item, offered);
        if (!(value instanceof Map)) return;
        Map<String, Object> block = (Map<String, Object>) value;
        block.values().forEach(v -> current(v, offered));
        if (!(block.get("goods_list") instanceof List)) return;
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Object item : (List<Object>) block.get("goods_list")) {
            if (!(item instanceof Map)) continue;
            Map<String, Object> picked = (Map<String, Object>) item;
            offered.stream().filter(g -> BackendServer.plain(g.get("goods_id")).equals(BackendServer.plain(picked.get("goods_id")))).findFirst()
                .ifPresent(g -> {
                    Map<String, Object> row = new LinkedHashMap<>(picked);
                    row.putAll(g);
                    goods.add(row);
                });
        }
        block.put("goods_list", goods);
    }

    /**
     * The goods the decoration's goods pickers offer (see offered), by sales (order_fields 2) or price (3), ascending for
     * order_type 0 and descending for 1 (as the pickers' sort bar sends them); else (1, 综合) as held. The list finds them by
     * name and by group (group_id).
     */
    private Object shopGoods(BackendServer backend, String path, Map<String, String> params) {
        String field = "2".equals(params.get("order_fields")) ? "sale_num" : "3".equals(params.get("order_fields")) ? "sku_info.sale_price" : null;
        List<Map<String, Object>> goods = offered(backend);
        return backend.list(path, field == null ? goods : BackendServer.sorted(goods, field, "1".equals(params.get("order_type"))), params);
    }

    /** The goods groups (the list finds them by group_name), each counting the goods in it now (see count). */
    private Object groups(BackendServer backend, String path, Map<String, String> params) {
        for (Map<String, Object> group : backend.records("/admin/goods/group")) group.put("goods_number", count(backend, BackendServer.plain(group.get("id"))));
        return backend.list(path, backend.records("/admin/goods/group"), params);
    }

    /** The goods named (goods_id: one id or a JSON list of ids) leave the group group_id. */
    @SuppressWarnings("unchecked")
    private Object leave(BackendServer backend, Map<String, String> params) {
        String group = params.getOrDefault("group_id", ""), text = params.getOrDefault("goods_id", "");
        Set<String> named = new HashSet<>();
        if (text.trim().startsWith("[")) for (Object id : (List<Object>) BackendServer.parse(text)) named.add(BackendServer.plain(id));
        else named.add(text);
        int left = 0;
        for (Map<String, Object> goods : backend.records(GOODS)) {
            if (!group.equals(BackendServer.plain(goods.get("group_id"))) || !named.contains(BackendServer.plain(goods.get("goods_id")))) continue;
            goods.put("group_id", "");
            left++;
        }
        return left == 0 ? BackendServer.envelope("0", "记录不存在", null) : BackendServer.envelope("1", "删除成功", null);
    }

    /** The goods in a group as its 管理商品 lists them: the goods on sale (see offered) whose group_id names it. */
    private static int count(BackendServer backend, String group) {
        return (int) offered(backend).stream().filter(g -> group.equals(BackendServer.plain(g.get("group_id")))).count();
    }

    /**
     * The goods the decoration's pickers offer: 商品管理's goods on sale (type 1), each as the pickers read it - its name,
     * picture, group and tags' names, its SKUs' sales together, its lowest price with its cheapest SKU's market price (0
     * where it has none), and the percent of its reviews (by goods name) whose goods_rank is 4 or 5 (100 before any review).
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> offered(BackendServer backend) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> goods : backend.records(GOODS)) {
            if (!"1".equals(BackendServer.plain(goods.get("type")))) continue;
            List<Map<String, Object>> skus = goods.get("sku") instanceof List ? (List<Map<String, Object>>) goods.get("sku") : List.of();
            Map<String, Object> row = new LinkedHashMap<>();
            for (String field : List.of("goods_id", "goods_name", "goods_thumbnail", "group_id")) row.put(field, goods.get(field) == null ? "" : goods.get(field));
            row.put("sale_num", sum(skus, "sale_num").longValue());
            Map<String, Object> cheapest = skus.isEmpty() ? Map.of() : BackendServer.sorted(skus, "sale_price", false).get(0);
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("sale_price", BackendServer.plain(goods.getOrDefault("sale_price_min", cheapest.getOrDefault("sale_price", "0"))));
            String market = BackendServer.plain(cheapest.get("market_price"));
            price.put("market_price", number(market) == null ? "0" : market);
            row.put("sku_info", price);
            List<String> tags = new ArrayList<>();
            for (Object tag : goods.get("tag_arr") instanceof List ? (List<Object>) goods.get("tag_arr") : List.of()) {
                if (tag instanceof Map) tags.add(BackendServer.plain(((Map<String, Object>) tag).get("tag")));
            }
            row.put("tag_info", tags);
            long reviews = 0, good = 0;
            for (Map<String, Object> review : backend.records("/admin/order/Comment")) {
                if (!BackendServer.plain(review.get("goods_name")).equals(BackendServer.plain(goods.get("goods_name")))) continue;
                BigDecimal rank = number(BackendServer.plain(BackendServer.valueAt(review, "comment_info.goods_rank")));
                reviews++;
                if (rank != null && rank.intValue() >= 4) good++;
            }
            row.put("applause_rate", String.valueOf(reviews == 0 ? 100 : Math.round(good * 100.0 / reviews)));
            rows.add(row);
        }
        return rows;
    }

    /** The tag records a JSON list of tag ids (or of tags) names. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tagList(BackendServer backend, String text) {
        List<Map<String, Object>> tags = new ArrayList<>();
        if (text == null || !text.trim().startsWith("[")) return tags;
        for (Object o : (List<Object>) BackendServer.parse(text)) {
            String id = BackendServer.plain(o instanceof Map ? ((Map<String, Object>) o).get("tag_id") : o);
            backend.records("/admin/custom/tags").stream().filter(t -> id.equals(BackendServer.plain(t.get("tag_id")))).findFirst().ifPresent(t -> {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("tag_id", t.get("tag_id"));
                tag.put("tag_name", t.get("tag_name"));
                tags.add(tag);
            });
        }
        return tags;
    }

    private static Map<String, Object> user(BackendServer backend, Map<String, String> params) {
        String id = params.getOrDefault("user_id", "");
        return backend.records(USERS).stream().filter(u -> id.equals(BackendServer.plain(u.get("user_id")))).findFirst().orElse(null);
    }

    private static boolean isMember(Map<String, Object> user) {
        BigDecimal type = number(BackendServer.plain(user.get("membership_type_id")));
        return type != null && type.signum() > 0;
    }

    /** Whether the day of a date field is within start..end (either may be empty: no bound). */
    private static boolean within(Object value, String start, String end) {
        String day = day(value);
        if (start != null && !start.isEmpty() && (day.isEmpty() || day.compareTo(start) < 0)) return false;
        return end == null || end.isEmpty() || !day.isEmpty() && day.compareTo(end) <= 0;
    }

    private static String day(Object value) {
        String text = value == null ? "" : BackendServer.plain(value);
        return text.length() >= 10 ? text.substring(0, 10) : "";
    }

    private static BigDecimal sum(List<Map<String, Object>> rows, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> row : rows) {
            BigDecimal value = number(BackendServer.plain(row.get(field)));
            if (value != null) sum = sum.add(value);
        }
        return sum;
    }

    private static BigDecimal number(String text) {
        return text != null && text.trim().matches("-?\\d+(\\.\\d+)?") ? new BigDecimal(text.trim()) : null;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
