/*
 * Part of the backend stand-in (see BackendServer): the rules of purchase and stock (采购管理 / 库存管理 in the person
 * tab's tool menu, com.jaldabex.module.cgkc), named by seed/cgkc.json's "area". Orders take their counts, amounts,
 * dates and goods names from what was posted; payments, in/out-stock orders, stock checks and an order's warehousing
 * (refund: out-stock; a shop order's: in_status) change what they name. The warehouse's figures (its total, each
 * category's and sub-category's) are the stock of the goods in it, counted when asked.
 */
package stub.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stub.backend.BackendServer.added;
import static stub.backend.BackendServer.day;
import static stub.backend.BackendServer.decimal;
import static stub.backend.BackendServer.envelope;
import static stub.backend.BackendServer.money;
import static stub.backend.BackendServer.plain;

public final class StockArea implements Area {
    private static final String AT = "/admin/purchase/";
    private static final String PURCHASE = AT + "ErpPurchaseOrder";
    private static final String REFUND = AT + "ErpRefundOrder";

    @Override
    public Object answer(BackendServer backend, String path, Map<String, String> params) {
        if (!path.startsWith(AT)) return null;
        switch (path.substring(AT.length())) {
            case "ErpPurchaseOrder/add": return order(backend, path, params, "purchase", "in");
            case "ErpRefundOrder/add": return order(backend, path, params, "return", "out");
            case "ErpPurchaseOrder/update": return update(backend.records(PURCHASE), params, "purchase_money", "order_amount", "purchase_time", "pay_status");
            case "ErpRefundOrder/update": return update(backend.records(REFUND), params, "collections_money", "collections_money", "return_time", "collections_status");
            case "PaymentOrder/add": return pay(backend, path, params, PURCHASE, "purchase_order_id", "order_amount", "pay_status");
            case "ReturnPaymentOrder/add": return pay(backend, path, params, REFUND, "return_order_id", "collections_money", "collections_status");
            case "ErpPurchaseOrder/dlist": return dated(backend, path, params, PURCHASE, "purchase_time", "start_time", "end_time");
            case "ErpRefundOrder/dlist": return dated(backend, path, params, REFUND, "return_time", "start_time", "end_time");
            case "InWarehouse/dlist": return dated(backend, path, params, AT + "InWarehouse", "warehousing_time", "start_time", "end_time");
            case "OutWarehouse/dlist": return dated(backend, path, params, AT + "OutWarehouse", "operation_time", "start_time", "end_time");
            case "ErpCheck/dlist": return dated(backend, path, params, AT + "ErpCheck", "create_time", "start_time", "end_time");
            case "order/dlist": return dated(backend, path, params, AT + "order", "create_time", "s_time", "e_time");
            case "ErpPurchaseOrder/cWarehousingList": return waiting(backend, PURCHASE, params.get("id"), "purchase", "in");
            case "ErpRefundOrder/cGoodsList": return waiting(backend, REFUND, params.get("id"), "return", "out");
            case "order/warehouseGoods": return shopWaiting(backend, params.get("order_id"));
            case "ErpPurchaseOrder/warehousing": return stored(backend, PURCHASE, params.get("id"), params.get("goods"), "purchase", "in", 1, "status", 5, 4);
            case "ErpRefundOrder/addOutWarehouse": return stored(backend, REFUND, params.get("item_id"), params.get("goods"), "return", "out", -1, "status", 5, 4);
            case "order/inWarehouse": return shopStored(backend, params);
            case "ErpPurchaseOrder/goodsdetails": return line(backend, PURCHASE, "id", params.get("purchase_id"), "id", params.get("goods_id"));
            case "ErpRefundOrder/goodsdetails": return line(backend, REFUND, "id", params.get("return_order_id"), "id", params.get("goods_id"));
            case "InWarehouse/goodsdetails": return line(backend, AT + "InWarehouse", "id", params.get("stock_id"), "goods_id", params.get("goods_id"));
            case "OutWarehouse/goodsdetails": return line(backend, AT + "OutWarehouse", "id", params.get("stock_id"), "goods_id", params.get("goods_id"));
            case "ErpCheck/goodsdetails": return line(backend, AT + "ErpCheck", "id", params.get("item_id"), "goods_sku_id", params.get("goods_sku_id"));
            case "order/goodsdetails": return shopLine(line(backend, AT + "order", "order_id", params.get("order_id"), "rec_id", params.get("rec_id")));
            case "ErpPurchaseOrder/getTotalAmount": return envelope("1", "成功", Map.of("order_amount", BackendServer.total(backend.records(PURCHASE), "@order_amount")));
            case "InWarehouse/add": return moved(backend, path, params, "in", 1);
            case "OutWarehouse/add": return moved(backend, path, params, "out", -1);
            case "ErpCheck/add": return check(backend, path, params);
            case "ErpWarehouse/get": return envelope("1", "成功", counted(backend, warehouse(backend, params.get("warehouse_id"))));
            case "ErpWarehouse/cGet": return envelope("1", "成功", counted(backend, warehouse(backend, params.get("id"))));
            case "ErpWarehouse/getGoodsTotalNumber": return envelope("1", "成功", Map.of("total_number", plain(counted(backend, warehouse(backend, null)).get("total_number"))));
            case "ErpWarehouse/sonCategoryGoods": return sonCategories(backend, path, params);
            case "ErpWarehouse/goodsList": case "ErpWarehouse/cGoodsList": return within(backend, path, params);
            default: return null;
        }
    }

    /**
     * A new purchase (refund) order: each goods line gets the goods' names, spec and stock, its price and count as
     * [kind]_price / [kind]_number and none yet [done]; the order its count, amount (purchase: goods total less the
     * discount) and date.
     */
    private static Object order(BackendServer backend, String path, Map<String, String> params, String kind, String done) {
        Object answer = backend.generic(path, params);
        Map<String, Object> order = added(answer);
        if (order == null) return answer;
        long count = 0;
        for (Map<String, Object> line : lines(order)) {
            Map<String, Object> goods = goods(backend, line);
            if (goods != null) copy(goods, line);
            line.put(kind + "_price", money(decimal(line.get("price"))));
            line.put(kind + "_number", line.get("number"));
            line.put(done + "_number", 0);
            count += decimal(line.get("number")).longValue();
        }
        order.put(kind + "_number", count);
        order.put(kind + "_time", day(params.get(kind + "_time")));
        order.put("amount_paid", "0.00");
        order.putIfAbsent("warehouse_name", warehouse(backend, params.get("warehouse_id")).get("warehouse_name"));
        if ("purchase".equals(kind)) {
            order.put("order_amount", money(decimal(params.get("purchase_money")).subtract(decimal(params.get("preferential_amount"))).max(BigDecimal.ZERO)));
        } else {
            order.put("collections_money", money(decimal(params.get("collections_money"))));
        }
        return answer;
    }

    /** An order's edit: the posted [money] is its [amount], the posted [time] (seconds) its date, and the remark. */
    private static Object update(List<Map<String, Object>> orders, Map<String, String> params, String money, String amount, String time, String state) {
        Map<String, Object> order = BackendServer.find(orders, Map.of("id", params.getOrDefault("id", "")));
        if (order == null) return envelope("0", "记录不存在", null);
        if (params.containsKey(money)) order.put(amount, money(decimal(params.get(money))));
        if (params.containsKey(time)) order.put(time, day(params.get(time)));
        if (params.containsKey("remarks")) order.put("remarks", params.get("remarks"));
        order.put(state, state(order, amount));
        return envelope("1", "修改成功", order);
    }

    /** A payment (collection) is kept and added to the paid amount of the order [key] names; its [state] follows. */
    private static Object pay(BackendServer backend, String path, Map<String, String> params, String orders, String key, String amount, String state) {
        Map<String, Object> order = BackendServer.find(backend.records(orders), Map.of("id", params.getOrDefault(key, "")));
        if (order == null) return envelope("0", "记录不存在", null);
        Object answer = backend.generic(path, params);
        order.put("amount_paid", money(decimal(order.get("amount_paid")).add(decimal(params.get("money_parid")))));
        order.put(state, state(order, amount));
        return answer;
    }

    /** 0 nothing paid, 1 all paid, 2 part paid. */
    private static int state(Map<String, Object> order, String amount) {
        BigDecimal paid = decimal(order.get("amount_paid"));
        return paid.signum() <= 0 ? 0 : paid.compareTo(decimal(order.get(amount))) >= 0 ? 1 : 2;
    }

    /** A list searched by dates (the [start] / [end] parameters, in seconds or yyyy-MM-dd): the records whose [field] day is within. */
    private static Object dated(BackendServer backend, String path, Map<String, String> params, String orders, String field, String start, String end) {
        String from = day(params.get(start)), to = day(params.get(end));
        if (from.isEmpty() && to.isEmpty()) return null;
        List<Map<String, Object>> hits = backend.records(orders).stream().filter(r -> {
            String day = day(plain(r.get(field)));
            return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
        }).collect(Collectors.toList());
        Map<String, String> rest = new LinkedHashMap<>(params);
        rest.remove(start);
        rest.remove(end);
        return backend.list(path, hits, rest);
    }

    /** The goods lines of order [id] still to come in (go out): each with its goods' stock and the count left (surplus_number). */
    private static Object waiting(BackendServer backend, String orders, String id, String kind, String done) {
        Map<String, Object> order = BackendServer.find(backend.records(orders), Map.of("id", String.valueOf(id)));
        if (order == null) return envelope("0", "记录不存在", null);
        List<Map<String, Object>> waiting = new ArrayList<>();
        for (Map<String, Object> line : lines(order)) {
            long left = decimal(line.get(kind + "_number")).longValue() - decimal(line.get(done + "_number")).longValue();
            Map<String, Object> goods = goods(backend, line), row = new LinkedHashMap<>(line);
            row.put("total_inventory", plain((goods != null ? goods : line).get("total_number")));
            row.put("surplus_number", left);
            if (left > 0) waiting.add(row);
        }
        return envelope("1", "成功", waiting);
    }

    /** A shop order's goods lines still to come in, as {order_id, goods}: each with the count left also as n_warehousing_number. */
    @SuppressWarnings("unchecked")
    private static Object shopWaiting(BackendServer backend, String id) {
        Map<String, Object> answer = (Map<String, Object>) waiting(backend, AT + "order", id, "goods", "warehousing");
        if (!(answer.get("data") instanceof List)) return answer;
        List<Map<String, Object>> goods = (List<Map<String, Object>>) answer.get("data");
        goods.forEach(g -> g.put("n_warehousing_number", g.get("surplus_number")));
        return envelope("1", "成功", Map.of("order_id", id, "goods", goods));
    }

    /** A shop order's goods put into the warehouse chosen (warehouse_id) as a purchase order's are; its in_status is then 1 all or 2 part in. */
    private static Object shopStored(BackendServer backend, Map<String, String> params) {
        Map<String, Object> order = BackendServer.find(backend.records(AT + "order"), Map.of("id", params.getOrDefault("order_id", "")));
        if (order != null) order.put("warehouse_id", params.get("warehouse_id"));
        return stored(backend, AT + "order", params.get("order_id"), params.get("goods"), "goods", "warehousing", 1, "in_status", 1, 2);
    }

    /** A shop order's goods line as its detail reads it: the count in (warehousing_number) as in_number, its sku_name as item_name. */
    private static Object shopLine(Object answer) {
        Map<String, Object> line = added(answer);
        if (line == null) return answer;
        Map<String, Object> shown = new LinkedHashMap<>(line);
        shown.put("in_number", line.get("warehousing_number"));
        shown.putIfAbsent("item_name", line.get("sku_name"));
        return envelope("1", "成功", shown);
    }

    /**
     * Goods of order [id] put in (sign 1) or taken out (-1) of stock: each posted line (JSON text) counts toward the order
     * line's [done]_number and moves its goods' stock; the order's [state] is then [all] (all done) or [part].
     */
    @SuppressWarnings("unchecked")
    private static Object stored(BackendServer backend, String orders, String id, String posted, String kind, String done, int sign, String state, int all, int part) {
        Map<String, Object> order = BackendServer.find(backend.records(orders), Map.of("id", String.valueOf(id)));
        if (order == null) return envelope("0", "记录不存在", null);
        Object items = BackendServer.parse(posted == null ? "[]" : posted);
        for (Object item : items instanceof List ? (List<Object>) items : List.of()) {
            Object sku = item instanceof Map ? ((Map<String, Object>) item).get("goods_sku_id") : null;
            Map<String, Object> line = lines(order).stream().filter(l -> plain(l.get("goods_sku_id")).equals(plain(sku))).findFirst().orElse(null);
            if (line == null) continue;
            long number = decimal(((Map<String, Object>) item).get("number")).longValue();
            line.put(done + "_number", decimal(line.get(done + "_number")).longValue() + number);
            Map<String, Object> goods = goods(backend, line);
            if (goods == null) continue;
            stock(goods, sign * number);
            line.put("total_number", goods.get("total_number"));
        }
        boolean whole = lines(order).stream().allMatch(l -> decimal(l.get(done + "_number")).compareTo(decimal(l.get(kind + "_number"))) >= 0);
        order.put(state, whole ? all : part);
        return envelope("1", "成功", order);
    }

    /** The goods line whose [lineKey] is [key] of the order whose [orderKey] is [id]. */
    private static Object line(BackendServer backend, String orders, String orderKey, String id, String lineKey, String key) {
        Map<String, Object> line = backend.records(orders).stream().filter(r -> plain(r.get(orderKey)).equals(id)).findFirst()
            .flatMap(r -> lines(r).stream().filter(l -> plain(l.get(lineKey)).equals(key)).findFirst()).orElse(null);
        return line == null ? envelope("0", "记录不存在", null) : envelope("1", "成功", line);
    }

    /**
     * An in-stock (sign 1) or out-stock (-1) order: each goods line gets the goods' names, spec and cost, the order its
     * line count ([kind]_count) and goods count ([kind]_number), and the stock of each goods moves by its count.
     */
    private static Object moved(BackendServer backend, String path, Map<String, String> params, String kind, int sign) {
        Object answer = backend.generic(path, params);
        Map<String, Object> order = added(answer);
        if (order == null) return answer;
        long count = 0;
        for (Map<String, Object> line : lines(order)) {
            long number = decimal(line.get("number")).longValue();
            Map<String, Object> goods = goods(backend, line);
            if (goods != null) {
                copy(goods, line);
                line.put("cost", goods.get("cost_price"));
                stock(goods, sign * number);
            }
            count += number;
        }
        order.put(kind + "_count", lines(order).size());
        order.put(kind + "_number", count);
        if (sign < 0) order.put("operation_time", day(params.get("warehousing_time")));
        return answer;
    }

    /**
     * A stock check: each goods line keeps the stock it was counted against and the difference (number, as the form
     * showed it), the order the sums of gains and losses, and each goods' stock becomes its count.
     */
    private static Object check(BackendServer backend, String path, Map<String, String> params) {
        Object answer = backend.generic(path, params);
        Map<String, Object> order = added(answer);
        if (order == null) return answer;
        long gain = 0, loss = 0;
        for (Map<String, Object> line : lines(order)) {
            Map<String, Object> goods = goods(backend, line);
            if (goods == null) continue;
            long counted = decimal(line.get("number")).longValue(), before = decimal(goods.get("total_number")).longValue();
            copy(goods, line);
            line.put("check_goods_number", counted);
            line.put("check_number", counted - before);
            line.put("cost", goods.get("cost_price"));
            line.put("check_warehouse_goods_number", before);
            line.put("number", counted - before);
            gain += Math.max(0, counted - before);
            loss += Math.min(0, counted - before);
            stock(goods, counted - before);
        }
        order.put("in_check_number", gain);
        order.put("out_check_number", loss);
        order.put("create_time", LocalDate.now().toString());
        return answer;
    }

    /** Moves the stock of [goods] (its total and available count) by [change]. */
    private static void stock(Map<String, Object> goods, long change) {
        long total = decimal(goods.get("total_number")).longValue() + change;
        goods.put("total_number", total);
        goods.put("available_inventory", decimal(goods.get("available_inventory")).longValue() + change);
        goods.put("is_stock", total > 0 ? 1 : 0);
    }

    /** [warehouse] with its figures counted: its total and each of its categories' the stock of its goods in them. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> counted(BackendServer backend, Map<String, Object> warehouse) {
        Map<String, Object> shown = new LinkedHashMap<>(warehouse);
        shown.put("total_number", String.valueOf(stockIn(backend, warehouse, null)));
        if (warehouse.get("goodscategory") instanceof List) {
            shown.put("goodscategory", ((List<Map<String, Object>>) warehouse.get("goodscategory")).stream().map(c -> {
                Map<String, Object> category = new LinkedHashMap<>(c);
                category.put("total_number", String.valueOf(stockIn(backend, warehouse, plain(c.get("id")))));
                return category;
            }).collect(Collectors.toList()));
        }
        return shown;
    }

    /** The sub-categories of a category (category_id), each with the stock of the warehouse's (warehouse_id) goods in it. */
    private static Object sonCategories(BackendServer backend, String path, Map<String, String> params) {
        Map<String, Object> warehouse = warehouse(backend, params.get("warehouse_id"));
        List<Map<String, Object>> rows = backend.records(AT + "ErpWarehouse/sonCategory").stream().map(c -> {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("total_number", String.valueOf(stockIn(backend, warehouse, plain(c.get("id")))));
            return row;
        }).collect(Collectors.toList());
        return backend.list(path, rows, params);
    }

    /** A stock goods list of a category (category_id): the goods in it or in a category below it, at any depth. */
    private static Object within(BackendServer backend, String path, Map<String, String> params) {
        String id = params.get("category_id");
        if (id == null || id.isEmpty()) return null;
        Map<String, String> up = parents(backend);
        List<Map<String, Object>> hits = backend.records(AT + "ErpWarehouse/goods").stream()
            .filter(g -> under(up, plain(g.get("category_id")), id)).collect(Collectors.toList());
        Map<String, String> rest = new LinkedHashMap<>(params);
        rest.remove("category_id");
        return backend.list(path, hits, rest);
    }

    /** The stock of the goods of [warehouse] in category [id] or below it, at any depth (all its goods where [id] is null). */
    private static long stockIn(BackendServer backend, Map<String, Object> warehouse, String id) {
        Map<String, String> up = parents(backend);
        return backend.records(AT + "ErpWarehouse/goods").stream()
            .filter(g -> BackendServer.matches(g, Map.of("warehouse_id", plain(warehouse.get("warehouse_id")))))
            .filter(g -> id == null || under(up, plain(g.get("category_id")), id))
            .mapToLong(g -> decimal(g.get("total_number")).longValue()).sum();
    }

    /** Whether category [category] is [id] or lies below it ([up]: each category's parent). */
    private static boolean under(Map<String, String> up, String category, String id) {
        for (String c = category; c != null; c = up.get(c)) if (c.equals(id)) return true;
        return false;
    }

    /** Each category's parent, from the goods category tree (children) and the warehouse's sub-categories (category_id). */
    private static Map<String, String> parents(BackendServer backend) {
        Map<String, String> up = new HashMap<>();
        backend.records(AT + "ErpWarehouse/sonCategory").forEach(c -> up.put(plain(c.get("id")), plain(c.get("category_id"))));
        children(backend.records("/admin/dgoods/DGoods/cates"), null, up);
        return up;
    }

    @SuppressWarnings("unchecked")
    private static void children(List<?> nodes, String parent, Map<String, String> up) {
        for (Object o : nodes) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> node = (Map<String, Object>) o;
            if (parent != null) up.put(plain(node.get("id")), parent);
            if (node.get("children") instanceof List) children((List<?>) node.get("children"), plain(node.get("id")), up);
        }
    }

    /** The warehouse with [id] (warehouse_id), else the first. */
    private static Map<String, Object> warehouse(BackendServer backend, String id) {
        List<Map<String, Object>> all = backend.records(AT + "ErpWarehouse");
        return all.stream().filter(r -> plain(r.get("warehouse_id")).equals(id)).findFirst().orElse(all.isEmpty() ? new LinkedHashMap<>() : all.get(0));
    }

    /** The stock goods a posted goods line names (its goods_sku_id). */
    private static Map<String, Object> goods(BackendServer backend, Map<String, Object> line) {
        return backend.records(AT + "ErpWarehouse/goods").stream().filter(g -> plain(g.get("goods_sku_id")).equals(plain(line.get("goods_sku_id"))))
            .findFirst().orElse(null);
    }

    /** Gives [line] the fields of [goods] it lacks, whole numbers as whole (a screen reading text shows "120", not "120.0"). */
    private static void copy(Map<String, Object> goods, Map<String, Object> line) {
        goods.forEach((k, v) -> line.putIfAbsent(k, v instanceof Double && (Double) v == Math.rint((Double) v) ? (Object) ((Double) v).longValue() : v));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        return order.get("goods") instanceof List ? ((List<Object>) order.get("goods")).stream().filter(o -> o instanceof Map)
            .map(o -> (Map<String, Object>) o).collect(Collectors.toList()) : List.of();
    }
}
