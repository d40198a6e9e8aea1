/*
 * Part of the backend stand-in (see BackendServer): the rules of the seller's goods and promotions - 商品管理, the reviews
 * (评价管理 and an order's 查看评价), 优惠券, 多人拼团, 买赠优惠, 限时折扣 and 订单优惠 - named by seed/dealer_goods.json.
 */
package stub.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stub.backend.BackendServer.envelope;
import static stub.backend.BackendServer.parse;
import static stub.backend.BackendServer.plain;

@SuppressWarnings("unchecked")
public final class DealerArea implements Area {
    private static final String GOODS = "/admin/goods/goods";
    private static final String CLASSIFIES = "/admin/goods/goodsCategory";
    private static final List<String> PICKERS = Arrays.asList("/admin/regiment/Regiment/regimentGoods", "/admin/marketing/Gift/goodList",
        "/admin/marketing/Gift/giftList", "/admin/marketing/Discount/goodList", "/admin/marketing/OrderActivity/giftList");

    @Override
    public Object answer(BackendServer backend, String path, Map<String, String> params) {
        switch (path) {
            case "/admin/goods/goods/gList": return goodsList(backend, path, params);
            case "/admin/goods/Goods/add": case "/admin/goods/Goods/update": case "/admin/goods/Goods/distributionGoodsEdit":
                return saveGoods(backend, path, params);
            case "/admin/goods/goods/addSkuArray": return skuRows(backend, params);
            case "/admin/goods/goods/skuList": return skuStock(backend, params);
            case "/admin/order/Comment/replyComment": case "/admin/order/Comment/alertReply": return reply(backend, params);
            case "/admin/marketing/coupon/add": case "/admin/marketing/coupon/update": return coupon(backend, path, params);
            case "/admin/marketing/coupon/send": return send(backend, path, params);
            case "/admin/regiment/Regiment/regimentAdd": case "/admin/regiment/Regiment/regimentEdit": case "/admin/regiment/Regiment/regimentRePublish":
                return groupBuy(backend, path, params);
            case "/admin/marketing/Gift/gfAdd": case "/admin/marketing/Gift/gfEdit": case "/admin/marketing/Discount/dcAdd":
            case "/admin/marketing/Discount/dcEdit": case "/admin/marketing/OrderActivity/orderAcAdd": case "/admin/marketing/OrderActivity/orderAcEdit":
                return activity(backend, path, params);
            case "/admin/marketing/Gift/gfQuery": case "/admin/marketing/Discount/dcQuery": return query(backend, path, params);
            case "/admin/regiment/Regiment/regimentList": case "/admin/marketing/Gift/gfList": case "/admin/marketing/Discount/dcList":
            case "/admin/marketing/OrderActivity/orderAcList":
                for (Map<String, Object> act : backend.records(path.substring(0, path.lastIndexOf('/')))) file(act, path.contains("Regiment"));
                return null;
            default: return PICKERS.contains(path) ? pickable(backend, path, params) : null;
        }
    }

    /**
     * 商品管理's list: the goods in the state asked (type) holding the tag asked, in the classify asked (category_id) or one below
     * it, of the kind asked (goods_type: 0 all; 3 the promoted goods, is_distribution 1; 1 / 2 the others whose goods_type it is,
     * the seller's own / bought from the platform).
     */
    private static Object goodsList(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String classify = rest.remove("category_id"), tag = rest.remove("tag_id"), kind = rest.remove("goods_type");
        Set<String> classifies = below(backend.records(CLASSIFIES), classify);
        List<Map<String, Object>> hits = backend.records(GOODS).stream()
            .filter(g -> classify == null || classify.isEmpty() || values(g.get("goods_category"), "category_id").stream().anyMatch(classifies::contains))
            .filter(g -> tag == null || tag.isEmpty() || values(g.get("tag_arr"), "tag_id").contains(tag))
            .filter(g -> kind == null || kind.isEmpty() || "0".equals(kind) || ("3".equals(kind) ? "1".equals(plain(g.get("is_distribution")))
                : !"1".equals(plain(g.get("is_distribution"))) && kind.equals(plain(g.get("goods_type")))))
            .collect(Collectors.toList());
        return backend.list(path, hits, rest);
    }

    /**
     * A goods saved from its form, kept as its detail and edit form read it: its tags, classifies, pictures, SKUs, specs
     * and attributes as lists, the names of its category, brand and unit, its price range and stock from its SKUs, and,
     * when created, its state (1 on sale, 2 in the warehouse, as is_on_sale asks).
     */
    private static Object saveGoods(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> old = goods(backend, params.get("goods_id"));
        List<Object> before = old != null && old.get("sku") instanceof List ? new ArrayList<>((List<Object>) old.get("sku")) : List.of();
        Map<String, Object> answer = (Map<String, Object>) backend.generic(path, params);
        if (!(answer.get("data") instanceof Map)) return answer;
        Map<String, Object> goods = (Map<String, Object>) answer.get("data");
        if (params.containsKey("is_on_sale")) goods.put("type", "1".equals(params.get("is_on_sale")) ? "1" : "2");
        if (params.containsKey("tag_arr")) goods.put("tag_arr", named(backend.records("/admin/goods/tag"), params.get("tag_arr"), "tag_id", "tag_id", "tag", "tag"));
        if (params.containsKey("goods_category_id")) goods.put("goods_category",
            named(nodes(backend.records(CLASSIFIES)), params.get("goods_category_id"), "id", "category_id", "category", "category_title"));
        if (params.containsKey("goods_imgs")) {
            List<Map<String, Object>> gallery = (List<Map<String, Object>>) parse(params.get("goods_imgs"));
            goods.put("gallery", gallery);
            if (!gallery.isEmpty()) goods.put("goods_thumbnail", gallery.get(0).get("img_url"));
        }
        if (params.containsKey("attr")) goods.put("attr", attributes(backend, params.get("attr")));
        if (params.containsKey("sku")) skus(backend, goods, params.get("sku"), before);
        nodes(backend.records("/admin/goods/category")).stream().filter(c -> plain(c.get("id")).equals(plain(goods.get("category_id")))).findFirst()
            .ifPresent(c -> goods.put("category", categoryPath(backend.records("/admin/goods/category"), c)));
        goods.put("brand_name", nameOf(backend.records("/admin/goods/brand"), "brand_id", goods.get("brand_id"), "brand_name", goods.get("brand_name")));
        goods.put("unit_name", nameOf(backend.records("/admin/goods/unit"), "unit_id", goods.get("unit_id"), "unit_name", goods.get("unit_name")));
        return answer;
    }

    /** The posted SKUs, each with its id, stock and sales (kept from the goods' SKU [before] of the same id or values), and what follows from them. */
    private static void skus(BackendServer backend, Map<String, Object> goods, String posted, List<Object> before) {
        List<Map<String, Object>> skus = (List<Map<String, Object>>) parse(posted);
        BigDecimal low = null, high = null;
        long stock = 0;
        Map<String, Map<String, Object>> specs = new LinkedHashMap<>();
        for (Map<String, Object> sku : skus) {
            Map<String, Object> old = before.stream().map(o -> (Map<String, Object>) o)
                .filter(o -> text(o.get("goods_sku_id")).equals(text(sku.get("goods_sku_id"))) || plain(o.get("item_value")).equals(plain(sku.get("item_value"))))
                .findFirst().orElse(Map.of());
            if (sku.get("goods_sku_id") == null || plain(sku.get("goods_sku_id")).isEmpty())
                sku.put("goods_sku_id", old.getOrDefault("goods_sku_id", backend.nextId()));
            sku.putIfAbsent("stock_number", old.getOrDefault("stock_number", "0"));
            sku.putIfAbsent("sale_num", old.getOrDefault("sale_num", "0"));
            stock += (long) number(sku.get("stock_number"));
            String price = plain(sku.get("sale_price"));
            if (price.matches("\\d+(\\.\\d+)?")) {
                BigDecimal p = new BigDecimal(price);
                low = low == null || p.compareTo(low) < 0 ? p : low;
                high = high == null || p.compareTo(high) > 0 ? p : high;
            }
            for (Object o : sku.get("item") instanceof List ? (List<Object>) sku.get("item") : List.of()) {
                Map<String, Object> item = (Map<String, Object>) o;
                Map<String, Object> spec = specs.computeIfAbsent(plain(item.get("attr_id")), id -> new LinkedHashMap<>(Map.of("attr_id", id,
                    "attr_name", nameOf(backend.records("/admin/goods/attribute"), "attr_id", id, "attr_name", ""), "attr", new ArrayList<>())));
                List<Object> values = (List<Object>) spec.get("attr");
                if (values.stream().noneMatch(v -> plain(((Map<String, Object>) v).get("item_id")).equals(plain(item.get("item_id"))))) values.add(item);
            }
        }
        goods.put("sku", skus);
        if (!specs.isEmpty()) goods.put("spec", new ArrayList<>(specs.values()));
        goods.put("stock_number", String.valueOf(stock));
        if (low != null) {
            goods.put("sale_price_min", low.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            goods.put("sale_price_max", high.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        }
    }

    /** The posted attribute values, each with its attribute's name, kind and choices as the category defines them. */
    private static List<Object> attributes(BackendServer backend, String posted) {
        List<Object> defined = backend.object("/admin/goods/attribute/clist") instanceof List ? (List<Object>) backend.object("/admin/goods/attribute/clist") : List.of();
        List<Object> attributes = new ArrayList<>();
        for (Object o : (List<Object>) parse(posted)) {
            Map<String, Object> value = (Map<String, Object>) o;
            Map<String, Object> attribute = new LinkedHashMap<>(defined.stream().map(d -> (Map<String, Object>) d)
                .filter(d -> plain(d.get("attr_id")).equals(plain(value.get("attr_id")))).findFirst().orElse(Map.of()));
            attribute.put("attr_id", value.get("attr_id"));
            attribute.put("attr_input_type", value.get("attr_input_type"));
            attribute.put("attr_values", value.get("values"));
            attributes.add(attribute);
        }
        return attributes;
    }

    /** 规格明细's rows: one for each combination of the spec values picked (attr_data); editing a goods (goods_id) keeps its SKUs of the same values. */
    private static Object skuRows(BackendServer backend, Map<String, String> params) {
        List<List<Map<String, Object>>> combinations = new ArrayList<>(List.of(List.of()));
        for (Object o : (List<Object>) parse(params.getOrDefault("attr_data", "[]"))) {
            Map<String, Object> picked = (Map<String, Object>) o;
            List<Object> ids = picked.get("item_ids") instanceof List ? (List<Object>) picked.get("item_ids") : List.of();
            List<Map<String, Object>> values = new ArrayList<>();
            for (Map<String, Object> attribute : backend.records("/admin/goods/attribute")) {
                if (!plain(attribute.get("attr_id")).equals(plain(picked.get("attr_id")))) continue;
                for (Object v : (List<Object>) attribute.getOrDefault("attr", List.of()))
                    if (ids.stream().map(BackendServer::plain).anyMatch(plain(((Map<String, Object>) v).get("item_id"))::equals)) values.add((Map<String, Object>) v);
            }
            List<List<Map<String, Object>>> next = new ArrayList<>();
            for (List<Map<String, Object>> combination : combinations) for (Map<String, Object> value : values) {
                List<Map<String, Object>> longer = new ArrayList<>(combination);
                longer.add(new LinkedHashMap<>(value));
                next.add(longer);
            }
            combinations = next;
        }
        Map<String, Object> goods = goods(backend, params.get("goods_id"));
        List<Object> kept = goods != null && goods.get("sku") instanceof List ? (List<Object>) goods.get("sku") : List.of();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (List<Map<String, Object>> combination : combinations) {
            if (combination.isEmpty()) continue;
            String name = combination.stream().map(v -> plain(v.get("item"))).collect(Collectors.joining(","));
            Map<String, Object> row = kept.stream().map(s -> (Map<String, Object>) s).filter(s -> name.equals(plain(s.get("item_value"))))
                .findFirst().map(LinkedHashMap::new).orElseGet(() -> new LinkedHashMap<>(Map.of("sku_sn", "", "sale_price", "", "market_price", "",
                    "cost_price", "", "min_volume", "1", "max_volume", "")));
            row.put("item", combination);
            row.put("item_value", name);
            rows.add(row);
        }
        return envelope("1", "成功", rows);
    }

    /** The stock pop-up of a goods row: each SKU of the goods (goods_id) with its spec values and stock. */
    private static Object skuStock(BackendServer backend, Map<String, String> params) {
        Map<String, Object> goods = goods(backend, params.get("goods_id"));
        if (goods == null) return envelope("0", "商品不存在", null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : goods.get("sku") instanceof List ? (List<Object>) goods.get("sku") : List.of()) {
            Map<String, Object> sku = (Map<String, Object>) o;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goods_id", plain(goods.get("goods_id")));
            row.put("goods_sku_id", sku.get("goods_sku_id"));
            row.put("attr", sku.get("item") instanceof List ? sku.get("item") : List.of(Map.of("item", plain(sku.get("item_value")))));
            row.put("stock_number", plain(sku.getOrDefault("stock_number", "0")));
            rows.add(row);
        }
        return envelope("1", "成功", rows);
    }

    /** 回复 and 修改回复 of a review (comment_id): the reply (content), whether the review shows (is_show), and its state 已回复 (2). */
    private static Object reply(BackendServer backend, Map<String, String> params) {
        Map<String, Object> comment = backend.records("/admin/order/Comment").stream()
            .filter(c -> plain(c.get("comment_id")).equals(params.get("comment_id"))).findFirst().orElse(null);
        if (comment == null) return envelope("0", "评价不存在", null);
        comment.put("comment_status", "2");
        comment.put("reply_info", new LinkedHashMap<>(Map.of("content", params.getOrDefault("content", ""))));
        ((Map<String, Object>) comment.computeIfAbsent("comment_info", k -> new LinkedHashMap<>())).put("is_show", params.getOrDefault("is_show", "1"));
        return envelope("1", "回复成功", comment);
    }

    /**
     * A coupon saved from its form (新增 or 编辑), named after the goods it applies to (goods): 部分商品 for the SKUs picked (goods_sku_id,
     * listed in goods_list), else the range its status names; of the kind (coupon_type) its type names, "1" for membership, else "2".
     */
    private static Object coupon(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> answer = (Map<String, Object>) backend.generic(path, params);
        if (!(answer.get("data") instanceof Map)) return answer;
        Map<String, Object> coupon = (Map<String, Object>) answer.get("data");
        List<String> picked = Arrays.asList(text(coupon.get("goods_sku_id")).split(","));
        coupon.put("goods_list", pickRows(backend).stream().filter(r -> picked.contains(plain(r.get("goods_sku_id")))).collect(Collectors.toList()));
        String status = text(coupon.get("status"));
        coupon.put("goods", !text(coupon.get("goods_sku_id")).isEmpty() ? "部分商品" : "1".equals(status) ? "门店商品" : "2".equals(status) ? "推广带货商品" : "全部商品");
        coupon.put("coupon_type", "membership".equals(text(coupon.get("type"))) ? "1" : "2");
        counts(coupon);
        return answer;
    }

    /**
     * A coupon's counts as its list shows them: sent (已领取 or 已发放, none when new), used, and the rest: of its 发放总量
     * (grant_amount) for a 通用券, of those sent but not used (未使用) for a 会员权益券 (coupon_type "1").
     */
    private static void counts(Map<String, Object> coupon) {
        long sent = (long) number(coupon.get("send_number"));
        long used = (long) number(coupon.get("use_number"));
        coupon.put("send_number", String.valueOf(sent));
        coupon.put("use_number", String.valueOf(used));
        if ("1".equals(text(coupon.get("coupon_type")))) coupon.put("surplus_number", String.valueOf(Math.max(0, sent - used)));
        else if (number(coupon.get("grant_amount")) > 0) coupon.put("surplus_number", String.valueOf(Math.max(0, (long) number(coupon.get("grant_amount")) - sent)));
    }

    /**
     * 发放 of a coupon (coupon_id) to the users picked (coupon_range appoint_user, user_ids) or to the members or non-members
     * (is_membership): each user holds the coupon, the coupon's 发放记录 lists them, and its sent and remaining counts follow.
     */
    private static Object send(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> coupon = backend.records("/admin/marketing/coupon").stream()
            .filter(c -> plain(c.get("coupon_id")).equals(params.get("coupon_id"))).findFirst().orElse(null);
        if (coupon == null) return envelope("0", "优惠券不存在", null);
        List<String> picked = Arrays.asList(params.getOrDefault("user_ids", "").split(","));
        List<Map<String, Object>> users = backend.records("/admin/custom/users").stream()
            .filter(u -> "appoint_user".equals(params.get("coupon_range")) ? picked.contains(plain(u.get("user_id")))
                : !params.containsKey("is_membership") || params.get("is_membership").equals(plain(u.get("is_membership"))))
            .collect(Collectors.toList());
        if (users.isEmpty()) return envelope("0", "没有可发放的用户", null);
        Object answer = backend.generic(path, params);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String end = number(coupon.get("use_end_time")) > 0 ? plain(coupon.get("use_end_time"))
            : String.valueOf(System.currentTimeMillis() + (long) number(coupon.get("effective_days")) * 86_400_000L);
        for (Map<String, Object> user : users) {
            Map<String, Object> sent = new LinkedHashMap<>();
            sent.put("id", backend.nextId());
            sent.put("coupon_id", plain(coupon.get("coupon_id")));
            sent.put("user_id", plain(user.get("user_id")));
            sent.put("user_name", user.get("user_name"));
            sent.put("type_name", "商家发放");
            sent.put("type_use_name", "未使用");
            sent.put("order_sn", "");
            sent.put("create_time", now);
            sent.put("use_time", "");
            backend.records("/admin/marketing/coupon/sendList").add(sent);
            Map<String, Object> held = new LinkedHashMap<>();
            held.put("id", backend.nextId());
            held.put("user_id", plain(user.get("user_id")));
            for (String field : List.of("coupon_id", "coupon_name", "money", "order_money", "goods_sku_id")) held.put(field, coupon.get(field));
            held.put("scope_show", coupon.get("goods"));
            held.put("use_end_time", end);
            backend.records("/admin/custom/userCoupons").add(held);
            user.put("coupon_num", String.valueOf((long) number(user.get("coupon_num")) + 1));
        }
        coupon.put("send_number", String.valueOf((long) number(coupon.get("send_number")) + users.size()));
        counts(coupon);
        return answer;
    }

    /**
     * A group buy saved from its form (新增, 编辑, or 重新发布 - a new one): named after its goods and group size, listing its
     * size, showing its goods' picture, price, stock and sales; its list files it by its times (see file).
     */
    private static Object groupBuy(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> answer = (Map<String, Object>) backend.generic(path.endsWith("RePublish") ? "/admin/regiment/Regiment/regimentAdd" : path, params);
        if (!(answer.get("data") instanceof Map)) return answer;
        Map<String, Object> group = (Map<String, Object>) answer.get("data");
        group.put("regiment_amount", plain(group.get("regiment_num")));
        group.put("regiment_name", plain(group.get("goods_name")) + " " + plain(group.get("regiment_num")) + ("1".equals(plain(group.get("regiment_type"))) ? "人团" : "件团"));
        Map<String, Object> sku = pickRows(backend).stream().filter(r -> plain(r.get("goods_sku_id")).equals(plain(group.get("goods_sku_id")))).findFirst().orElse(Map.of());
        for (String field : List.of("goods_thumbnail", "sale_price", "stock_number", "sale_num", "unit_name", "is_distribution"))
            if (sku.containsKey(field)) group.put(field, sku.get(field));
        return answer;
    }

    /**
     * A buy-gift (Gift), limited-time discount (Discount) or order discount (OrderActivity) saved from its form: its act_id,
     * its tiers (act_info) as its list reads them (the type, the threshold - items, or yuan for an order - and the gifts
     * or the discount) and no orders yet; its list files it by its times (see file: in milliseconds, or seconds as the order
     * discount's form sends them).
     */
    private static Object activity(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> answer = (Map<String, Object>) backend.generic(path, params);
        if (!(answer.get("data") instanceof Map)) return answer;
        Map<String, Object> act = (Map<String, Object>) answer.get("data");
        act.putIfAbsent("act_id", act.get("id"));
        act.putIfAbsent("order_info", new LinkedHashMap<>(Map.of("pay_num", "0", "join_num", "0", "order_num", "0")));
        if (params.containsKey("act_info")) {
            List<Object> tiers = new ArrayList<>();
            for (Object o : (List<Object>) parse(params.get("act_info"))) {
                Map<String, Object> posted = (Map<String, Object>) o;
                Map<String, Object> tier = new LinkedHashMap<>();
                tier.put("id", number(posted.get("id")) > 0 ? plain(posted.get("id")) : backend.nextId());
                tier.put("type_id", params.getOrDefault("type_id", "1"));
                tier.put(path.contains("OrderActivity") ? "min_money" : "min_number", plain(posted.get("number")));
                if (path.contains("Discount")) {
                    tier.put("act_info", new LinkedHashMap<>(Map.of("discount", plain(posted.get("discount")))));
                } else {
                    List<Object> gifts = posted.get("gift_info") instanceof List ? (List<Object>) posted.get("gift_info") : new ArrayList<>();
                    if (path.contains("Gift")) gifts.forEach(g -> ((Map<String, Object>) g).putIfAbsent("gift_number", "1"));
                    tier.put("act_info", gifts);
                }
                tiers.add(tier);
            }
            act.put("act_info", tiers);
        }
        return answer;
    }

    /**
     * A buy-gift or discount as its form reads it: its goods (sku_info: the SKU it names, else the first of its goods_ids)
     * and each tier's gifts (gift_info) as 商品管理 holds them now.
     */
    private static Object query(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> answer = (Map<String, Object>) backend.generic(path, params);
        if (!(answer.get("data") instanceof Map)) return answer;
        Map<String, Object> act = (Map<String, Object>) answer.get("data");
        List<Map<String, Object>> rows = pickRows(backend);
        String goods = text(act.get("goods_ids")).split(",")[0];
        rows.stream().filter(r -> act.get("goods_sku_id") == null ? plain(r.get("goods_id")).equals(goods) : plain(r.get("goods_sku_id")).equals(plain(act.get("goods_sku_id"))))
            .findFirst().ifPresent(sku -> act.put("sku_info", sku));
        for (Object tier : act.get("act_info") instanceof List ? (List<Object>) act.get("act_info") : List.of()) {
            Object gifts = ((Map<String, Object>) tier).get("act_info");
            for (Object gift : gifts instanceof List ? (List<Object>) gifts : List.of()) rows.stream()
                .filter(r -> plain(r.get("goods_sku_id")).equals(plain(((Map<String, Object>) gift).get("gift_goods_sku_id")))).findFirst()
                .ifPresent(row -> ((Map<String, Object>) gift).put("gift_info", row));
        }
        return answer;
    }

    /**
     * The goods pickers of the promotions: 商品管理's SKUs on sale, as shop or promoted goods (type 2 / 3); the list finds them
     * by name (goods_name). The group buy's picker orders them (order): 1 综合 as held, 2 销售 by sales, most first, 3 促销 the
     * goods of a running buy-gift or discount first.
     */
    private static Object pickable(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String type = rest.remove("type"), order = rest.remove("order");
        List<Map<String, Object>> rows = pickRows(backend).stream()
            .filter(r -> type == null || type.isEmpty() || "3".equals(type) == "1".equals(plain(r.get("is_distribution"))))
            .collect(Collectors.toList());
        if ("2".equals(order)) rows = BackendServer.sorted(rows, "sale_num", true);
        if ("3".equals(order)) {
            Set<String> promoted = promoted(backend);
            rows.sort((a, b) -> Boolean.compare(!promoted.contains(plain(a.get("goods_id"))), !promoted.contains(plain(b.get("goods_id")))));
        }
        return backend.list(path, rows, rest);
    }

    /** The goods of the buy-gifts (goods_id) and discounts (goods_ids, by commas) running now: not ended, begun and not yet over. */
    private static Set<String> promoted(BackendServer backend) {
        Set<String> goods = new LinkedHashSet<>();
        for (String collection : List.of("/admin/marketing/Gift", "/admin/marketing/Discount")) {
            for (Map<String, Object> act : backend.records(collection)) {
                if ("2".equals(plain(act.get("time_flag"))) || stage(act) != 1) continue;
                goods.addAll(Arrays.asList(text(act.getOrDefault("goods_ids", act.get("goods_id"))).split(",")));
            }
        }
        return goods;
    }

    /** One row per SKU of the goods on sale: its goods, values, price, stock and sales, and whether a group buy not yet ended runs on it. */
    private static List<Map<String, Object>> pickRows(BackendServer backend) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> goods : backend.records(GOODS)) {
            if (!"1".equals(plain(goods.get("type")))) continue;
            for (Object o : goods.get("sku") instanceof List ? (List<Object>) goods.get("sku") : List.of()) {
                Map<String, Object> sku = (Map<String, Object>) o;
                Map<String, Object> row = new LinkedHashMap<>();
                for (String field : List.of("goods_id", "goods_name", "goods_thumbnail", "unit_name", "is_distribution")) row.put(field, text(goods.get(field)));
                for (String field : List.of("goods_sku_id", "item_value", "sale_price", "cost_price")) row.put(field, text(sku.get(field)));
                for (String field : List.of("stock_number", "sale_num")) row.put(field, plain(sku.getOrDefault(field, "0")));
                row.put("own_regiment", backend.records("/admin/regiment/Regiment").stream().anyMatch(g ->
                    plain(g.get("goods_sku_id")).equals(plain(sku.get("goods_sku_id"))) && !"4".equals(plain(g.get("tag"))) && stage(g) < 2));
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> goods(BackendServer backend, String id) {
        return backend.records(GOODS).stream().filter(g -> plain(g.get("goods_id")).equals(id)).findFirst().orElse(null);
    }

    /** Every node of a tree of records (each node's children too). */
    private static List<Map<String, Object>> nodes(List<?> tree) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object o : tree) {
            if (!(o instanceof Map)) continue;
            all.add((Map<String, Object>) o);
            if (((Map<String, Object>) o).get("children") instanceof List) all.addAll(nodes((List<?>) ((Map<String, Object>) o).get("children")));
        }
        return all;
    }

    /** The id and the ids of every classify below it (by children and by pid). */
    private static Set<String> below(List<Map<String, Object>> tree, String id) {
        Set<String> ids = new LinkedHashSet<>(List.of(String.valueOf(id)));
        List<Map<String, Object>> all = nodes(tree);
        for (int size = 0; size != ids.size(); ) {
            size = ids.size();
            for (Map<String, Object> node : all) {
                if (ids.contains(plain(node.get("pid")))) ids.add(plain(node.get("id")));
                if (ids.contains(plain(node.get("id"))) && node.get("children") instanceof List) nodes((List<?>) node.get("children")).forEach(c -> ids.add(plain(c.get("id"))));
            }
        }
        return ids;
    }

    /** The category's name under its parents' ("粮油调味/米面粮油"). */
    private static String categoryPath(List<Map<String, Object>> tree, Map<String, Object> category) {
        String pid = plain(category.get("pid"));
        Map<String, Object> parent = nodes(tree).stream().filter(c -> plain(c.get("id")).equals(pid)).findFirst().orElse(null);
        return (parent == null || parent == category ? "" : categoryPath(tree, parent) + "/") + plain(category.get("category"));
    }

    /** The records whose key is one of the comma-separated ids, as {idField, nameField} from their key and name. */
    private static List<Object> named(List<Map<String, Object>> records, String ids, String key, String idField, String name, String nameField) {
        List<Object> named = new ArrayList<>();
        for (String id : ids.split(",")) records.stream().filter(r -> plain(r.get(key)).equals(id.trim())).findFirst()
            .ifPresent(r -> named.add(new LinkedHashMap<>(Map.of(idField, id.trim(), nameField, plain(r.get(name))))));
        return named;
    }

    /** The name of the record whose key is value, else [fallback]. */
    private static Object nameOf(List<Map<String, Object>> records, String key, Object value, String name, Object fallback) {
        return records.stream().filter(r -> plain(r.get(key)).equals(plain(value))).findFirst().map(r -> r.get(name)).orElse(fallback);
    }

    /** The values of [key] in a list of objects. */
    private static List<String> values(Object list, String key) {
        if (!(list instanceof List)) return List.of();
        return ((List<Object>) list).stream().filter(o -> o instanceof Map).map(o -> plain(((Map<String, Object>) o).get(key))).collect(Collectors.toList());
    }

    /** A value as text, "" for none. */
    private static String text(Object value) {
        return value == null ? "" : plain(value);
    }

    /**
     * Files a promotion under the tab its times give now (see stage), unless it was ended: a group buy by its tag (1 未开始,
     * 2 进行中, 3 已结束; 4 已失效 stays), another by its time_flag (0 未开始, 1 进行中, 2 已结束 stays).
     */
    private static void file(Map<String, Object> act, boolean groupBuy) {
        String field = groupBuy ? "tag" : "time_flag";
        if (!(groupBuy ? "4" : "2").equals(plain(act.get(field)))) act.put(field, String.valueOf(stage(act) + (groupBuy ? 1 : 0)));
    }

    /** Where a promotion stands by its times (start_time, end_time) now: 0 not begun, 1 running, 2 over. */
    private static int stage(Map<String, Object> act) {
        long now = System.currentTimeMillis();
        return millis(act.get("start_time")) > now ? 0 : millis(act.get("end_time")) > now ? 1 : 2;
    }

    /** A time posted in seconds or milliseconds, or as a date text (yyyy-MM-dd HH:mm:ss), in milliseconds. */
    private static double millis(Object time) {
        try {
            if (plain(time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(plain(time)).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
        return number(time) < 1e11 ? number(time) * 1000 : number(time);
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(plain(value));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
