/*
 * Groups the four value-exchange method lists; each list is optional and defaults to null.
 */
package com.jaldabex.module.khdp.bean

data class GainType(
  val cost_accumulate_exchange: List<CostAccumulateExchange>? = null, // 消费积累价值兑换方式
  val cost_once_exchange: List<CostOnceExchange>? = null, // 消费一次性价值兑换方式
  val integral_exchange: List<IntegralExchange>? = null, // 积分价值兑换方式
  val money_exchange: List<MoneyExchange>? = null // 现金价值兑换方式
)
