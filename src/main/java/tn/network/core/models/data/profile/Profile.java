/*
 * Holds one user's profile as a data model. Gson can fill the fields marked @Expose from JSON, and
 * the @SerializedName keys map snake_case or differently named keys onto them. Android's
 * Parcelable lets the profile travel between components: writeToParcel writes a fixed sequence of
 * values and the Parcel constructor must read them back in exactly the same order and types.
 * Several fields are left out of the parcel, so a rebuilt copy has them at their field defaults.
 * Equality and hashing use only id, and clone gives a shallow copy that shares every list and
 * nested object with the source.
 */
package tn.network.core.models.data.profile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tn.network.core.models.data.AnalyticsData;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.Media;
import tn.network.core.models.data.Photo;
import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.SafeModeSettings;
import tn.network.core.models.data.SplitType;
import tn.network.core.models.data.Video;
import tn.network.core.models.data.VideoSettings;
import tn.network.core.models.data.payment.BehaviourBannerData;

public class Profile implements Cloneable, Parcelable {

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing Profile; Gson fills its
     * single flag from the JSON key photoFlag.
     */
    public class AskFor {

        @Expose
        @SerializedName("photoFlag")
        private boolean primaryPhotoExists;

        public boolean isPrimaryPhotoExists() {
            return primaryPhotoExists;
        }
    }

    /**
     * Paged list of activity entries plus a total count read from JSON; only the list has a getter
     * here.
     */
    public class ActivityHistory {

        @Expose
        private List<ActivityHistoryItem> list;

        @Expose
        private int total;

        public List<ActivityHistoryItem> getList() {
            return list;
        }

        /**
         * Plain JSON holder whose public fields Gson fills directly; isNew is an int flag, not a
         * boolean.
         */
        public class ActivityHistoryItem {

            @Expose
            public String action;
            @Expose
            public int isNew;
            @Expose
            public boolean lastActivity;
            @Expose
            public String time;
            @Expose
            public String type;
        }
    }

    /**
     * Per-category activity counts with public fields read straight from JSON; they stay 0 when
     * the key is absent.
     */
    public class ActivityCounters {

        @Expose
        public int favourite;
        @Expose
        public int mail;
        @Expose
        public int view;
        @Expose
        public int wink;
    }

    /**
     * Initialised eagerly so getLookingFor returns a usable object even when the JSON has no
     * looking key, unless setLookingFor replaces it with null; it is not parcelled, so a parcelled
     * copy gets a fresh empty instance.
     */
    @Expose
    @SerializedName("looking")
    private LookingFor lookingFor = new LookingFor();
    /**
     * Starts as an empty list rather than null, so callers can iterate without a null check; it is
     * not written to the parcel, so a rebuilt profile always has an empty list.
     */
    @Expose
    private List<MailMessagePhoenix> messages = new ArrayList<>();
    private boolean isFullProfile = false;
    /**
     * Static nested search-preference holder, so Gson and callers can build it without an
     * enclosing Profile; ages, distance and location come from the keys age_from, age_to and so
     * on.
     */
    public static class LookingFor {

        @Expose
        @SerializedName("age_from")
        private int ageFrom;
        @Expose
        @SerializedName("age_to")
        private int ageTo;
        @Expose
        private String country;
        @Expose
        private int distance;
        @Expose
        private Gender gender;
        @Expose
        private String location;
        @Expose
        @SerializedName("naughty_mode")
        private Property naughtyMode;
        @Expose
        private Property race;
        @Expose
        private Property religion;

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setReligion(Property religion) {
            this.religion = religion;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public Gender getGender() {
            return gender;
        }

        public String getCountry() {
            return country;
        }

        public Property getNaughtyMode() {
            return naughtyMode;
        }

        public String getLocation() {
            return location;
        }

        public int getAgeTo() {
            return ageTo;
        }

        public void setAgeTo(int ageTo) {
            this.ageTo = ageTo;
        }

        public int getAgeFrom() {
            return ageFrom;
        }

        public void setAgeFrom(int ageFrom) {
            this.ageFrom = ageFrom;
        }

        public Property getRace() {
            return race;
        }

        public Property getReligion() {
            return religion;
        }

        public int getDistance() {
            return distance;
        }
    }

    @Expose
    private AskFor askFor;

    @Expose
    private Awards awards;

    @Expose
    private BehaviourBannerData behaviour_banner;

    @Expose
    private AnalyticsData analyticsData;

    @Expose
    private ProfileMarks marks;

    @Expose
    private ProfileActivity activity;

    @Expose
    @SerializedName("activity_history")
    private ActivityHistory activityHistory;

    @Expose
    @SerializedName("activity_counters")
    private ActivityCounters activityCounters;

    @Expose
    private Buttons buttons;

    @Expose
    private String id;

    private Photo primaryPhoto;
    @Expose
    private String login;
    @Expose
    private String email;
    @Expose
    private Date birthday;
    @Expose
    private int age;
    private Gender gender;
    @Expose
    private String profession;

    /**
     * Structured counterpart of the plain profession string; set only through its setter and not
     * carried in the parcel.
     */
    private Property professionProperty;
    @Expose
    @SerializedName("sexual_orientation")
    private Property sexualOrientation;
    @Expose
    @SerializedName("marital_status")
    private Property maritalStatus;
    @Expose
    private Property children;
    @Expose
    private Property living;
    @Expose
    private Property education;
    @Expose
    private Property race;
    @Expose
    private Property religion;
    @Expose
    private Property height;
    @Expose
    private Property weight;
    @Expose
    private Property build;
    @Expose
    @SerializedName("hair_color")
    private Property hairColor;
    @Expose
    @SerializedName("eye_color")
    private Property eyeColor;
    @Expose
    private Property tattoo;
    @Expose
    private Property pierced;
    @Expose
    private Property smoke;
    @Expose
    private Property drink;
    @Expose
    private Property income;
    /**
     * Set only through setIsPaid or restored from the parcel; Gson does not read it.
     */
    private boolean isPaid;

    /**
     * Set by callers to mark the profile as initialised; the parcel keeps it as one byte, so it
     * survives a round trip.
     */
    private boolean inited = false;

    private List<Photo> photos;
    @Expose
    @SerializedName("photo_count")
    private int photoCount;
    private List<Video> videos;
    @Expose
    private ProfileGeo geo;

    private ProfileStatus status;

    @Expose
    private boolean reportedUser;

    @Expose
    private boolean isUserAdmin;

    @Expose
    private boolean blockedUser;
    @Expose
    private boolean blockedByUser;
    @Expose
    private boolean trusted;
    @Expose
    private boolean isScammer;

    @Expose
    private SafeModeSettings safeMode;
    /**
     * Stays null until setSplits or the first addSplit call; the parcel writes it as a count
     * followed by name/value pairs.
     */
    @Expose
    private Map<SplitType, Integer> splits;

    @Expose
    private boolean isSendPhotoAvailable;

    @Expose
    private boolean isStickersAvailable;

    @Expose
    private boolean isChatroomDisabled;

    /**
     * Fallback text for getDescription, used when description is null or empty.
     */
    @Expose
    private String about;
    @Expose
    private String description;

    private String jid;

    @Expose
    private boolean isIncomingDisabled;
    @Expose
    private boolean isSendVideoAvailable;
    @Expose
    private VideoSettings videoSettings;

    // number of split entries written to / read from a parcel
    private int splitSize;

    public AskFor getAskFor() {
        return askFor;
    }

    public Buttons getButtons() {
        return buttons;
    }

    public String getId() {
        return id;
    }

    public Photo getPrimaryPhoto() {
        return primaryPhoto;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }

    public int getAge() {
        return age;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setTrusted(final boolean trusted) {
        this.trusted = trusted;
    }

    public void setIsScammer(final boolean isScammer) {
        this.isScammer = isScammer;
    }

    /**
     * Prefers description and falls back to about; for example description "" and about "Hi"
     * returns "Hi", and it returns null when both are null.
     */
    public String getDescription() {
        return !TextUtils.isEmpty(description) ? description : about;
    }

    public Property getSexualOrientation() {
        return sexualOrientation;
    }

    public Property getMaritalStatus() {
        return maritalStatus;
    }

    public Property getChildren() {
        return children;
    }

    public Property getLiving() {
        return living;
    }

    public void setAskFor(AskFor askFor) {
        this.askFor = askFor;
    }

    public Property getRace() {
        return race;
    }

    public Property getReligion() {
        return religion;
    }

    public Property getHeight() {
        return height;
    }

    public Property getWeight() {
        return weight;
    }

    public Property getBuild() {
        return build;
    }

    public Property getHairColor() {
        return hairColor;
    }

    public Property getEyeColor() {
        return eyeColor;
    }

    public Property getTattoo() {
        return tattoo;
    }

    public Property getPierced() {
        return pierced;
    }

    public Property getSmoke() {
        return smoke;
    }

    public Property getDrink() {
        return drink;
    }

    public Property getEducation() {
        return education;
    }

    public Property getIncome() {
        return income;
    }

    /**
     * Reads straight through geo, so geo must be set first or this throws a NullPointerException;
     * the three geo setters further down have the same precondition.
     */
    public String getCountryCode() {
        return geo.getCountryCode();
    }

    public LookingFor getLookingFor() {
        return lookingFor;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Builds a new list on each call with all videos first, then all photos; either list may be
     * null and is then skipped, so the result is never null but may be empty.
     */
    public List<Media> getMedia() {
        List<Media> media = new ArrayList<>();
        if (videos != null) {
            media.addAll(videos);
        }
        if (photos != null) {
            media.addAll(photos);
        }

        return media;
    }

    public ProfileGeo getGeo() {
        return geo;
    }

    public List<MailMessagePhoenix> getMessages() {
        return messages;
    }

    public Gender getGender() {
        return gender;
    }

    public ProfileStatus getStatus() {
        return status;
    }

    /**
     * Null-safe: a profile with no status counts as offline rather than throwing.
     */
    public boolean isOnline() {
        return status != null && status.isOnline();
    }

    public boolean isRecentlyOnline() {
        return status != null && status.isRecentlyOnline();
    }

    public int getPhotoCount() {
        return photoCount;
    }

    /**
     * Property dictionaries read from the JSON key user_attributes_dictionaries; not parcelled, so
     * a rebuilt profile has them null.
     */
    @Expose
    @SerializedName("user_attributes_dictionaries")
    private ProfilePropertyDictionaries dictionaries;

    public ProfilePropertyDictionaries getDictionaries() {
        return dictionaries;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSexualOrientation(Property sexualOrientation) {
        this.sexualOrientation = sexualOrientation;
    }

    public void setMaritalStatus(Property maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setChildren(Property children) {
        this.children = children;
    }

    public void setLiving(Property living) {
        this.living = living;
    }

    public void setRace(Property race) {
        this.race = race;
    }

    public void setReligion(Property religion) {
        this.religion = religion;
    }

    public void setHeight(Property height) {
        this.height = height;
    }

    public void setWeight(Property weight) {
        this.weight = weight;
    }

    public void setBuild(Property build) {
        this.build = build;
    }

    public void setHairColor(Property hairColor) {
        this.hairColor = hairColor;
    }

    public void setEyeColor(Property eyeColor) {
        this.eyeColor = eyeColor;
    }

    public void setTattoo(Property tattoo) {
        this.tattoo = tattoo;
    }

    public void setPierced(Property pierced) {
        this.pierced = pierced;
    }

    public void setSmoke(Property smoke) {
        this.smoke = smoke;
    }

    public void setDrink(Property drink) {
        this.drink = drink;
    }

    public void setEducation(Property education) {
        this.education = education;
    }

    public void setIncome(Property income) {
        this.income = income;
    }

    public void setCountry(String country) {
        geo.setCountry(country);
    }

    public void setCity(String city) {
        geo.setCity(city);
    }

    public void setCountryCode(String countryCode) {
        geo.setCountryCode(countryCode);
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    public void setGeo(ProfileGeo geo) {
        this.geo = geo;
    }

    public void setMessages(List<MailMessagePhoenix> messages) {
        this.messages = messages;
    }

    public void setStatus(ProfileStatus status) {
        this.status = status;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public Profile() {
    }

    public boolean isReportedUser() {
        return reportedUser;
    }

    public void setIsUserAdmin(boolean isUserAdmin) {
        this.isUserAdmin = isUserAdmin;
    }

    public void setReportedUser(boolean reportedUser) {
        this.reportedUser = reportedUser;
    }

    public boolean isUserAdmin() {
        return isUserAdmin;
    }

    public boolean isScammer() {
        return isScammer;
    }

    public void setProfessionProperty(Property professionProperty) {
        this.professionProperty = professionProperty;
    }

    public Property getProfessionProperty() {
        return professionProperty;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public ActivityCounters getActivityCounters() {
        return activityCounters;
    }

    public void setActivityCounters(ActivityCounters activityCounters) {
        this.activityCounters = activityCounters;
    }

    public ActivityHistory getActivityHistory() {
        return activityHistory;
    }

    public void setActivityHistory(ActivityHistory activityHistory) {
        this.activityHistory = activityHistory;
    }

    public boolean isBlockedUser() {
        return blockedUser;
    }

    public boolean isBlockedByUser() {
        return blockedByUser;
    }

    public void setBlockedByUser(boolean blockedByUser) {
        this.blockedByUser = blockedByUser;
    }

    public BehaviourBannerData getBehaviourBanner() {
        return behaviour_banner;
    }

    public void setBehaviourBanner(BehaviourBannerData behaviour_banner) {
        this.behaviour_banner = behaviour_banner;
    }

    public void setAwards(Awards awards) {
        this.awards = awards;
    }

    public Awards getAwards() {
        return awards;
    }

    public Map<SplitType, Integer> getSplits() {
        return splits;
    }

    public void setSplits(Map<SplitType, Integer> splits) {
        this.splits = splits;
    }

    /**
     * Creates the map lazily on first use; a second call with the same splitType replaces the
     * earlier value, because HashMap.put overwrites.
     */
    public void addSplit(SplitType splitType, int value) {
        if (splits == null) {
            splits = new HashMap<>();
        }
        splits.put(splitType, value);
    }

    public boolean isTrusted() {
        return trusted;
    }

    public SafeModeSettings getSafeModeSettings() {
        return safeMode;
    }

    public void setSafeModeSettings(SafeModeSettings safeModeSettings) {
        this.safeMode = safeModeSettings;
    }

    public AnalyticsData getAnalyticsData() {
        return analyticsData;
    }

    public ProfileActivity getActivity() {
        return activity;
    }

    public void setActivity(ProfileActivity activity) {
        this.activity = activity;
    }

    public ProfileMarks getMarks() {
        return marks;
    }

    public void setPrimaryPhoto(Photo primaryPhoto) {
        this.primaryPhoto = primaryPhoto;
    }

    public void setBlockedUser(boolean blockedUser) {
        this.blockedUser = blockedUser;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {

        this.isPaid = isPaid;
    }

    /**
     * Shallow copy from Object.clone: primitives and references are copied, but photos, videos,
     * messages, splits and nested objects stay shared with the source, so changing one of them
     * changes both profiles.
     */
    @Override
    public Profile clone() {

        try {
            // Profile implements Cloneable, so Object.clone does not throw here in practice and
            // the catch branch with its null return is not reached.
            return (Profile) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds "country, city" when both are non-empty; for example country "France" and city
     * "Paris" give "France, Paris".
     */
    public String getLocationString() {
        String location = "";
        if (geo != null) {
            // With only the country present, the country alone is used; with an empty country, the
            // city is used whenever it is non-null. A null geo yields an empty string.
            if (!TextUtils.isEmpty(geo.getCountry()) && !TextUtils.isEmpty(geo.getCity())) {
                location = String.format("%s, %s", geo.getCountry(), geo.getCity());
            } else if (!TextUtils.isEmpty(geo.getCountry())) {
                location = geo.getCountry();
            } else if (geo.getCity() != null) {
                location = geo.getCity();
            }
        }
        return location;
    }

    public void setLookingFor(LookingFor lookingFor) {
        this.lookingFor = lookingFor;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void setMarks(ProfileMarks marks) {
        this.marks = marks;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    /**
     * All four conditions must hold: a non-null, non-empty photos list, a primary photo, and a
     * positive photoCount from JSON; for example three photos with photoCount 0 still return
     * false.
     */
    public boolean hasPhotos() {
        return getPhotos() != null
                && !getPhotos().isEmpty()
                && getPrimaryPhoto() != null
                && getPhotoCount() > 0;
    }

    public boolean hasVideos() {
        return getVideos() != null && !getVideos().isEmpty();
    }

    public boolean isPhotoChatAvailable() {
        return isSendPhotoAvailable;
    }

    public void setPhotoChatAvailable(boolean photoChatAvailable) {
        isSendPhotoAvailable = photoChatAvailable;
    }

    public boolean isIncomingBlockedByServer() {
        return isIncomingDisabled;
    }

    public boolean isStickersAvailable() {
        return isStickersAvailable;
    }

    public boolean isChatroomDisabled() {
        return isChatroomDisabled;
    }

    public boolean isSendVideoAvailable() {
        return isSendVideoAvailable;
    }

    public void setSendVideoAvailable(boolean sendVideoAvailable) {
        isSendVideoAvailable = sendVideoAvailable;
    }

    public boolean isFullProfile() {
        return isFullProfile;
    }

    public void setIsFullProfile(boolean isFullProfile) {
        this.isFullProfile = isFullProfile;
    }

    public VideoSettings getVideoSettings() {
        return videoSettings;
    }

    public void setVideoSettings(VideoSettings videoSettings) {
        this.videoSettings = videoSettings;
    }

    /**
     * Returns NOT_SAY when sexualOrientation is null or its id is empty; only a non-empty id is
     * passed to valueOfPhoenixKey for the lookup.
     */
    public Orientation getOrientation() {
        Orientation orientation = Orientation.NOT_SAY;
        if (sexualOrientation != null && !TextUtils.isEmpty(sexualOrientation.getId())) {
            orientation = Orientation.valueOfPhoenixKey(sexualOrientation.getId());
        }
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order and types written here form a contract with the Parcel constructor; adding,
     * removing or reordering any write needs the same change there, or every later read picks up
     * the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(primaryPhoto, 0);
        dest.writeString(this.login);
        dest.writeString(this.email);
        // A null gender is written as -1, because ordinals start at 0 and -1 can never collide
        // with a real ordinal.
        dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
        dest.writeParcelable(this.sexualOrientation, 0);
        // The birthday travels as epoch milliseconds, with -1 marking a null date.
        dest.writeLong(this.birthday != null ? this.birthday.getTime() : -1);
        dest.writeParcelable(this.education, 0);
        dest.writeInt(this.age);
        dest.writeByte(this.inited ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.height, 0);
        dest.writeParcelable(this.weight, 0);
        dest.writeParcelable(this.maritalStatus, 0);
        dest.writeParcelable(this.eyeColor, 0);
        dest.writeParcelable(this.race, 0);
        dest.writeByte(this.isPaid ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.build, 0);
        dest.writeParcelable(this.smoke, 0);
        dest.writeParcelable(this.drink, 0);
        dest.writeString(this.about);
        dest.writeString(this.profession);
        dest.writeParcelable(this.hairColor, 0);
        dest.writeParcelable(this.religion, 0);
        dest.writeParcelable(this.income, 0);
        dest.writeParcelable(this.pierced, 0);
        dest.writeParcelable(this.children, 0);
        dest.writeParcelable(this.living, 0);
        dest.writeParcelable(this.tattoo, 0);
        dest.writeParcelable(this.status, 0);
        dest.writeParcelable(this.buttons, 0);
        dest.writeParcelable(this.geo, 0);
        dest.writeString(this.description);
        // writeTypedList writes each Photo through its own writeToParcel; the reader rebuilds the
        // list with Photo.CREATOR.
        dest.writeTypedList(this.photos);
        dest.writeInt(this.photoCount);
        dest.writeByte(this.reportedUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserAdmin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blockedUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.blockedByUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trusted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isScammer ? (byte) 1 : (byte) 0);
        dest.writeString(this.jid);
        dest.writeByte(this.isSendPhotoAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStickersAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChatroomDisabled ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.videos);
        dest.writeByte(this.isSendVideoAvailable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.videoSettings, 0);

        // splitSize is written before the pairs so the reader knows how many name/value pairs
        // follow; for example two splits write 2, then name1, value1, name2, value2.
        splitSize = getSplits() != null ? getSplits().size() : 0;
        dest.writeInt(splitSize);
        if (getSplits() != null) {
            for (Map.Entry<SplitType, Integer> splitTypeEntry : getSplits().entrySet()) {
                // The key is written as its toString text and turned back into a SplitType by
                // getSplitTypeByText when read, so the two must agree on the text form.
                dest.writeString(splitTypeEntry.getKey().toString());
                dest.writeInt(splitTypeEntry.getValue());
            }
        }


    }

    /**
     * Reads fields in the exact order writeToParcel wrote them; field initialisers such as
     * lookingFor and messages still run first, so fields that are not parcelled keep those
     * defaults.
     */
    protected Profile(Parcel in) {
        id = in.readString();
        this.primaryPhoto = in.readParcelable(Photo.class.getClassLoader());
        this.login = in.readString();
        this.email = in.readString();
        int tmpGender = in.readInt();
        // Turns the stored ordinal back into a Gender by array index, with -1 mapped back to null.
        this.gender = tmpGender == -1 ? null : Gender.values()[tmpGender];
        this.sexualOrientation = in.readParcelable(Property.class.getClassLoader());
        long dateBirthday = in.readLong();
        this.birthday = dateBirthday != -1 ? new Date(dateBirthday) : null;
        this.education = in.readParcelable(Property.class.getClassLoader());
        this.age = in.readInt();
        this.inited = in.readByte() != 0;
        this.height = in.readParcelable(Property.class.getClassLoader());
        this.weight = in.readParcelable(Property.class.getClassLoader());
        this.maritalStatus = in.readParcelable(Property.class.getClassLoader());
        this.eyeColor = in.readParcelable(Property.class.getClassLoader());
        this.race = in.readParcelable(Property.class.getClassLoader());
        this.isPaid = in.readByte() != 0;
        this.build = in.readParcelable(Property.class.getClassLoader());
        this.smoke = in.readParcelable(Property.class.getClassLoader());
        this.drink = in.readParcelable(Property.class.getClassLoader());
        this.about = in.readString();
        this.profession = in.readString();
        this.hairColor = in.readParcelable(Property.class.getClassLoader());
        this.religion = in.readParcelable(Property.class.getClassLoader());
        this.income = in.readParcelable(Property.class.getClassLoader());
        this.pierced = in.readParcelable(Property.class.getClassLoader());
        this.children = in.readParcelable(Property.class.getClassLoader());
        this.living = in.readParcelable(Property.class.getClassLoader());
        this.tattoo = in.readParcelable(Property.class.getClassLoader());
        this.status = in.readParcelable(ProfileStatus.class.getClassLoader());
        this.buttons = in.readParcelable(Buttons.class.getClassLoader());
        this.geo = in.readParcelable(ProfileGeo.class.getClassLoader());
        this.description = in.readString();
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.photoCount = in.readInt();
        this.reportedUser = in.readByte() != 0;
        this.isUserAdmin = in.readByte() != 0;
        this.blockedUser = in.readByte() != 0;
        this.blockedByUser = in.readByte() != 0;
        this.trusted = in.readByte() != 0;
        this.isScammer = in.readByte() != 0;
        this.jid = in.readString();
        this.isSendPhotoAvailable = in.readByte() != 0;
        this.isStickersAvailable = in.readByte() != 0;
        this.isChatroomDisabled = in.readByte() != 0;
        this.videos = in.createTypedArrayList(Video.CREATOR);
        this.isSendVideoAvailable = in.readByte() != 0;
        this.videoSettings = in.readParcelable(VideoSettings.class.getClassLoader());

        // With a count of 0 the loop never runs, so splits stays null; an empty map written by
        // writeToParcel therefore comes back as null rather than as an empty map.
        splitSize = in.readInt();

        for (int i = 0; i < splitSize; i++) {
            addSplit(SplitType.getSplitTypeByText(in.readString()), in.readInt());
        }
    }

    /**
     * Android uses this factory to rebuild profiles and arrays of profiles from parcels.
     */
    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    /**
     * Identity depends on id alone, so two profiles with the same id are equal even when every
     * other field differs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Profile)) {
            return false;
        }

        Profile profile = (Profile) o;

        // Profiles whose id is null never equal any other instance; they only equal themselves,
        // through the reference check above.
        return (id != null && profile.id != null) && id.equals(profile.id);

    }

    /**
     * Matches equals: it hashes only id and uses 0 for a null id.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Returns the raw id, which may be null.
     */
    @Override
    public String toString() {
        return id;
    }
}
