// Stand-in for AndroidVimeoExtractor's video (the library is JitPack-only, not served): read from a Vimeo
// player config JSON, streams from request.files.progressive[] (quality -> url) and thumbnails from
// video.thumbs (size -> url).
package uk.breedrapps.vimeoextractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VimeoVideo {

    private final Map<String, String> streams = new HashMap<>();
    private final Map<String, String> thumbs = new HashMap<>();

    VimeoVideo(String configJson) throws JSONException {
        JSONObject config = new JSONObject(configJson);

        JSONObject files = config.getJSONObject("request").getJSONObject("files");
        JSONArray progressive = files.optJSONArray("progressive");
        if (progressive != null) {
            for (int i = 0; i < progressive.length(); i++) {
                JSONObject stream = progressive.getJSONObject(i);
                streams.put(stream.getString("quality"), stream.getString("url"));
            }
        }

        JSONObject video = config.optJSONObject("video");
        JSONObject thumbsJson = video != null ? video.optJSONObject("thumbs") : null;
        if (thumbsJson != null) {
            Iterator<String> keys = thumbsJson.keys();
            while (keys.hasNext()) {
                String size = keys.next();
                thumbs.put(size, thumbsJson.getString(size));
            }
        }
    }

    public Map<String, String> getStreams() {
        return Collections.unmodifiableMap(streams);
    }

    public Map<String, String> getThumbs() {
        return Collections.unmodifiableMap(thumbs);
    }
}
