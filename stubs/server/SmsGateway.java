/*
 * Stand-in for the SMS gateway that sends the shop's verification codes: it logs each message and
 * keeps the last code sent to each mobile, so that a test or the start example can read it.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmsGateway {

    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();

    void send(String mobile, String code) {
        System.out.println("[sms] to " + mobile + ": 您的验证码是" + code);
        lastCodes.put(mobile, code);
    }

    public String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }
}
