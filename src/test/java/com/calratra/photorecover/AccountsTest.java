/*
 * Exercises the account flows under Robolectric against a local AppServer: the first-start
 * agreement dialog on the splash screen, automatic login from stored credentials with good, bad
 * and unreachable cases, the login screen's input checks, and registration including a repeated
 * name. Each test uses its own user name and polls the main looper with waitFor until asynchronous
 * replies land. Outcomes are read from started activities, toasts and SPUtils preferences.
 */
package com.calratra.photorecover;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.calratra.network.data.DataResponse;
import com.calratra.network.res.LoginRes;
import com.calratra.photorecover.activity.LoginActivity2;
import com.calratra.photorecover.activity.RegisteredActivity2;
import com.calratra.photorecover.activity.SplashActivity;
import com.calratra.photorecover.activity.setting.WebActivity;
import com.calratra.photorecover.utils.SPUtils;
import com.calratra.photorecover.viewmodel.AccountViewModel;
import com.calratra.server.AppServer;

import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * nanoTime makes the name differ between tests, so each test registers a name that no other
     * test has used.
     */
    private final String user = "u" + System.nanoTime();

    @Before
    public void startServer() throws Exception {
        // Runs before every test and listens on the port taken from the base_url resource, which
        // is where the app's requests go.
        AppServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
    }

    /** Idling also re-arms ButterKnife's static click guard. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds with a 20 ms sleep, so roughly ten seconds, before fail() ends the
        // test.
        for (int i = 0; i < 500; i++) {
            // Idling before the check runs main-thread callbacks, so replies posted from other
            // threads are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail();
    }

    /**
     * Waits because the start may follow an asynchronous reply; peek leaves the intent queued so
     * that getNextStartedActivity can consume it.
     */
    private static String next(Activity a) throws InterruptedException {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String toastAfter(Runnable action) throws InterruptedException {
        // Counting before the action lets the wait detect a new toast even when its text matches
        // an earlier toast.
        int n = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String sp(String key) {
        // The value is cast to String, so this helper only suits keys stored as strings.
        return (String) SPUtils.getParam(key, "");
    }

    private static void type(Activity a, String name, String pwd) {
        ((TextView) a.findViewById(R.id.et_account)).setText(name);
        ((TextView) a.findViewById(R.id.et_password)).setText(pwd);
    }

    private void register() throws InterruptedException {
        // Registers through the view model and waits for any reply without checking it, so that
        // the account exists before a login test.
        LiveData<?> ld = new AccountViewModel().register(user, "pw");
        waitFor(() -> ld.getValue() != null);
    }

    @Test
    public void firstStartAgreementConfigAdLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog.findViewById(R.id.tv_prompt);
        // The agreement prompt holds clickable spans, and the loop uses the first two, which must
        // start WebActivity with type 0 and then type 1.
        ClickableSpan[] links = ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class);
        Intent web = null;
        for (int type = 0; type < 2; type++) {
            links[type].onClick(prompt);
            web = shadowOf(splash).getNextStartedActivity();
            assertEquals(type, web.getIntExtra("type", -1));
        }
        // Opens the intent from the last span, type 1, whose page title and loaded content are
        // checked next.
        Activity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.title_tv_center)).getText());
        assertNotNull(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL());
        // Declining the agreement finishes the splash screen.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Confirming on a second splash records first_enter as false, moves on to login, and
        // stores the ad and verification settings checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm).performClick();
        assertEquals(false, SPUtils.getParam("first_enter", true));
        assertEquals(LoginActivity2.class.getName(), next(splash));
        assertEquals("1", sp("isAd"));
        assertEquals("splash-demo", sp("adSplashAd"));
        assertEquals(false, SPUtils.getParam("isShowVerification", true));
    }

    @Test
    public void laterStartAutoLogin() throws Exception {
        // Auto-login needs first_enter false plus a stored name and password. The right password
        // goes to MainActivity2 and saves the token and logininfo.
        register();
        SPUtils.setParam("first_enter", false);
        SPUtils.setParam("username", user);
        SPUtils.setParam("userpassword", "pw");
        assertEquals(MainActivity2.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertFalse(sp("token").isEmpty());
        assertTrue(sp("logininfo").contains(user));

        // A wrong stored password falls back to the login screen with an error toast.
        SPUtils.setParam("userpassword", "bad");
        assertEquals(LoginActivity2.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // Saved so that the finally block can restore the default for later tests.
        ProxySelector direct = ProxySelector.getDefault();
        // Binding port 0 and then closing the socket yields a local port with nothing listening,
        // so connections through this proxy fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ProxySelector.setDefault(new ProxySelector() { // the server can't be reached
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed.getLocalPort())));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            assertEquals(LoginActivity2.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    @Test
    public void loginScreenThenTokenSent() throws Exception {
        register();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        Runnable click = () -> login.findViewById(R.id.tv_login).performClick();
        // Login is refused until the agreement box is checked.
        assertEquals("请勾选并同意用户协议与隐私政策", toastAfter(click));
        login.findViewById(R.id.cb_agree).performClick();
        type(login, user, "");
        // An empty password gives the missing-input toast instead of a request.
        assertEquals("请输入账号和密码", toastAfter(click));
        type(login, user, "bad");
        assertEquals("账号或密码错误", toastAfter(click));
        type(login, user, "pw");
        // On success the test waits for the next activity instead of a toast.
        click.run();
        assertEquals(MainActivity2.class.getName(), next(login));
        assertEquals(user, sp("username"));
        assertEquals("pw", sp("userpassword"));
        // logininfo is JSON carrying the user's vip flag, which is false for a new account.
        assertTrue(sp("logininfo").contains("\"vip\":false"));
        assertFalse(sp("token").isEmpty());

        // getConfig is an authenticated request, so the server's last received token must equal
        // the saved one.
        LiveData<?> config = new AccountViewModel().getConfig();
        waitFor(() -> config.getValue() != null);
        assertEquals(sp("token"), AppServer.lastToken);
    }

    @Test
    public void registerScreen() throws Exception {
        RegisteredActivity2 reg = Robolectric.buildActivity(RegisteredActivity2.class).setup().get();
        assertEquals("请勾选并同意用户协议与隐私政策", toastAfter(() -> reg.findViewById(R.id.tv_login).performClick()));
        reg.findViewById(R.id.cb_agree).performClick();
        type(reg, user, "pw");
        reg.findViewById(R.id.tv_login).performClick();
        // A successful registration finishes the screen, and the login below confirms that the
        // password works.
        waitFor(reg::isFinishing);
        LiveData<DataResponse<LoginRes>> ld = new AccountViewModel().login(user, "pw");
        waitFor(() -> ld.getValue() != null);
        assertTrue(ld.getValue().isSuccess());

        RegisteredActivity2 again = Robolectric.buildActivity(RegisteredActivity2.class).setup().get();
        again.findViewById(R.id.cb_agree).performClick();
        type(again, user, "pw2");
        // Registering the same name again, even with a different password, gives the
        // already-registered toast.
        assertEquals("该账号已注册", toastAfter(() -> again.findViewById(R.id.tv_login).performClick()));
        // The left title arrow closes the screen.
        again.findViewById(R.id.title_iv_left).performClick();
        waitFor(again::isFinishing);
    }
}
