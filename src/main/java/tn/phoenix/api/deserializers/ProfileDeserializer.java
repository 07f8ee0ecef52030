/*
 * Builds a Profile in passes: a shared Gson binds the plain fields, and the code then rebuilds the
 * primary photo, photo list, videos, gender, status and splits from keys whose shape varies.
 * "primary" gives the primary photo. "photos" may be an array, reordered so the primary photo
 * comes first, or a single object treated as the primary photo. Videos are sorted newest first,
 * gender and status each accept two alternative keys, and split entries with a null key are
 * dropped.
 */
package tn.phoenix.api.deserializers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.Photo;
import tn.network.core.models.data.PhotoAttributes;
import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.models.data.profile.ProfileStatus;
import tn.phoenix.api.GsonConfig;

public class ProfileDeserializer implements JsonDeserializer<Profile> {

    /**
     * Shared by all instances and built on the first call; initAttributes also uses it, so it must
     * be set before that helper runs.
     */
    private static Gson gsonProfile;

    @Override
    public Profile deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        if (json.isJsonNull()) return null;

        if (gsonProfile == null) {
            gsonProfile = GsonConfig.createGson(Profile.class);
        }

        Profile profile = gsonProfile.fromJson(json, Profile.class);

        // Set right after binding, before any of the fixups below.
        profile.setInited(true);

        if (json.getAsJsonObject().has("primary")) {

            JsonObject primary = json.getAsJsonObject().get("primary").getAsJsonObject();
            Photo primaryPhoto = new Photo();
            // "url" and "normal" are required inside "primary"; url serves as both avatar and
            // preview, and "normal" as the full size.
            final String url = primary.get("url").getAsString();
            final String fullSizeUrl = primary.get("normal").getAsString();
            primaryPhoto.setAvatarUrl(url);
            primaryPhoto.setPreviewUrl(url);
            primaryPhoto.setFullSizeUrl(fullSizeUrl);
            final JsonElement pendingDeleteEl = primary.get("pendingDelete");
            // "pendingDelete" may be "1" or a boolean: "1" is true by the string check, true is
            // true via getAsBoolean, and "0" is false because getAsBoolean accepts only "true".
            if (pendingDeleteEl != null)
                primaryPhoto.setPendingDelete(pendingDeleteEl.getAsString().equals("1") || pendingDeleteEl.getAsBoolean());

            // Attributes are attached only when "attributes" exists and is an object.
            initAttributes(primary, primaryPhoto);

            profile.setPrimaryPhoto(primaryPhoto);
        }


        JsonElement photosEl = json.getAsJsonObject().get("photos");

        if (photosEl == null || photosEl.isJsonNull()) {
            profile.setPhotos(Collections.<Photo>emptyList());
        } else {
            if (photosEl.isJsonArray()) {

                JsonArray photos = photosEl.getAsJsonArray();

                Type listType = new TypeToken<List<Photo>>() {}.getType();

                List<Photo> photoList = gsonProfile.fromJson(photos, listType);

                profile.setPhotos(photoList);

                // Moves the first photo flagged primary to index 0, so [A, B(primary), C] becomes
                // [B, A, C]. The loop breaks right after changing the list, so iteration never
                // continues over the modified list.
                for (Photo photo : photoList) {
                    if (photo.isPrimary()) {
                        photoList.remove(photo);
                        photoList.add(0, photo);
                        break;
                    }
                }

                // With an empty array the list becomes just the primary photo, if there was a
                // "primary" field.
                if (profile.getPhotos().isEmpty() && profile.getPrimaryPhoto() != null) {
                    profile.setPhotos(Collections.singletonList(profile.getPrimaryPhoto()));
                }
            } else {
                // A single object here is read like "primary": "url" and "normal" are required,
                // and it replaces any primary photo set above.
                final JsonObject primary = photosEl.getAsJsonObject();
                final Photo primaryPhoto = new Photo();
                final String url = primary.get("url").getAsString();
                primaryPhoto.setPreviewUrl(url);
                primaryPhoto.setAvatarUrl(url);
                primaryPhoto.setFullSizeUrl(primary.get("normal").getAsString());

                initAttributes(primary, primaryPhoto);

                profile.setPrimaryPhoto(primaryPhoto);
                // Emptied so that the list holds nothing unless the "has" flag below says
                // otherwise.
                profile.setPhotos(Collections.<Photo>emptyList());

                // "has" is required; a missing key throws here.
                final Boolean hasFullSize = primary.get("has").getAsBoolean();

                // "count" is read only when "has" is true and attributes were found; otherwise the
                // photo count keeps the value Gson bound.
                if (hasFullSize && primaryPhoto.getAttributes() != null) {
                    profile.setPhotoCount(primary.getAsJsonPrimitive("count").getAsInt());
                }

                // With "has" true the primary photo becomes the only photo in the list; with false
                // the list stays empty, and the primary photo is the one set above.
                if (hasFullSize) {
                    profile.setPhotos(Collections.singletonList(primaryPhoto));
                } else {
                    profile.setPrimaryPhoto(primaryPhoto);
                }
            }
        }


        JsonElement videosEl = json.getAsJsonObject().get("videos");

        // A null or missing value gives an empty list; an array is sorted newest first; any other
        // value leaves the videos as Gson bound them.
        if (videosEl == null || videosEl.isJsonNull()) {
            profile.setVideos(Collections.<Video>emptyList());
        } else if (videosEl.isJsonArray()) {
            JsonArray videos = videosEl.getAsJsonArray();

            Type listType = new TypeToken<List<Video>>() {
            }.getType();

            List<Video> videoList = gsonProfile.fromJson(videos, listType);
            Collections.sort(videoList, videoComparator);

            profile.setVideos(videoList);
        }

        JsonElement genderJson;

        // "gender_key" takes precedence over "gender". If neither exists, Gson receives null and
        // the gender becomes null.
        if (json.getAsJsonObject().has("gender_key")) {
            genderJson = json.getAsJsonObject().get("gender_key");
        } else {
            genderJson = json.getAsJsonObject().get("gender");
        }

        Gender gender = gsonProfile.fromJson(genderJson, Gender.class);
        profile.setGender(gender);

        JsonElement statuses;

        // The same precedence applies here: "user_status" over "statuses".
        if (json.getAsJsonObject().has("user_status")) {
            statuses = json.getAsJsonObject().get("user_status");
        } else {
            statuses = json.getAsJsonObject().get("statuses");
        }

        ProfileStatus status = gsonProfile.fromJson(statuses, ProfileStatus.class);

        profile.setStatus(status);

        // Entries with a null SplitType key are removed through the iterator, which allows removal
        // during the walk without ConcurrentModificationException.
        if (profile.getSplits() != null && profile.getSplits().size() > 0) {
            Iterator<Map.Entry<SplitType, Integer>> iter = profile.getSplits().entrySet().iterator();

            while (iter.hasNext()) {
                if (iter.next().getKey() == null) iter.remove();
            }
        }

        return profile;
    }

    private void initAttributes(JsonObject primary, Photo primaryPhoto) {
        if (primary.has("attributes")) {
            final JsonElement attr = primary.get("attributes");

            if (attr.isJsonObject()) {
                PhotoAttributes attributes = gsonProfile.fromJson(attr, PhotoAttributes.class);
                primaryPhoto.setAttributes(attributes);
            }
        }
    }


    /**
     * Orders videos newest first by createdAt: with times 100 and 200, the video at 200 comes
     * first. A null video or a missing date compares as equal, leaving such pairs in no set order.
     */
    private Comparator<Video> videoComparator = new Comparator<Video>() {
        @Override
        public int compare(Video o1, Video o2) {

            if (o1 == null || o2 == null) return 0;

            if (o1.getCreatedAt() == null || o2.getCreatedAt() == null) return 0;

            long t1 = o1.getCreatedAt().getTime();
            long t2 = o2.getCreatedAt().getTime();

            if (t1 == t2) return 0;

            return t1 > t2 ? -1 : 1;
        }
    };
}
