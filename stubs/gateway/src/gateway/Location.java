/* STAND-IN gateway commands of one area of the app (see Gateway): the offers file the "offers near me" list fetches. */
package gateway;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class Location {
    static void register(Gateway.Routes routes) {
        // GET https://offers.example/mobile/geoloc.json: the offers the gateway holds (offers.json).
        routes.path("/mobile/geoloc.json", r -> JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get(Gateway.dir, "offers.json")), StandardCharsets.UTF_8)).toString());
    }
}
