/*
 * Tests the generic web screen and the big-image screen under Robolectric. Each test starts on the
 * home screen, taps the first banner, and opens the GeneralWebActivity it starts, keeping its
 * WebView in page. Bridge calls are simulated by handing URLs straight to the page's
 * WebViewClient, the way the page's script would navigate. A wkzuche URL carries an action name
 * and URL-encoded JSON, and a true return means the app handled the URL itself. Outcomes show up
 * as started intents, the title bar, the app cache, or javascript: URLs loaded back into the page.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvevik.sineo.library.bean.CarTypeDetailRequest;
import com.ixvevik.sineo.library.util.AppCache;
import com.valsatro.school.activity.ShowBigImageActivity;
import com.valsatro.school.mvp.car.details.CarTypeInfoActivity;
import com.valsatro.school.mvp.car.list.CarTypesListActivity;
import com.valsatro.school.mvp.login.LoginActivity;
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity;
import com.valsatro.school.mvp.school.SchoolActivity;
import com.valsatro.school.mvp.web.GeneralWebActivity;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Web pages with the app's wkzuche: bridge, and the big image view. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private GeneralWebActivity web;
    /**
     * The screen's WebView; its shadow records loaded URLs and exposes the WebViewClient the
     * screen installed.
     */
    private WebView page;

    @Before
    public void setUp() throws Exception {
        TestServer.url();
        SchoolActivity school = AppHome.start().get();
        ((android.view.ViewGroup) school.findViewById(R.id.main_list_header_banner)).getChildAt(0).performClick();
        // Builds the web screen from the intent the banner tap started, so the page gets the
        // banner's own URL and title.
        web = AppHome.openNext(school, GeneralWebActivity.class);
        page = web.findViewById(R.id.webView);
    }

    /** The page navigates to the URL, as its script does for a bridge call; whether the app took it. */
    private boolean navigate(String url) {
        // Calls the client directly instead of loading through the WebView. True means the app
        // consumed the URL and the WebView would not load it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    private boolean bridge(String action, String json) throws Exception {
        // Encoding keeps raw colons, quotes and braces out of the payload; for example, {"a":1}
        // becomes %7B%22a%22%3A1%7D, so the only raw colons are the two separators.
        return navigate("wkzuche:" + action + ":" + URLEncoder.encode(json, "UTF-8"));
    }

    private Intent started() {
        // Pops the next activity the web screen started, or null if it started none.
        return AppRun.nextStarted(web);
    }

    @Test
    public void pageOpensItsUrlAndTheBridgeOpensTheScreensThePageAsksFor() throws Exception {
        // The URL loaded on open is the banner's page plus query parameters; only the prefix and
        // the city parameter are checked, so other parameters can change freely.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(TestServer.url() + "h5/ad.html?&source=APP&appVersion=3.2.0&")
                && url.contains("&city_name=北京&"));
        assertEquals("北京校园租车", ((TextView) web.findViewById(R.id.tb_main_title)).getText().toString());
        // An ordinary server page is not consumed, so the WebView loads it itself.
        assertFalse(navigate(TestServer.url() + "h5/help.html"));

        assertTrue(bridge("pagetitle", "{\"title\":\"开学季\"}"));
        assertEquals("开学季", ((TextView) web.findViewById(R.id.tb_main_title)).getText().toString());

        // the home page behind seeds its default dates once it is laid out; the page's dates come after them
        assertTrue(AppRun.until(() -> !new AppCache(web).getStartTime().isEmpty()));
        // The return value is not checked here; the started intent and the cached dates show the
        // call took effect.
        bridge("Home_viewControllerForSelectCarList_", "{\"start_time\":\"2026-12-20 10:00\",\"end_time\":\"2026-12-23 10:00\"}");
        assertEquals(CarTypesListActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("2026-12-20 10:00", new AppCache(web).getStartTime());
        assertEquals("2026-12-23 10:00", new AppCache(web).getEndTime());

        bridge("OrderDetail_viewControllerForOrderDetail_", "{\"order_id\":\"9001\"}");
        Intent order = started();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The order id reaches the order screen as a string extra named ORDER_ID, taken from the
        // JSON's order_id.
        assertEquals("9001", order.getStringExtra("ORDER_ID"));

        bridge("cardetail", "{\"car_type_id\":\"12\",\"siteid\":\"3\"}");
        Intent car = started();
        assertEquals(CarTypeInfoActivity.class.getName(), car.getComponent().getClassName());
        // The car type travels as one Serializable CarTypeDetailRequest extra rather than separate
        // strings.
        assertEquals("12", ((CarTypeDetailRequest) car.getSerializableExtra("CAR_TYPE_INFO")).getCar_type_id());

        bridge("homePage_", "{}");
        assertEquals(SchoolActivity.class.getName(), started().getComponent().getClassName());

        // tel: URLs are consumed and turned into a VIEW intent carrying the same URL as its data.
        assertTrue(navigate("tel:400-0000-000"));
        Intent dial = started();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-0000-000", dial.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge("share", "{\"title\":\"开学季\",\"description\":\"学生租车\",\"shareUrl\":\"" + TestServer.url() + "h5/ad.html\"}");
        // The share popup appears after the bridge call returns, so the test waits briefly before
        // looking for it.
        AppRun.waitFor(100);
        // Takes the most recently shown popup window from the application's shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void loginBridgeTellsThePageWhetherTheUserLoggedIn() throws Exception {
        // callbacks names the page functions the app calls back: success after a login,
        // login_return when the user backs out.
        String login = "{\"callbacks\":{\"success\":\"onLogin\",\"login_return\":\"onBack\"}}";
        bridge("LoginAndRegister_viewControllerForMKLogin_", login);
        ShadowActivity.IntentForResult asked = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 1, and the result is
        // delivered back through that request.
        assertEquals(1, asked.requestCode);
        // A cancelled result makes the app load a javascript: URL calling the login_return
        // function with no arguments.
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onBack()", shadowOf(page).getLastLoadedUrl());

        bridge("LoginAndRegister_viewControllerForMKLogin_", login);
        asked = shadowOf(web).getNextStartedActivityForResult();
        // Logs in before delivering OK, so the success callback receives data for the logged-in
        // user, including the phone.
        AppRun.login("13900000007");
        shadowOf(web).receiveResult(asked.intent, Activity.RESULT_OK, null);
        String success = shadowOf(page).getLastLoadedUrl();
        assertTrue(success, success.startsWith("javascript:onLogin({") && success.contains("13900000007"));

        bridge("LoginAndRegister_viewControllerForMKLogin_", login);
        // With the user already logged in, the third call must leave the last loaded URL equal to
        // the earlier success call.
        assertEquals(success, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void yibaoResultClosesThePage() {
        // The yibao notify URL is consumed and closes the web screen.
        assertTrue(navigate(TestServer.url() + "pay/yeepay/notify?order_id=1"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bigImageShowsTheServersImageAndATapClosesIt() {
        // With the UNNEED extra, the screen hides its button and a tap on the image closes it.
        Intent intent = new Intent(web, ShowBigImageActivity.class)
                .putExtra("IMG_URI", TestServer.url() + "files/ad.png").putExtra("UNNEED", "UNNEED");
        ShowBigImageActivity big = AppRun.open(ShowBigImageActivity.class, intent);
        ImageView image = big.findViewById(R.id.big_img_view);
        assertEquals("查看照片", ((TextView) big.findViewById(R.id.tb_main_title)).getText().toString());
        assertEquals(View.GONE, big.findViewById(R.id.big_img_btn).getVisibility());
        // The image loads asynchronously from the test server, so the test polls until a drawable
        // is set.
        assertTrue(AppRun.until(() -> image.getDrawable() != null));
        image.performClick();
        assertTrue(big.isFinishing());

        // Without UNNEED, an image tap leaves the screen open, and the button both sets result
        // code 99 and finishes it.
        big = Robolectric.buildActivity(ShowBigImageActivity.class,
                new Intent(web, ShowBigImageActivity.class).putExtra("IMG_URI", TestServer.url() + "files/ad.png")).setup().get();
        big.findViewById(R.id.big_img_view).performClick();
        assertFalse(big.isFinishing());
        big.findViewById(R.id.big_img_btn).performClick();
        assertEquals(99, shadowOf(big).getResultCode());
        assertTrue(big.isFinishing());
    }
}
