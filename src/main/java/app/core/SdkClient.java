package app.core;

/**
 * 一个 SDK 的客户端，由 SdkClientRegistry 按 SdkInfo 的 key 各建一个。
 */
public interface SdkClient {
}
