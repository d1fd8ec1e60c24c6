package app.core;

/**
 * The reply to NewEmoticonNotifyRequest; its data holds version and newEmoticonCount.
 */
public class NewEmoticonNotifyResponse extends ResponseModel {
}
