// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Geography (/v2/geography): the city list shipped with the server ("cities", see {@link Seed}):
 * all cities, a city by code or address, countries, a country's provinces and a province's
 * cities. Codes: country "CN", province "44" (asked as "CN44"), city "4403" (asked as "4403",
 * "CN4403" or, as scenes ask for their weather, "CN444403").
 */
public class GeographyHandler implements Router.Api {

    private final StandInServer server;

    public GeographyHandler(StandInServer server) {
        this.server = server;
    }

    private List<JsonObject> cities() {
        List<JsonObject> l = new java.util.ArrayList<>(server.store().all("cities"));
        l.sort((a, b) -> (Json.str(a, "country_code") + Json.str(a, "city_code")).compareTo(Json.str(b, "country_code") + Json.str(b, "city_code")));
        return l;
    }

    @Override
    public void routes(Router r) {
        r.add("POST", "/v2/geography/cities", req -> Json.obj("count", cities().size(), "list", Json.arr(cities())));
        r.add("POST", "/v2/geography/detail", this::detail);
        r.add("POST", "/v2/geography/details", this::details);
        r.add("POST", "/v2/geography/geographies", this::geographies);
    }

    private static boolean matches(JsonObject c, String key) {
        String k = key.trim().toLowerCase(Locale.ROOT);
        String code = Json.str(c, "city_code");
        String full = Json.str(c, "country_code") + code;
        String withProvince = Json.str(c, "country_code") + Json.str(c, "province_code") + code;
        return k.equals(code) || k.equalsIgnoreCase(full) || k.equalsIgnoreCase(withProvince) || k.contains(Json.str(c, "city_name").toLowerCase(Locale.ROOT));
    }

    /** A city by its code or by an address naming it: [detail] or []. */
    private Object detail(Req req) {
        String key = req.required("address", "code", "region_id");
        JsonArray out = new JsonArray();
        for (JsonObject c : cities()) {
            if (matches(c, key)) {
                out.add(c);
                break;
            }
        }
        return out;
    }

    private Object details(Req req) {
        JsonElement codes = req.body().isJsonArray() ? req.body() : Json.get(req.body(), "codes");
        JsonArray out = new JsonArray();
        for (String code : Json.strings(codes)) {
            for (JsonObject c : cities()) {
                if (matches(c, code)) {
                    out.add(c);
                    break;
                }
            }
        }
        return out;
    }

    /** "" lists countries; a country code lists its provinces; country + province lists cities. */
    private Object geographies(Req req) {
        String code = req.str("code");
        code = code == null ? "" : code.trim();
        String country = code.replaceAll("[0-9].*$", "");
        String province = code.substring(country.length());
        if (country.isEmpty()) {
            Map<String, JsonObject> countries = new LinkedHashMap<>();
            for (JsonObject c : cities()) {
                JsonObject k = countries.computeIfAbsent(Json.str(c, "country_code"), x -> {
                    JsonObject o = new JsonObject();
                    Json.copy(c, o, "country_code", "country_name", "country_latitude", "country_longitude");
                    o.addProperty("count", 0);
                    return o;
                });
                k.addProperty("count", k.get("count").getAsInt() + 1);
            }
            return Json.obj("list", Json.arr(countries.values()));
        }
        JsonObject answer = new JsonObject();
        Map<String, JsonObject> provinces = new LinkedHashMap<>();
        JsonArray cities = new JsonArray();
        for (JsonObject c : cities()) {
            if (!country.equalsIgnoreCase(Json.str(c, "country_code"))) {
                continue;
            }
            Json.copy(c, answer, "country_code", "country_name", "country_latitude", "country_longitude");
            if (province.isEmpty()) {
                JsonObject p = provinces.computeIfAbsent(Json.str(c, "province_code"), x -> {
                    JsonObject o = new JsonObject();
                    Json.copy(c, o, "province_code", "province_name", "province_latitude", "province_longitude");
                    o.addProperty("count", 0);
                    return o;
                });
                p.addProperty("count", p.get("count").getAsInt() + 1);
            } else if (province.equals(Json.str(c, "province_code"))) {
                Json.copy(c, answer, "province_code", "province_name", "province_latitude", "province_longitude");
                JsonObject o = new JsonObject();
                Json.copy(c, o, "city_code", "city_name", "city_latitude", "city_longitude");
                cities.add(o);
            }
        }
        if (!answer.has("country_code")) {
            throw ApiError.notFound("geography " + code);
        }
        answer.add("list", province.isEmpty() ? Json.arr(provinces.values()) : cities);
        return answer;
    }
}
