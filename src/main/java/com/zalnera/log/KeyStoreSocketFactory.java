package com.zalnera.log;

/** 按密钥库建立 SSL 连接的工厂，TrustAllManager2 属于它 */
final class KeyStoreSocketFactory {
}
