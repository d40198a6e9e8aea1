/*
 * Plain holder for coupon fields, plus a check flag kept private behind its getter and setter.
 */
package com.valvoza.shuzhigyl.bean;

/**
 * 优惠券：我的优惠券列表、下单时可用 / 不可用的优惠券
 */
public class Coupon {
    public String coupon_id;
    public String user_coupon_id;
    public String coupon_name;
    //优惠金额
    public String money;
    //满多少可用
    public String order_money;
    //还差多少可用
    public String still_bad_money;
    public String goods_sku_id;
    public String use_end_time;
    public String use_end_day;

    /**
     * Starts false and changes only through setCheck.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
