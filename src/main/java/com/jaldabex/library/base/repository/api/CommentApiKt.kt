/*
 * Hosts joined into CommentApi annotation paths; they must stay const because annotation arguments
 * need compile-time values.
 */
@file:JvmName("CommentApiKt")

package com.jaldabex.library.base.repository.api

const val dealer_host = "https://dealer-api.example"
const val app_host = "https://app-api.example"
