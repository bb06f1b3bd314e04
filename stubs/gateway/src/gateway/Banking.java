/*
 * STAND-IN gateway commands of the banking-services area (see Gateway): transfers (TAM), wallet
 * lookup (CARDQUERY), cardless ATM withdrawal (CC), balance (B), mini statement (L) and the saved
 * favourites on SMSReceiver (GetFav, CreateFav, EditFav, DeleteFav).
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

class Banking {
    /** The PocketMoni wallets' bank code, as assets/pmbillers.json lists it; a wallet's number is its phone. */
    static final String WALLET = "999";
    private static final Random RANDOM = new Random();

    static void register(Gateway.Routes routes) {
        routes.json("TAM", r -> {
            Bank.Customer c = customer(r);
            Bank.Account from = r.bank.own(c, r.str("alias"));
            r.bank.checkPin(c, Crypto.pin(r.str("pin"), r.str("phone_no")));
            double amt = amount(r.str("amt").replace(",", ""));
            Bank.Account to = r.bank.accounts.get(r.str("bk_code") + ":" + r.str("ben_acc"));
            if (to == null && "214".equals(r.str("bk_code"))) {
                throw new Bank.Refusal(25, "Beneficiary account not found");
            }
            if (to == from) {
                throw new Bank.Refusal(12, "You cannot transfer to the same account");
            }
            String desc = r.str("desc").isEmpty() ? "" : " " + r.str("desc");
            r.bank.debit(from, amt, "TRF to " + r.str("ben_acc") + desc);
            if (to != null) {
                r.bank.credit(to, amt, "TRF from " + from.name + desc);
            }
            return Gateway.ok("Transfer of NGN " + Bank.money(amt) + " to " + (to != null ? to.name + " " : "") + "("
                    + r.str("ben_acc") + ") was successful. Ref: " + ref("TAM") + "\nBalance: NGN " + Bank.money(from.balance));
        });
        routes.json("CARDQUERY", r -> {
            Bank.Account wallet = r.bank.accounts.get(WALLET + ":" + r.str("acn_no"));
            if (wallet == null) {
                throw new Bank.Refusal(25, "PocketMoni wallet not found");
            }
            return Gateway.ok(wallet.name.trim().replaceFirst(" +", "~"));
        });
        routes.json("CC", r -> {
            Bank.Customer c = customer(r);
            Bank.Account from = r.bank.own(c, r.str("alias"));
            r.bank.checkPin(c, Crypto.pin(r.str("pin"), r.str("phone_no")));
            double amt = amount(r.str("amt").replace(",", ""));
            if (amt < 1000 || amt > 20000 || amt % 1000 != 0) {
                throw new Bank.Refusal(13, "Only cash withdrawal requests in multiples of N1,000 and not more than N20,000 are permitted.");
            }
            if (new String(Base64.getDecoder().decode(r.str("code")), StandardCharsets.UTF_8).trim().isEmpty()) {
                throw new Bank.Refusal(14, "Invalid access code");
            }
            r.bank.debit(from, amt, "Cardless withdrawal for " + r.str("ben_num"));
            return Gateway.ok("Cardless withdrawal of NGN " + Bank.money(amt) + " for " + r.str("ben_num")
                    + " is ready. Withdrawal code: " + String.format("%06d", RANDOM.nextInt(1000000))
                    + ". Use it with the access code at any ATM within 24 hours.");
        });
        routes.json("B", r -> {
            Bank.Customer c = customer(r);
            Bank.Account a = r.bank.own(c, r.str("alias"));
            r.bank.checkPin(c, Crypto.pin(r.str("pin"), r.str("phone_no")));
            return Gateway.ok("Account " + a.number + " (" + a.name + ")\nAvailable balance: NGN " + Bank.money(a.balance));
        });
        routes.json("L", r -> {
            Bank.Customer c = customer(r);
            Bank.Account a = r.bank.own(c, r.str("alias"));
            r.bank.checkPin(c, Crypto.pin(r.str("pin"), r.str("phone_no")));
            // "<label>: <dd/MM/yyyy> <amount>;...;" then a reference line; debits are bracketed.
            StringBuilder s = new StringBuilder("Mini statement: ");
            List<Bank.Entry> recent = new ArrayList<>(a.entries.subList(Math.max(0, a.entries.size() - 5), a.entries.size()));
            Collections.reverse(recent);
            for (Bank.Entry e : recent) {
                String amt = Bank.money(e.amount);
                s.append(e.date.substring(0, 10).replace('-', '/')).append(' ').append("D".equals(e.type) ? "(" + amt + ")" : amt).append(';');
            }
            return Gateway.ok(s.append("\nRef ").append(ref("L")).toString());
        });

        routes.sms("GetFav", r -> {
            Bank.Customer c = r.bank.customers.get(r.str("mobile"));
            return new Gson().toJson(c == null ? new ArrayList<JsonObject>() : c.favourites);
        });
        routes.sms("CreateFav", r -> {
            Bank.Customer c = r.bank.customers.get(r.str("mobile"));
            if (c == null || r.str("serviceid").isEmpty()) {
                return "0";
            }
            c.favourites.remove(fave(c, r));
            JsonObject f = new JsonObject();
            f.addProperty("merchantalias", r.str("alias"));
            f.addProperty("serviceid", r.str("serviceid"));
            f.addProperty("merchanttype", r.str("merchanttype"));
            f.addProperty("receiverphone", r.str("receiverphone"));
            f.addProperty("nickname", r.str("nickname"));
            c.favourites.add(f);
            return "1";
        });
        routes.sms("EditFav", r -> {
            Bank.Customer c = r.bank.customers.get(r.str("mobile"));
            JsonObject f = c == null ? null : fave(c, r);
            if (f == null) {
                return "0";
            }
            f.addProperty("nickname", r.str("nickname"));
            return "1";
        });
        routes.sms("DeleteFav", r -> {
            Bank.Customer c = r.bank.customers.get(r.str("mobile"));
            return c != null && c.favourites.remove(fave(c, r)) ? "1" : "0";
        });
    }

    /** The customer sending a JsonReceiver command: by its phone_no, and by its token when one is sent. */
    static Bank.Customer customer(Gateway.Request r) throws Bank.Refusal {
        Bank.Customer c = r.bank.customer(r.str("phone_no"));
        if (r.headers.containsKey("authorization") && r.bank.byToken(r.headers.get("authorization")) != c) {
            throw new Bank.Refusal(31, "Session expired. Please log in again");
        }
        return c;
    }

    /** The amount a command sends; one that is not a number is refused. */
    static double amount(String amt) throws Bank.Refusal {
        try {
            return Double.parseDouble(amt);
        } catch (NumberFormatException e) {
            throw new Bank.Refusal(13, "Invalid amount");
        }
    }

    /** The saved favourite with the request's service id and alias, or null. */
    static JsonObject fave(Bank.Customer c, Gateway.Request r) {
        for (JsonObject f : c.favourites) {
            if (f.get("serviceid").getAsString().equals(r.str("serviceid"))
                    && f.has("merchantalias") && f.get("merchantalias").getAsString().equals(r.str("alias"))) {
                return f;
            }
        }
        return null;
    }

    static String ref(String prefix) {
        return prefix + new SimpleDateFormat("yyMMddHHmmss").format(new Date()) + RANDOM.nextInt(10);
    }
}
