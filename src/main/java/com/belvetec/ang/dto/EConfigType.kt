package com.belvetec.ang.dto

/**
 * How a server's config is given; CUSTOM is a whole v2ray config (V2rayConfig).
 */
enum class EConfigType {
    CUSTOM
}
