package app.core;

/**
 * 列表条目标记接口
 */
public interface ListItem {
}
