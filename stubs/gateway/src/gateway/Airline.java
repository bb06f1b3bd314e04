/*
 * STAND-IN gateway commands of the airline area (see Gateway): the flight search. AirlineReceiver
 * takes {message: "<from> <to> <departure ddMMMyyyy> <return ddMMMyyyy>", mobile, appid, token} and
 * answers the flights of that route and day as the XML FlightDataParsing reads; a refusal is
 * plain text.
 */
package gateway;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

class Airline {
    static final List<String> CODES = Arrays.asList("LOS", "ABV", "PHC", "KAN");
    static final List<String> CITIES = Arrays.asList("Lagos", "Abuja", "Port Harcourt", "Kano");
    /** Each airline's two-letter code and name, and the hour its first flight leaves. */
    static final String[][] AIRLINES = {{"SL", "Skyline Air", "7"}, {"DW", "Delta Wings", "11"}, {"SA", "Savannah Airways", "16"}};

    static void register(Gateway.Routes routes) {
        routes.path("/AirlineReceiver", r -> {
            r.json = Gateway.decode(r.query.get("json"));
            try {
                return flights(r);
            } catch (Bank.Refusal refusal) {
                return refusal.getMessage();
            }
        });
    }

    static String flights(Gateway.Request r) throws Bank.Refusal {
        if (r.bank.byToken(r.str("token")) != r.bank.customers.get(r.str("mobile"))) {
            throw new Bank.Refusal(31, "Session expired. Please log in again");
        }
        String[] m = r.str("message").trim().split("\\s+");
        Calendar day = Calendar.getInstance();
        try {
            if (m.length != 4) {
                throw new ParseException(r.str("message"), 0);
            }
            SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy", Locale.US);
            format.setLenient(false);
            day.setTime(format.parse(m[2]));
            if (format.parse(m[3]).before(day.getTime())) {
                throw new Bank.Refusal(13, "The return date is before the departure date");
            }
        } catch (ParseException e) {
            throw new Bank.Refusal(12, "Invalid flight search: " + r.str("message"));
        }
        int from = CODES.indexOf(m[0]), to = CODES.indexOf(m[1]);
        StringBuilder xml = new StringBuilder("<Flights>");
        if (from >= 0 && to >= 0 && from != to) {
            // Fares and times follow the distance between the cities, and weekend fares are higher.
            int minutes = 50 + 15 * Math.abs(from - to) + 10 * (from + to);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            double fare = 30000 + 250 * minutes + (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY ? 8000 : 0);
            for (int i = 0; i < AIRLINES.length; i++) {
                int dep = Integer.parseInt(AIRLINES[i][2]) * 60 + 5 * day.get(Calendar.DAY_OF_MONTH) % 30, arr = dep + minutes;
                xml.append("<Flight amount=\"NGN ").append(Bank.money(fare + 1500 * i)).append("\"><FlightSegment airName=\"")
                        .append(AIRLINES[i][1]).append("\" flightNo=\"").append(AIRLINES[i][0]).append(' ').append(100 * (i + 1) + 10 * from + to)
                        .append("\" depTime=\"").append(time(dep)).append("\" arrTime=\"").append(time(arr))
                        .append("\" depCityName=\"").append(CITIES.get(from)).append("\" arrCityName=\"").append(CITIES.get(to))
                        .append("\"/><Duration>").append(minutes / 60).append("h ").append(String.format("%02dm", minutes % 60))
                        .append("</Duration></Flight>");
            }
        }
        return xml.append("</Flights>").toString();
    }

    static String time(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
