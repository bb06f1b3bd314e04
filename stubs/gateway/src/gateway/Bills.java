/*
 * STAND-IN gateway commands of the bill-payment area (see Gateway): BILLQUERY with a cust_id
 * verifies a biller's customer (BillQueryPayload, CableTVVerifyPayload); BILL pays a biller
 * (BillPaymentsPayload and its kinds, ChurchPaymentsPayload, CableTVSendPayload). Data-plan
 * queries (no cust_id) go on to the handler registered before this one (Airtime).
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Bills {
    /** The billers' customers: merch_alias (lower case) -> customer id -> name. */
    static final Map<String, Map<String, String>> CUSTOMERS = new HashMap<>();
    static final List<String> CABLE = Arrays.asList("dstv", "gotv", "startimes");
    static final List<String> OFFERINGS = Arrays.asList("TITHE", "OFFERING", "THANKSGIVING", "BUILDING");
    /** Each cable biller's bouquets: id suffix, name, price in naira. */
    static final String[][] BOUQUETS = {{"COMPACT", "Compact", "10500"}, {"PREMIUM", "Premium", "24500"}};

    static {
        String[][] seed = {{"airtel postpaid", "2348020000001", "TUNDE BAKARE"}, {"airtel postpaid", "2348030000001", "ADA OBI"},
                {"remitta", "110000000001", "LAGOS STATE IRS / ADA OBI"}, {"lawma", "5000001", "ADA OBI, 12 ALLEN AVENUE"},
                {"phcn", "45000000001", "ADA OBI (prepaid)"}, {"phcnpp", "55000000001", "ADA OBI (postpaid)"},
                {"spectranet", "3000001", "ADA OBI"}, {"smile", "3100001", "ADA OBI"}, {"dstv", "7010000001", "ADA OBI"},
                {"gotv", "8010000001", "BOLA ADE"}, {"startimes", "0200000001", "ADA OBI"}, {"bet9ja", "ADAOBI", "Ada Obi"}};
        for (String[] s : seed) {
            CUSTOMERS.computeIfAbsent(s[0], k -> new HashMap<>()).put(s[1], s[2]);
        }
    }

    static void register(Gateway.Routes routes) {
        final Gateway.Handler plans = routes.json.get("BILLQUERY");
        routes.json("BILLQUERY", r -> r.str("cust_id").isEmpty() ? plans.handle(r) : verify(r));
        routes.json("BILL", Bills::pay);
    }

    static Bank.Customer sender(Gateway.Request r) throws Bank.Refusal {
        Bank.Customer c = r.bank.customer(r.str("phone_no"));
        if (!c.phone.equals(r.query.get("id"))) {
            throw new Bank.Refusal(31, "Sender does not match the request");
        }
        return c;
    }

    static String holder(String biller, String id) throws Bank.Refusal {
        if (!CUSTOMERS.containsKey(biller)) {
            throw new Bank.Refusal(12, "Unknown biller " + biller.toUpperCase());
        }
        String name = CUSTOMERS.get(biller).get(id);
        if (name == null) {
            throw new Bank.Refusal(14, "Customer " + id + " not found at " + biller.toUpperCase());
        }
        return name;
    }

    static String verify(Gateway.Request r) throws Exception {
        r.bank.own(sender(r), r.str("acn_no"));
        String biller = r.str("merch_alias").trim().toLowerCase(), id = r.str("cust_id").trim();
        String name = holder(biller, id);
        JsonObject o = new JsonObject();
        if (biller.equals("bet9ja")) {
            JsonObject d = new JsonObject();
            d.addProperty("username", id);
            d.addProperty("firstName", name.split(" ")[0]);
            d.addProperty("lastName", name.substring(name.indexOf(' ') + 1));
            o.add("data", d);
            return Gateway.ok(o.toString());
        }
        if (CABLE.contains(biller)) {
            JsonArray list = new JsonArray();
            for (String[] b : BOUQUETS) {
                JsonObject p = new JsonObject();
                p.addProperty("bouquetID", biller.toUpperCase() + "-" + b[0]);
                p.addProperty("bouquetName", b[1]);
                p.addProperty("amount", b[2]);
                list.add(p);
            }
            o.addProperty("name", name);
            o.add("bouquets", list);
            return Gateway.ok(o.toString());
        }
        return Gateway.ok(biller.toUpperCase() + " customer " + id + ": " + name);
    }

    static String pay(Gateway.Request r) throws Exception {
        Bank bank = r.bank;
        Bank.Customer c = sender(r);
        bank.checkPin(c, Crypto.pin(r.str("pin"), c.phone));
        Bank.Account a = bank.own(c, r.str("acn_no"));
        String biller = r.str("merch_alias").trim().toLowerCase(), id = r.str("cust_id").trim(), meter = r.str("mtr_type");
        double amount = Banking.amount(r.str("amt"));
        String name = biller.equals("rccg") ? id.toLowerCase() : holder(biller, id);
        if (biller.equals("rccg") && !OFFERINGS.contains(id)) {
            throw new Bank.Refusal(12, "Unknown offering type " + id);
        }
        double minimum = meter.equals("prepaid") ? 1000 : meter.equals("postpaid") ? 100 : 0;
        if (amount < minimum) {
            throw new Bank.Refusal(13, "The minimum for a " + meter + " meter is NGN " + Bank.money(minimum));
        }
        if (CABLE.contains(biller) && !r.str("type").isEmpty()) {
            String[] plan = null;
            for (String[] b : BOUQUETS) {
                if ((biller.toUpperCase() + "-" + b[0]).equals(r.str("type"))) {
                    plan = b;
                }
            }
            if (plan == null || Double.parseDouble(plan[2]) != amount) {
                throw new Bank.Refusal(13, "Invalid bouquet");
            }
            name += ", " + plan[1] + " bouquet";
        }
        bank.debit(a, amount, biller.toUpperCase() + " " + id);
        Random random = new Random();
        String token = meter.equals("prepaid") ? String.format("\nToken: %04d-%04d-%04d-%04d-%04d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(10000)) : "";
        return Gateway.ok("Payment of NGN " + Bank.money(amount) + " to " + biller.toUpperCase() + " for " + id + " (" + name
                + ") successful." + token + "\nBalance: NGN " + Bank.money(a.balance));
    }
}
