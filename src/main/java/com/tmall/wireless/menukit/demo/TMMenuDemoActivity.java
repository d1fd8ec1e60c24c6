/*
 * Demo screen that inflates a layout holding a PopupMenu and registers itself as that menu's
 * listener. When called back, it fills the builder with a header-topped container, a named
 * container, a plain text item and an icon container with its own children. A selected item is
 * shown as a short toast of its string form. The listener can only be set after setContentView,
 * because findViewById returns nothing until the layout is inflated.
 */
package com.tmall.wireless.menukit.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import app.core.IconAdapter;
import app.core.MenuBuilder;
import app.core.MenuContainer;
import app.core.MenuHeader;
import app.core.NamedMenuContainer;
import app.core.PopupMenu;
import app.core.PopupMenuItem;
import app.core.TextAdapter;
import app.core.TextMenuItem;

import com.tmall.wireless.R;

public class TMMenuDemoActivity extends Activity implements PopupMenu.TMMenuListener {

    private static final String[] shareNames = new String[] {
            " QQ ", " WEIBO ", " WEIXIN ", " XUNFENG "
    };
    private static final String[] testItems = new String[] {
            "非台测试1", "非台测试2"
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tm_menukit_main);
        // The cast throws ClassCastException if the view with this id is not a PopupMenu.
        PopupMenu menu = (PopupMenu) findViewById(R.id.tm_menukit_menu);
        menu.setListener(this);
    }

    @Override
    public boolean onCreateMenu(MenuBuilder menu) {
        
        MenuContainer shareMenu = new NamedMenuContainer("有子菜单");
        MenuContainer moreMenu = new MenuContainer(new MenuHeader(this));
        
        // The container is added before its adapter is set, and the adapter is then attached to
        // that same object.
        menu.addMenu(moreMenu); 
        moreMenu.setAdapter(new TextAdapter(this, testItems));
        
        shareMenu.setAdapter(new TextAdapter(this, shareNames));
        TextMenuItem textItem = new TextMenuItem("无子菜单");
        
        menu.addMenu(shareMenu);
        menu.addMenu(textItem);
        
        MenuContainer iconMenu = new MenuContainer(R.layout.tm_menukit_icontext);
        // Both entries use the same drawable, so the adapter gets two identical icons.
        iconMenu.setAdapter(new IconAdapter(this, new int[] {
                R.drawable.icon, R.drawable.icon
        }));
        
        
        iconMenu.addMenu(new TextMenuItem("文字"));
        iconMenu.addMenu(new PopupMenuItem(R.layout.tm_menukit_icontext));
        
        menu.addMenu(iconMenu);
        
        return false;
    }

    @Override
    public boolean onMenuSelected(PopupMenuItem item) {
        Toast.makeText(this, item.toString(), Toast.LENGTH_SHORT).show();
        
        return false;
    }
}
