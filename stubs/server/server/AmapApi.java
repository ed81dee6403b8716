/*
 * Part of the stand-in API server (see StubServer): the stand-in route of AMap's place search
 * (GET https://restapi.amap.com/v3/place/around), which OutsideApi serves on 127.0.0.1:443 and
 * hands on here. It answers from the places of the seed data (amap_places):
 * those within radius metres of location ("lon,lat"), of one of the types ("|"; a code ending in
 * 0000 or 00 takes its whole class), with the keywords in their name, nearest first, offset a page,
 * page from 1, in AMap's answer shape.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class AmapApi {
    static JsonObject around(Map<String, String> q) {
        JsonObject o = new JsonObject();
        String[] center = q.getOrDefault("location", "").split(",");
        if (q.getOrDefault("key", "").isEmpty() || center.length != 2) {
            o.addProperty("status", "0");
            o.addProperty("info", q.getOrDefault("key", "").isEmpty() ? "INVALID_USER_KEY" : "INVALID_PARAMS");
            o.addProperty("infocode", q.getOrDefault("key", "").isEmpty() ? "10001" : "20000");
            return o;
        }
        double lon = Double.parseDouble(center[0]), lat = Double.parseDouble(center[1]);
        int radius = Integer.parseInt(q.getOrDefault("radius", "3000"));
        int offset = Integer.parseInt(q.getOrDefault("offset", "20")), page = Integer.parseInt(q.getOrDefault("page", "1"));
        String types = q.getOrDefault("types", ""), keywords = q.getOrDefault("keywords", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : StubServer.table("amap_places")) {
            String[] at = p.get("location").getAsString().split(",");
            long distance = Math.round(distance(lat, lon, Double.parseDouble(at[1]), Double.parseDouble(at[0])));
            if (distance > radius || !p.get("name").getAsString().contains(keywords) || !ofTypes(p.get("typecode").getAsString(), types)) continue;
            JsonObject poi = p.deepCopy();
            poi.addProperty("distance", String.valueOf(distance));
            found.add(poi);
        }
        found.sort(Comparator.comparingLong(p -> Long.parseLong(p.get("distance").getAsString())));
        JsonArray pois = new JsonArray();
        for (int i = (page - 1) * offset; i < Math.min(found.size(), page * offset); i++) pois.add(found.get(i));
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        o.addProperty("count", String.valueOf(found.size()));
        o.add("pois", pois);
        return o;
    }

    private static boolean ofTypes(String code, String types) {
        if (types.isEmpty()) return true;
        for (String t : types.split("\\|")) {
            String prefix = t.endsWith("0000") ? t.substring(0, 2) : t.endsWith("00") ? t.substring(0, 4) : t;
            if (code.startsWith(prefix)) return true;
        }
        return false;
    }

    /** Metres between two points on the earth (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
