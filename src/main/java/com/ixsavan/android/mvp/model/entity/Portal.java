/*
 * Describes a portal's configuration: environment, app URL, name, subscription settings, analytics
 * ids, logos keyed by type and a color set. Jackson can read it from JSON, skipping unknown keys,
 * and it can pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in the same order, because a Parcel is read back in sequence with
 * no field names. Colors is written with its own Parcelable methods, while the logos map goes
 * through Java serialization.
 */
package com.ixsavan.android.mvp.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Portal implements Parcelable {

    /**
     * May be null as well as true or false, and parceling keeps all three cases apart.
     */
    private Boolean subscriptionRequired;

    private Long subscriptionAmount;

    private String subscriptionCurrency;

    private String androidGoogleAnalyticsId;

    private String googleAnalyticsId;

    private String env;
    private String appUrl;
    private String portalName;
    /**
     * Keyed by the Logo string constants such as MOBILE_ICON. It is declared as a concrete
     * HashMap, which is Serializable, as writeSerializable requires.
     */
    private HashMap<String, Logo> logos;
    private Colors colors;
    private boolean isHide = false;

    public Portal() {
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, so a new field has to
        // be added at the same position in both.
        dest.writeString(env);
        dest.writeString(appUrl);
        dest.writeString(portalName);
        dest.writeParcelable(colors, flags);
        // Packs the Boolean into one byte: 0 for null, 1 for true, 2 for false. The reader maps 0
        // to null, 1 to true and any other byte to false.
        dest.writeByte((byte) (subscriptionRequired == null ? 0 : subscriptionRequired ? 1 : 2));
        // A presence byte comes before the value. 0 means null and no long follows, and 1 means a
        // long follows, which tells the reader whether to read one.
        if (subscriptionAmount == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(subscriptionAmount);
        }
        dest.writeString(subscriptionCurrency);
        dest.writeString(androidGoogleAnalyticsId);
        dest.writeString(googleAnalyticsId);
        // The map and its Logo values go through Java serialization, not Logo's Parcelable
        // methods.
        dest.writeSerializable(logos);
        dest.writeByte((byte) (isHide ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };

    /**
     * Reads values back in exactly the order writeToParcel wrote them, and any mismatch shifts
     * every later read.
     */
    protected Portal(Parcel in) {
        env = in.readString();
        appUrl = in.readString();
        portalName = in.readString();
        // Passes the Colors class loader so the nested Parcelable class can be resolved when it is
        // read.
        colors = in.readParcelable(Colors.class.getClassLoader());

        byte bytesubscriptionRequired = in.readByte();
        subscriptionRequired = bytesubscriptionRequired == 0 ? null : bytesubscriptionRequired == 1 ? true : false;

        if (in.readByte() == 0) {
            subscriptionAmount = null;
        } else {
            subscriptionAmount = in.readLong();
        }
        subscriptionCurrency = in.readString();
        androidGoogleAnalyticsId = in.readString();
        googleAnalyticsId = in.readString();
        Object readSerializable = in.readSerializable();
        // When the stored map was null, logos stays null. Otherwise the unchecked cast expects the
        // HashMap of Logo that writeToParcel stored.
        if (readSerializable != null)
            logos = (HashMap<String, Logo>) readSerializable;

        // Any nonzero byte restores true, matching the 1 written for true.
        isHide = in.readByte() != 0;
    }

    public Boolean getSubscriptionRequired() {
        return subscriptionRequired;
    }

    public void setSubscriptionRequired(Boolean subscriptionRequired) {
        this.subscriptionRequired = subscriptionRequired;
    }

    public Long getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public void setSubscriptionAmount(Long subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    public String getSubscriptionCurrency() {
        return subscriptionCurrency;
    }

    public void setSubscriptionCurrency(String subscriptionCurrency) {
        this.subscriptionCurrency = subscriptionCurrency;
    }

    public String getAndroidGoogleAnalyticsId() {
        return androidGoogleAnalyticsId;
    }

    public void setAndroidGoogleAnalyticsId(String androidGoogleAnalyticsId) {
        this.androidGoogleAnalyticsId = androidGoogleAnalyticsId;
    }

    public String getGoogleAnalyticsId() {
        return googleAnalyticsId;
    }

    public void setGoogleAnalyticsId(String googleAnalyticsId) {
        this.googleAnalyticsId = googleAnalyticsId;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getPortalName() {
        return portalName;
    }

    public void setPortalName(String portalName) {
        this.portalName = portalName;
    }

    public HashMap<String, Logo> getLogos() {
        return logos;
    }

    public void setLogos(HashMap<String, Logo> logos) {
        this.logos = logos;
    }

    /**
     * Looks up the MOBILE_ICON entry and returns null when the map is unset or has no such key.
     */
    public Logo getIcon() {
        return logos != null ? logos.get(Logo.MOBILE_ICON) : null;
    }

    public Colors getColors() {
        return colors;
    }

    public void setColors(Colors colors) {
        this.colors = colors;
    }

    /**
     * Holds one logo URL. It is Serializable so the logos map can be written with
     * writeSerializable, and Parcelable so it can be parceled on its own. The string constants
     * serve as keys in the logos map.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static  class Logo implements Parcelable, Serializable {

        public static final String LOGO ="logo";
        public static final String LOGO_ICON="ico";
        public static final String MOBILE_LOGO ="mobileLogo";
        public static final String MOBILE_ICON ="mobileIcon";
        public static final String EMAIL_LOGO ="emailLogo";

        private String url;

        public Logo() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Logo(Parcel in) {
            url = in.readString();
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static final Creator<Logo> CREATOR = new Creator<Logo>() {
            @Override
            public Logo createFromParcel(Parcel in) {
                return new Logo(in);
            }

            @Override
            public Logo[] newArray(int size) {
                return new Logo[size];
            }
        };
    }

    /**
     * Three color strings, parceled as portalColor, inversePortalColor, floatColor and read back
     * in that same order by the Parcel constructor.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static  class Colors implements Parcelable {
        private String portalColor;
        private String inversePortalColor;

        public String getFloatColor() {
            return floatColor;
        }

        public void setFloatColor(String floatColor) {
            this.floatColor = floatColor;
        }

        /**
         * Declared after its accessors but still third in parcel order.
         */
        private String floatColor;

        public Colors() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(portalColor);
            dest.writeString(inversePortalColor);
            dest.writeString(floatColor);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Colors(Parcel in) {
            portalColor = in.readString();
            inversePortalColor = in.readString();
            floatColor = in.readString();
        }

        public static final Creator<Colors> CREATOR = new Creator<Colors>() {
            @Override
            public Colors createFromParcel(Parcel in) {
                return new Colors(in);
            }

            @Override
            public Colors[] newArray(int size) {
                return new Colors[size];
            }
        };

        public String getPortalColor() {
            return portalColor;
        }

        public void setPortalColor(String portalColor) {
            this.portalColor = portalColor;
        }

        public String getInversePortalColor() {
            return inversePortalColor;
        }

        public void setInversePortalColor(String inversePortalColor) {
            this.inversePortalColor = inversePortalColor;
        }
    }

}
