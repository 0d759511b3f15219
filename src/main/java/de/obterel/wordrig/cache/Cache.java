/*
 * Keeps objects as JSON strings under string keys in WordRig.wr.prefs and reads them back; any
 * read failure is reported and yields null.
 */
package de.obterel.wordrig.cache;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.WordRig;

public abstract class Cache {
    public static <T> T getObject(String id, Class<T> cls) {
        T result = null;
        try {
            result = WordRig.wr.json.fromJson(cls, WordRig.wr.prefs.getString(id));
        } catch (Exception e) {
            WordRig.wr.handleException(e);
            Gdx.app.error("Cache", "Error deserializing " + id + ": " + e.getMessage());
        }
        return result;
    }

    public static void putObject(String id, Object obj) {
        WordRig.wr.prefs.putString(id, WordRig.wr.json.toJson(obj));
        // Flushing on every put writes the value to storage at once rather than at some later
        // flush.
        WordRig.wr.prefs.flush();
    }
}
