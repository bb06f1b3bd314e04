/* STAND-IN gateway commands of one area of the app (see Gateway): log in, passwords, sign-up, activation. */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.SecureRandom;

class Session {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Gateway.Routes routes) {
        // Login parses "...~<cards JSON array>^<token>".
        routes.json("LOGIN", r -> {
            Bank.Customer c = r.bank.customers.get(r.str("phone_no"));
            if (c == null || !c.password.equalsIgnoreCase(r.str("password"))) {
                return Gateway.fail(7, "Invalid login params");
            }
            if (!c.activated) {
                return Gateway.fail(8, "Your profile is not activated. Please activate it first");
            }
            JsonArray cards = new JsonArray();
            for (String number : c.accounts) {
                JsonObject card = new JsonObject();
                card.addProperty("card_name", "FCMB-" + number);
                cards.add(card);
            }
            return Gateway.ok("Login successful~" + cards + "^" + r.bank.issueToken(c));
        });
        routes.json("FW", r -> {
            Bank.Customer c = r.bank.customer(r.str("phone_no"));
            String temporary = code(8, "ABCDEFGHJKMNPQRSTUVWXYZ23456789");
            c.password = sha1(temporary);
            System.out.println("MAIL to " + c.email + ": your temporary password is " + temporary);
            return Gateway.ok("A temporary password has been sent to your registered e-mail. Please change it after you log in");
        });
        routes.json("CHANGEPASS", r -> {
            Bank.Customer c = r.bank.customer(r.str("phone_no"));
            r.bank.own(c, r.str("alias"));
            if (!c.password.equalsIgnoreCase(r.str("oldpassword"))) {
                return Gateway.fail(9, "Your current password is not correct");
            }
            c.password = r.str("newpassword");
            return Gateway.ok("Your password has been changed successfully");
        });
        // Sign-up of a new profile or of an existing one: SignupResponse's otherinfo is "1" when the
        // profile is active, "0" when it must still be activated.
        routes.json("ACCSYNCP", r -> {
            String phone = r.str("phone_no");
            String pin = Crypto.pin(r.str("pin"), phone);
            if (!Crypto.otp(r.str("otp"), pin, phone)) {
                return Gateway.fail(14, "Invalid or expired OTP");
            }
            Bank.Account a = r.bank.account("214", r.str("acn_no"));
            Bank.Customer c = r.bank.customers.get(phone);
            if (c != null) {
                r.bank.own(c, a.number);
                r.bank.checkPin(c, pin);
            } else {
                for (Bank.Customer o : r.bank.customers.values()) {
                    if (o.accounts.contains(a.number)) {
                        throw new Bank.Refusal(26, "This account is linked to another mobile profile");
                    }
                }
                c = new Bank.Customer();
                c.phone = phone;
                c.pin = pin;
                c.name = a.name;
                c.accounts.add(a.number);
                r.bank.customers.put(phone, c);
            }
            c.password = r.str("password");
            c.email = r.str("email");
            JsonObject o = new JsonObject();
            o.addProperty("status", 0);
            o.addProperty("statusMessage", c.activated ? "Registration successful~" + r.str("alias") + " is ready. Please log in"
                    : "Registration successful~Please request an activation code to activate your profile");
            o.addProperty("otherinfo", c.activated ? "1" : "0");
            return o.toString();
        });
        routes.json("RCODE", r -> {
            Bank.Customer c = r.bank.customer(r.str("phone_no"));
            r.bank.own(c, r.str("alias"));
            if (c.activated) {
                return Gateway.fail(15, "Your profile is already active");
            }
            c.activationCode = code(6, "0123456789");
            System.out.println("SMS to " + c.phone + ": your activation code is " + c.activationCode);
            return Gateway.ok("An activation code has been sent to " + c.phone);
        });
        routes.json("NPMP", r -> {
            Bank.Customer c = r.bank.customer(r.str("phone_no"));
            r.bank.own(c, r.str("alias"));
            if (c.activationCode == null || !c.activationCode.equals(r.str("actCode"))) {
                return Gateway.fail(16, "Invalid activation code");
            }
            c.activated = true;
            c.activationCode = null;
            return Gateway.ok("Your profile has been activated successfully. You can now log in");
        });
    }

    private static String code(int length, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
