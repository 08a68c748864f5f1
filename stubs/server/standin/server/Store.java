// Stand-in for the app's backend (the cloud API server the app talks to); not the vendor's code.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state: named tables of JSON records keyed by id (users, houses, homes, devices,
 * ...), plus id counters. Records are the JSON the API answers with, so what one call stores the
 * next call reads. Optionally loaded from and saved to a JSON file
 * ({"seq":{table:n}, "tables":{table:{id:record}}}). Callers hold the store's lock (the server
 * runs one request at a time against it).
 */
public class Store {

    private final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> seq = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private File file;

    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    public synchronized Collection<JsonObject> all(String table) {
        return new ArrayList<>(table(table).values());
    }

    public synchronized JsonObject get(String table, Object id) {
        return id == null ? null : table(table).get(String.valueOf(id));
    }

    /** The record, or ApiError 4041002 naming what is missing. */
    public synchronized JsonObject need(String table, Object id, String what) {
        JsonObject o = get(table, id);
        if (o == null) {
            throw ApiError.notFound(what);
        }
        return o;
    }

    public synchronized JsonObject put(String table, Object id, JsonObject record) {
        table(table).put(String.valueOf(id), record);
        return record;
    }

    public synchronized JsonObject remove(String table, Object id) {
        return id == null ? null : table(table).remove(String.valueOf(id));
    }

    /** Records whose field equals the value (numbers and strings compared by value). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement v = Json.toElement(value);
        for (JsonObject o : table(table).values()) {
            if (Json.same(Json.get(o, field), v)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String table, String field, Object value) {
        List<JsonObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Next number of a counter (1, 2, ...). */
    public synchronized long next(String counter) {
        long n = seq.getOrDefault(counter, 0L) + 1;
        seq.put(counter, n);
        return n;
    }

    /** Inserts with a numeric id from the table's counter; sets "id" (a number). */
    public synchronized JsonObject insertNumbered(String table, JsonObject record) {
        long id = next(table);
        record.addProperty("id", id);
        return put(table, id, record);
    }

    /** Inserts with a random hex id; sets "id" (a string). */
    public synchronized JsonObject insert(String table, JsonObject record) {
        String id = randomHex(12);
        record.addProperty("id", id);
        return put(table, id, record);
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public SecureRandom random() {
        return random;
    }

    // ---------------------------------------------------------------- file

    public synchronized void attach(File stateFile) throws IOException {
        this.file = stateFile;
        if (stateFile.isFile() && stateFile.length() > 0) {
            String text = new String(Files.readAllBytes(stateFile.toPath()), StandardCharsets.UTF_8);
            JsonObject root = Json.parse(text).getAsJsonObject();
            tables.clear();
            seq.clear();
            JsonObject s = Json.objAt(root, "seq");
            if (s != null) {
                for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                    seq.put(e.getKey(), e.getValue().getAsLong());
                }
            }
            JsonObject t = Json.objAt(root, "tables");
            if (t != null) {
                for (Map.Entry<String, JsonElement> e : t.entrySet()) {
                    Map<String, JsonObject> rows = table(e.getKey());
                    for (Map.Entry<String, JsonElement> r : e.getValue().getAsJsonObject().entrySet()) {
                        rows.put(r.getKey(), r.getValue().getAsJsonObject());
                    }
                }
            }
        }
    }

    public synchronized boolean hasFile() {
        return file != null;
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        JsonObject root = new JsonObject();
        JsonObject s = new JsonObject();
        for (Map.Entry<String, Long> e : seq.entrySet()) {
            s.addProperty(e.getKey(), e.getValue());
        }
        root.add("seq", s);
        JsonObject t = new JsonObject();
        for (Map.Entry<String, Map<String, JsonObject>> e : tables.entrySet()) {
            if (e.getKey().startsWith("_")) {
                continue; // transient tables (codes, captchas)
            }
            JsonObject rows = new JsonObject();
            for (Map.Entry<String, JsonObject> r : e.getValue().entrySet()) {
                rows.add(r.getKey(), r.getValue());
            }
            t.add(e.getKey(), rows);
        }
        root.add("tables", t);
        try {
            File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
            Files.write(tmp.toPath(), Json.PRETTY.toJson(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("[stand-in server] cannot save state: " + e);
        }
    }
}
