/*
 * Holds contact and billing details read from JSON: a public id, a support email, two phone
 * entries (a general one and one for cancelling repeat billing), and a descriptor with its own
 * code and phone number. No setters are declared, so values arrive only by reflective filling of
 * the @Expose fields.
 */
package tn.network.core.models.data.payapi;

import com.google.gson.annotations.Expose;

public class ContactInfoData {

    @Expose
    private String publicId;
    @Expose
    private Phone cancelRepeatPhone;
    @Expose
    private Phone phone;
    @Expose
    private String supportContactUsEmail;
    @Expose
    private Descriptor descriptor;

    public String getPublicId() {
        return publicId;
    }

    public Phone getCancelRepeatPhone() {
        return cancelRepeatPhone;
    }

    public Phone getPhone() {
        return phone;
    }

    public String getSupportContactUsEmail() {
        return supportContactUsEmail;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Descriptor and Phone are non-static inner classes, so each instance belongs to an enclosing
     * ContactInfoData.
     */
    public class Descriptor {
        @Expose
        private String code;
        @Expose
        private String phoneNumber;
        @Expose
        private String descriptor;

        public String getCode() {
            return code;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getDescriptor() {
            return descriptor;
        }
    }

    public class Phone {

        @Expose
        private String phoneNumber;
        @Expose
        private String code;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCode() {
            return code;
        }
    }
}
