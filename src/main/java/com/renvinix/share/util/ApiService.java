package com.renvinix.share.util;

/**
 * 网络请求 Service
 */
public interface ApiService {
}
