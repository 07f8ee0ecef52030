/*
 * Builds Gson instances that read and write only fields marked @Expose, write nulls, and carry a
 * fixed set of custom deserializers for model classes and for the primitives boolean, float and
 * double. getDefault lazily caches one such instance behind a lock on the class. getSimpleGson
 * caches a plain Gson with none of these settings. The createGson overloads build fresh instances:
 * one leaves out the adapter for a given class, and another adds one extra adapter for any Type on
 * top of the fixed set. Every registration goes through the inner DeserializersListCreator, which
 * drops the excluded class.
 */
package tn.phoenix.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.reflect.Type;
import java.util.Date;

import tn.network.core.models.data.ImageSize;
import tn.network.core.models.data.LikeOrNotUser;
import tn.network.core.models.data.MailMessagePhoenix;
import tn.network.core.models.data.MatchesUser;
import tn.network.core.models.data.PhotoAttributes;
import tn.network.core.models.data.ProfilePropertyDictionaries;
import tn.network.core.models.data.Property;
import tn.network.core.models.data.ServerResponse;
import tn.network.core.models.data.WhoLikedMeUser;
import tn.network.core.models.data.payment.PaymentVariantData;
import tn.network.core.models.data.profile.Gender;
import tn.network.core.models.data.profile.Profile;
import tn.network.core.rpc.RPCResult;
import tn.phoenix.api.deserializers.BooleanDeserializer;
import tn.phoenix.api.deserializers.DateDeserializer;
import tn.phoenix.api.deserializers.DictionaryFieldsDeserializer;
import tn.phoenix.api.deserializers.DoubleDeserializer;
import tn.phoenix.api.deserializers.FloatDeserializer;
import tn.phoenix.api.deserializers.GenderDeserializer;
import tn.phoenix.api.deserializers.ImageSizeDeserializer;
import tn.phoenix.api.deserializers.LikeOrNotUserDeserializer;
import tn.phoenix.api.deserializers.MailMessageDeserializer;
import tn.phoenix.api.deserializers.MatchesUserDeserializer;
import tn.phoenix.api.deserializers.MetaDeserializer;
import tn.phoenix.api.deserializers.PaymentVariantDataDeserializer;
import tn.phoenix.api.deserializers.PhotoAttributesDeserializer;
import tn.phoenix.api.deserializers.ProfileDeserializer;
import tn.phoenix.api.deserializers.PropertyArrayDeserializer;
import tn.phoenix.api.deserializers.PropertyDeserializer;
import tn.phoenix.api.deserializers.RPCResultDeserializer;
import tn.phoenix.api.deserializers.WhoLikeMeUserDeserializer;

public class GsonConfig {

	private static Gson defaultInstance;
	private static Gson simpleGson;

	public static Gson getDefault() {
		if (defaultInstance == null) {
			synchronized (GsonConfig.class) {
				if (defaultInstance == null) {
					defaultInstance = createGson();
				}
			}
		}
		return defaultInstance;
	}

	public static Gson getSimpleGson() {
		if (simpleGson == null) {
			simpleGson = new Gson();
		}
		return simpleGson;
	}

	/**
	 * Passing null excludes nothing, because each registered class is compared with equals and no
	 * Class equals null.
	 */
	public static Gson createGson() {
		return createGsonBuilder(null).create();
	}

	public static Gson createGson(Class classToExclude) {
		return createGsonBuilder(classToExclude).create();
	}

	/**
	 * The extra adapter is registered after the fixed set, and Gson consults later registrations
	 * first, so it wins over a fixed adapter for the same type. It matches classType exactly, for
	 * example a parameterized List<Profile>.
	 */
	public static Gson createGson(Type classType, JsonDeserializer jsonDeserializer) {
		GsonBuilder builder = createGsonBuilder(null);
		builder.registerTypeAdapter(classType, jsonDeserializer);
		return builder.create();
	}

	private static GsonBuilder createGsonBuilder(Class classToExclude) {
        GsonBuilder builder = new GsonBuilder();
        // With this setting, a model field lacking @Expose is ignored both when reading and when
        // writing.
        builder.excludeFieldsWithoutExposeAnnotation();
		// Null fields are written as explicit JSON nulls instead of being omitted.
		builder.serializeNulls();
		DeserializersListCreator listCreator = new DeserializersListCreator(builder);
		listCreator.setClassToExclude(classToExclude);
		listCreator.registerTypeAdapter(Date.class, new DateDeserializer());
		listCreator.registerTypeAdapter(Property.class, new PropertyDeserializer());
		listCreator.registerTypeAdapter(Gender.class, new GenderDeserializer());
		listCreator.registerTypeAdapter(ProfilePropertyDictionaries.Fields.class, new DictionaryFieldsDeserializer());
		listCreator.registerTypeAdapter(ImageSize.class, new ImageSizeDeserializer());
		// Registered for the primitive classes only; registration matches the exact class, so
		// boxed Boolean, Float and Double fields are not covered by these three adapters.
		listCreator.registerTypeAdapter(boolean.class, new BooleanDeserializer());
		listCreator.registerTypeAdapter(float.class, new FloatDeserializer());
		listCreator.registerTypeAdapter(ProfilePropertyDictionaries.PropertyArray.class, new PropertyArrayDeserializer());
		listCreator.registerTypeAdapter(RPCResult.class, new RPCResultDeserializer());
		listCreator.registerTypeAdapter(Profile.class, new ProfileDeserializer());
		listCreator.registerTypeAdapter(ProfilePropertyDictionaries.PropertyArray.class, new PropertyArrayDeserializer());
		listCreator.registerTypeAdapter(ServerResponse.Meta.class, new MetaDeserializer());
		listCreator.registerTypeAdapter(PaymentVariantData.class, new PaymentVariantDataDeserializer());
		listCreator.registerTypeAdapter(PhotoAttributes.class, new PhotoAttributesDeserializer());
		listCreator.registerTypeAdapter(double.class, new DoubleDeserializer());
		listCreator.registerTypeAdapter(MatchesUser.class, new MatchesUserDeserializer());
		listCreator.registerTypeAdapter(WhoLikedMeUser.class, new WhoLikeMeUserDeserializer());
		listCreator.registerTypeAdapter(LikeOrNotUser.class, new LikeOrNotUserDeserializer());
		listCreator.registerTypeAdapter(MailMessagePhoenix.class, new MailMessageDeserializer());
        return builder;
    }

	/**
	 * Wraps the builder so that each registration in createGsonBuilder can be skipped for the one
	 * excluded class; it writes straight into the builder it was given.
	 */
	private static class DeserializersListCreator {
		private GsonBuilder gsonBuilder;
		private Class classToExclude;
		private DeserializersListCreator(GsonBuilder gsonBuilder) {
			this.gsonBuilder = gsonBuilder;
		}

		public void setClassToExclude(Class classToExclude) {
			this.classToExclude = classToExclude;
		}

		public void registerTypeAdapter(Class classType, JsonDeserializer jsonDeserializer) {
			// Classes are compared by equality, so a subclass of the excluded class, or the boxed
			// form of an excluded primitive, is still registered.
			if (!classType.equals(classToExclude)) {
				gsonBuilder.registerTypeAdapter(classType, jsonDeserializer);
			}
		}
	}

}
