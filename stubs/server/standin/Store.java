/*
 * The stand-in backend's data: named tables of JSON rows, held in memory and seeded from every
 * *.json file of a folder, in name order (each file an object of table name to array of rows).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<JSONObject>> tables = new TreeMap<>();

    static Store load(Path dir) throws IOException, JSONException {
        Store store = new Store();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> found = Files.newDirectoryStream(dir, "*.json")) {
            found.forEach(files::add);
        }
        files.sort(null);
        for (Path file : files) {
            JSONObject seed = new JSONObject(Files.readString(file));
            for (java.util.Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String table = names.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    store.table(table).add(rows.getJSONObject(i));
                }
            }
        }
        return store;
    }

    public List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose column holds the value, compared as text ("7" matches 7). */
    public List<JSONObject> where(String table, String column, Object value) {
        return filter(table, row -> same(row.opt(column), value));
    }

    public List<JSONObject> filter(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The first row whose column holds the value, or null. */
    public JSONObject find(String table, String column, Object value) {
        List<JSONObject> rows = where(table, column, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row with the next free ID (one above the table's highest) and returns it. */
    public JSONObject insert(String table, JSONObject row) throws JSONException {
        int max = 0;
        for (JSONObject r : table(table)) {
            max = Math.max(max, r.optInt("ID"));
        }
        row.put("ID", max + 1);
        table(table).add(row);
        return row;
    }

    static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** Rows as the JSON array text the app parses. */
    public static String array(List<JSONObject> rows) {
        return new JSONArray(rows).toString();
    }

    /**
     * A free-text value as the backend stores it: WebService doubles ' (for SQL) and sends '='
     * as "equel to", which the backend's SQL turns back.
     */
    public static String text(String value) {
        return value == null ? "" : value.replace("''", "'").replace("equel to", "=");
    }
}
