// Stand-in for Algolia InstantSearch Android 1.x's Searcher (not served): searches the Firestore
// collection that the real index mirrors (the index name is the collection name).
package com.algolia.instantsearch.core.helpers;

import com.algolia.instantsearch.core.model.AlgoliaResultsListener;
import com.algolia.instantsearch.core.model.SearchResults;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.GeoPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Searcher {
    private final String indexName;
    private final List<AlgoliaResultsListener> resultListeners = new ArrayList<>();
    /** Numbers each request: an answer arriving after a newer search, a reset or destroy is dropped. */
    private int lastRequest;

    private Searcher(String indexName) {
        this.indexName = indexName;
    }

    /** The application id and key name the account; here the index is local. */
    public static Searcher create(String appId, String apiKey, String indexName) {
        return new Searcher(indexName);
    }

    public void registerResultListener(AlgoliaResultsListener listener) {
        if (!resultListeners.contains(listener)) resultListeners.add(listener);
    }

    /**
     * Hits are the documents with every word of the query in one of their texts (any case), each
     * as JSON with its fields and objectID (and nsfw "NSFW" when its tags hold NSFW, as the index
     * records built from questions carry it); an empty query matches them all.
     */
    public void search(String query) {
        final int request = ++lastRequest;
        final String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        FirebaseFirestore.getInstance().collection(indexName).get().addOnCompleteListener(task -> {
            if (request != lastRequest || !task.isSuccessful()) return;
            try {
                JSONArray hits = new JSONArray();
                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                    JSONObject hit = (JSONObject) toJson(document.getData());
                    hit.put("objectID", document.getId());
                    Object tags = document.get("tags");
                    if (tags instanceof Collection && ((Collection<?>) tags).contains("NSFW")) hit.put("nsfw", "NSFW");
                    if (matches(hit, words)) hits.put(hit);
                }
                JSONObject content = new JSONObject().put("hits", hits).put("nbHits", hits.length())
                        .put("query", query).put("page", 0).put("nbPages", 1);
                SearchResults results = new SearchResults(content);
                for (AlgoliaResultsListener listener : new ArrayList<>(resultListeners)) {
                    listener.onResults(results, false);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Drops the answer of a search still running. */
    public void reset() {
        lastRequest++;
    }

    public void destroy() {
        lastRequest++;
        resultListeners.clear();
    }

    private static boolean matches(JSONObject hit, String[] words) {
        String text = texts(hit, new StringBuilder()).toString().toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    private static StringBuilder texts(Object value, StringBuilder out) {
        if (value instanceof String) out.append((String) value).append('\n');
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                texts(object.opt(keys.next()), out);
            }
        }
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) texts(((JSONArray) value).opt(i), out);
        }
        return out;
    }

    /** Firestore values in the form the index export gives them (timestamps as _seconds/_nanoseconds). */
    private static Object toJson(Object value) throws JSONException {
        if (value == null) return JSONObject.NULL;
        if (value instanceof Timestamp) {
            Timestamp timestamp = (Timestamp) value;
            return new JSONObject().put("_seconds", timestamp.getSeconds())
                    .put("_nanoseconds", timestamp.getNanoseconds());
        }
        if (value instanceof GeoPoint) {
            GeoPoint point = (GeoPoint) value;
            return new JSONObject().put("_latitude", point.getLatitude())
                    .put("_longitude", point.getLongitude());
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) array.put(toJson(item));
            return array;
        }
        return value;
    }
}
