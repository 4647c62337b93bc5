/*
 * Drives the push receiver the way the push service would, starting each test from a logged-in
 * app: registration, pass-through chat messages, and notifications that arrive or are clicked.
 * Each test logs in through AppDriver and feeds messages in through CustomerService.passThrough or
 * MiPushDelivery.arrive and click. It then idles the main looper before reading toasts, posted
 * notifications, started activities or list adapters. The @Before step runs ahead of every test,
 * so each test starts from the state CustomerService.freshProcess sets up and not from one an
 * earlier test left.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.menchuangmaster.AppDriver;
import com.hyphenate.menchuangmaster.AppTest;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.fragment.MessageFragment;
import com.hyphenate.menchuangmaster.receiver.MiMessageReceiver;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.ui.OrderDetailsActivity;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushDelivery;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.hyphenate.menchuangmaster.weikefu.CustomerService.CUSTOMER;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.OPEN_ID;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.customerMessage;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.openTab;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.passThrough;
import static com.hyphenate.menchuangmaster.weikefu.CustomerService.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: MiMessageReceiver as the push service drives it, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends AppTest {

    @Before
    public void freshProcess() {
        // Called before each test, so the state behind CustomerService's static helpers, used all
        // through this class, starts over every time.
        CustomerService.freshProcess();
    }

    /**
     * Content carries the JSON payload whose "type" the receiver acts on, and description is the
     * text the user sees (toasted or listed in the tests below); the title is the same for every
     * message built here.
     */
    private static MiPushMessage notification(String content, String description) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        message.setTitle("门窗大师");
        message.setDescription(description);
        return message;
    }

    @Test
    public void registrationBecomesChatPushToken() throws Exception {
        AppDriver.login("13800000001", "123456", false);
        // The registration id the push SDK holds after login must be the one the receiver stored
        // in its static field.
        String regId = MiPushClient.getRegId(AppDriver.app());
        assertEquals(regId, MiMessageReceiver.mRegId);
        // TIMManager keeps the offline push token in a private static field, so reflection reads
        // it back; get(null) works only because the field is static.
        java.lang.reflect.Field deviceToken = TIMManager.class.getDeclaredField("deviceToken");
        deviceToken.setAccessible(true);
        TIMOfflinePushToken token = (TIMOfflinePushToken) deviceToken.get(null);
        // The chat SDK's token must carry business id 3828 and the very same registration id,
        // tying its offline pushes to this device's registration.
        assertEquals(3828, token.getBussid());
        assertEquals(regId, token.getToken());
        // Login leaves exactly one alias: the logged-in phone number prefixed with "0-".
        assertEquals(List.of("0-13800000001"), MiPushClient.getAllAlias(AppDriver.app()));
    }

    @Test
    public void messageInBackgroundIsNotifiedAndTheNotificationOpensTheChat() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        passThrough(customerMessage("你好"));
        // While the main screen is in front, a chat message posts nothing under notification id
        // 10000.
        assertNull("no notification while the app is shown", shadowOf(manager).getNotification(10000));

        // Once the app is in the background, the next message posts notification 10000, titled
        // with the customer's name and showing the message text.
        CustomerService.toBackground(main);
        passThrough(customerMessage("在吗？"));
        Notification notification = shadowOf(manager).getNotification(10000);
        assertEquals(CUSTOMER, shadowOf(notification).getContentTitle().toString());
        assertEquals("在吗？", shadowOf(notification).getContentText().toString());

        // The notification's saved content intent opens the chat for that customer, and its list
        // holds 2 rows: the foreground message and the background one.
        WeikefuchatActivity chat = AppDriver.open(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(CUSTOMER, ((com.hyphenate.menchuangmaster.widget.LightTitleBar) chat.findViewById(R.id.ll_Tltleboll_)).titleText.getText().toString());
        ListView rows = chat.findViewById(R.id.chat_list_view);
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void messageMissingAFieldIsDropped() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        openTab(main, "微客服");
        // A message whose WXAddress field is given as null is dropped, so neither a contact nor a
        // message is stored for it.
        passThrough(customerMessage("没有回复地址", "WXAddress", null));
        assertNull(MainActivity.weiKefuClient.queryContacts());
        assertNull(MainActivity.weiKefuClient.queryMessagesByOpenId(OPEN_ID));

        // A complete message then yields exactly one conversation row and one stored message,
        // showing the dropped one left nothing behind.
        passThrough(customerMessage("有回复地址"));
        ListView list = main.findViewById(R.id.list_conversations);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, MainActivity.weiKefuClient.queryMessagesByOpenId(OPEN_ID).size());
    }

    @Test
    public void arrivedNotificationsActByType() {
        MainActivity main = AppDriver.login("13800000001", "123456", false);
        // A type "9" payload shows its description as a toast; idling the main looper runs what
        // the receiver posted to the main thread before the check.
        MiPushDelivery.arrive(AppDriver.app(), notification("{\"type\":\"9\"}", "订单已出库"));
        ShadowLooper.idleMainLooper();
        assertEquals("订单已出库", ShadowToast.getTextOfLatestToast());

        // Type "25" raises the unread-notice count in PreferenceStore to 1 and adds the
        // description to the notice list shown under the "朋友" tab.
        MiPushDelivery.arrive(AppDriver.app(), notification("{\"type\":\"25\"}", "张师傅已完成安装"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, PreferenceStore.getInstance().getNotifyRead());
        openTab(main, "朋友");
        View notices = null;
        // The notice list lives in a MessageFragment, so the fragment is looked up by type among
        // those the activity's fragment manager holds.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                notices = fragment.getView();
            }
        }
        assertTrue(texts(notices).contains("张师傅已完成安装"));
    }

    @Test
    public void clickedNotificationOpensItsScreen() {
        AppDriver.login("13800000001", "123456", false);
        Application app = (Application) AppDriver.app();
        // Type "23" carries the order id under data.OrderHeaderID; clicking it must start
        // OrderDetailsActivity.
        MiPushMessage order = notification("{\"type\":\"23\",\"data\":{\"OrderHeaderID\":\"401\"}}", "订单已更新");
        MiPushDelivery.arrive(app, order);
        MiPushDelivery.click(app, order);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        Activity details = AppDriver.open(started);
        // The details screen loads the order's code asynchronously, so the test waits for the text
        // instead of asserting at once.
        AppDriver.waitFor(() -> "DD20240501001".equals(((TextView) details.findViewById(R.id.mTvOrderCode)).getText().toString()));

        // A work-order notice without its data opens nothing.
        MiPushMessage broken = notification("{\"type\":\"22\"}", "新的工单");
        MiPushDelivery.arrive(app, broken);
        MiPushDelivery.click(app, broken);
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity already consumed the order screen's intent above, so null here
        // means the second click started nothing new.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
