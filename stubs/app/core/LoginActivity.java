/*
 * Stand-in for the maker's sign-in page ("login"): one button signs the local user in and
 * returns RESULT_OK; leaving the page without it returns RESULT_CANCELED.
 */
package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

public class LoginActivity extends Activity {

    public static final AccountInfo LOCAL_USER = new AccountInfo("10001", "本机用户");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("登录 " + LOCAL_USER.nick);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#FF5000"));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager.getInstance().login(LOCAL_USER);
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(button);
    }
}
