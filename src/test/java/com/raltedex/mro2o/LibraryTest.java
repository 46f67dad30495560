/*
 * Tests the network and session layer directly, without screens. Most calls go to the shared stub
 * server, while a local HttpServer started for each test answers every request with the status and
 * body set by answer, so error paths can be triggered exactly. Requests to it go through a
 * one-method Retrofit service, Svc, sent with Request.addRequest and the library's JSON converter.
 * Res records whichever callback runs, and await runs the main looper until it does. hits counts
 * requests that reached the local server, and relogins collects the codes of ReloginEvents posted
 * on the EventBus while a test is registered.
 */
package com.raltedex.mro2o;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.fwlibrary.api.convert.JsonConvertFactory;
import com.raltedex.fwlibrary.base64.AESUtils;
import com.raltedex.seallibrary.AppControl;
import com.raltedex.seallibrary.api.impl.AppActionImpl;
import com.raltedex.seallibrary.api.impl.LoginActionImpl;
import com.raltedex.seallibrary.api.impl.OrderActionImpl;
import com.raltedex.seallibrary.api.impl.StatisticsActionImpl;
import com.raltedex.seallibrary.api.impl.UserCenterActionImpl;
import com.raltedex.seallibrary.event.ReloginEvent;
import com.raltedex.seallibrary.model.CommissionPack;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.Order;
import com.raltedex.seallibrary.model.UserInfo;
import com.sun.net.httpserver.HttpServer;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Call;
import retrofit.Retrofit;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import stubserver.StaffServer;

import static com.raltedex.fwlibrary.api.base.ErrorConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppTest
{
    static class Res<T> implements Callback<T>
    {
        T data;
        int code;
        String msg;
        /**
         * volatile because the callback and the test's polling of done may run on different
         * threads.
         */
        volatile boolean done;

        public void onSuccess(T d) { data = d; done = true; }

        public void onFailure(int c, String m) { code = c; msg = m; done = true; }
    }

    interface Svc
    {
        @FormUrlEncoded
        @POST("x")
        Call<Result<Order>> x(@FieldMap Map<String, String> m);
    }

    final Context c = RuntimeEnvironment.getApplication();
    final AtomicInteger hits = new AtomicInteger();
    final List<Integer> relogins = new ArrayList<>();
    volatile int status;
    volatile String body;
    HttpServer local;

    @Before
    public void startLocal() throws Exception
    {
        // Port 0 lets the system pick a free port, read back in answer.
        local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", ex -> {
            hits.incrementAndGet();
            // Every path gets the same response, the status and body set by the last answer call.
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        local.start();
    }

    @After
    public void stopLocal()
    {
        local.stop(0);
    }

    static <T> Res<T> await(Res<T> r) throws Exception
    {
        waitFor(() -> r.done);
        return r;
    }

    Res<Order> call(String base) throws Exception
    {
        Svc svc = new Retrofit.Builder().baseUrl(base).addConverterFactory(JsonConvertFactory.create(c, false)).build().create(Svc.class);
        Res<Order> r = new Res<>();
        Request.addRequest(svc.x(Collections.singletonMap("a", "1")), r);
        return await(r);
    }

    Res<Order> answer(int status, String body) throws Exception
    {
        this.status = status;
        this.body = body;
        return call("http://127.0.0.1:" + local.getAddress().getPort() + "/");
    }

    void smsLogin() throws Exception
    {
        LoginActionImpl a = new LoginActionImpl(c);
        Res<Void> sms = new Res<>();
        a.sendSmsCode(StaffServer.STAFF_MOBILE, false, sms);
        assertEquals(0, await(sms).code);
        Res<UserInfo> r = new Res<>();
        a.login(StaffServer.STAFF_MOBILE, null, sServer.lastSmsCode(), r);
        assertEquals("张师傅", await(r).data.name);
    }

    Res<ConfigInfo> init() throws Exception
    {
        Res<ConfigInfo> r = new Res<>();
        new AppActionImpl(c).init(r);
        return await(r);
    }

    @Test
    public void encryptedModeRoundTripsWithTheServer() throws Exception
    {
        try
        {
            sServer.setEncrypt(true);
            // Switches the library to encrypted mode for this test; the finally block turns
            // encryption off on the server and sets the library up again with AppControl.init.
            Api.init(c, System.getProperty("staff.api.url"), true, new AppControl());
            assertEquals("stub-im-appkey", init().data.appkey);
            smsLogin();
            Res<Order> o = new Res<>();
            new OrderActionImpl().orderDetail(3, o);
            assertEquals("201600003", await(o).data.getSn());
            Res<List<CommissionPack>> none = new Res<>();
            new StatisticsActionImpl(c).detail(200001, 1, none);
            assertTrue(await(none).data.isEmpty());
            // Encrypted with the current session's token, key and user id, the payload decrypts
            // correctly but does not parse as an Order, giving ERR_DATA_PARSE; text that is not
            // valid ciphertext gives ERR_DATA_DECODE instead.
            String data = new AESUtils(Api.getParamsToken(), Api.getEncryptKey(), Api.getUserId()).encrypt("{\"id\":\"x\"}");
            assertEquals(ERR_DATA_PARSE, answer(200, "{\"code\":0,\"data\":\"" + data + "\"}").code);
            assertEquals(ERR_DATA_DECODE, answer(200, "{\"code\":0,\"data\":\"#not-aes#\"}").code);
        } finally
        {
            sServer.setEncrypt(false);
            AppControl.init(c);
        }
    }

    @Test
    public void requestErrorPaths() throws Exception
    {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ERR_NETWORK_DISCONNECT, answer(200, "{\"code\":0}").code);
        // With no active network the request fails before it is sent, so the server counts no hit.
        assertEquals(0, hits.get());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Status 500 gives ERR_API and a non-JSON body gives ERR_DATA_PARSE.
        assertEquals(ERR_API, answer(500, "{\"code\":0}").code);
        assertEquals(ERR_DATA_PARSE, answer(200, "<html>").code);
        Res<Order> coded = answer(200, "{\"code\":7}");
        assertEquals(7, coded.code);
        // A nonzero code is passed to the caller as it is, with a default message when the body
        // has none.
        assertEquals("未知错误", coded.msg);
        // The three requests sent while the network was up all reached the server.
        assertEquals(3, hits.get());
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // A port that was opened and closed refuses the connection, which is reported as
        // ERR_NETWORK_DISCONNECT.
        assertEquals(ERR_NETWORK_DISCONNECT, call("http://127.0.0.1:" + closed.getLocalPort() + "/").code);
    }

    /**
     * Called by the EventBus for each ReloginEvent posted while this test is registered.
     */
    public void onEvent(ReloginEvent e)
    {
        relogins.add(e.code);
    }

    @Test
    public void serverErrorsReachTheCallerAndSessionErrorsRelogin() throws Exception
    {
        EventBus.getDefault().register(this);
        try
        {
            Res<Order> r = new Res<>();
            new OrderActionImpl().orderDetail(1, r);
            // With no one logged in the server answers 99996, which reaches the caller with its
            // message and also posts a ReloginEvent.
            assertEquals(99996, await(r).code);
            assertEquals("登录已失效，请重新登录", r.msg);
            assertTrue(relogins.contains(99996));
            smsLogin();
            // A user id that does not match the token's user gives 99997, which also triggers
            // relogin.
            Api.setUserId(1);
            Res<Order> other = new Res<>();
            new OrderActionImpl().orderDetail(1, other);
            assertEquals(99997, await(other).code);
            assertTrue(relogins.contains(99997));
        } finally
        {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void tokensFollowInitAndLogin() throws Exception
    {
        init();
        String token = Api.getParamsToken();
        assertFalse(Api.getEncryptKey().isEmpty());
        // After init, every request carries only the init token.
        assertEquals(Collections.singletonMap("token", token), Api.getBaseParams());
        smsLogin();
        assertEquals(1001, Api.getUserId());
        assertEquals("1001", Api.getBaseParams().get("userId"));
        // Login adds the user id and replaces the token; logout brings back the init token alone.
        assertNotEquals(token, Api.getParamsToken());
        Res<Void> out = new Res<>();
        new LoginActionImpl(c).logout(out);
        assertEquals(0, await(out).code);
        assertEquals(Collections.singletonMap("token", token), Api.getBaseParams());
    }

    @Test
    public void commissionDetailPacksTheMonthsFinishedOrders() throws Exception
    {
        smsLogin();
        Calendar day = Calendar.getInstance();
        // Uses yesterday, so the stub server already lists the order as finished; on the first of
        // a month the month passed to detail is also yesterday's.
        day.add(Calendar.DAY_OF_MONTH, -1);
        Res<List<CommissionPack>> r = new Res<>();
        new StatisticsActionImpl(c).detail(Integer.parseInt(new SimpleDateFormat("yyyyMM").format(day.getTime())), 1, r);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        CommissionPack pack = null;
        for (CommissionPack p : await(r).data)
        {
            // Keeps the last pack whose first commission was created yesterday.
            pack = p.commisssions.get(0).createTime.startsWith(date) ? p : pack;
        }
        assertEquals(67.6, pack.total, 0.001);
        assertEquals("201600007", pack.commisssions.get(0).orderSn);
        assertEquals(48.0, pack.commisssions.get(1).money, 0.001);
        assertEquals("全身按摩", pack.commisssions.get(1).content);
    }

    @Test
    public void chatUserInfoAnswersTheTargetsNameAndAvatar() throws Exception
    {
        smsLogin();
        Res<UserInfo> r = new Res<>();
        new UserCenterActionImpl(c).chatUserInfo("800102", r);
        assertEquals("王先生", await(r).data.name);
        // The server answers the chat target's name and an avatar under its oss path.
        assertEquals(sServer.baseUrl() + "oss/user.png", r.data.avatar);
    }
}
