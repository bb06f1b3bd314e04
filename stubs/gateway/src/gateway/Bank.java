/*
 * STAND-IN state of the stub gateway (see Gateway): customers, their accounts and what was done
 * with them, seeded from stubs/gateway/customers.json and kept in memory while the process runs.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Bank {
    /** A refusal the bank gives; Gateway answers it with its status and message. */
    public static class Refusal extends Exception {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static class Entry {
        public String date;
        public String description;
        public double amount;
        /** "D" debit or "C" credit. */
        public String type;
        public double balance;
    }

    public static class Account {
        public String number;
        public String bankCode = "214";
        public String name;
        public double balance;
        public List<Entry> entries = new ArrayList<>();
    }

    public static class Customer {
        public String phone;
        /** SHA-1 hex of the password, as the app sends it. */
        public String password;
        public String pin;
        public String name;
        public String email;
        public String activationCode;
        public boolean activated;
        /** The customer's own account numbers, in the order they were linked. */
        public List<String> accounts = new ArrayList<>();
        public List<JsonObject> favourites = new ArrayList<>();
    }

    static class Seed {
        List<Customer> customers = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
    }

    public final Map<String, Customer> customers = new LinkedHashMap<>();
    /** Every account the gateway knows, the customers' and other banks', by "bankCode:number". */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> tokens = new LinkedHashMap<>();

    public static Bank load(Path seed) throws Exception {
        Seed s = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Seed.class);
        Bank bank = new Bank();
        for (Account a : s.accounts) {
            bank.accounts.put(a.bankCode + ":" + a.number, a);
        }
        for (Customer c : s.customers) {
            bank.customers.put(c.phone, c);
        }
        return bank;
    }

    public Customer customer(String phone) throws Refusal {
        Customer c = customers.get(phone);
        if (c == null) {
            throw new Refusal(11, "Customer not found");
        }
        return c;
    }

    public Account account(String bankCode, String number) throws Refusal {
        Account a = accounts.get(bankCode + ":" + number);
        if (a == null) {
            throw new Refusal(25, "Account not found");
        }
        return a;
    }

    /** One of the customer's own accounts; an alias "XXXX-<number>" is taken by its number. */
    public Account own(Customer c, String aliasOrNumber) throws Refusal {
        String number = aliasOrNumber.contains("-") ? aliasOrNumber.substring(aliasOrNumber.indexOf('-') + 1) : aliasOrNumber;
        if (!c.accounts.contains(number)) {
            throw new Refusal(25, "Account not linked to this profile");
        }
        return account("214", number);
    }

    public String issueToken(Customer c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c.phone);
        return token;
    }

    /** The customer a Bearer token (or a bare token) was issued to. */
    public Customer byToken(String token) throws Refusal {
        String t = token == null ? "" : token.replace("Bearer ", "").trim();
        String phone = tokens.get(t);
        if (phone == null) {
            throw new Refusal(31, "Session expired. Please log in again");
        }
        return customers.get(phone);
    }

    public void checkPin(Customer c, String clearPin) throws Refusal {
        if (c.pin == null || !c.pin.equals(clearPin)) {
            throw new Refusal(55, "Invalid PIN");
        }
    }

    public Entry debit(Account a, double amount, String description) throws Refusal {
        if (amount <= 0) {
            throw new Refusal(13, "Invalid amount");
        }
        if (a.balance < amount) {
            throw new Refusal(51, "Insufficient funds");
        }
        return post(a, -amount, description);
    }

    public Entry credit(Account a, double amount, String description) {
        return post(a, amount, description);
    }

    private Entry post(Account a, double signed, String description) {
        a.balance = Math.round((a.balance + signed) * 100) / 100.0;
        Entry e = new Entry();
        e.date = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date());
        e.description = description;
        e.amount = Math.abs(signed);
        e.type = signed < 0 ? "D" : "C";
        e.balance = a.balance;
        a.entries.add(e);
        return e;
    }

    public static String money(double amount) {
        return String.format(java.util.Locale.US, "%,.2f", amount);
    }
}
