// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The master data a fresh server starts with (when no state file, or an empty one, is given):
 * what the property company and the platform would have entered. Two projects (a residential
 * estate and a business park) with areas, buildings, units, floors and houses; the owners the
 * property company registered (phone 13800000001 owns two houses and rents one in the business
 * park, 13800000002 owns one); notices and home banner entries for the information release; an installer (13800000009)
 * for both projects; services; monitors, elevators and door intercoms; a small city list with
 * weather readings; one platform access key; smart-home products and the platform's simulated
 * devices (gateways GW20240001 and GW20240002, each with sub-devices). Edit the saved state file to
 * change it.
 */
final class Seed {

    private Seed() {
    }

    static void fill(Store s) {
        if (!s.table("projects").isEmpty() || !s.table("users").isEmpty()) {
            return;
        }
        geography(s);
        project(s, "p-garden", "Demo Garden", 1, "CN", "44", "4403", "Shenzhen", 113.9305, 22.5333, new String[]{"A", "B"});
        project(s, "p-park", "Demo Business Park", 4, "CN", "44", "4401", "Guangzhou", 113.3245, 23.1064, new String[]{"T1"});
        resident(s, "r-1", "Owner One", "13800000001", "p-garden", 1, new String[]{"h-p-garden-A-1-101", "h-p-garden-B-1-202"});
        resident(s, "r-2", "Owner Two", "13800000002", "p-garden", 1, new String[]{"h-p-garden-A-2-301"});
        resident(s, "r-3", "Tenant Three", "13800000001", "p-park", 3, new String[]{"h-p-park-T1-1-101"});
        s.put("installers", "13800000009", Json.obj("phone", "13800000009", "name", "Installer Nine",
                "project_ids", Json.arr(java.util.Arrays.asList("p-garden", "p-park"))));
        s.put("access_keys", "standin-platform", Json.obj("id", "standin-platform", "secret", "standin-secret"));
        services(s);
        products(s);
        devices(s);
    }

    private static void project(Store s, String id, String name, int type, String country, String province,
                                String city, String cityName, double lng, double lat, String[] buildings) {
        JsonObject p = Json.obj("id", id, "name", name, "project_type", type, "type", type,
                "country_code", country, "province_code", province, "city_code", city, "city", "F001" + province + city, "city_name", cityName,
                "province", "Guangdong", "address", "1 Demo Road, " + cityName, "location", Json.arr(java.util.Arrays.asList(lng, lat)),
                "longitude", lng, "latitude", lat, "create_time", Json.now(), "property", new JsonObject());
        s.put("projects", id, p);
        String areaId = "a-" + id;
        s.put("areas", areaId, Json.obj("id", areaId, "name", "Area 1", "project_id", id, "parent_id", null));
        for (String b : buildings) {
            String bId = "b-" + id + "-" + b;
            s.put("buildings", bId, Json.obj("id", bId, "name", "Building " + b, "project_id", id, "area_id", areaId));
            for (int u = 1; u <= 2; u++) {
                String uId = "u-" + id + "-" + b + "-" + u;
                s.put("units", uId, Json.obj("id", uId, "name", "Unit " + u, "project_id", id, "area_id", areaId, "building_id", bId));
                for (int f = 1; f <= 3; f++) {
                    String fId = "f-" + id + "-" + b + "-" + u + "-" + f;
                    s.put("floors", fId, Json.obj("id", fId, "name", f + "F", "project_id", id, "area_id", areaId,
                            "building_id", bId, "unit_id", uId));
                    for (int n = 1; n <= 2; n++) {
                        String room = f + "0" + n;
                        String hId = "h-" + id + "-" + b + "-" + u + "-" + room;
                        String full = name + " Area 1 Building " + b + " Unit " + u + " " + room;
                        s.put("houses", hId, Json.obj("id", hId, "name", room, "full_name", full, "type", type,
                                "project_id", id, "area_id", areaId, "building_id", bId, "unit_id", uId, "floor_id", fId,
                                "status", 0, "property", Json.obj("device_uc", uId)));
                    }
                }
                // a door intercom per unit
                s.put("intercom_devices", "ic-" + uId, Json.obj("id", "ic-" + uId, "uc", uId, "name", "Door " + b + "-" + u,
                        "sip_number", "80" + Math.abs(uId.hashCode() % 10000), "password", "1234", "project_id", id));
            }
            s.insertNumbered("monitors", Json.obj("name", "Gate camera " + b, "mac", s.randomHex(6), "is_online", true,
                    "project_id", id, "lat", lat, "log", lng));
            JsonObject el = Json.obj("id", "el-" + bId, "device_id", "el-" + bId, "device_name", "Lift " + b, "mac", s.randomHex(6),
                    "status", 1, "is_online", true, "project_id", id, "build_id", bId, "build_name", "Building " + b,
                    "area_id", areaId, "area_name", "Area 1", "floor_num", 3, "nums", Json.arr(java.util.Arrays.asList(1, 2, 3)),
                    "num_list", Json.arr(java.util.Arrays.asList("1F", "2F", "3F")), "public_floors", Json.arr(java.util.Arrays.asList("1F")),
                    "authorize_type", 1, "authValidFlag", 0, "prohibit", false);
            s.put("elevators", el.get("id").getAsString(), el);
        }
        String[][] notices = {
                {"Water supply maintenance", "Water will be off on Saturday from 9:00 to 12:00 for pipe maintenance."},
                {"Community fair", "Join the community fair in the central garden this Sunday."},
                {"Parking rules", "Please park only in marked spaces; fire lanes must stay clear."}};
        for (int i = 0; i < notices.length; i++) {
            information(s, "info-" + id + "-" + (i + 1), id, "SQFW789456", notices[i], i);
        }
        // the home banner's entries, each with its picture
        String[][] banners = {{"Welcome to " + name, "Services and news of " + name + " in the app."},
                {"Summer market", "The summer market opens in the central garden."}};
        for (int i = 0; i < banners.length; i++) {
            information(s, "banner-" + id + "-" + (i + 1), id, "home_banner", banners[i], i)
                    .addProperty("main_picture", "/v2/information-release/pictures/banner-" + id + "-" + (i + 1));
        }
    }

    /** An entry of a release point (the ids the app's config sends: notices "SQFW789456", home banner "home_banner"). */
    private static JsonObject information(Store s, String nId, String projectId, String point, String[] text, int age) {
        return s.put("informations", nId, Json.obj("information_id", nId, "id", nId, "project_id", projectId, "release_point_id", point,
                "title", text[0], "summary", text[1], "content", "<p>" + text[1] + "</p>",
                "content_source", 1, "creator", "Property office",
                "release_time", Json.time(System.currentTimeMillis() - (age + 1) * 86_400_000L)));
    }

    private static void resident(Store s, String id, String name, String phone, String projectId, int role, String[] houses) {
        JsonArray hs = new JsonArray();
        for (String h : houses) {
            hs.add(Json.obj("id", h, "user_role", role));
        }
        s.put("residents", id, Json.obj("id", id, "name", name, "phone", phone, "project_id", projectId, "houses", hs));
    }

    private static void services(Store s) {
        // the app opens a native page by the service's name; the rest open their url (relative: served under /h5/)
        String[][] list = {{"1", "呼叫电梯", ""}, {"2", "访客预约", ""}, {"3", "二维码开门", ""}, {"4", "服务热线", ""},
                {"5", "人脸采集", ""}, {"6", "视频监控", ""}, {"7", "智能手表", ""}, {"8", "物业缴费", "/h5/charge"},
                {"9", "投诉建议", "/h5/feedback"}};
        for (String[] item : list) {
            for (int type : new int[]{1, 3}) {
                String sid = "svc-" + type + "-" + item[0];
                s.put("services", sid, Json.obj("id", sid, "name", item[1], "type", type, "url", item[2],
                        "sort", Integer.parseInt(item[0])));
            }
        }
    }

    private static void geography(Store s) {
        Object[][] cities = {
                {"CN", "China", 35.86, 104.19, "11", "Beijing", 39.90, 116.40, "1101", "Beijing", 39.90, 116.40},
                {"CN", "China", 35.86, 104.19, "31", "Shanghai", 31.23, 121.47, "3101", "Shanghai", 31.23, 121.47},
                {"CN", "China", 35.86, 104.19, "33", "Zhejiang", 29.14, 119.79, "3301", "Hangzhou", 30.27, 120.15},
                {"CN", "China", 35.86, 104.19, "33", "Zhejiang", 29.14, 119.79, "3302", "Ningbo", 29.87, 121.54},
                {"CN", "China", 35.86, 104.19, "44", "Guangdong", 23.13, 113.26, "4401", "Guangzhou", 23.13, 113.26},
                {"CN", "China", 35.86, 104.19, "44", "Guangdong", 23.13, 113.26, "4403", "Shenzhen", 22.54, 114.06},
                {"CN", "China", 35.86, 104.19, "44", "Guangdong", 23.13, 113.26, "4404", "Zhuhai", 22.27, 113.58},
                {"SG", "Singapore", 1.35, 103.82, "01", "Singapore", 1.35, 103.82, "0101", "Singapore", 1.35, 103.82}};
        int i = 0;
        for (Object[] c : cities) {
            JsonObject city = Json.obj("country_code", c[0], "country_name", c[1], "country_latitude", c[2], "country_longitude", c[3],
                    "province_code", c[4], "province_name", c[5], "province_latitude", c[6], "province_longitude", c[7],
                    "city_code", c[8], "city_name", c[9], "city_latitude", c[10], "city_longitude", c[11]);
            s.put("cities", c[0] + "" + c[8], city);
            // a weather reading per city (what a weather feed would have delivered)
            s.put("weather", c[0] + "" + c[8], Json.obj("temperature", 18 + (i * 3) % 14, "humidity", 45 + (i * 7) % 40,
                    "phenomenon_code", new String[]{"00", "01", "02", "07"}[i % 4], "pm25", 12 + (i * 11) % 60,
                    "aqi", 30 + (i * 13) % 80, "update_time", Json.now()));
            i++;
        }
    }

    private static void products(Store s) {
        // data-point types: 1 bool, 2 byte, 4 int, 5 float
        product(s, "prod-gateway", "Gateway", true, new String[][]{});
        product(s, "prod-light", "Light", false, new String[][]{{"0", "power_switch", "1"}, {"1", "brightness", "4"}});
        product(s, "prod-socket", "Socket", false, new String[][]{{"0", "power_switch", "1"}});
        product(s, "prod-sensor", "Temperature sensor", false, new String[][]{{"0", "CurrentTemperature", "5"}, {"1", "CurrentHumidity", "5"}});
        product(s, "prod-aircon", "Air conditioner", false, new String[][]{{"0", "power_switch", "1"}, {"1", "mode", "2"},
                {"2", "wind_speed", "2"}, {"3", "temperature", "2"}});
        product(s, "prod-fresh-air", "Fresh air", false, new String[][]{{"0", "power_switch", "1"}, {"1", "wind_speed", "2"}});
        product(s, "prod-floor-heat", "Floor heating", false, new String[][]{{"0", "power_switch", "1"}, {"1", "temperature", "2"}});
        product(s, "prod-curtain", "Curtain", false, new String[][]{{"0", "power_switch", "1"}});
    }

    /** The platform's simulated devices: gateways known by their SN, each holding sub-devices its search finds (in no home yet). */
    private static void devices(Store s) {
        for (String sn : new String[]{"GW20240001", "GW20240002"}) {
            JsonObject gateway = Devices.create(s, "prod-gateway", s.randomHex(6).toUpperCase(), sn, null);
            int i = 0;
            for (String product : new String[]{"prod-sensor", "prod-aircon", "prod-fresh-air", "prod-floor-heat", "prod-curtain"}) {
                Devices.create(s, product, s.randomHex(6).toUpperCase(), sn + "-" + ++i, null).addProperty("gateway_id", gateway.get("id").getAsInt());
            }
        }
    }

    private static void product(Store s, String id, String name, boolean gateway, String[][] points) {
        JsonArray dps = new JsonArray();
        JsonArray attrs = new JsonArray();
        JsonArray fields = new JsonArray();
        for (String[] p : points) {
            int type = Integer.parseInt(p[2]);
            String thingType = type == 1 ? "bool" : type == 2 ? "uint8" : type == 4 ? "int32" : "float";
            int min = type == 5 ? -20 : 0;
            int max = type == 1 ? 1 : 100;
            JsonObject specs = type == 1 ? Json.obj("true", "开", "false", "关") : new JsonObject();
            dps.add(Json.obj("index", Integer.parseInt(p[0]), "field", p[1], "name", p[1], "type", type, "symbol", "",
                    "description", p[1], "is_read", true, "is_write", true, "is_collect", true,
                    "min", String.valueOf(min), "max", String.valueOf(max)));
            JsonObject attr = Json.obj("field", p[1], "field_name", Json.obj("cn", p[1], "en", p[1]), "access", "rw",
                    "type", Json.obj("type", thingType, "specs", specs.deepCopy()), "symbol", "");
            JsonObject field = Json.obj("field", p[1], "field_name", Json.obj("cn", p[1], "en", p[1]),
                    "type", Json.obj("type", thingType, "specs", specs.deepCopy()), "require", false,
                    "extend", Json.obj("isDp", true, "index", Integer.parseInt(p[0])));
            if (type != 1) {
                attr.addProperty("min", String.valueOf(min));
                attr.addProperty("max", String.valueOf(max));
                field.addProperty("min", min);
                field.addProperty("max", max);
            }
            attrs.add(attr);
            fields.add(field);
        }
        // the scene editor reads the attributes through this event (triggers) and service (actions)
        JsonArray events = new JsonArray();
        events.add(Json.obj("event", "device_attribute_sync_event", "event_name", Json.obj("cn", "属性同步", "en", "attribute sync"),
                "extras", fields.deepCopy()));
        JsonArray services = new JsonArray();
        services.add(Json.obj("service", "device_attribute_set_service", "service_name", Json.obj("cn", "属性设置", "en", "set attributes"),
                "code", Json.obj("specs", new JsonObject()), "inputs", fields.deepCopy(), "outputs", new JsonArray()));
        s.put("products", id, Json.obj("id", id, "name", name, "is_gateway", gateway, "datapoints", dps,
                "thing_model", Json.obj("xnms", "standin", "metadata", Json.obj("product_id", id, "name", name), "attributes", attrs,
                        "services", services, "events", events)));
    }
}
