/*
 * A Glide Key built from a source key and a signature. Equality, hash code and the disk-cache
 * digest all use both parts, source first. An instance built from the same pair as Glide's own
 * lookup therefore maps to the same disk cache entry.
 */
package com.edu.eduapp.utils.GlideCache;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 与 Glide 缓存原始数据时所用的键相同（Glide 自己的 DataCacheKey 不公开），
 * 用来在磁盘缓存里找到某个地址已经下载过的原图。
 */
public class DataCacheKey implements Key {

    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public Key getSourceKey() {
        return sourceKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            // Both parts must be non-null; a null sourceKey or signature throws here and in
            // hashCode.
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = sourceKey.hashCode();
        // Standard 31-multiplier combination over the same two fields equals uses, so equal keys
        // hash alike.
        hashCode = 31 * hashCode + signature.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        return "DataCacheKey{sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Order matters: source then signature feed the digest, and swapping them would produce a
        // different cache file name.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }
}
