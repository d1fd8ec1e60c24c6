package app.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * 页面基类。A screen either overrides setContentView() and initView(), which onCreate runs around
 * the title bar, or sets its own content and calls initTitleBar() itself.
 */
public class BaseActivity extends FragmentActivity {

    protected TextView mTV_Title_Name;
    protected TextView mTV_Title_Right;
    protected ImageView mIV_Title_Right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // Screens that set their content later build the title bar themselves; peekDecorView keeps
        // the window open to feature requests until content is set.
        View decor = getWindow().peekDecorView();
        if (decor != null && ((ViewGroup) decor.findViewById(android.R.id.content)).getChildCount() > 0) {
            initTitleBar();
            initView();
        }
    }

    /**
     * 模板方法：设置页面布局
     */
    public void setContentView() {
    }

    /**
     * 模板方法：初始化页面控件，标题栏已就绪
     */
    public void initView() {
    }

    /**
     * Puts the title bar (back, name, right text, right icon) above the content that is set.
     */
    protected void initTitleBar() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        getLayoutInflater().inflate(R.layout.tm_interfun_title_bar, root);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(root);

        mTV_Title_Name = (TextView) findViewById(R.id.tm_interfun_title_name);
        mTV_Title_Right = (TextView) findViewById(R.id.tm_interfun_title_right_text);
        mIV_Title_Right = (ImageView) findViewById(R.id.tm_interfun_title_right_icon);
        mTV_Title_Name.setText(getTitle());
        findViewById(R.id.tm_interfun_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
        if (mTV_Title_Name != null) {
            mTV_Title_Name.setText(title);
        }
    }

    /**
     * 页面的B值，埋点用；没有则为null
     */
    public String createPageSpmB() {
        return null;
    }

    /**
     * 消息处理，返回true表示已处理
     */
    protected boolean handleMessageDelegate(int what, Object extraData) {
        return false;
    }
}
