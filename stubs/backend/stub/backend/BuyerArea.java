/*
 * Part of the backend stand-in (see BackendServer): the rules of the buyer side (com.valvoza.shuzhigyl: goods, cart,
 * order confirmation, orders, payment, after-sales, addresses, messages and the account), named by the "area" of
 * seed/buyer_goods.json. Checkout and orders are computed from the chosen cart lines, coupon and address; actions
 * move the states the lists and details show; badges count what is held; codes sent by SMS are kept and checked.
 */
package stub.backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import static stub.backend.BackendServer.added;
import static stub.backend.BackendServer.decimal;
import static stub.backend.BackendServer.envelope;
import static stub.backend.BackendServer.money;
import static stub.backend.BackendServer.plain;

public final class BuyerArea implements Area {
    private static final String AT = "/index/";
    private static final String CART = "/index/cart";
    private static final String ORDER = "/index/order";
    private static final String AFTER_SALE = "/index/after_sale";
    private static final String ADDRESS = "/index/address";
    private static final String MESSAGES = "/index/user/user";
    /** The goods whose detail the buyer opened, latest last. */
    private static final String VIEWS = "/index/goods/view";
    /** The codes sent by SMS, newest last: mobile, type and code. */
    private static final String SMS = "/index/user/sms";
    /** An order's states by order_status, named as its list and detail name them. */
    private static final Map<String, String> STATES = Map.of("-1", "已取消", "1", "待审核", "3", "待发货", "5", "待收货", "6", "完成");

    @Override
    public Object answer(BackendServer backend, String path, Map<String, String> params) {
        if (!path.startsWith(AT)) return null;
        switch (path.substring(AT.length())) {
            case "order_pay/add": return pay(backend, path, params);
            case "cart/checkout": return checkout(backend, path, params);
            case "order/add": return order(backend, path, params);
            case "order/detail": return detail(backend, path, params);
            case "order/list": return orders(backend, path, params);
            case "order/payInfo": return payInfo(backend, path, params);
            case "order/setCancel": return set(backend.records(ORDER), "order_id", params, Map.of("type", -1, "order_status", -1, "cancel_reason", params.getOrDefault("cancel_reason", "")), "订单已取消");
            case "order_stock/setReceive": return receive(backend, params);
            case "after_sale/add": return afterSale(backend, path, params);
            case "after_sale/setCancel": return set(backend.records(AFTER_SALE), "after_sale_id", params, Map.of("after_sales_status", "-1"), "已取消");
            case "goods/list": return goods(backend, path, params);
            case "goods/detail": return viewed(backend, path, params);
            case "cart/setChoose": return choose(backend, params);
            case "cart/sku/list": return skus(backend, path, params);
            case "address/add": case "address/edit": return address(backend, path, params);
            case "user/sms/sendSms": return sms(backend, params);
            case "user/account/getAccountByCode": return coded(backend, params) || backend.records("/index/user/account").stream()
                .noneMatch(a -> plain(a.get("mobile")).equals(params.get("mobile"))) ? null : envelope("0", "验证码错误", null);
            case "user/account/findPassword": case "user/account/changePassword": return password(backend, params);
            case "user/user/notificationinfo": return read(backend, path, params);
            case "message_number/info": return envelope("1", "成功", Map.of("count_number", String.valueOf(
                backend.records(MESSAGES).stream().filter(m -> !"1".equals(plain(m.get("status")))).count())));
            case "user/info": return person(backend, path, params);
            default: return null;
        }
    }

    /**
     * A payment: an account transfer is kept as posted, awaiting review, with its amount (what is left to pay) and pay way's
     * name, and its pay way's name and time (the one posted, or now) on the order; an online pay request (WeChat 3, Alipay 4)
     * would be kept only once paid, which it never is here; answered with the fields its pay way reads
     * (Alipay's order text in api_html, WeChat's pay request), made from the order paid.
     */
    @SuppressWarnings("unchecked")
    private static Object pay(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> order = BackendServer.find(backend.records(ORDER), Map.of("order_id", params.getOrDefault("order_id", "")));
        if (order == null) return envelope("0", "订单不存在", null);
        Object answer = List.of("3", "4").contains(params.getOrDefault("payment_id", "")) ? envelope("1", "成功", null) : backend.generic(path, params);
        String sn = plain(order.get("order_sn")), amount = money(decimal(order.get("order_amount")).subtract(decimal(order.get("money_paid"))));
        Map<String, Object> kept = added(answer);
        if (kept != null) {
            order.put("pay_name", ((List<Map<String, Object>>) order.getOrDefault("payment_list", List.of())).stream()
                .filter(p -> plain(p.get("payment_id")).equals(params.get("payment_id"))).map(p -> p.get("payment_name")).findFirst().orElse(null));
            order.put("pay_time", params.getOrDefault("pay_time", "").isBlank() ? now() : params.get("pay_time"));
            kept.put("pay_name", order.get("pay_name"));
            kept.put("money_paid", amount);
            kept.put("status", "待审核");
        }
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("payment_id", params.get("payment_id"));
        if ("4".equals(params.get("payment_id"))) {
            String content = "{\"out_trade_no\":\"" + sn + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"订单" + sn + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            data.put("api_html", "app_id=2021000000000001&biz_content=" + java.net.URLEncoder.encode(content, java.nio.charset.StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now + "&version=1.0&sign=" + Integer.toHexString((sn + amount).hashCode()));
        } else if ("3".equals(params.get("payment_id"))) {
            data.put("appid", "wx0000000000000001");
            data.put("partnerid", "1900000001");
            data.put("prepay_id", "wx" + now + sn);
            data.put("noncestr", Integer.toHexString((sn + now).hashCode()));
            data.put("timestamp", now);
            data.put("sign", Integer.toHexString((sn + amount + now).hashCode()));
        }
        return answer instanceof Map && "1".equals(((Map<?, ?>) answer).get("code")) ? envelope("1", "成功", data) : answer;
    }

    /**
     * The order confirmation of the chosen cart lines (cart_id: a JSON list), each with its subtotal, with the picked coupon and
     * address; a coupon whose order_money the goods amount does not reach is offered as unusable (n_coupon_list).
     */
    @SuppressWarnings("unchecked")
    private static Object checkout(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> answer = (Map<String, Object>) ((Map<String, Object>) backend.generic(path, params)).get("data");
        List<Map<String, Object>> lines = lines(backend, params.get("cart_id"));
        for (Map<String, Object> line : lines) line.put("subtotal_sale_price", money(decimal(line.get("sale_price")).multiply(decimal(line.get("goods_number")))));
        answer.remove("cart_id");
        answer.put("goods_list", lines);
        counts(answer, lines);
        BigDecimal goods = decimal(answer.get("goods_amount"));
        List<Map<String, Object>> coupons = answer.get("coupon_list") instanceof List ? (List<Map<String, Object>>) answer.get("coupon_list") : List.of();
        List<Object> unusable = new ArrayList<>(answer.get("n_coupon_list") instanceof List ? (List<Object>) answer.get("n_coupon_list") : List.of());
        coupons.stream().filter(c -> goods.compareTo(decimal(c.get("order_money"))) < 0).forEach(unusable::add);
        answer.put("n_coupon_list", unusable);
        Map<String, Object> coupon = coupon(answer, params.get("user_coupon_id"), goods);
        answer.put("coupon_list", coupons.stream().filter(c -> !unusable.contains(c)).collect(Collectors.toList()));
        BigDecimal off = coupon == null ? BigDecimal.ZERO : decimal(coupon.get("money"));
        answer.put("coupon_id", coupon == null ? null : coupon.get("coupon_id"));
        answer.put("user_coupon_id", coupon == null ? null : coupon.get("user_coupon_id"));
        answer.put("coupon_money", money(off));
        answer.put("order_amount", money(goods.subtract(off).max(BigDecimal.ZERO)));
        Map<String, Object> address = address(backend, params.get("address_id"));
        if (address != null) answer.put("address", address);
        return envelope("1", "成功", answer);
    }

    /**
     * A placed order: unpaid and waiting for review (type and order_status 1), with its lines' counts, the picked coupon
     * off its amount, the invoice type apart from the state (invoice_type) and the invoice named after its setting.
     */
    @SuppressWarnings("unchecked")
    private static Object order(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> checkout = (Map<String, Object>) backend.object("/index/cart/checkout");
        Object answer = backend.generic(path, params);
        Map<String, Object> order = added(answer);
        if (order == null) return answer;
        List<String> ordered = lines(backend, params.get("cart_id")).stream().map(l -> plain(l.get("cart_id"))).collect(Collectors.toList());
        backend.records(CART).removeIf(l -> ordered.contains(plain(l.get("cart_id"))));
        List<Map<String, Object>> lines = order.get("goods") instanceof List ? (List<Map<String, Object>>) order.get("goods") : List.of();
        for (Map<String, Object> line : lines) line.put("subtotal_sale_price", money(decimal(line.get("sale_price")).multiply(decimal(line.get("goods_number")))));
        counts(order, lines);
        BigDecimal goods = decimal(order.get("goods_amount"));
        Map<String, Object> coupon = coupon(checkout, params.get("user_coupon_id"), goods);
        BigDecimal off = coupon == null ? BigDecimal.ZERO : decimal(coupon.get("money"));
        order.put("coupon_amount", money(off));
        order.put("order_amount", money(goods.subtract(off).max(BigDecimal.ZERO)));
        order.put("invoice_type", params.get("type"));
        if (order.get("invoice_data") instanceof Map) {
            ((Map<String, Object>) order.get("invoice_data")).put("type_name", invoiceName(checkout, params.get("type")));
        }
        order.put("type", 1);
        order.put("order_status", 1);
        order.put("pay_status", "0");
        order.put("money_paid", "0.00");
        order.put("create_time", now());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.get("order_id"));
        data.put("order_sn", order.get("order_sn"));
        data.put("pay_status", order.get("pay_status"));
        return envelope("1", "下单成功", data);
    }

    /** The orders asked (state, pay state, 下单方式 order_form, words), made from day s_time to day e_time. */
    private static Object orders(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String from = rest.remove("s_time"), to = rest.remove("e_time");
        return backend.list(path, BackendServer.within(backend.records(ORDER), "create_time", BackendServer.day(from), BackendServer.day(to)), rest);
    }

    /** An order's detail: its type is the invoice type (the list's type is its state). */
    @SuppressWarnings("unchecked")
    private static Object detail(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> order = added(answer);
        if (order == null) return answer;
        Map<String, Object> shown = new LinkedHashMap<>(order);
        shown.put("type", order.get("invoice_type"));
        return envelope("1", "成功", shown);
    }

    /** The pay result: the order with the name of its state, and the pay way and time of its last payment. */
    private static Object payInfo(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> order = added(backend.generic(path, params));
        if (order == null) return envelope("0", "订单不存在", null);
        Map<String, Object> shown = new LinkedHashMap<>(order);
        shown.put("order_status_name", STATES.get(plain(order.get("order_status"))));
        return envelope("1", "成功", shown);
    }

    /** Sets [fields] on the record whose [key] the parameters name. */
    private static Object set(List<Map<String, Object>> records, String key, Map<String, String> params, Map<String, Object> fields, String done) {
        String id = params.getOrDefault(key, "");
        Map<String, Object> record = records.stream().filter(r -> id.equals(plain(r.get(key)))).findFirst().orElse(null);
        if (record == null) return envelope("0", "记录不存在", null);
        record.putAll(fields);
        return envelope("1", done, null);
    }

    /** A shipment received (out_status 3); once all of a fully shipped order's shipments are, the order is done (6). */
    private static Object receive(BackendServer backend, Map<String, String> params) {
        List<Map<String, Object>> stocks = backend.records("/index/order_stock");
        Object answer = set(stocks, "stock_id", params, Map.of("out_status", "3"), "已确认收货");
        String order = stocks.stream().filter(s -> plain(s.get("stock_id")).equals(params.get("stock_id"))).map(s -> plain(s.get("order_id"))).findFirst().orElse("");
        for (Map<String, Object> o : backend.records(ORDER)) {
            if (!order.equals(plain(o.get("order_id"))) || !"2".equals(plain(o.get("shipping_status")))) continue;
            if (stocks.stream().filter(s -> order.equals(plain(s.get("order_id")))).allMatch(s -> "3".equals(plain(s.get("out_status"))))) {
                o.put("type", 6);
                o.put("order_status", 6);
            }
        }
        return answer;
    }

    /**
     * A new after-sales request: its number, state (待审核, not refunded), the goods named with what the order's
     * returnable goods tell of them, their counts and amounts (each line's asked amount its subtotal); its order counts it.
     */
    @SuppressWarnings("unchecked")
    private static Object afterSale(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> request = added(answer);
        if (request == null) return answer;
        String orderId = params.getOrDefault("order_id", "");
        Map<String, Object> returnable = backend.records("/index/after_sale/goods").stream().filter(r -> orderId.equals(plain(r.get("order_id")))).findFirst().orElse(Map.of());
        List<Map<String, Object>> goods = new ArrayList<>();
        Object posted = params.containsKey("goods_list") ? BackendServer.parse(params.get("goods_list")) : null;
        for (Object o : posted instanceof List ? (List<Object>) posted : List.of()) {
            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
            if (decimal(item.get("goods_number")).signum() <= 0) continue;
            if (returnable.get("goods") instanceof List) ((List<Map<String, Object>>) returnable.get("goods")).stream()
                .filter(g -> plain(g.get("rec_id")).equals(plain(item.get("rec_id")))).findFirst()
                .ifPresent(g -> g.forEach((k, v) -> { if (!"goods_number".equals(k)) item.putIfAbsent(k, v); }));
            item.put("subtotal", money(decimal(item.get("goods_price")).multiply(decimal(item.get("goods_number")))));
            item.putIfAbsent("consult_amount", item.get("subtotal"));
            goods.add(item);
        }
        Map<String, Object> order = BackendServer.find(backend.records(ORDER), Map.of("order_id", orderId));
        request.put("after_sale_id", request.get("id"));
        request.put("after_sale_sn", "TH" + request.get("id"));
        request.put("order_sn", order == null ? returnable.get("order_sn") : order.get("order_sn"));
        request.put("after_sales_status", "1");
        request.put("pay_status", "0");
        request.put("goods", goods);
        counts(request, goods);
        request.put("goods_amount", BackendServer.total(goods, "@goods_price*goods_number"));
        request.put("refund_money", "0");
        request.put("check_refund_money", "0");
        request.put("is_pay_log", "0");
        request.put("create_time", now());
        if (order != null) order.put("after_sales_number", String.valueOf(backend.records(AFTER_SALE).stream().filter(r -> orderId.equals(plain(r.get("order_id")))).count()));
        return answer;
    }

    /**
     * The goods list of a type (GoodsCateOtherFragment.TYPE_*, see typed), narrowed by category (its goods and those of the
     * categories below it), group, and the brands and tags picked (any of them), in the order asked (sort, desc asc or desc).
     * It carries the brands and tags of the goods before those two picks (brand_list, tag_list), for the filter bar.
     */
    @SuppressWarnings("unchecked")
    private static Object goods(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String category = rest.remove("category_id"), group = rest.remove("group_id"), sort = rest.remove("sort"), desc = rest.remove("desc");
        List<String> brands = picked(rest.remove("brand_id")), tags = picked(rest.remove("tag_id"));
        List<String> below = new ArrayList<>();
        if (category != null && !category.isEmpty()) below(backend.records("/index/goods/category"), category, false, below);
        List<Map<String, Object>> hits = typed(backend, rest.remove("type")).stream()
            .filter(g -> below.isEmpty() && (category == null || category.isEmpty()) || below.contains(plain(g.get("category_id"))))
            .filter(g -> group == null || group.isEmpty() || group.equals(plain(g.get("group_id"))))
            .filter(g -> BackendServer.matches(g, rest)).collect(Collectors.toList());
        Map<String, Map<String, Object>> brandList = new LinkedHashMap<>(), tagList = new LinkedHashMap<>();
        for (Map<String, Object> g : hits) {
            brandList.computeIfAbsent(plain(g.get("brand_id")), id -> new LinkedHashMap<>(Map.of("brand_id", id, "brand_name", plain(g.get("brand_name")), "goods_number", 0)))
                .merge("goods_number", 1, (a, b) -> (Integer) a + 1);
            for (Map<String, Object> tag : tags(g)) tagList.putIfAbsent(plain(tag.get("tag_id")), tag);
        }
        hits = hits.stream().filter(g -> brands.isEmpty() || brands.contains(plain(g.get("brand_id"))))
            .filter(g -> tags.isEmpty() || tags(g).stream().anyMatch(t -> tags.contains(plain(t.get("tag_id"))))).collect(Collectors.toList());
        if (sort != null && !sort.isEmpty()) {
            // the goods hold their price as a range: a price sort goes by its lowest
            String field = hits.stream().anyMatch(g -> g.containsKey(sort)) ? sort : sort + "_min";
            hits = BackendServer.sorted(hits, field, "desc".equals(desc));
        }
        Map<String, Object> answer = (Map<String, Object>) backend.list(path, hits, rest);
        ((Map<String, Object>) answer.get("data")).put("brand_list", new ArrayList<>(brandList.values()));
        ((Map<String, Object>) answer.get("data")).put("tag_list", new ArrayList<>(tagList.values()));
        return answer;
    }

    /**
     * The goods a list type names: 常购 (2) the goods of the buyer's orders, 促销 (4) those in a running promotion, 浏览 (6)
     * those whose detail the buyer opened, latest first, 推广带货 (7) the distribution goods, 现货热销 (8) those in stock,
     * best-selling first; any other type, all goods.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> typed(BackendServer backend, String type) {
        List<Map<String, Object>> all = backend.records("/index/goods");
        switch (String.valueOf(type)) {
            case "2":
                List<String> bought = new ArrayList<>();
                for (Map<String, Object> order : backend.records(ORDER)) {
                    Object lines = order.get("goods_list") instanceof List ? order.get("goods_list") : order.get("goods");
                    if (lines instanceof List) for (Object l : (List<Object>) lines) if (l instanceof Map) bought.add(plain(((Map<String, Object>) l).get("goods_id")));
                }
                return all.stream().filter(g -> bought.contains(plain(g.get("goods_id")))).collect(Collectors.toList());
            case "4":
                String now = now();
                return all.stream().filter(g -> !plain(g.getOrDefault("promotion_name", "")).isBlank()
                    && plain(g.getOrDefault("promotion_start_time", "")).compareTo(now) <= 0
                    && (!g.containsKey("promotion_end_time") || now.compareTo(plain(g.get("promotion_end_time"))) <= 0)).collect(Collectors.toList());
            case "6":
                List<Map<String, Object>> viewed = new ArrayList<>();
                for (Map<String, Object> view : backend.records(VIEWS)) all.stream()
                    .filter(g -> plain(g.get("goods_id")).equals(plain(view.get("goods_id")))).findFirst().ifPresent(g -> viewed.add(0, g));
                return viewed;
            case "7": return all.stream().filter(g -> "1".equals(plain(g.get("is_distribution")))).collect(Collectors.toList());
            case "8": return BackendServer.sorted(all.stream().filter(g -> !"1".equals(plain(g.get("is_sell_out")))).collect(Collectors.toList()), "sale_num", true);
            default: return all;
        }
    }

    /** A goods' detail, opened by the buyer: it goes to the top of the goods viewed (see typed). */
    private static Object viewed(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> goods = added(answer);
        if (goods == null) return answer;
        backend.records(VIEWS).removeIf(v -> plain(v.get("goods_id")).equals(plain(goods.get("goods_id"))));
        backend.records(VIEWS).add(new LinkedHashMap<>(Map.of("goods_id", plain(goods.get("goods_id")), "view_time", now())));
        return answer;
    }

    /** The ids picked in a filter (several with commas), none where none is. */
    private static List<String> picked(String ids) {
        return ids == null || ids.isEmpty() ? List.of() : List.of(ids.split(","));
    }

    /** A goods' tags. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tags(Map<String, Object> goods) {
        return goods.get("tag") instanceof List ? (List<Map<String, Object>>) goods.get("tag") : List.of();
    }

    /** The ids of the category [id] and of those below it, into [into]. */
    @SuppressWarnings("unchecked")
    private static void below(List<?> level, String id, boolean in, List<String> into) {
        for (Object o : level) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> c = (Map<String, Object>) o;
            boolean here = in || id.equals(plain(c.get("id")));
            if (here) into.add(plain(c.get("id")));
            if (c.get("child") instanceof List) below((List<?>) c.get("child"), id, here, into);
        }
    }

    /** Chooses (is_choose) each cart line named in id (one cart id, or several with commas). */
    private static Object choose(BackendServer backend, Map<String, String> params) {
        List<String> ids = List.of(params.getOrDefault("id", "").split(","));
        List<Map<String, Object>> lines = backend.records(CART).stream().filter(l -> ids.contains(plain(l.get("cart_id")))).collect(Collectors.toList());
        if (lines.isEmpty()) return envelope("0", "记录不存在", null);
        lines.forEach(l -> l.put("is_choose", decimal(params.get("is_choose")).intValue()));
        return envelope("1", "成功", null);
    }

    /** A goods' units and specs, each spec with the count of it (in that unit) already in the cart. */
    @SuppressWarnings("unchecked")
    private static Object skus(BackendServer backend, String path, Map<String, String> params) {
        List<Map<String, Object>> units = new ArrayList<>();
        for (Map<String, Object> unit : backend.records("/index/cart/sku")) {
            if (!BackendServer.matches(unit, params)) continue;
            Map<String, Object> copy = new LinkedHashMap<>(unit);
            List<Map<String, Object>> specs = new ArrayList<>();
            for (Object o : unit.get("unit_value") instanceof List ? (List<Object>) unit.get("unit_value") : List.of()) {
                Map<String, Object> spec = new LinkedHashMap<>((Map<String, Object>) o);
                spec.put("goods_num", backend.records(CART).stream().filter(l -> plain(l.get("goods_sku_id")).equals(plain(spec.get("goods_sku_id")))
                    && plain(l.get("unit_id")).equals(plain(copy.get("unit_id")))).mapToInt(l -> decimal(l.get("goods_number")).intValue()).sum());
                specs.add(spec);
            }
            copy.put("unit_value", specs);
            units.add(copy);
        }
        return backend.list(path, units, Map.of());
    }

    /** A saved address; a default one leaves the others not default. */
    private static Object address(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> saved = added(answer);
        if (saved == null) return answer;
        saved.put("is_default", decimal(saved.get("is_default")).intValue());
        if (Objects.equals(saved.get("is_default"), 1)) {
            for (Map<String, Object> other : backend.records(ADDRESS)) if (other != saved) other.put("is_default", 0);
        }
        return answer;
    }

    /** A code sent to a phone: a new random one each time, kept with the phone and the purpose. */
    private static Object sms(BackendServer backend, Map<String, String> params) {
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("mobile", params.getOrDefault("mobile", ""));
        sent.put("type", params.getOrDefault("type", ""));
        sent.put("code", String.valueOf(ThreadLocalRandom.current().nextInt(1000, 1000000)));
        sent.put("create_time", now());
        backend.records(SMS).add(sent);
        return envelope("1", "发送成功", null);
    }

    /** Whether the code posted is the last one sent to the phone posted. */
    private static boolean coded(BackendServer backend, Map<String, String> params) {
        String mobile = params.getOrDefault("mobile", "");
        List<Map<String, Object>> sent = backend.records(SMS).stream().filter(s -> mobile.equals(plain(s.get("mobile")))).collect(Collectors.toList());
        return !sent.isEmpty() && plain(sent.get(sent.size() - 1).get("code")).equals(params.get("code"));
    }

    /** A new password, with the code sent to the phone: the account of that phone logs in with it from now on. */
    private static Object password(BackendServer backend, Map<String, String> params) {
        if (!coded(backend, params)) return envelope("0", "验证码错误", null);
        Map<String, Object> user = backend.users().stream().filter(u -> plain(u.get("account")).equals(params.get("mobile"))).findFirst().orElse(null);
        if (user == null) return envelope("0", "账号不存在", null);
        user.put("password", params.getOrDefault("password", ""));
        backend.records(SMS).removeIf(s -> plain(s.get("mobile")).equals(params.get("mobile")));
        return envelope("1", "修改成功", null);
    }

    /** A message opened is read. */
    private static Object read(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> message = added(answer);
        if (message != null) message.put("status", "1");
        return answer;
    }

    /**
     * The person tab: its goods counters count the lists they open (常购, 收藏, 促销, 浏览), its order badges the orders held by
     * state, and the after-sales requests under way.
     */
    @SuppressWarnings("unchecked")
    private static Object person(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        if (!(answer instanceof Map) || !(((Map<String, Object>) answer).get("data") instanceof Map)) return answer;
        Map<String, Object> person = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) answer).get("data"));
        List<Map<String, Object>> orders = backend.records(ORDER);
        person.put("n_pay_order_number", String.valueOf(orders.stream().filter(o -> !"-1".equals(plain(o.get("type")))
            && List.of("0", "2").contains(plain(o.get("pay_status")))).count()));
        person.put("examine_order_number", state(orders, "1"));
        person.put("f_order_number", state(orders, "3"));
        person.put("s_order_number", state(orders, "5"));
        person.put("pay_goods_number", String.valueOf(typed(backend, "2").size()));
        person.put("collection_goods_number", String.valueOf(backend.records("/index/goods").stream().filter(g -> "1".equals(plain(g.get("is_collection")))).count()));
        person.put("activity_goods_number", String.valueOf(typed(backend, "4").size()));
        person.put("view_goods_number", String.valueOf(typed(backend, "6").size()));
        person.put("after_sales_number", String.valueOf(backend.records(AFTER_SALE).stream()
            .filter(r -> !List.of("6", "-1").contains(plain(r.get("after_sales_status")))).count()));
        return envelope("1", "成功", person);
    }

    private static String state(List<Map<String, Object>> orders, String type) {
        return String.valueOf(orders.stream().filter(o -> type.equals(plain(o.get("type")))).count());
    }

    /** The cart lines named in a JSON list of cart ids (all chosen lines where none is named), as copies. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(BackendServer backend, String cartIds) {
        Object named = cartIds != null && cartIds.trim().startsWith("[") ? BackendServer.parse(cartIds) : null;
        List<String> ids = named instanceof List ? ((List<Object>) named).stream().map(BackendServer::plain).collect(Collectors.toList()) : null;
        return backend.records(CART).stream().filter(l -> ids == null ? "1".equals(plain(l.get("is_choose"))) : ids.contains(plain(l.get("cart_id"))))
            .map(LinkedHashMap::new).collect(Collectors.toList());
    }

    /** Puts the kinds (sku_number) and pieces (goods_number) of [lines] into [into], and their goods amount. */
    private static void counts(Map<String, Object> into, List<Map<String, Object>> lines) {
        into.put("sku_number", String.valueOf(lines.size()));
        into.put("goods_number", String.valueOf(lines.stream().mapToLong(l -> decimal(l.get("goods_number")).longValue()).sum()));
        if (into.containsKey("goods_amount") || !lines.isEmpty() && lines.get(0).containsKey("sale_price")) {
            into.put("goods_amount", BackendServer.total(lines, "@sale_price*goods_number"));
        }
    }

    /** The coupon of [checkout]'s list with that user_coupon_id, where the goods amount reaches what it asks. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> coupon(Map<String, Object> checkout, String id, BigDecimal goods) {
        if (id == null || checkout == null || !(checkout.get("coupon_list") instanceof List)) return null;
        return ((List<Map<String, Object>>) checkout.get("coupon_list")).stream()
            .filter(c -> id.equals(plain(c.get("user_coupon_id"))) && goods.compareTo(decimal(c.get("order_money"))) >= 0).findFirst().orElse(null);
    }

    /** The invoice setting's name for an invoice type. */
    @SuppressWarnings("unchecked")
    private static Object invoiceName(Map<String, Object> checkout, String type) {
        Object settings = BackendServer.valueAt(checkout == null ? Map.of() : checkout, "order_invoice_settings_data.data");
        if (!(settings instanceof List)) return null;
        return ((List<Map<String, Object>>) settings).stream().filter(s -> plain(s.get("type")).equals(type)).map(s -> s.get("name")).findFirst().orElse(null);
    }

    /** The address with that id, or else the default one (the first where none is). */
    private static Map<String, Object> address(BackendServer backend, String id) {
        List<Map<String, Object>> all = backend.records(ADDRESS);
        return all.stream().filter(a -> id != null && id.equals(plain(a.get("address_id")))).findFirst()
            .orElseGet(() -> all.stream().filter(a -> "1".equals(plain(a.get("is_default")))).findFirst().orElse(all.isEmpty() ? null : all.get(0)));
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
