/*
 * Stand-in for the app's shop backend, for tests and local runs only. It is NOT the real service:
 * it keeps a small seeded data set in memory, answers the API paths the app's Request.kt calls,
 * fakes the SMS gateway (codes are readable at /sms/inbox) and the Alipay order string, and never
 * charges anyone. Plain Java 17 on the JDK only.
 *
 * Run by itself:  java stubs/server/shop/ShopServer.java 8080
 * API base:       http://127.0.0.1:<port>/public/index.php/api/   (Request.HOST)
 * Images:         http://127.0.0.1:<port> + "/uploads/<name>"       (Request.HOST_IMAGE)
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

public class ShopServer {

    public static final String API = "/public/index.php/api/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Duration CODE_TTL = Duration.ofMinutes(5);
    static final String FEE = "10.00";
    static final int SIGN_POINTS = 10;

    /** One account. Public so tests can read or change state directly (e.g. feePaid). */
    public static class User {
        public String id, member, password, payPassword; // payPassword null until set
        public String nickName, name = "", idCard = "", cardImg = "", headImg = "";
        public String isAuth = "2", rankId = "1";
        public String bean = "0.00", point = "0", experience = "0", rate = "0";
        public String pid = "", createTime;
        public String aliname = "", alino = "", aliqrcode = "";
        public boolean feePaid;      // no HTTP path sets this; tests do
        public LocalDate lastSign;   // null = never signed in
        public String token;         // current login token, null = logged out / unbound
        public final List<Bill> bills = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
    }

    /** A balance movement; type "1" income, "2" expense. */
    public static class Bill {
        public String id, uid, member, billType, account, afterAccount, remark, createTime, type;
    }

    /** A bought score card; expired once addTime + type.day days has passed. */
    public static class Card {
        public String id, typeId;
        public int count;
        public LocalDateTime addTime;
    }

    record CardType(String id, String name, int beans, int limit, int day, String earningsRate,
                    int totalCount, String activeLevel) {}

    static final List<CardType> TYPES = List.of(
            new CardType("1", "一级积分卡", 10, 10, 30, "10", 11, "1"),
            new CardType("2", "二级积分卡", 100, 5, 30, "12", 112, "2"),
            new CardType("3", "三级积分卡", 500, 3, 45, "15", 575, "3"),
            new CardType("4", "四级积分卡", 1000, 2, 60, "18", 1180, "5"),
            new CardType("5", "五级积分卡", 3000, 1, 90, "22", 3660, "8"),
            new CardType("6", "六级积分卡", 5000, 1, 120, "25", 6250, "12"));

    static final class Sms {
        final String code;
        final LocalDateTime sentAt = LocalDateTime.now();
        boolean used;
        Sms(String code) { this.code = code; }
    }

    /** Thrown by handlers to answer errcode/msg with res null. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Api { Object handle(User u, Map<String, String> p); }

    record Route(String method, boolean open, Api api) {}

    private final Object lock = new Object();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    private final Path uploads;
    private int userSeq, billSeq, cardSeq;

    public ShopServer(int port) {
        try {
            uploads = Files.createTempDirectory("shop-uploads");
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.setExecutor(executor);
        server.createContext(API, ex -> send(ex, 200, json(api(ex))));
        server.createContext("/sms/inbox", this::inbox);
        server.createContext("/uploads/", this::serveUpload);
        registerRoutes();
        seed();
    }

    public void start() { server.start(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.list(uploads)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(uploads);
        } catch (IOException ignored) {
            // temp files are left for the OS to clean up
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public User user(String member) {
        synchronized (lock) { return users.get(member); }
    }

    /** The last code the stand-in SMS gateway sent to this phone, or null. */
    public String lastCode(String phone) {
        synchronized (lock) {
            Sms s = sms.get(phone);
            return s == null ? null : s.code;
        }
    }

    public static void main(String[] args) {
        ShopServer s = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        String base = "http://127.0.0.1:" + s.port();
        System.out.println("Shop stand-in backend: " + base + API + "  (HOST_IMAGE " + base + ")");
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        LocalDateTime now = LocalDateTime.now();
        User a = newUser("13812345678", "123456", "", now.minusDays(90));
        a.nickName = "测试用户";
        a.point = "100";
        a.experience = "3.456";
        a.rate = "1250";
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < 25; i++) {
            sum = sum.add(new BigDecimal("40.00"));
            bill(a, "1", "欢豆充值", "40.00", sum.toPlainString(), "后台充值40.00欢豆", now.minusDays(50 - 2L * i));
        }
        a.bean = sum.toPlainString();
        for (int i = 0; i < 21; i++) addCard(a, TYPES.get(i % TYPES.size()), 1, now.minusHours(21 - i));

        newUser("13900000001", "123456", a.member, now.minusDays(40));
        User second = newUser("13900000002", "123456", a.member, now.minusDays(30));
        verify(second, "李四", "110101199003074518");
        newUser("13900000003", "123456", "13900000001", now.minusDays(20));
        User other = newUser("13700000000", "123456", "", now.minusDays(10));
        verify(other, "王五", "11010119850512003X");

        Color[] colours = {new Color(0xE5, 0x39, 0x35), new Color(0x43, 0xA0, 0x47), new Color(0x1E, 0x88, 0xE5)};
        for (int i = 1; i <= colours.length; i++) {
            BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(colours[i - 1]);
            g.fillRect(0, 0, 64, 32);
            g.dispose();
            try {
                ImageIO.write(img, "png", uploads.resolve("banner" + i + ".png").toFile());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            banners.add(obj("id", "" + i, "image", "/uploads/banner" + i + ".png", "url", "",
                    "order", "" + i, "create_time", now.minusDays(10 - i).format(TIME), "is_del", "0"));
        }
        String[][] texts = {
                {"平台上线公告", "欢迎使用积分商城，签到即可领取积分。"},
                {"积分卡兑换说明", "积分卡按天释放积分，到期后自动失效。"},
                {"实名认证通知", "为保障账户安全，请尽快完成实名认证。"}};
        for (int i = 0; i < texts.length; i++)
            notices.add(obj("title", texts[i][0], "content", texts[i][1],
                    "create_time", now.minusDays(3 - i).format(TIME), "order", "" + (i + 1)));
    }

    private User newUser(String member, String password, String pid, LocalDateTime created) {
        User u = new User();
        u.id = "" + ++userSeq;
        u.member = member;
        u.password = password;
        u.nickName = "用户" + member.substring(7);
        u.pid = pid;
        u.createTime = created.format(TIME);
        users.put(member, u);
        return u;
    }

    private static void verify(User u, String name, String idCard) {
        u.name = name;
        u.idCard = idCard;
        u.isAuth = "1";
    }

    private void bill(User u, String type, String label, String account, String after, String remark, LocalDateTime at) {
        Bill b = new Bill();
        b.id = "" + ++billSeq;
        b.uid = u.id;
        b.member = u.member;
        b.type = type;
        b.billType = label;
        b.account = account;
        b.afterAccount = after;
        b.remark = remark;
        b.createTime = at.format(TIME);
        u.bills.add(b);
    }

    private void addCard(User u, CardType t, int count, LocalDateTime at) {
        Card c = new Card();
        c.id = "" + ++cardSeq;
        c.typeId = t.id();
        c.count = count;
        c.addTime = at;
        u.cards.add(c);
    }

    // ---------------------------------------------------------------- routing

    private void registerRoutes() {
        post("Login/login", this::login);
        post("Login/sendSms", this::sendSms);
        post("Login/register", this::register);
        post("Login/relieveBind", this::relieveBind);
        get("Index/bannerList", (u, p) -> banners);
        get("Index/noticeList", (u, p) -> notices);
        post("Index/baseUpload", this::upload);
        get("Sign/userSign", this::sign);
        get("User/userInfo", this::userInfo);
        post("User/editUserInfo", this::editUserInfo);
        post("User/resetPassword", this::resetPassword);
        post("User/setPayPassword", this::setPayPassword);
        post("User/resetPayPassword", this::resetPayPassword);
        get("User/showPayInfo", (u, p) -> obj("aliname", u.aliname, "alino", u.alino, "aliqrcode", u.aliqrcode));
        post("User/editPayInfo", this::editPayInfo);
        get("User/billList", this::billList);
        get("User/myRecommend", this::myRecommend);
        post("User/nameAuth", this::nameAuth);
        get("user/payState", (u, p) -> obj("state", u.feePaid ? "1" : "2", "payMoney", FEE));
        get("Alipay/toPay", this::toPay);
        get("Scorecard/cardList", (u, p) -> TYPES.stream().map(t -> cardJson(t, t.id(), "", "0", "0")).toList());
        get("Scorecard/conversionInfo", (u, p) -> obj("remainMoney", u.bean));
        get("Scorecard/conversionCard", this::conversionCard);
        get("Scorecard/useCardList", (u, p) -> cardPage(u, p, false));
        get("Scorecard/expireCardList", (u, p) -> cardPage(u, p, true));
    }

    private void get(String path, Api api) { routes.put(path, new Route("GET", isOpen(path), api)); }

    private void post(String path, Api api) { routes.put(path, new Route("POST", isOpen(path), api)); }

    private static boolean isOpen(String path) {
        return path.startsWith("Login/") || path.equals("Index/bannerList") || path.equals("Index/noticeList");
    }

    private Map<String, Object> api(HttpExchange ex) throws IOException {
        Route r = routes.get(ex.getRequestURI().getPath().substring(API.length()));
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = ex.getRequestHeaders().getFirst("token");
        synchronized (lock) {
            try {
                if (r == null) throw new Fail(1, "接口不存在");
                if (!r.method().equals(ex.getRequestMethod())) throw new Fail(1, "请求方式错误");
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                if (r.method().equals("POST")) p.putAll(parseForm(body));
                User u = null;
                if (!r.open()) {
                    u = users.values().stream()
                            .filter(x -> x.token != null && x.token.equals(token)).findFirst()
                            .orElseThrow(() -> new Fail(4001, "用户未登录"));
                }
                Object res = r.api().handle(u, p);
                return obj("errcode", 0, "msg", res instanceof String s ? s : "请求成功", "res", res);
            } catch (Fail f) {
                return obj("errcode", f.code, "msg", f.getMessage(), "res", null);
            }
        }
    }

    private void inbox(HttpExchange ex) throws IOException {
        String phone = parseForm(ex.getRequestURI().getRawQuery()).getOrDefault("phone", "");
        String code = lastCode(phone);
        send(ex, 200, json(code == null ? obj("errcode", 1, "msg", "该手机号没有验证码", "res", null)
                : obj("phone", phone, "code", code)));
    }

    private void serveUpload(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/uploads/".length());
        Path f = uploads.resolve(name);
        if (!"GET".equals(ex.getRequestMethod()) || !name.matches("[A-Za-z0-9_-]+\\.[a-z]+") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        String type = switch (ext) {
            case "png" -> "image/png";
            case "jpg" -> "image/jpeg";
            case "gif" -> "image/gif";
            case "webp" -> "image/webp";
            default -> "application/octet-stream";
        };
        send(ex, 200, type, Files.readAllBytes(f));
    }

    // ---------------------------------------------------------------- Login / SMS

    private Object login(User none, Map<String, String> p) {
        if (blank(p.get("name")) || blank(p.get("password"))) throw fail("请输入账号和密码");
        User u = users.get(p.get("name").trim());
        if (u == null || !u.password.equals(p.get("password"))) throw fail("账号或密码错误");
        byte[] t = new byte[16];
        random.nextBytes(t);
        u.token = HexFormat.of().formatHex(t);
        return obj("phone", u.member, "member", u.member, "token", u.token);
    }

    private Object sendSms(User none, Map<String, String> p) {
        String phone = phone(p.get("phone"));
        sms.put(phone, new Sms(String.format("%06d", random.nextInt(1_000_000))));
        return "验证码已发送";
    }

    private Object register(User none, Map<String, String> p) {
        String phone = phone(p.get("mobile"));
        if (users.containsKey(phone)) throw fail("该手机号已注册");
        if (blank(p.get("pwd"))) throw fail("请输入密码");
        useCode(phone, p.get("code"));
        newUser(phone, p.get("pwd"), "", LocalDateTime.now());
        return "注册成功";
    }

    private Object relieveBind(User none, Map<String, String> p) {
        User u = users.get(phone(p.get("phone")));
        if (u == null) throw fail("该手机号未注册");
        useCode(u.member, p.get("code"));
        u.token = null;
        return "解绑成功";
    }

    private static String phone(String phone) {
        if (blank(phone)) throw fail("请输入手机号");
        if (!phone.matches("\\d{11}")) throw fail("手机号格式错误");
        return phone;
    }

    /** Checks the code last sent to phone and uses it up; call it after every other check passed. */
    private void useCode(String phone, String code) {
        Sms s = sms.get(phone);
        if (blank(code)) throw fail("请输入验证码");
        if (s == null || s.used || !s.code.equals(code)) throw fail("验证码错误");
        if (LocalDateTime.now().isAfter(s.sentAt.plus(CODE_TTL))) throw fail("验证码已过期");
        s.used = true;
    }

    // ---------------------------------------------------------------- user

    private Object sign(User u, Map<String, String> p) {
        LocalDate today = LocalDate.now();
        if (today.equals(u.lastSign)) throw fail("今日已签到");
        u.lastSign = today;
        u.point = "" + (Integer.parseInt(u.point) + SIGN_POINTS);
        bill(u, "1", "签到奖励", "" + SIGN_POINTS, u.point, "每日签到奖励" + SIGN_POINTS + "积分", LocalDateTime.now());
        return null; // nothing to return: errcode 0 with res null
    }

    private Object userInfo(User u, Map<String, String> p) {
        long teamAuth = team(u).stream().filter(x -> "1".equals(x.isAuth)).count();
        return obj("rate", u.rate, "experience", u.experience, "point", u.point, "bean", u.bean,
                "userInfo", List.of(obj("member", u.member, "nick_name", u.nickName, "name", u.name,
                        "id_card", u.idCard, "is_auth", u.isAuth, "card_img", u.cardImg, "head_img", u.headImg,
                        "rank_id", u.rankId, "team_auth_count", "" + teamAuth)));
    }

    private Object editUserInfo(User u, Map<String, String> p) {
        if (blank(p.get("nick_name"))) throw fail("请输入昵称");
        u.nickName = p.get("nick_name").trim();
        if (!blank(p.get("headimg"))) u.headImg = p.get("headimg");
        return "修改成功";
    }

    private Object resetPassword(User u, Map<String, String> p) {
        String np = newPassword(p, "请输入原密码和新密码", true);
        if (!u.password.equals(p.get("old_password"))) throw fail("原密码错误");
        u.password = np;
        return "修改成功";
    }

    private Object setPayPassword(User u, Map<String, String> p) {
        u.payPassword = newPassword(p, "请输入支付密码", false);
        return "设置成功";
    }

    private Object resetPayPassword(User u, Map<String, String> p) {
        if (u.payPassword == null) throw fail("请先设置支付密码");
        String np = newPassword(p, "请输入原支付密码和新支付密码", true);
        if (!u.payPassword.equals(p.get("old_password"))) throw fail("原支付密码错误");
        u.payPassword = np;
        return "修改成功";
    }

    /** password / password_re (and old_password when withOld) must be filled; the new two equal. */
    private static String newPassword(Map<String, String> p, String emptyMsg, boolean withOld) {
        if ((withOld && blank(p.get("old_password"))) || blank(p.get("password")) || blank(p.get("password_re")))
            throw fail(emptyMsg);
        if (!p.get("password").equals(p.get("password_re"))) throw fail("两次输入的密码不一致");
        return p.get("password");
    }

    private Object editPayInfo(User u, Map<String, String> p) {
        if (blank(p.get("aliname"))) throw fail("请输入支付宝姓名");
        if (blank(p.get("alino"))) throw fail("请输入支付宝账号");
        u.aliname = p.get("aliname").trim();
        u.alino = p.get("alino").trim();
        u.aliqrcode = p.getOrDefault("aliqrcode", "");
        return "保存成功";
    }

    private Object billList(User u, Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        if (!type.equals("1") && !type.equals("2")) throw fail("账单类型错误");
        List<Map<String, Object>> all = u.bills.stream().filter(b -> b.type.equals(type))
                .sorted(Comparator.comparingInt((Bill b) -> Integer.parseInt(b.id)).reversed())
                .map(b -> obj("id", b.id, "member", b.member, "bill_type", b.billType, "uid", b.uid,
                        "account", b.account, "after_account", b.afterAccount, "remark", b.remark,
                        "create_time", b.createTime, "type", b.type))
                .toList();
        return page(all, p, "data");
    }

    private Object myRecommend(User u, Map<String, String> p) {
        List<User> direct = children(u), team = team(u);
        long directAuth = direct.stream().filter(x -> "1".equals(x.isAuth)).count();
        long teamAuth = team.stream().filter(x -> "1".equals(x.isAuth)).count();
        Map<String, Object> info = obj("group_person_count", "" + team.size(),
                "recommend_count", "" + direct.size(), "recommend_auth_count", "" + directAuth,
                "recommend_noAuth_coun", "" + (direct.size() - directAuth),
                "recommend_valid_count", "" + direct.stream().filter(this::isValid).count(),
                "team_count", "" + team.size(), "team_noAuth_count", "" + (team.size() - teamAuth),
                "team_auth_count", "" + teamAuth, "team_valid_count", "" + team.stream().filter(this::isValid).count());
        List<Map<String, Object>> list = direct.stream().map(x -> obj("id", x.id, "pid", x.pid, "member", x.member,
                "nick_name", x.nickName, "create_time", x.createTime, "group_person_count", "" + team(x).size(),
                "head_img", x.headImg, "is_auth", x.isAuth, "is_valid", isValid(x) ? "1" : "0",
                "cur_level", x.rankId, "node_path", nodePath(x))).toList();
        return obj("userInfo", info, "recommendInfo", list);
    }

    private List<User> children(User u) {
        return users.values().stream().filter(x -> x.pid.equals(u.member)).toList();
    }

    /** All descendants of u. */
    private List<User> team(User u) {
        List<User> all = new ArrayList<>(children(u));
        for (int i = 0; i < all.size(); i++) all.addAll(children(all.get(i)));
        return all;
    }

    /** Ids from the top referrer down to u, e.g. "1,2,4". */
    private String nodePath(User u) {
        User parent = users.get(u.pid);
        return parent == null ? u.id : nodePath(parent) + "," + u.id;
    }

    /** Valid = holds at least one card that has not expired. */
    private boolean isValid(User u) {
        return u.cards.stream().anyMatch(c -> !expired(c));
    }

    private Object nameAuth(User u, Map<String, String> p) {
        if (!u.feePaid) throw fail("请先缴纳实名认证手续费");
        if (blank(p.get("name"))) throw fail("请输入真实姓名");
        if (!p.getOrDefault("id_card", "").matches("[0-9]{17}[0-9Xx]")) throw fail("身份证号码格式错误");
        verify(u, p.get("name").trim(), p.get("id_card").toUpperCase());
        u.cardImg = p.getOrDefault("card_img", "");
        return "认证成功";
    }

    private Object toPay(User u, Map<String, String> p) {
        LocalDateTime now = LocalDateTime.now();
        String orderNo = "SP" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (1000 + random.nextInt(9000));
        String biz = json(obj("out_trade_no", orderNo, "total_amount", FEE, "subject", "实名认证手续费",
                "body", "会员" + u.member + "实名认证手续费", "product_code", "QUICK_MSECURITY_PAY"));
        String content = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&format=json"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + now.format(TIME) + "&version=1.0";
        try { // a digest, not an RSA signature: the stand-in holds no merchant key
            byte[] sig = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
            return obj("str", content + "&sign=" + Base64.getEncoder().encodeToString(sig));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- upload

    private Object upload(User u, Map<String, String> p) {
        String b64 = p.getOrDefault("base64", "");
        if (b64.startsWith("data:") && b64.contains(",")) b64 = b64.substring(b64.indexOf(',') + 1);
        b64 = b64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
        byte[] data;
        try {
            data = Base64.getDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            throw fail("图片数据格式错误");
        }
        if (data.length == 0) throw fail("请选择图片");
        byte[] id = new byte[8];
        random.nextBytes(id);
        String name = HexFormat.of().formatHex(id) + "." + extension(data);
        try {
            Files.write(uploads.resolve(name), data);
        } catch (IOException e) {
            throw fail("图片保存失败");
        }
        return obj("path", "/uploads/" + name);
    }

    private static String extension(byte[] d) {
        if (d.length > 3 && (d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
        if (d.length > 2 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8) return "jpg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
        if (d.length > 11 && d[0] == 'R' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "webp";
        return "bin";
    }

    // ---------------------------------------------------------------- score cards

    private Object conversionCard(User u, Map<String, String> p) {
        CardType t = TYPES.stream().filter(x -> x.id().equals(p.get("id"))).findFirst()
                .orElseThrow(() -> fail("积分卡不存在"));
        String countText = p.getOrDefault("conversion_count", "");
        if (!countText.matches("[1-9]\\d{0,8}")) throw fail("兑换数量错误");
        int count = Integer.parseInt(countText);
        if (count > t.limit()) throw fail("超出购买限制");
        BigDecimal money;
        try {
            money = new BigDecimal(p.getOrDefault("conversion_money", ""));
        } catch (NumberFormatException e) {
            throw fail("兑换金额错误");
        }
        if (money.compareTo(BigDecimal.valueOf((long) count * t.beans())) != 0) throw fail("兑换金额错误");
        BigDecimal balance = new BigDecimal(u.bean);
        if (money.compareTo(balance) > 0) throw fail("余额不足");
        u.bean = balance.subtract(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
        LocalDateTime now = LocalDateTime.now();
        addCard(u, t, count, now);
        bill(u, "2", "兑换积分卡", money.setScale(2, RoundingMode.HALF_UP).toPlainString(), u.bean,
                "兑换" + t.name() + "×" + count, now);
        return "兑换成功";
    }

    private Object cardPage(User u, Map<String, String> p, boolean expired) {
        List<Map<String, Object>> all = u.cards.stream().filter(c -> expired(c) == expired)
                .sorted(Comparator.comparing((Card c) -> c.addTime).thenComparingInt(c -> Integer.parseInt(c.id)).reversed())
                .map(c -> cardJson(type(c.typeId), c.id, c.addTime.format(TIME), "" + c.count, expired ? "2" : "1"))
                .toList();
        return page(all, p, "res");
    }

    private static CardType type(String id) {
        return TYPES.stream().filter(t -> t.id().equals(id)).findFirst().orElseThrow();
    }

    private static boolean expired(Card c) {
        return !LocalDateTime.now().isBefore(c.addTime.plusDays(type(c.typeId).day()));
    }

    private static Map<String, Object> cardJson(CardType t, String id, String addTime, String count, String type) {
        String perDay = BigDecimal.valueOf(t.totalCount()).divide(BigDecimal.valueOf(t.day()), 4, RoundingMode.HALF_UP).toPlainString();
        return obj("id", id, "add_time", addTime, "count", count, "name", t.name(), "beans", "" + t.beans(),
                "day", "" + t.day(), "earnings_rate", t.earningsRate(), "total_count", "" + t.totalCount(),
                "day_count", perDay, "active_level", t.activeLevel(), "limit", "" + t.limit(), "type", type);
    }

    // ---------------------------------------------------------------- helpers

    /** {listKey:[the page], count, page, pagesize}; page and pagesize default to 1 and 10. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p, String listKey) {
        int page = positive(p.get("page"), 1), size = positive(p.get("pagesize"), 10);
        long from = Math.min((long) (page - 1) * size, all.size());
        List<Map<String, Object>> slice = all.subList((int) from, (int) Math.min(from + size, all.size()));
        Map<String, Object> m = obj(listKey, slice, "count", "" + all.size(), "page", "" + page, "pagesize", "" + size);
        if (listKey.equals("data")) m.put("data", m.remove("data")); // BillListResponse lists data last
        return m;
    }

    private static int positive(String v, int dflt) {
        if (blank(v)) return dflt;
        if (!v.trim().matches("[1-9]\\d{0,8}")) throw fail("分页参数错误");
        return Integer.parseInt(v.trim());
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static Fail fail(String msg) { return new Fail(1, msg); }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw fail("请求参数格式错误");
            }
        }
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        if (v == null) return "null";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> j.add(quote(k.toString()) + ":" + json(x)));
            return j.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            l.forEach(x -> j.add(json(x)));
            return j.toString();
        }
        return quote(v.toString());
    }

    private static String quote(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (var out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
