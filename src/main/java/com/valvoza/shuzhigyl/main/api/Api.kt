package com.valvoza.shuzhigyl.main.api

import tools.shenle.slbaseandroid.http.ApiServiceSl

/**
 * The buyer side's API. Paths are absolute URLs on the app host, so Retrofit ignores its base URL.
 */
interface Api : ApiServiceSl, ApiStartPart, ApiCatePart, ApiCartPart, ApiGoodsPart, ApiCheckoutPart, ApiOrdersPart,
    ApiAfterSalesPart, ApiPersonPart
