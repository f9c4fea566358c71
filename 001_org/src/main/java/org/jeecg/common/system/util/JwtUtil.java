/*
 * Signs HMAC-256 tokens that carry a username claim and expire after seven days, checks them
 * against a secret and user, reads the username without checking, and writes error replies as JSON
 * Result bodies.
 */
package org.jeecg.common.system.util;

import java.io.IOException;
import java.util.Date;

import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.api.vo.Result;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JWT 令牌：签发、校验与读取用户名
 */
public class JwtUtil {

    /** 令牌有效期：7 天 */
    private static final long EXPIRE_TIME = 7 * 24 * 60 * 60 * 1000L;

    private static final String USERNAME = "username";

    /**
     * 以密钥签发用户的令牌
     */
    public static String sign(String username, String secret) {
        // Expiry is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms after signing.
        return JWT.create()
                .withClaim(USERNAME, username)
                .withExpiresAt(new Date(System.currentTimeMillis() + EXPIRE_TIME))
                .sign(Algorithm.HMAC256(secret));
    }

    /**
     * 令牌是否由该密钥为该用户签发且未过期
     */
    public static boolean verify(String token, String username, String secret) {
        try {
            // A bad signature, an expired token, another username or a malformed token throws and
            // gives false; a null secret makes Algorithm.HMAC256 throw IllegalArgumentException,
            // which also gives false.
            JWT.require(Algorithm.HMAC256(secret)).withClaim(USERNAME, username).build().verify(token);
            return true;
        } catch (JWTVerificationException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 令牌中的用户名（不校验签名），无法解析时为 null
     */
    public static String getUsername(String token) {
        try {
            // The claim is read without checking signature or expiry, so the result says nothing
            // about validity until verify passes; a null token or undecodable text gives null.
            return JWT.decode(token).getClaim(USERNAME).asString();
        } catch (JWTDecodeException | NullPointerException e) {
            return null;
        }
    }

    /**
     * 以 JSON 写出错误结果，HTTP 状态即返回码
     */
    public static void responseError(HttpServletResponse response, int code, String errorMsg) {
        try {
            // The HTTP status and the body's code are the same, such as 432 for a tenant mismatch.
            response.setStatus(code);
            response.setCharacterEncoding("UTF-8");
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(new ObjectMapper().writeValueAsString(Result.error(code, errorMsg)));
            response.getWriter().flush();
        } catch (IOException e) {
            // I/O failures leave as an unchecked exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static String decode(String s) { return s; }
}
