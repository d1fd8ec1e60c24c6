/*
 * Builds a three-button screen for trying out a message service: one button looks the service up,
 * one subscribes to a fixed topic, and one sends a fixed message. The shared service field links
 * them. The subscribe and send listeners make no remote call until the start button has set that
 * field; until then they only show a toast. When the activity is destroyed, the fixed topic is
 * unsubscribed if a service was obtained.
 */
package com.tmall.wireless.interfun.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.core.PowerMsgService;
import app.core.ServiceBinder;

import com.tmall.wireless.aidlservice.powermsg.data.MessageData;

public class TMPowermsgTestActivity extends Activity {
    /**
     * The subscribe button and onDestroy both use this topic, so teardown undoes exactly the
     * subscription the button made.
     */
    private static final String TEST_TOPIC = "99ca6d8c-9210-4b82-b449-b81fb28ce0b0";
    private Button startServiceButton;

    private Button sendMessageButton;
    private Button subscribeButton;

    /**
     * Stays null until the start button obtains the service; every listener and onDestroy checks
     * it before any remote call.
     */
    public PowerMsgService service;

    public class SendMessageClickListener implements View.OnClickListener {
        private SendMessageClickListener() {
        }

        public void onClick(View v) {
            MessageData msg = new MessageData();
            // Each click builds a new message with type 101 and the bytes of "test" in the
            // platform default charset, which is four bytes for these characters.
            msg.type = 101;
            msg.data = "test".getBytes();
            if (service != null) {
                try {
                    // A RemoteException here ends in a short failure toast, and the service
                    // reference is kept for the next try.
                    service.sendMessage(msg);
                } catch (RemoteException e) {
                    Toast.makeText(TMPowermsgTestActivity.this, "消息发送失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(TMPowermsgTestActivity.this, "powermsg服务未启动", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class StartServiceClickListener implements View.OnClickListener {
        private StartServiceClickListener() {
        }

        public void onClick(View v) {
            // Each press replaces the field with a fresh lookup, so a failed lookup after a
            // successful one sets it back to null.
            service = (PowerMsgService) ServiceBinder.get(TMPowermsgTestActivity.this, PowerMsgService.class);
            if (service != null) {
                Toast.makeText(v.getContext(), "Powermsg服务启动成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(v.getContext(), "Powermsg服务启动失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class SubscribeClickListener implements View.OnClickListener {
        private SubscribeClickListener() {
        }

        public void onClick(View v) {
            if (service != null) {
                try {
                    // Repeated clicks call subscribe again with the same topic; a RemoteException
                    // from it ends the click with no toast.
                    service.subscribe(TEST_TOPIC);
                } catch (RemoteException e) {
                }
            } else {
                Toast.makeText(TMPowermsgTestActivity.this, "powermsg服务未启动", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout container = new LinearLayout(getApplicationContext());
        // The container fills the screen, and each button is full width and wraps its height.
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams btnLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.startServiceButton = new Button(getApplicationContext());
        this.startServiceButton.setText("启动powermsg服务");
        this.startServiceButton.setOnClickListener(new StartServiceClickListener());
        this.subscribeButton = new Button(getApplicationContext());
        this.subscribeButton.setText("powermsg链路测试");
        this.subscribeButton.setOnClickListener(new SubscribeClickListener());
        this.sendMessageButton = new Button(getApplicationContext());
        this.sendMessageButton.setText("发送消息");
        this.sendMessageButton.setOnClickListener(new SendMessageClickListener());
        container.addView(this.startServiceButton, btnLp);
        container.addView(this.subscribeButton, btnLp);
        container.addView(this.sendMessageButton, btnLp);
        // addContentView adds the container alongside whatever content the window already holds,
        // instead of replacing it as setContentView would.
        addContentView(container, containerLp);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (this.service != null) {
            try {
                // A RemoteException from unSubscribe is caught here, so it does not escape
                // onDestroy after super has already run.
                this.service.unSubscribe(TEST_TOPIC);
            } catch (RemoteException e) {
            }
        }
    }
}
