// Stand-in part of the happiness meter SDK: the JSON object behind each request part.
package ae.dsg.happiness;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Fields {
    final JSONObject json = new JSONObject();

    void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
