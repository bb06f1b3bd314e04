/*
 * STAND-IN gateway commands of the messages area (see Gateway): push registration and chat under
 * /Push/. These answer as GcmRespParams: {"responseCode":"0","responseMessage":..}, "0" meaning done.
 */
package gateway;

import com.google.gson.JsonObject;

class Messages {
    static void register(Gateway.Routes routes) {
        // GcmRegParams {api: registration id, phone, name, serial, appid, did}: registers the customer's device.
        routes.path("/Push/reg", r -> {
            Bank.Customer c = customer(r, "phone");
            if (c == null) {
                return answer("11", "Customer not found");
            }
            if (r.str("api").isEmpty()) {
                return answer("12", "No registration id");
            }
            return answer("0", "Device registered");
        });
        // {phone, appid}: the customer's name, for the title of a new conversation.
        routes.path("/Push/getUserDetails", r -> {
            Bank.Customer c = customer(r, "phone");
            return c == null ? answer("11", "No customer with this phone number") : answer("0", c.name);
        });
        // GcmMessage {msg, senderName, senderNumber, phone, msgType, appid, did}: accepts it for a known recipient.
        routes.path("/Push/send", r -> {
            Bank.Customer from = customer(r, "senderNumber");
            Bank.Customer to = customer(r, "phone");
            if (from == null || to == null) {
                return answer("11", from == null ? "Sender not found" : "No customer with this phone number");
            }
            if (r.str("msg").trim().isEmpty()) {
                return answer("13", "Message is empty");
            }
            return answer("0", "Message sent");
        });
    }

    private static Bank.Customer customer(Gateway.Request r, String field) throws Exception {
        r.json = Gateway.decode(r.query.get("json"));
        return r.bank.customers.get(r.str(field));
    }

    private static String answer(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.addProperty("responseMessage", message);
        return o.toString();
    }
}
