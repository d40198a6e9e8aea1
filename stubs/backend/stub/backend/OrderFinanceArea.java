/*
 * Part of the backend stand-in (see BackendServer): the rules of the seller's orders and finance - 订单管理, 售后管理,
 * 代客售后, 店铺核销 and the delivery templates (com.jaldabex.module.ddgl), 财务管理 and 资金账户 (com.jaldabex.module.cwtj) -
 * named by seed/ddgl.json and seed/cwtj.json. Orders take their prices, totals, consignee, packages and state from what
 * was done; refunds their order's figures; the finance figures are summed from the records held for the period asked;
 * the person tab's 订单管理 and 售后管理 badges count the orders and refunds waiting.
 */
package stub.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import static stub.backend.BackendServer.day;
import static stub.backend.BackendServer.decimal;
import static stub.backend.BackendServer.envelope;
import static stub.backend.BackendServer.money;
import static stub.backend.BackendServer.parse;
import static stub.backend.BackendServer.plain;
import static stub.backend.BackendServer.within;

@SuppressWarnings("unchecked")
public final class OrderFinanceArea implements Area {
    private static final String ORDERS = "/admin/order/Order";
    private static final String PACKS = "/admin/order/pack";
    private static final String CODES = "/admin/order/hxCode";
    private static final String REFUNDS = "/admin/refund/Refund";
    private static final String DELIVERY = "/admin/shop/delivery";
    private static final String INCOME = "/admin/finance/Order/income";
    private static final String WITHDRAWALS = "/admin/finance/Withdraw";
    private static final String FUNDS = "/admin/finance/customerFunds/agent";
    private static final String PAY_ORDERS = "/admin/finance/customerFunds/payOrders";
    private static final String CARD_RECORDS = "/admin/finance/BankCard/records";

    @Override
    public Object answer(BackendServer backend, String path, Map<String, String> params) {
        switch (path) {
            case "/admin/order/Order/orderPriceUpdate": return price(backend, params);
            case "/admin/order/Order/editConsignee": return consignee(backend, path, params);
            case "/admin/order/Order/sendGoodsByExp": case "/admin/order/Order/sendGoodsByShop": case "/admin/order/Order/sendGoodsByCode":
                return toSend(backend, params.get("order_id"));
            case "/admin/order/Order/sendGoodsByExpDo": return send(backend, params, 2);
            case "/admin/order/Order/sendGoodsByShopDo": return send(backend, params, 1);
            case "/admin/order/Order/sendGoodsByCodeDo": return send(backend, params, 3);
            case "/admin/order/Order/checkordercode": return code(backend, params.get("code"));
            case "/admin/order/Order/orderPackList": return packs(backend, path, params);
            case "/admin/refund/UserRefund/refundApply": return refund(backend, path, params);
            case "/admin/shop/Shop/shopShippingSetting": return shopShipping(backend, path, params);
            case "/admin/shop/Shop/expShippingSetting": return expShipping(backend, path, params);
            case "/admin/finance/Order/collect": return collect(backend, params);
            case "/admin/finance/Order/FinanceList": return daily(backend, path, params);
            case "/admin/finance/Order/financeOrder": return dated(backend, path, INCOME, "pay_time", "start_time", "end_time", params);
            case "/admin/finance/Withdraw/apply": return withdraw(backend, path, params);
            case "/admin/finance/Withdraw/applyList": return dated(backend, path, WITHDRAWALS, "pay_time_str", "start_time", "end_time", params);
            case "/admin/finance/customerFunds/agentList": return funds(backend, path, params);
            case "/admin/finance/customerFunds/payOrder": return dated(backend, path, PAY_ORDERS, "create_time", "s_time", "e_time", params);
            case "/admin/finance/BankCard/detailed": return dated(backend, path, CARD_RECORDS, "examine_time", "start_time", "end_time", params);
            case "/index/order_number/info": return badges(backend);
            default: return null;
        }
    }

    /** 改价: each goods line of the order takes the price sent for it; the shipping fee and the totals follow. */
    private static Object price(BackendServer backend, Map<String, String> params) {
        Map<String, Object> order = order(backend, params.get("order_parent_id"));
        if (order == null) return envelope("0", "订单不存在", null);
        for (Object o : (List<Object>) parse(params.getOrDefault("price_list", "[]"))) {
            Map<String, Object> sent = (Map<String, Object>) o;
            lines(order).stream().filter(l -> plain(l.get("order_son_id")).equals(plain(sent.get("order_son_id")))
                && plain(l.get("goods_sku_id")).equals(plain(sent.get("goods_sku_id")))).forEach(l -> l.put("goods_price", money(decimal(sent.get("goods_price")))));
        }
        if (params.containsKey("shipping_fee")) order.put("shipping_fee", money(decimal(params.get("shipping_fee"))));
        BigDecimal goods = lines(order).stream().map(l -> decimal(l.get("goods_price")).multiply(decimal(l.get("goods_number")))).reduce(BigDecimal.ZERO, BigDecimal::add);
        order.put("goods_amount", money(goods));
        order.put("order_amount", money(goods.add(decimal(order.get("shipping_fee"))).subtract(decimal(order.get("coupon_amount")))
            .subtract(decimal(order.get("order_discount_amount"))).max(BigDecimal.ZERO)));
        return envelope("1", "修改成功", order);
    }

    /** The new 提货人: the phone sent as tel is the order's consignee_tel. */
    private static Object consignee(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> fields = new LinkedHashMap<>(params);
        if (fields.containsKey("tel")) fields.put("consignee_tel", fields.remove("tel"));
        return backend.generic(path, fields);
    }

    /** The order's goods still to send (or pick up): each line's count less what its packages hold. */
    private static Object toSend(BackendServer backend, String orderId) {
        Map<String, Object> order = order(backend, orderId);
        if (order == null) return envelope("0", "订单不存在", null);
        Map<String, Object> info = new LinkedHashMap<>();
        List<Map<String, Object>> goods = new ArrayList<>();
        long sentLines = 0, sentCount = 0, waitCount = 0;
        for (Map<String, Object> line : lines(order)) {
            long sent = decimal(line.get("send_number")).longValue(), left = decimal(line.get("goods_number")).longValue() - sent;
            if (sent > 0) sentLines++;
            sentCount += sent;
            waitCount += Math.max(0, left);
            if (left <= 0) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("order_goods_id", line.get("order_son_id"));
            for (String k : new String[] {"goods_name", "goods_thumbnail", "sku_name", "goods_price", "act_flag"}) item.put(k, line.get(k));
            item.put("last_number", left);
            goods.add(item);
        }
        for (String k : new String[] {"order_id", "order_status", "consignee", "delivery_type", "order_amount"}) info.put(k, order.get(k));
        info.put("tel", order.get("consignee_tel"));
        info.put("wait_send_skus", goods.size());
        info.put("wait_send_goods", waitCount);
        info.put("send_skus", sentLines);
        info.put("send_goods", sentCount);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderinfo", info);
        data.put("ordergoods", goods);
        return envelope("1", "成功", data);
    }

    /**
     * 发货 / 核销 ([kind] 2 express, 1 shop delivery, 3 pick-up): a package holding the goods and counts sent (with the
     * express company and number), the lines' sent counts, and the order's state and buttons: all sent, shipped (5) or,
     * picked up, completed (6); else part shipped (4), still offering to send.
     */
    private static Object send(BackendServer backend, Map<String, String> params, int kind) {
        Map<String, Object> order = order(backend, params.get("order_id"));
        if (order == null) return envelope("0", "订单不存在", null);
        List<Map<String, Object>> packed = new ArrayList<>();
        for (Object o : (List<Object>) parse(params.getOrDefault("sendgoods", "[]"))) {
            Map<String, Object> sent = (Map<String, Object>) o;
            long number = decimal(sent.get("number")).longValue();
            Map<String, Object> line = lines(order).stream().filter(l -> plain(l.get("order_son_id")).equals(plain(sent.get("id")))).findFirst().orElse(null);
            if (line == null || number <= 0) continue;
            if (number > decimal(line.get("goods_number")).longValue() - decimal(line.get("send_number")).longValue()) return envelope("0", "发货数量超过待发数量", null);
            line.put("send_number", decimal(line.get("send_number")).longValue() + number);
            Map<String, Object> item = new LinkedHashMap<>();
            for (String k : new String[] {"goods_name", "goods_thumbnail", "sku_name", "act_flag"}) item.put(k, line.get(k));
            item.put("send_number", number);
            packed.add(item);
        }
        if (packed.isEmpty()) return envelope("0", "请选择商品", null);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("order_id", order.get("order_id"));
        pack.put("pack_id", Long.parseLong(backend.nextId()));
        pack.put("delivery_type", kind);
        pack.put("create_time", now);
        pack.put("express_name", kind == 2 ? backend.records("/admin/order/express").stream()
            .filter(e -> plain(e.get("express_id")).equals(params.get("express_id"))).map(e -> e.get("express_name")).findFirst().orElse("") : "");
        pack.put("express_sn", params.getOrDefault("express_sn", ""));
        pack.put("express_status", kind == 3 ? "1" : "0");
        pack.put("goodslist", packed);
        pack.put("pack_info", new LinkedHashMap<>(Map.of("express_sn", params.getOrDefault("express_sn", ""), "create_time", now)));
        pack.put("express_info", new LinkedHashMap<>(Map.of("traces", new ArrayList<>())));
        backend.records(PACKS).add(pack);
        boolean all = lines(order).stream().allMatch(l -> decimal(l.get("send_number")).compareTo(decimal(l.get("goods_number"))) >= 0);
        order.put("order_status", all ? (kind == 3 ? 6 : 5) : 4);
        List<Map<String, Object>> buttons = new ArrayList<>();
        if (!all) buttons.add(button(kind == 3 ? 8 : 5, kind == 3 ? "去核销" : "去发货"));
        buttons.add(button(9, "配送详情"));
        order.put("button_type", buttons);
        return envelope("1", kind == 3 ? "核销成功" : "发货成功", pack);
    }

    /**
     * A write-off code answers its order's 提货人 and state: with nothing left to pick up (all sent, whichever way) it is
     * written off, answered as completed (6), which the screen refuses.
     */
    private static Object code(BackendServer backend, String code) {
        Map<String, Object> held = backend.records(CODES).stream().filter(c -> plain(c.get("code")).equals(code)).findFirst().orElse(null);
        if (held == null) return envelope("0", "核销码错误", null);
        Map<String, Object> answer = (Map<String, Object>) toSend(backend, plain(held.get("order_id")));
        Map<String, Object> data = (Map<String, Object>) answer.get("data");
        if (data == null) return answer;
        Map<String, Object> info = (Map<String, Object>) data.get("orderinfo");
        if (decimal(info.get("wait_send_goods")).signum() == 0) info.put("order_status", 6);
        return envelope("1", "成功", Map.of("orderinfo", info));
    }

    /**
     * An order's packages, newest first (the screens number them counting down, the first sent 包裹1); asked for none
     * (核销记录), the packages picked up in the shop (delivery_type 3).
     */
    private static Object packs(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> asked = new LinkedHashMap<>(params);
        if (asked.getOrDefault("order_id", "").isEmpty()) asked.put("delivery_type", "3");
        List<Map<String, Object>> newest = new ArrayList<>(backend.records(PACKS));
        Collections.reverse(newest);
        return backend.list(path, newest, asked);
    }

    /** 代客售后: the refund holds its order's number, consignee and delivery, its goods with the counts sent, their value and the amount sent. */
    private static Object refund(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> order = order(backend, params.get("order_id"));
        if (order == null) return envelope("0", "订单不存在", null);
        Object answer = backend.generic(path, params);
        Map<String, Object> refund = (Map<String, Object>) ((Map<String, Object>) answer).get("data");
        if (refund == null) return answer;
        List<Map<String, Object>> goods = new ArrayList<>();
        BigDecimal value = BigDecimal.ZERO;
        long count = 0;
        for (Object o : (List<Object>) parse(params.getOrDefault("refund_goods", "[]"))) {
            Map<String, Object> sent = (Map<String, Object>) o;
            Map<String, Object> line = backend.records("/admin/refund/UserRefund").stream().filter(g -> plain(g.get("order_id")).equals(params.get("order_id"))
                && plain(g.get("goods_id")).equals(plain(sent.get("id")))).findFirst().orElse(null);
            if (line == null) continue;
            Map<String, Object> item = new LinkedHashMap<>(line);
            item.put("refund_number", decimal(sent.get("number")).longValue());
            item.put("refund_reason", params.getOrDefault("refund_reason", ""));
            goods.add(item);
            value = value.add(decimal(line.get("goods_price")).multiply(decimal(sent.get("number"))));
            count += decimal(sent.get("number")).longValue();
        }
        long ordered = lines(order).stream().mapToLong(l -> decimal(l.get("goods_number")).longValue()).sum();
        long shipped = lines(order).stream().mapToLong(l -> decimal(l.get("send_number")).longValue()).sum();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("order_sn", order.get("order_sn"));
        info.put("consignee", order.get("consignee"));
        info.put("tel", order.get("consignee_tel"));
        info.put("goods_number", ordered);
        info.put("send_number", shipped);
        refund.put("refund_sn", "TK" + refund.get("id"));
        refund.put("consignee", order.get("consignee"));
        refund.put("refund_delivery_type_str", delivery(order.get("delivery_type")));
        refund.put("refund_goods_money", money(value));
        refund.put("refund_money", money(decimal(params.get("refund_money"))));
        refund.put("refund_number", count);
        refund.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        refund.put("order_info", info);
        refund.put("refund_goods_list", goods);
        return answer;
    }

    /** The person tab's 订单管理 and 售后管理 badges: the shop's orders waiting to ship (待发货, 1) and its refunds waiting for it (待商家处理, 0). */
    private static Object badges(BackendServer backend) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("waitsend", String.valueOf(backend.records(ORDERS).stream().filter(o -> "1".equals(plain(o.get("order_status")))).count()));
        data.put("after_sale", String.valueOf(backend.records(REFUNDS).stream().filter(r -> "0".equals(plain(r.get("refund_status")))).count()));
        return envelope("1", "成功", data);
    }

    /** 门店配送 saved: the shop delivery template read back holds the range, lowest amount and its rule. */
    private static Object shopShipping(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        for (Map<String, Object> template : templates(backend, "shop_shipping", null)) {
            template.put("distance", number(params.get("distance")));
            template.put("minimum_amount", number(params.get("minimum_amount")));
            Map<String, Object> rule = rules(template).isEmpty() ? new LinkedHashMap<>() : rules(template).get(0);
            for (String k : new String[] {"first_num", "first_distance", "first_price", "continued_price", "continued_distance_price"}) rule.put(k, number(params.get(k)));
            template.put("rule", new ArrayList<>(List.of(rule)));
        }
        return answer;
    }

    /** 快递配送 saved: each express template (by piece, weight, order amount) read back holds its switch and rules as sent. */
    private static Object expShipping(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        for (String type : new String[] {"piece", "weight", "order_amount"}) {
            if (!params.containsKey(type)) continue;
            Map<String, Object> sent = (Map<String, Object>) parse(params.get(type));
            List<Map<String, Object>> found = templates(backend, "exp_shipping", type);
            if (found.isEmpty()) {
                Map<String, Object> added = new LinkedHashMap<>(Map.of("id", Long.parseLong(backend.nextId()), "delivery_type", "exp_shipping",
                    "logistics_type", "exp", "logistics_name", "快递配送", "distance", "0", "type", type, "minimum_amount", "0"));
                backend.records(DELIVERY).add(added);
                found = List.of(added);
            }
            List<Map<String, Object>> rows = sent.get("list") instanceof List ? (List<Map<String, Object>>) sent.get("list") : List.of(sent);
            List<Map<String, Object>> rules = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                Map<String, Object> rule = new LinkedHashMap<>();
                for (String k : new String[] {"first_num", "first_distance", "first_distance_limit", "first_price", "continued_price"}) {
                    rule.put(k, row.containsKey(k) ? number(plain(row.get(k))) : "0");
                }
                rule.put("is_disable", 0);
                rules.add(rule);
            }
            found.get(0).put("is_disable", decimal(sent.get("is_disable")).intValue());
            found.get(0).put("rule", rules);
        }
        return answer;
    }

    /**
     * 财务管理's figures for the period asked (start_time / end_time): 预估收益 (pre_money) the earnings of the orders
     * not yet settled, 可提现 (withdraw_money) what is left to withdraw of the settled orders' earnings (see left),
     * 总收益 (total_money) the earnings of both; an order's earnings are its amount less its fee and refund, a lapsed one
     * earns nothing.
     */
    private static Object collect(BackendServer backend, Map<String, String> params) {
        String from = day(params.get("start_time")), to = day(params.get("end_time"));
        BigDecimal settled = BigDecimal.ZERO, unsettled = BigDecimal.ZERO;
        for (Map<String, Object> order : within(backend.records(INCOME), "pay_time", from, to)) {
            if ("1".equals(plain(order.get("is_ledger")))) settled = settled.add(earned(order));
            else if ("0".equals(plain(order.get("is_ledger")))) unsettled = unsettled.add(earned(order));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pre_money", money(unsettled));
        data.put("total_money", money(settled.add(unsettled)));
        data.put("wx_bind", "0");
        data.put("withdraw_money", money(left(backend, from, to)));
        return envelope("1", "成功", data);
    }

    /**
     * What is left to withdraw of the earnings of the orders settled from [from] to [to] ("" for no bound): the
     * withdrawals (all but the rejected) take the oldest settled earnings first; never below zero.
     */
    private static BigDecimal left(BackendServer backend, String from, String to) {
        BigDecimal taken = backend.records(WITHDRAWALS).stream().filter(w -> plain(w.get("reject_case")).isEmpty() || "null".equals(plain(w.get("reject_case"))))
            .map(w -> decimal(w.get("money"))).reduce(BigDecimal.ZERO, BigDecimal::add);
        List<Map<String, Object>> asked = within(backend.records(INCOME), "pay_time", from, to);
        BigDecimal left = BigDecimal.ZERO;
        for (Map<String, Object> order : backend.records(INCOME).stream().filter(o -> "1".equals(plain(o.get("is_ledger"))))
                .sorted(Comparator.comparing(o -> plain(o.get("pay_time")))).collect(Collectors.toList())) {
            BigDecimal earned = earned(order).max(BigDecimal.ZERO), drawn = earned.min(taken);
            taken = taken.subtract(drawn);
            if (asked.stream().anyMatch(o -> o == order)) left = left.add(earned.subtract(drawn));
        }
        return left;
    }

    /**
     * 财务管理's daily rows: one per day (newest first) with income records in the period asked (start_time / end_time):
     * 付款笔数 (pay_count) its orders, 实付金额 (pay_amount) their amounts, 预估收益 (last_amount) their earnings and
     * cost_amount the rest (fees, refunds, lapsed orders).
     */
    private static Object daily(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String from = day(rest.remove("start_time")), to = day(rest.remove("end_time"));
        Map<String, List<Map<String, Object>>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Map<String, Object> order : within(backend.records(INCOME), "pay_time", from, to)) {
            String day = plain(order.get("pay_time"));
            days.computeIfAbsent(day.length() >= 10 ? day.substring(0, 10) : day, d -> new ArrayList<>()).add(order);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        days.forEach((day, orders) -> {
            BigDecimal paid = orders.stream().map(o -> decimal(o.get("order_amount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal earned = orders.stream().map(OrderFinanceArea::earned).reduce(BigDecimal.ZERO, BigDecimal::add);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("day", day);
            row.put("pay_count", String.valueOf(orders.size()));
            row.put("pay_amount", money(paid));
            row.put("last_amount", money(earned));
            row.put("cost_amount", money(paid.subtract(earned)));
            rows.add(row);
        });
        return backend.list(path, rows, rest);
    }

    /** An income record's earnings: its amount less its fee and refund; a lapsed one (is_ledger 3) earns nothing. */
    private static BigDecimal earned(Map<String, Object> order) {
        if ("3".equals(plain(order.get("is_ledger")))) return BigDecimal.ZERO;
        return decimal(order.get("order_amount")).subtract(decimal(order.get("comm_money"))).subtract(decimal(order.get("refund_money")));
    }

    /** A withdrawal applied for lists with its amount, 审核中 and the day it was asked; one above what is left to withdraw is refused. */
    private static Object withdraw(BackendServer backend, String path, Map<String, String> params) {
        BigDecimal left = left(backend, "", "");
        if (decimal(params.get("withdraw_money")).compareTo(left) > 0) return envelope("0", "提现金额超过可提现金额¥" + money(left), null);
        Object answer = backend.generic(path, params);
        Map<String, Object> applied = (Map<String, Object>) ((Map<String, Object>) answer).get("data");
        if (applied == null) return answer;
        applied.put("money", money(decimal(params.get("withdraw_money"))));
        applied.put("status_str", "审核中");
        applied.put("pay_time_str", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        applied.put("reject_case", "");
        return answer;
    }

    /** A list of [collection] searched by dates (the [start] / [end] parameters): the records whose [field] day is within. */
    private static Object dated(BackendServer backend, String path, String collection, String field, String start, String end, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        String from = day(rest.remove(start)), to = day(rest.remove(end));
        return backend.list(path, within(backend.records(collection), field, from, to), rest);
    }

    /**
     * 资金账户: the account records asked (account pay_name, type_name, status, days s_time / e_time), a page of them, and
     * over the period's done records (status 1) the balances: 预付款 (money) and 返款 (balance_money) each its top-ups and
     * refunds less its spending, 退款 (refund_money) the refunds.
     */
    private static Object funds(BackendServer backend, String path, Map<String, String> params) {
        Map<String, String> rest = new LinkedHashMap<>(params);
        List<Map<String, Object>> period = within(backend.records(FUNDS), "create_time", day(rest.remove("s_time")), day(rest.remove("e_time")));
        Map<String, Object> data = new LinkedHashMap<>((Map<String, Object>) ((Map<String, Object>) backend.list(path, period, rest)).get("data"));
        BigDecimal prepaid = BigDecimal.ZERO, rebate = BigDecimal.ZERO, refunds = BigDecimal.ZERO;
        for (Map<String, Object> r : period) {
            if (!"1".equals(plain(r.get("status")))) continue;
            BigDecimal amount = decimal(r.get("money_paid"));
            if ("支出".equals(r.get("type_name"))) amount = amount.negate();
            if ("退款".equals(r.get("type_name"))) refunds = refunds.add(amount);
            if ("预付款".equals(r.get("pay_name"))) prepaid = prepaid.add(amount);
            else if ("返款".equals(r.get("pay_name"))) rebate = rebate.add(amount);
        }
        data.put("money", money(prepaid));
        data.put("balance_money", money(rebate));
        data.put("refund_money", money(refunds));
        return envelope("1", "成功", data);
    }

    private static Map<String, Object> order(BackendServer backend, String id) {
        return backend.records(ORDERS).stream().filter(o -> plain(o.get("order_id")).equals(id)).findFirst().orElse(null);
    }

    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        return order.get("sku_list") instanceof List ? (List<Map<String, Object>>) order.get("sku_list") : List.of();
    }

    private static List<Map<String, Object>> templates(BackendServer backend, String deliveryType, String type) {
        return backend.records(DELIVERY).stream().filter(t -> deliveryType.equals(t.get("delivery_type")) && (type == null || type.equals(t.get("type"))))
            .collect(Collectors.toList());
    }

    private static List<Map<String, Object>> rules(Map<String, Object> template) {
        return template.get("rule") instanceof List ? (List<Map<String, Object>>) template.get("rule") : List.of();
    }

    private static Map<String, Object> button(int code, String title) {
        Map<String, Object> button = new LinkedHashMap<>();
        button.put("code", code);
        button.put("title", title);
        return button;
    }

    private static String delivery(Object type) {
        switch (plain(type)) {
            case "1": return "门店配送";
            case "2": return "快递配送";
            case "3": return "到店自提";
            default: return "";
        }
    }

    /** A number as a form shows it: "8" for 8.0, "2.5" for 2.50. */
    private static String number(String text) {
        BigDecimal value = decimal(text).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }
}
