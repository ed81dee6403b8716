/*
 * Part of the stand-in API server (see StubServer): the video endpoints of VideoService that the
 * app calls: course categories, a category's albums and an album's videos, each video with its
 * likes and comments counted by UgcApi (object type 3, UgcRequest.OBJ_TYPE_VIDEO).
 */
package server;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static server.StubServer.api;
import static server.StubServer.where;

class VideoApi {
    /** UgcRequest.OBJ_TYPE_VIDEO. */
    static final int VIDEO = 3;

    static void register() {
        api("/v1/video/categoryList", r -> r.page(StubServer.table("video_categories")));
        api("/v1/video/listByCategory", r -> r.page(where("video_albums",
                a -> a.get("category_id").getAsLong() == r.num("category_id"))));
        // in the album's order; video_url is a path on this server
        api("/v1/video/listByAlbum", r -> {
            List<JsonObject> videos = where("videos", v -> v.get("album_id").getAsLong() == r.num("album_id"));
            videos.sort(Comparator.comparingLong(v -> v.get("sort").getAsLong()));
            videos.replaceAll(v -> {
                JsonObject o = UgcApi.withUgc(v.deepCopy(), VIDEO, v.get("video_id").getAsLong(), r.user);
                o.addProperty("video_url", StubServer.URL + v.get("video_url").getAsString());
                return o;
            });
            return r.page(videos);
        });
    }
}
