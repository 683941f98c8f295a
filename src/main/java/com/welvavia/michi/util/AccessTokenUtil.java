package com.welvavia.michi.util;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.digest.HmacUtils;

/**
 * Genera y valida tokens firmados con HMAC-SHA1 a partir de un UUID aleatorio,
 * con el formato [firma 20 caracteres]@[uuid]@[resto de la firma], y tokens JWT.
 */
public class AccessTokenUtil {

    private final static String ACCESS_TOKEN_SIGNATURE = "ACCESS_TOKEN_SIGNATURE_PLACEHOLDER";
    private final static String TX_TOKEN_SIGNATURE = "TX_TOKEN_SIGNATURE_PLACEHOLDER";
    
    public static String generateRandomAT() {
        return generateRandomAT(ACCESS_TOKEN_SIGNATURE);
    }
    
    public static String generateRandomTT() {
        return generateRandomAT(TX_TOKEN_SIGNATURE);
    }
    
    public static String generateRandomAT(String key) {
        UUID uuid = UUID.randomUUID();
        String sig = HmacUtils.hmacSha1Hex(key, uuid.toString());
        return String.format("%s@%s@%s", sig.substring(0, 20), uuid.toString(), sig.substring(20));
    }
    
    public static boolean validATFormat(String key, String accessToken) {
        String[] pieces = accessToken.split("@");
        if(pieces.length != 3) {
            return false;
        }
        
        String sig = HmacUtils.hmacSha1Hex(key, pieces[1]);
        String given = String.format("%s%s", pieces[0], pieces[2]).toLowerCase(Locale.ROOT);
        return MessageDigest.isEqual(sig.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8),
                given.getBytes(StandardCharsets.UTF_8));
    }
    
    public static boolean validATFormat(String accessToken) {
        return validATFormat(ACCESS_TOKEN_SIGNATURE, accessToken);
    }
    
    /**
     * Remueve los primeros 8 caracteres (4 octetos) de la firma del inicio del Access Token
     * y agrega una marca para saber que se hizo este truncado.
     * 
     * @param accessToken Valor original del Access Token
     * @return El valor Access Token truncado con una marca para saber que se le hizo esto mismo.
     */
    public static String printFriendlyAT(String accessToken) {
        return String.format("%s****", accessToken.substring(8)); 
    }
        
    public static String generateJWT(String subject) {
        String jti = UUID.randomUUID().toString();
        return Jwts.builder()
            
            .setSubject(subject)
            .signWith(SignatureAlgorithm.HS512, ACCESS_TOKEN_SIGNATURE)
            .setExpiration(Date.from(LocalDateTime.now().plusHours(8).atZone(ZoneId.systemDefault()).toInstant()))
            .setId(jti)
            .compact();
    }
    
    public static boolean validateJWT(String token) {
        try {
            Jwts.parser()
                .setSigningKey(ACCESS_TOKEN_SIGNATURE)
                .parseClaimsJws(token).getBody();
            
            return true;
            
        } catch (ExpiredJwtException | UnsupportedJwtException | MalformedJwtException | SignatureException | IllegalArgumentException e) {
            return false;
        }
    }
            
    public static void main(String[] args) {
        
        System.out.println(generateRandomAT());

    }
    
    
    public static String generateJWT(String subject, Map<String, Object> claims) {
        String jti = UUID.randomUUID().toString();
        // setClaims reemplaza todos los claims, por eso va antes del subject
        return Jwts.builder()
            
            .setClaims(claims)
            .setSubject(subject)            
            .signWith(SignatureAlgorithm.HS512, ACCESS_TOKEN_SIGNATURE)
            .setExpiration(Date.from(LocalDateTime.now().plusHours(8).atZone(ZoneId.systemDefault()).toInstant()))
            .setId(jti)
            .compact();
    }
    
}
