/*
 * Stand-in for the shop's server (shop.example/app/ajax/...): accounts in memory, the phone and
 * WeChat logins, the picture code, the SMS code (through the SmsGateway stand-in) and registration.
 */
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class Shop {

    static class Account {
        final String mobile;
        final String password;
        final String openid;
        final String unionid;

        Account(String mobile, String password, String openid, String unionid) {
            this.mobile = mobile;
            this.password = password;
            this.openid = openid;
            this.unionid = unionid;
        }
    }

    /** Which of the seven segments (a b c d e f g) each digit lights. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> pictureCodes = ConcurrentHashMap.newKeySet();
    volatile String lastPictureCode;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final SmsGateway sms;

    Shop(SmsGateway sms) {
        this.sms = sms;
    }

    void addAccount(Account account) {
        accounts.put(account.mobile, account);
    }

    /** login.do: userName is the mobile. */
    JsonObject login(Map<String, String> form) {
        Account account = accounts.get(String.valueOf(form.get("userName")));
        if (account == null || !account.password.equals(form.get("passWord"))) {
            return StubServer.envelope(1, "账号或密码错误", null);
        }
        return loggedIn(account);
    }

    /** wxLogin.do: the account of the WeChat openid. */
    JsonObject wxLogin(Map<String, String> form) {
        String openid = form.get("wxAppOpenId");
        for (Account account : accounts.values()) {
            if (account.openid != null && account.openid.equals(openid)) {
                return loggedIn(account);
            }
        }
        return StubServer.envelope(1, "该微信没有注册，请先注册", null);
    }

    /** getcodeimagemobile.do: a new four-digit picture code, drawn as seven-segment digits. */
    byte[] pictureCode() throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        pictureCodes.add(code);
        lastPictureCode = code;
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1565C0));
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 22;
            for (char segment : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (segment) {
                    case 'a': g.fillRect(x, 6, 14, 3); break;
                    case 'b': g.fillRect(x + 12, 6, 3, 14); break;
                    case 'c': g.fillRect(x + 12, 19, 3, 15); break;
                    case 'd': g.fillRect(x, 31, 14, 3); break;
                    case 'e': g.fillRect(x, 19, 3, 15); break;
                    case 'f': g.fillRect(x, 6, 3, 14); break;
                    default: g.fillRect(x, 18, 14, 3); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** yanzhengMobile.do: checks a picture code (each serves once), then sends an SMS code. */
    JsonObject smsCode(Map<String, String> form) {
        String mobile = form.get("mobile");
        if (form.get("code") == null || !pictureCodes.remove(form.get("code"))) {
            return StubServer.envelope(1, "图形验证码错误", null);
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.envelope(1, "手机号码格式不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        sms.send(mobile, code);
        return StubServer.envelope(0, "验证码已发送", null);
    }

    /** appRegister.do: checks the SMS code and the repeated password, then creates the account. */
    JsonObject register(Map<String, String> form) {
        String mobile = form.get("mobile");
        String password = form.get("password");
        if (mobile == null || form.get("yanzheng") == null || !form.get("yanzheng").equals(smsCodes.get(mobile))) {
            return StubServer.envelope(1, "短信验证码错误", null);
        }
        if (password == null || password.isEmpty() || !password.equals(form.get("repassword"))) {
            return StubServer.envelope(1, "两次输入的密码不一致", null);
        }
        if (accounts.containsKey(mobile)) {
            return StubServer.envelope(1, "该手机号已注册", null);
        }
        smsCodes.remove(mobile);
        Account account = new Account(mobile, password, form.get("wxAppOpenId"), form.get("wxUnionId"));
        addAccount(account);
        return loggedIn(account);
    }

    private JsonObject loggedIn(Account account) {
        JsonObject credential = new JsonObject();
        credential.addProperty("principal", account.mobile);
        credential.addProperty("token", UUID.randomUUID().toString());
        credential.addProperty("terminalType", "ANDROID");
        JsonObject data = new JsonObject();
        data.add("credential", credential);
        return StubServer.envelope(0, "登录成功", data);
    }
}
