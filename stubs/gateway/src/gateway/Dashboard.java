/* STAND-IN gateway commands of one area of the app (see Gateway): dashboard and accounts. */
package gateway;

import com.google.gson.JsonObject;

import java.util.Locale;

class Dashboard {
    static void register(Gateway.Routes routes) {
        // Balance without PIN: the first line of statusMessage is NameBalance's JSON.
        routes.json("BNP", r -> {
            Bank.Customer c = r.bank.customer(r.str("phone_no"));
            Bank.Account a = r.bank.own(c, r.str("acn_no"));
            JsonObject nb = new JsonObject();
            nb.addProperty("customerName", c.name);
            nb.addProperty("balance", String.format(Locale.US, "%.2f", a.balance));
            return Gateway.ok(nb.toString());
        });
        // Account-name query: the first line of statusMessage is the holder's name, words split by spaces.
        routes.json("QUERY", r -> {
            r.bank.customer(r.str("phone_no"));
            return Gateway.ok(r.bank.account(r.str("bk_code"), r.str("ben_acc")).name);
        });
        // MessageReceiver answers are plain text, shown as they come; success reads "successfully".
        routes.message("ACCADOP", r -> text(() -> {
            Bank.Customer c = pinChecked(r);
            String number = Crypto.data(r.str("enc_acn_no"), r.str("phone_no"));
            Bank.Account a = r.bank.account("214", number);
            if (c.accounts.contains(number)) {
                throw new Bank.Refusal(26, "This account is already linked to your profile");
            }
            for (Bank.Customer o : r.bank.customers.values()) {
                if (o.accounts.contains(number)) {
                    throw new Bank.Refusal(26, "This account is linked to another mobile profile");
                }
            }
            if (c.accounts.size() >= 4) {
                throw new Bank.Refusal(27, "You have exceeded the number of accounts to add");
            }
            c.accounts.add(a.number);
            return "Account " + a.number + " has been added successfully";
        }));
        routes.message("ACCDC", r -> text(() -> {
            Bank.Customer c = pinChecked(r);
            Bank.Account a = r.bank.own(c, r.str("acn_no"));
            if (c.accounts.indexOf(a.number) == 0) {
                throw new Bank.Refusal(28, "The original account cannot be removed");
            }
            c.accounts.remove(a.number);
            return "Account " + a.number + " has been removed successfully";
        }));
    }

    interface Work {
        String run() throws Bank.Refusal;
    }

    static String text(Work w) {
        try {
            return w.run();
        } catch (Bank.Refusal refusal) {
            return refusal.getMessage();
        }
    }

    static Bank.Customer pinChecked(Gateway.Request r) throws Bank.Refusal {
        Bank.Customer c = r.bank.customer(r.str("phone_no"));
        r.bank.checkPin(c, Crypto.pin(r.str("pin"), c.phone));
        return c;
    }
}
