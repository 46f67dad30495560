/*
 * Stands in for the staff API server (the app's AppControl.baseUrl()) and the OSS file store: a
 * loopback HTTP server with in-memory data. Every path of the seallibrary *Service interfaces is
 * answered with the Result JSON (code, msg, data, token, userId, key), computed from the request and
 * the server's state; POST/PUT <base>oss/<name> stores a file and GET serves it back.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.raltedex.fwlibrary.base64.AESUtils;
import com.raltedex.seallibrary.model.ConfigInfo;
import com.raltedex.seallibrary.model.OSSInfo;
import com.raltedex.seallibrary.model.Order;
import com.raltedex.seallibrary.model.Photo;
import com.raltedex.seallibrary.model.Rate;
import com.raltedex.seallibrary.model.RatePack;
import com.raltedex.seallibrary.model.ScheduleDay;
import com.raltedex.seallibrary.model.ScheduleInfo;
import com.raltedex.seallibrary.model.UserInfo;
import com.raltedex.seallibrary.model.UserStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StaffServer implements HttpHandler
{
    public static final String STAFF_MOBILE = "15100000000";
    public static final int PAGE_SIZE = 10;
    public static final int PHOTO_LIMIT = 4;
    private static final String[] STATUS_STR = {"待接单", "已拒绝", "待服务", "已完成", "服务中", "已删除"};
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final String[] LEVELS = {"见习技师", "初级技师", "中级技师", "高级技师", "金牌技师"};
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String OPEN = " app.init user.mobileverify user.login user.repwd ";
    private static final String ACTIONS = OPEN + "user.logout order.lists order.detail order.status order.schedule order.update "
            + "staff.evalists staff.evareply staff.photolist staff.photoupload staff.photodelete statistics.detail msg.status "
            + "user.info.update user.info.get ";
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    private final HttpServer mHttp;
    private final String mBase;
    private final SecureRandom mRandom = new SecureRandom();
    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private boolean mEncrypt;

    private final UserInfo mStaff = new UserInfo();
    private String mPassword = "123456";
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    private final Map<String, String> mSmsCodes = new HashMap<String, String>();
    private String mLastSmsCode;
    private final Map<String, UserInfo> mCustomers = new LinkedHashMap<String, UserInfo>();
    private final List<Order> mOrders = new ArrayList<Order>();
    private final Map<Integer, String> mCodes = new HashMap<Integer, String>();
    private final Map<Integer, Long> mFinished = new HashMap<Integer, Long>();
    private final List<Rate> mRates = new ArrayList<Rate>();
    private final Set<String> mStopped = new HashSet<String>();
    private final List<Photo> mPhotos = new ArrayList<Photo>();
    private int mNextPhotoId = 1;
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    private String mAppVersion = "1.0";
    private boolean mForceUpgrade;
    private String mUpgradeInfo = "";
    private int mLevelSize = 10;

    // per request: what the answer carries besides data
    private String mOutToken, mOutKey;
    private int mOutUserId;

    private static class Session
    {
        String key;
        int userId;

        Session(String key, int userId)
        {
            this.key = key;
            this.userId = userId;
        }
    }

    private static class Fail extends RuntimeException
    {
        final int code;

        Fail(int code, String msg)
        {
            super(msg);
            this.code = code;
        }
    }

    private static void need(boolean ok, int code, String msg)
    {
        if (!ok)
        {
            throw new Fail(code, msg);
        }
    }

    public StaffServer()
    {
        this(0);
    }

    /** Binds 127.0.0.1:port (0: any free port); start() serves. */
    public StaffServer(int port)
    {
        try
        {
            mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        mHttp.createContext("/", this);
        mBase = "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
        seed();
    }

    public String start()
    {
        mHttp.start();
        return mBase;
    }

    public void stop()
    {
        mHttp.stop(0);
    }

    public String baseUrl()
    {
        return mBase;
    }

    /** Encrypted mode: request data is decrypted and answer data encrypted with AESUtils(token, key, userId). */
    public synchronized void setEncrypt(boolean encrypt)
    {
        mEncrypt = encrypt;
    }

    /** The last SMS code sent (what reaches the phone). */
    public synchronized String lastSmsCode()
    {
        return mLastSmsCode;
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("oss/") && path.length() > 4)
            {
                file(ex, path.substring(4), body);
            } else if (!"POST".equals(ex.getRequestMethod()) || !ACTIONS.contains(" " + path + " "))
            {
                send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
            } else
            {
                send(ex, 200, "application/json; charset=utf-8", api(path, form(new String(body, UTF_8))).getBytes(UTF_8));
            }
        } finally
        {
            ex.close();
        }
    }

    private void file(HttpExchange ex, String name, byte[] body) throws IOException
    {
        String method = ex.getRequestMethod();
        if ("POST".equals(method) || "PUT".equals(method))
        {
            mFiles.put(name, body);
            send(ex, 200, "text/plain; charset=utf-8", (mBase + "oss/" + name).getBytes(UTF_8));
        } else if ("GET".equals(method) && mFiles.containsKey(name))
        {
            String type = URLConnection.guessContentTypeFromName(name);
            type = type == null ? "application/octet-stream" : type.startsWith("text/") ? type + "; charset=utf-8" : type;
            send(ex, 200, type, mFiles.get(name));
        } else
        {
            send(ex, 404, "text/plain", "Not Found".getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws IOException
    {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&"))
        {
            int i = pair.indexOf('=');
            if (i > 0)
            {
                map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return map;
    }

    private String api(String action, Map<String, String> form)
    {
        mOutToken = mOutKey = null;
        mOutUserId = 0;
        String token = form.get("token"), raw = form.get("data");
        Session session = token == null ? null : mSessions.get(token);
        int userId = toInt(form.get("userId"));
        boolean init = "app.init".equals(action);
        JsonObject result = new JsonObject();
        try
        {
            if (raw != null && mEncrypt && !init)
            {
                need(session != null, 99996, "登录已失效，请重新登录");
                raw = aes(false, token, session.key, userId, raw);
            }
            JSONObject data = null;
            try
            {
                data = JSON.parseObject(raw);
            } catch (Exception e)
            {
                need(false, 99998, "请求数据格式错误");
            }
            if (!OPEN.contains(" " + action + " "))
            {
                need(session != null && session.userId != 0, 99996, "登录已失效，请重新登录");
                need(userId == 0 || userId == session.userId, 99997, "账号信息不符，请重新登录");
            }
            Object answer = dispatch(action, data == null ? new JSONObject() : data, session);
            result.addProperty("code", 0);
            result.addProperty("msg", "");
            result.addProperty("token", mOutToken);
            result.addProperty("key", mOutKey);
            result.addProperty("userId", mOutUserId != 0 ? mOutUserId : null);
            if (answer != null && mEncrypt)
            {
                String json = mGson.toJson(answer);
                String key = mOutKey != null ? mOutKey : session != null ? session.key : null;
                int uid = init ? 0 : mOutUserId != 0 ? mOutUserId : userId;
                result.addProperty("data", json.length() <= 5 ? json : aes(true, mOutToken != null ? mOutToken : token, key, uid, json));
            } else if (answer != null)
            {
                result.add("data", mGson.toJsonTree(answer));
            }
        } catch (Fail f)
        {
            result = new JsonObject();
            result.addProperty("code", f.code);
            result.addProperty("msg", f.getMessage());
        }
        return mGson.toJson(result);
    }

    /** Request data (app.init excepted) and answer data go through AESUtils(token, key, userId) in encrypted mode. */
    private static String aes(boolean encrypt, String token, String key, int userId, String text)
    {
        try
        {
            AESUtils aes = new AESUtils(token, key, userId);
            return encrypt ? aes.encrypt(text) : aes.decrypt(text);
        } catch (Exception e)
        {
            throw new Fail(99998, encrypt ? "数据加密失败" : "数据解密失败");
        }
    }

    private Object dispatch(String action, JSONObject d, Session session)
    {
        String mobile = str(d, "mobile"), type = str(d, "type"), pwd = str(d, "pwd"), code = str(d, "verifyCode");
        switch (action)
        {
            case "app.init":
                return appInit(session);
            case "user.mobileverify":
                need(type.isEmpty() || type.equals("repwd"), 1004, "验证码类型错误");
                mLastSmsCode = String.format("%06d", mRandom.nextInt(1000000));
                mSmsCodes.put(registered(mobile) + "|" + (type.isEmpty() ? "login" : type), mLastSmsCode);
                return null;
            case "user.login":
                registered(mobile);
                need(!code.isEmpty() || mPassword.equals(pwd), 1003, "手机号或密码错误");
                return login(session, code.isEmpty() ? null : mobile + "|login", code);
            case "user.repwd":
                registered(mobile);
                need(pwd.trim().length() >= 6, 1005, "密码不能少于6位");
                UserInfo user = login(session, mobile + "|repwd", code);
                mPassword = pwd;
                return user;
            case "user.logout":
                mSessions.values().remove(session);
                return null;
            case "order.lists":
                return orderList(d);
            case "order.detail":
                return order(d.getIntValue("id"));
            case "order.status":
                return orderStatus(d);
            case "order.schedule":
                return schedule(null);
            case "order.update":
                return scheduleUpdate(d);
            case "staff.evalists":
                return rateList(d.getIntValue("type"), d.getIntValue("page"));
            case "staff.evareply":
                return rateReply(d.getIntValue("id"), str(d, "content"));
            case "staff.photolist":
                return page(mPhotos, d.getIntValue("page"));
            case "staff.photoupload":
                return photoUpload(str(d, "image"));
            case "staff.photodelete":
                for (Iterator<Photo> it = mPhotos.iterator(); it.hasNext(); )
                {
                    if (it.next().id == d.getIntValue("id"))
                    {
                        it.remove();
                        return null;
                    }
                }
                throw new Fail(1601, "照片不存在");
            case "statistics.detail":
                return commissions(d.getIntValue("month"), d.getIntValue("page"));
            case "msg.status":
                return userStatus();
            case "user.info.update":
                need(str(d, "name").trim().length() >= 2, 1501, "姓名不能少于2个字");
                need(!str(d, "avatar").isEmpty(), 1502, "请上传头像");
                mStaff.name = str(d, "name").trim();
                mStaff.avatar = str(d, "avatar");
                return mStaff;
            default:
                return chatUser(str(d, "targetId"));
        }
    }

    private ConfigInfo appInit(Session session)
    {
        mOutToken = hex(16);
        mOutKey = hex(8);
        mSessions.put(mOutToken, new Session(mOutKey, 0));
        if (session != null && session.userId > 0)
        {
            session.key = mOutKey; // the app keeps its login token and now encrypts with the new key
        }
        ConfigInfo config = new ConfigInfo();
        config.forceUpgrade = mForceUpgrade;
        config.appVersion = mAppVersion;
        config.upgradeInfo = mUpgradeInfo;
        config.appDownUrl = mBase + "oss/app.apk";
        config.appkey = "stub-im-appkey";
        config.protocolUrl = mBase + "oss/protocol.html";
        config.serviceTel = "400-800-0000";
        config.fileUploadConfig = new OSSInfo();
        config.fileUploadConfig.uploadUrl = mBase + "oss/";
        config.fileUploadConfig.bucket = "staff";
        return config;
    }

    private String registered(String mobile)
    {
        need(mobile.matches("1\\d{10}"), 1001, "手机号格式不正确");
        need(mobile.equals(mStaff.mobile), 1001, "该手机号未注册");
        return mobile;
    }

    /** Checks and uses up the SMS code sent for codeKey (none: password already checked); one login per user. */
    private UserInfo login(Session session, String codeKey, String code)
    {
        need(codeKey == null || code.equals(mSmsCodes.get(codeKey)), 1002, "验证码错误");
        mSmsCodes.remove(codeKey);
        for (Iterator<Session> it = mSessions.values().iterator(); it.hasNext(); )
        {
            if (it.next().userId == mStaff.id)
            {
                it.remove();
            }
        }
        mOutToken = hex(16);
        mOutUserId = mStaff.id;
        mSessions.put(mOutToken, new Session(session == null ? null : session.key, mStaff.id));
        mStaff.apitoken = "im" + hex(12);
        return mStaff;
    }

    private UserInfo chatUser(String targetId)
    {
        UserInfo src = targetId.equals(mStaff.targetId) ? mStaff : mCustomers.get(targetId);
        need(src != null, 1503, "用户不存在");
        UserInfo u = new UserInfo();
        u.id = src.id;
        u.name = src.name;
        u.avatar = src.avatar;
        u.targetId = src.targetId;
        return u;
    }

    /** Operator's setting: how many finished orders a level takes. */
    public synchronized void setLevelSize(int size)
    {
        mLevelSize = size;
    }

    private UserStatus userStatus()
    {
        int level = mFinished.size() / mLevelSize;
        UserStatus s = new UserStatus();
        s.levelTitle = LEVELS[Math.min(level, LEVELS.length - 1)];
        s.levelIco = mBase + "oss/level.png";
        s.levelCount = mLevelSize;
        s.levelProgress = mFinished.size() % mLevelSize;
        s.levelNext = s.levelCount - s.levelProgress;
        for (Rate r : mRates)
        {
            s.evaluateCount += r.isCanReply() ? 1 : 0;
        }
        for (Order o : mOrders)
        {
            s.newMsgCount += o.getStatus() == 0 ? 1 : 0;
        }
        return s;
    }

    private List<Order> orderList(JSONObject d)
    {
        final int sort = d.getIntValue("sort");
        need(sort != 3 || d.getDoubleValue("priceBegin") >= 0 && d.getDoubleValue("priceEnd") > d.getDoubleValue("priceBegin"), 1105, "价格区间不正确");
        need(sort != 4 || !str(d, "keyword").trim().isEmpty(), 1106, "请输入搜索关键字");
        need(sort != 4 || d.getIntValue("searchType") >= 1 && d.getIntValue("searchType") <= 3, 1107, "搜索类型不正确");
        need(sort >= 0 && sort <= 4, 1108, "排序方式不正确");
        List<Order> list = new ArrayList<Order>();
        for (Order o : mOrders)
        {
            if (o.getStatus() != 5 && matches(o, sort, d))
            {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Order>()
        {
            @Override
            public int compare(Order a, Order b)
            {
                int c = sort == 3 ? Double.compare(a.getTotalFee(), b.getTotalFee()) : b.getCreateTime().compareTo(a.getCreateTime());
                return c != 0 ? c : a.getId() - b.getId();
            }
        });
        return page(list, d.getIntValue("page"));
    }

    private boolean matches(Order o, int sort, JSONObject d)
    {
        String key = str(d, "keyword").trim();
        switch (sort)
        {
            case 1:
                return d.getIntValue("serviceType") <= 0 || o.getServiceType() == d.getIntValue("serviceType");
            case 2:
                return d.getIntValue("orderStatus") < 0 || o.getStatus() == d.getIntValue("orderStatus");
            case 3:
                return o.getTotalFee() >= d.getDoubleValue("priceBegin") && o.getTotalFee() <= d.getDoubleValue("priceEnd");
            case 4:
                int type = d.getIntValue("searchType");
                return (type == 1 ? o.getTargetId() : type == 2 ? o.getUserMobile() : o.getSn()).contains(key);
            default:
                return true;
        }
    }

    private Order order(int id)
    {
        for (Order o : mOrders)
        {
            if (o.getId() == id && o.getStatus() != 5)
            {
                return o;
            }
        }
        return null;
    }

    private Order orderStatus(JSONObject d)
    {
        int status = d.getIntValue("status");
        String remark = str(d, "remark").trim(), code = str(d, "reservationCode").trim();
        Order o = null;
        if (status == 4 && !code.isEmpty() && d.getIntValue("id") <= 0)
        {
            for (Order x : mOrders)
            {
                o = x.getStatus() != 5 && code.equals(mCodes.get(x.getId())) ? x : o;
            }
            need(o != null, 1103, "消费码无效");
        } else if ((o = order(d.getIntValue("id"))) == null)
        {
            throw new Fail(1101, "订单不存在");
        }
        need(status >= 1 && status <= 5, 1100, "不支持的订单操作");
        boolean[] can = {false, o.isCanRefuse(), o.isCanAccept(), o.isCanFinish(), o.isCanStart(), o.isCanDel()};
        need(can[status], 1102, "订单" + STATUS_STR[o.getStatus()] + "，不能" + new String[]{"", "拒绝", "接受", "完成", "开始服务", "删除"}[status]);
        need(status != 1 || !remark.isEmpty(), 1104, "请填写拒绝原因");
        need(status != 4 || o.is2Door() || code.equals(mCodes.get(o.getId())), 1103, code.isEmpty() ? "请扫描客户的消费码" : "消费码无效");
        if (status == 1)
        {
            o.setCancelRemark(remark);
        }
        if (status == 3)
        {
            mFinished.put(o.getId(), System.currentTimeMillis());
        }
        o.setStatus(status);
        flags(o);
        // a deleted order is gone: the answer carries no order
        return status == 5 ? null : o;
    }

    private static void flags(Order o)
    {
        int s = o.getStatus();
        boolean rated = o.getRate() != null;
        o.setOrderStatusStr(STATUS_STR[s]).setIsCanAccept(s == 0).setIsCanRefuse(s == 0).setIsCanStart(s == 2)
                .setIsCanFinish(s == 4).setIsCanDel(s == 1 || s == 3).setIsRate(rated)
                .setIsCanViewRate(rated && s == 3).setIsCanReply(rated && s == 3);
    }

    private static <T> List<T> page(List<T> list, int page)
    {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return new ArrayList<T>(from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** A week of hours from today; idx (if given) gets each hour's key as the app builds it -> {slot, info}. */
    private List<ScheduleDay> schedule(Map<String, Object[]> idx)
    {
        List<ScheduleDay> days = new ArrayList<ScheduleDay>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < 7; i++)
        {
            ScheduleDay day = new ScheduleDay();
            day.day = fmt("MM-dd", at(i, 0));
            day.week = WEEK[Integer.parseInt(fmt("u", at(i, 0))) % 7];
            day.isSelected = i == 0;
            day.hour = new ArrayList<ScheduleInfo>();
            for (int h = 9; h <= 20; h++)
            {
                ScheduleInfo info = new ScheduleInfo();
                info.hour = String.format("%02d:00", h);
                long t = at(i, h);
                String slot = fmt("yyyy-MM-dd HH:mm", t);
                Order o = orderAt(t);
                if (o != null)
                {
                    info.status = ScheduleInfo.IState.ORDERED;
                    info.orderId = o.getId();
                    info.goodsName = o.getGoodsName();
                    info.userName = o.getUserName();
                    info.mobile = o.getUserMobile();
                    info.address = o.getAddress();
                } else
                {
                    info.status = t < now ? ScheduleInfo.IState.OUTTIME : mStopped.contains(slot) ? ScheduleInfo.IState.STOP : ScheduleInfo.IState.IDLE;
                }
                day.hour.add(info);
                if (idx != null)
                {
                    String hour = info.hour.replace(":", "");
                    idx.put(day.day + (hour.length() == 1 ? "0" + hour : hour), new Object[]{slot, info});
                }
            }
            days.add(day);
        }
        return days;
    }

    private Order orderAt(long t)
    {
        for (Order o : mOrders)
        {
            int s = o.getStatus();
            long start = parse(o.getAppointment());
            if ((s == 0 || s == 2 || s == 4) && t >= start && t < start + o.getDuration() * 3600000L)
            {
                return o;
            }
        }
        return null;
    }

    private List<ScheduleDay> scheduleUpdate(JSONObject d)
    {
        int status = d.getIntValue("status");
        need(status == 0 || status == 1, 1201, "时段状态不正确");
        Object hours = d.get("hours");
        List<?> keys = hours instanceof List ? (List<?>) hours : hours == null ? new ArrayList<Object>() : Arrays.asList(String.valueOf(hours).split(","));
        need(!keys.isEmpty(), 1202, "请选择时段");
        Map<String, Object[]> idx = new HashMap<String, Object[]>();
        schedule(idx);
        List<String> slots = new ArrayList<String>();
        for (Object key : keys)
        {
            Object[] hit = idx.get(String.valueOf(key).trim());
            need(hit != null, 1203, "时段不存在：" + key);
            need(((ScheduleInfo) hit[1]).status == (status == 1 ? ScheduleInfo.IState.STOP : ScheduleInfo.IState.IDLE), 1204, status == 1 ? "只能开启已停止的时段" : "只能停止空闲的时段");
            slots.add((String) hit[0]);
        }
        if (status == 1)
        {
            mStopped.removeAll(slots);
        } else
        {
            mStopped.addAll(slots);
        }
        return schedule(null);
    }

    /** 1 超赞, 2 很赞, 3 一般, 4 差评 by the mean of the three scores. */
    private static int grade(Rate r)
    {
        float mean = (r.getProfessional() + r.getEnvironment() + r.getCommunication()) / 3;
        return mean >= 4.5f ? 1 : mean >= 3.5f ? 2 : mean >= 2.5f ? 3 : 4;
    }

    private RatePack rateList(int type, int page)
    {
        need(type >= 0 && type <= 4, 1401, "评价类型不正确");
        RatePack p = new RatePack();
        List<Rate> list = new ArrayList<Rate>();
        float pro = 0, env = 0, com = 0;
        int[] grades = new int[5];
        for (Rate r : mRates)
        {
            pro += r.getProfessional();
            env += r.getEnvironment();
            com += r.getCommunication();
            p.professionalCount += r.getProfessional() > 0 ? 1 : 0;
            p.environmentCount += r.getEnvironment() > 0 ? 1 : 0;
            p.communicationCount += r.getCommunication() > 0 ? 1 : 0;
            grades[grade(r)]++;
            if (type == 0 || grade(r) == type)
            {
                list.add(r);
            }
        }
        p.count = mRates.size();
        if (p.count > 0)
        {
            p.professional = round1(pro / p.count);
            p.environment = round1(env / p.count);
            p.communication = round1(com / p.count);
            p.score = round1((pro + env + com) / 3 / p.count);
        }
        p.superCount = grades[1];
        p.veryCount = grades[2];
        p.goodCount = grades[3];
        p.badCount = grades[4];
        p.rateList = page(list, page);
        return p;
    }

    private Object rateReply(int id, String content)
    {
        for (Rate r : mRates)
        {
            if (r.getId() == id)
            {
                need(!content.trim().isEmpty(), 1403, "回复内容不能为空");
                need(r.isCanReply(), 1404, "该评价已回复");
                r.setReply(content.trim()).setReplyTime(fmt("yyyy-MM-dd HH:mm", System.currentTimeMillis())).setIsCanReply(false);
                return null;
            }
        }
        throw new Fail(1402, "评价不存在");
    }

    private Photo photoUpload(String image)
    {
        need(image.startsWith("http"), 1602, "图片地址不正确");
        need(mPhotos.size() < PHOTO_LIMIT, 1603, "最多上传" + PHOTO_LIMIT + "张照片");
        Photo p = new Photo();
        p.id = mNextPhotoId++;
        p.image = image;
        mPhotos.add(p);
        return p;
    }

    /** month: yyyyMM, or 1-12 for this year; one pack a day (newest first) of the orders finished in that month. */
    private List<Map<String, Object>> commissions(int month, int page)
    {
        int year = month > 12 ? month / 100 : Calendar.getInstance().get(Calendar.YEAR), mon = month > 12 ? month % 100 : month;
        need(mon >= 1 && mon <= 12, 1301, "月份不正确");
        String prefix = String.format("%04d-%02d", year, mon);
        TreeMap<String, Map<String, Object>> days = new TreeMap<String, Map<String, Object>>(Collections.reverseOrder());
        for (Order o : mOrders)
        {
            Long at = mFinished.get(o.getId());
            String time = at == null ? "" : fmt("yyyy-MM-dd HH:mm", at);
            if (time.startsWith(prefix))
            {
                Map<String, Object> pack = days.get(time.substring(0, 10));
                if (pack == null)
                {
                    days.put(time.substring(0, 10), pack = new LinkedHashMap<String, Object>());
                    pack.put("total", 0d);
                    pack.put("commisssions", new ArrayList<Map<String, Object>>());
                }
                pack.put("total", Math.round(((Double) pack.get("total") + o.getCommissionFee()) * 100) / 100d);
                Map<String, Object> c = new LinkedHashMap<String, Object>();
                c.put("money", o.getCommissionFee());
                c.put("createTime", time);
                c.put("orderSn", o.getSn());
                c.put("content", o.getGoodsName());
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> list = (List<Map<String, Object>>) pack.get("commisssions");
                list.add(c);
            }
        }
        return page(new ArrayList<Map<String, Object>>(days.values()), page);
    }

    private void seed()
    {
        byte[] png = java.util.Base64.getDecoder().decode(PNG);
        for (String name : new String[]{"avatar.png", "user.png", "goods.png", "level.png", "photo1.png", "photo2.png"})
        {
            mFiles.put(name, png);
        }
        mFiles.put("protocol.html", "<html><head><title>免责声明</title></head><body><h3>免责声明</h3><p>本平台仅提供信息服务，服务内容由技师与客户双方约定。</p></body></html>".getBytes(UTF_8));
        mStaff.id = 1001;
        mStaff.name = "张师傅";
        mStaff.mobile = STAFF_MOBILE;
        mStaff.avatar = mBase + "oss/avatar.png";
        mStaff.targetId = "staff1001";
        String[][] customers = {{"800101", "李女士", "13900000001"}, {"800102", "王先生", "13900000002"},
                {"800103", "赵女士", "13900000003"}, {"800104", "孙先生", "13900000004"}};
        for (int i = 0; i < customers.length; i++)
        {
            UserInfo u = new UserInfo();
            u.id = 5001 + i;
            u.targetId = customers[i][0];
            u.name = customers[i][1];
            u.mobile = customers[i][2];
            u.avatar = mBase + "oss/user.png";
            mCustomers.put(u.targetId, u);
        }
        String[][] goods = {{"全身按摩", "120", "2"}, {"足疗", "80", "1"}, {"推拿理疗", "150", "2"}, {"肩颈护理", "98", "1"}};
        // id 1-10: {serviceType, status, day from today, hour}; 11-22: finished and rated, days back
        int[][] plan = {{1, 0, 1, 10}, {2, 0, 1, 14}, {1, 2, 2, 9}, {2, 2, 2, 15}, {1, 4, 0, 9}, {2, 4, 0, 12},
                {1, 3, -1, 10}, {2, 3, -1, 15}, {1, 1, 3, 10}, {2, 1, 3, 14}};
        float[][] scores = {{5, 5, 5}, {5, 4.5f, 5}, {4, 4, 3.5f}, {4, 3, 4}, {3, 3, 2.5f}, {2, 1, 2}};
        long now = System.currentTimeMillis();
        for (int id = 1; id <= 22; id++)
        {
            int[] p = id <= 10 ? plan[id - 1] : new int[]{id % 2 == 1 ? 1 : 2, 3, 9 - id, 10 + id % 8};
            String[] g = goods[id % goods.length];
            UserInfo u = (UserInfo) mCustomers.values().toArray()[id % customers.length];
            long start = at(p[2], p[3]);
            int duration = Integer.parseInt(g[2]);
            double total = Double.parseDouble(g[1]) * duration;
            Order o = new Order().setId(id).setSn(String.valueOf(201600000 + id)).setServiceType(p[0]).setStatus(p[1])
                    .setGoodsName(g[0]).setGoodsImage(mBase + "oss/goods.png").setPrice(Double.parseDouble(g[1]))
                    .setDuration(duration).setTotalFee(total).setCommissionFee(Math.round(total * 20) / 100d)
                    .setAppointment(fmt("yyyy-MM-dd HH:mm", start)).setCreateTime(fmt("yyyy-MM-dd HH:mm", at(p[2] - 1, p[3])))
                    .setUserName(u.name).setUserMobile(u.mobile).setSellerName("南山旗舰店").setSellerLogo(mBase + "oss/avatar.png")
                    .setRemark(id % 3 == 0 ? "请准时到达" : "").setPromotion("");
            o.setTargetId(u.targetId);
            o.setUserAvatar(u.avatar);
            if (p[0] == Order.DOOR_2_DOOR)
            {
                o.setAddress("深圳市福田区深南大道" + (1000 + id) + "号").setMapPoint("114.0579,22.5431");
            } else
            {
                o.setAddress("深圳市南山区科技园路88号");
                mCodes.put(id, String.valueOf(30000000 + id * 1111111));
            }
            if (p[1] == 1)
            {
                o.setCancelRemark("时间冲突");
            }
            if (p[1] == 3)
            {
                long end = Math.min(now, start + duration * 3600000L);
                mFinished.put(id, end);
                if (id != 8)
                {
                    float[] s = scores[id % scores.length];
                    Rate r = new Rate().setId(mRates.size() + 1).setUserName(u.name).setAvatar(u.avatar)
                            .setContent(s[0] >= 4 ? "手法专业，很满意" : "体验一般，希望改进").setCreateTime(fmt("yyyy-MM-dd HH:mm", end))
                            .setOrderId(o.getSn()).setGoodsName(g[0]).setProfessional(s[0]).setEnvironment(s[1])
                            .setCommunication(s[2]).setUserMobile(u.mobile).setStaffName(mStaff.name)
                            .setImages(id % 4 == 1 ? Arrays.asList(mBase + "oss/goods.png", mBase + "oss/photo1.png") : null)
                            .setIsCanReply(id % 4 != 0);
                    r.setTargetId(u.targetId);
                    if (id % 4 == 0)
                    {
                        r.setReply("感谢您的评价，欢迎再次光临").setReplyTime(fmt("yyyy-MM-dd HH:mm", end));
                    }
                    o.setRate(r);
                    mRates.add(r);
                }
            }
            flags(o);
            mOrders.add(o);
        }
        for (int[] slot : new int[][]{{1, 19}, {1, 20}, {4, 9}, {4, 10}, {4, 11}})
        {
            mStopped.add(fmt("yyyy-MM-dd HH:mm", at(slot[0], slot[1])));
        }
        for (int i = 1; i <= 2; i++)
        {
            photoUpload(mBase + "oss/photo" + i + ".png");
        }
    }

    /** The time of the hour on the day from today. */
    private static long at(int day, int hour)
    {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) + day, hour, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static String fmt(String pattern, long time)
    {
        return new SimpleDateFormat(pattern).format(time);
    }

    private static long parse(String time)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
        } catch (ParseException e)
        {
            return 0;
        }
    }

    private static float round1(float f)
    {
        return Math.round(f * 10) / 10f;
    }

    private static String str(JSONObject d, String key)
    {
        String s = d.getString(key);
        return s == null ? "" : s;
    }

    private static int toInt(String s)
    {
        try
        {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private String hex(int bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++)
        {
            sb.append(String.format("%02x", mRandom.nextInt(256)));
        }
        return sb.toString();
    }
}
