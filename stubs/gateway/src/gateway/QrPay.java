/* STAND-IN gateway commands of one area of the app (see Gateway): MasterPass QR payment. */
package gateway;

class QrPay {
    static void register(Gateway.Routes routes) {
        // MasterPassPayload (Bearer apptoken): pays the merchant the QR names from the sender's account.
        routes.json("MPASS", r -> {
            Bank.Customer c;
            try {
                c = r.bank.byToken(r.headers.get("authorization"));
            } catch (Bank.Refusal e) {
                throw new Bank.Refusal(41, e.getMessage()); // the status the QR screen sends back to Login
            }
            Bank.Account a = r.bank.own(c, r.str("alias"));
            String merchant = merchant(r.str("qrData"));
            r.bank.checkPin(c, Crypto.pin(r.str("pin"), c.phone));
            double amount = Banking.amount(r.str("amt"));
            Bank.Entry paid = r.bank.debit(a, amount, "MasterPass " + merchant);
            return Gateway.ok("Payment of NGN " + Bank.money(amount) + " to " + merchant + " successful. Balance: NGN " + Bank.money(paid.balance));
        });
    }

    /** The merchant name of a MasterPass QR: tag 0A of the old formats ("11"/"12" first), tag 59 of the EMV one. */
    static String merchant(String qr) throws Bank.Refusal {
        boolean old = qr.startsWith("11") || qr.startsWith("12");
        try {
            for (int i = old ? 2 : 0; i + 4 <= qr.length(); ) {
                int len = Integer.parseInt(qr.substring(i + 2, i + 4));
                if (qr.substring(i, i + 2).equals(old ? "0A" : "59")) {
                    return qr.substring(i + 4, i + 4 + len);
                }
                i += 4 + len;
            }
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw new Bank.Refusal(12, "Invalid QR code");
    }
}
