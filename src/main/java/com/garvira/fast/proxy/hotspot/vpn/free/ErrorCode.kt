/*
 * Server codes map to these constants by position, so a new constant must go at the end to keep
 * the earlier numbers. Counting from 0, HttpError is 2, DeviceNotRegistered is 10 and
 * TooManyRequests is 12.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/**
 * Why an account API call failed. The account server answers `code` 0 for success, else the ordinal of one
 * of these; VpnManager.handleError branches on 11 and 13.
 */
enum class ErrorCode {
    ServerError,
    NetworkError,
    HttpError,
    ParseError,
    AssertionError,
    InvalidParameter,
    EmailNotFound,
    WrongPassword,
    PurchaseInvalid,
    EmailInvalid,
    DeviceNotRegistered,
    /** 11: the account is no longer valid on the server. */
    AccountInvalid,
    TooManyRequests,
    /** 13: the email log-in session is no longer valid. */
    SessionInvalid,
}
