/*
 * Picks the overlay page for a page name. The bubble page name gets a BubbleModel and any other
 * name gets a PageRenderer, both built on the root as a ViewGroup.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

/**
 * 按页面名生成浮层页面：商品气泡是原生的，其它页面交给页面渲染器。
 */
public class ModelFactory {

    public static final String PAGE_BUBBLE = "interfun/weex_bubble";

    /**
     * Null when there is no data to show.
     */
    public static OverlayModel generatePresenter(String pageName, View root, String data) {
        // Empty data, or a root that is not a ViewGroup, gives null, so callers must check the
        // result.
        if (StringUtils.isEmpty(data) || !(root instanceof ViewGroup)) {
            return null;
        }
        if (PAGE_BUBBLE.equals(pageName)) {
            return new BubbleModel(pageName, (ViewGroup) root, data);
        }
        return new PageRenderer(pageName, (ViewGroup) root, data);
    }
}
