/*
 * STAND-IN gateway commands of the airtime and data area (see Gateway): VL tops up airtime
 * (AirtimeTopupPayload) or buys a data plan (DataPayload, type "1"); BILLQUERY without a cust_id
 * (BillQueryPayload from the data screens) lists the biller's data plans. A data purchase with no
 * productID (a saved data favourite) buys the plan whose price is the amount.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

class Airtime {
    static final List<String> NETWORKS = Arrays.asList("MTN", "GLO", "ETISALAT", "AIRTEL");
    /** Each biller's plans: product id suffix, price in naira, name. */
    static final String[][] PLANS = {{"200MB", "200", "200MB - 7 days"}, {"1GB", "1000", "1GB - 30 days"}, {"2GB", "2000", "2GB - 30 days"}};

    static void register(Gateway.Routes routes) {
        routes.json("VL", Airtime::vend);
        // Bills registers BILLQUERY after this and hands queries without a cust_id back here.
        routes.json("BILLQUERY", Airtime::plans);
    }

    static String plans(Gateway.Request r) throws Exception {
        r.bank.own(Banking.customer(r), r.str("acn_no"));
        String alias = r.str("merch_alias").trim();
        if (alias.isEmpty()) {
            throw new Bank.Refusal(12, "Unknown biller");
        }
        JsonArray list = new JsonArray();
        for (String[] p : PLANS) {
            JsonObject o = new JsonObject();
            o.addProperty("productID", alias.toUpperCase() + "-" + p[0]);
            o.addProperty("amount", p[1]);
            o.addProperty("name", p[2]);
            list.add(o);
        }
        JsonObject all = new JsonObject();
        all.add(alias.toLowerCase() + "-dataplans", list);
        return Gateway.ok(all.toString().replace("\"", "&quot;"));
    }

    static String vend(Gateway.Request r) throws Exception {
        Bank bank = r.bank;
        Bank.Customer c = Banking.customer(r);
        bank.checkPin(c, Crypto.pin(r.str("pin"), c.phone));
        Bank.Account a = bank.own(c, r.str("acn_no"));
        String network = r.str("network").trim().toUpperCase(), dest = r.str("dest_no");
        if (!dest.matches("234\\d{10}")) {
            throw new Bank.Refusal(12, "Invalid mobile number " + dest);
        }
        double amount = Banking.amount(r.str("amt"));
        String what = network + " airtime";
        if ("1".equals(r.str("type"))) {
            // A saved data favourite names no plan: it buys the network's plan of that price.
            String product = r.str("productID"), prices = "";
            String[] plan = null;
            for (String[] p : PLANS) {
                if ((network + "-" + p[0]).equals(product) || product.isEmpty() && Double.parseDouble(p[1]) == amount) {
                    plan = p;
                }
                prices += (prices.isEmpty() ? "" : ", ") + "NGN " + Bank.money(Double.parseDouble(p[1]));
            }
            if (plan == null && product.isEmpty()) {
                throw new Bank.Refusal(13, "No " + network + " data plan costs NGN " + Bank.money(amount) + ". Plans cost " + prices);
            }
            if (plan == null || Double.parseDouble(plan[1]) != amount) {
                throw new Bank.Refusal(13, "Invalid data plan");
            }
            what = network + " " + plan[0] + " data";
        } else if (!NETWORKS.contains(network)) {
            throw new Bank.Refusal(12, "Unknown network " + network);
        }
        bank.debit(a, amount, what + " " + dest);
        return Gateway.ok(what + " of NGN " + Bank.money(amount) + " sent to 0" + dest.substring(3)
                + " from account " + a.number + ". Balance: NGN " + Bank.money(a.balance));
    }
}
