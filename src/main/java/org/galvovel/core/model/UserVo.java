/*
 * Carries one user's account state and moves it three ways: to and from JSON for storage in
 * AppPreferences, and through a Parcel between Android components. Two time helpers turn the
 * stored VIP end time, in epoch seconds, into a remaining count and a formatted date. isSignedIn
 * checks the login type against Defaults.
 */
package org.galvovel.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.galvovel.core.api.Defaults;
import org.galvovel.core.util.Clock;
import org.galvovel.core.util.StringUtils;

public class UserVo extends BaseVo implements Parcelable {
    /**
     * 渠道商
     */
    public String channel;
    /**
     * 登陆类型
     */
    public int loginType = Defaults.defaultLoginType;
    /**
     * Private with no getter here, so it is only carried through the JSON and Parcel round trips.
     */
    private String alias;
    public String username;
    public String password;
    public String signInUsername;
    public String signInPassword;
    public int vipType;
    /**
     * Stored and serialized as given. remainingSeconds does not read it and computes from
     * vipEndSec instead.
     */
    public long vipRemainSec;
    public long vipEndSec;
    public String email;

    /**
     * 剩余时间（秒）
     */
    public final long remainingSeconds() {
        // Calendar's millisecond value is the epoch instant whatever the zone, so UTC does not
        // change the result. If vipEndSec is 90 seconds ahead of now this returns 90; an end time
        // in the past gives 0, never a negative.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long current = now.getTimeInMillis() / 1000;
        long remainingSeconds = vipEndSec - current;
        return remainingSeconds > 0 ? remainingSeconds : 0;
    }

    /**
     * 格式化会员到期时间
     */
    public final String formatVipEndTime() {
        // Multiplies by 1000 to turn vipEndSec from seconds into milliseconds before formatting.
        return Clock.format(vipEndSec * 1000);
    }

    /**
     * Every key is optional, and a missing one leaves the field at its default (loginType keeps
     * Defaults.defaultLoginType). A value of the wrong type throws, so fields after it stay unset while
     * earlier ones keep what was read.
     */
    public UserVo(JSONObject obj) {
        try {
            if (obj.has("username")) {
                username = obj.getString("username");
            }
            if (obj.has("password")) {
                password = obj.getString("password");
            }
            if (obj.has("channel")) {
                channel = obj.getString("channel");
            }
            if (obj.has("alias")) {
                alias = obj.getString("alias");
            }
            if (obj.has("signInUsername")) {
                signInUsername = obj.getString("signInUsername");
            }
            if (obj.has("signInPassword")) {
                signInPassword = obj.getString("signInPassword");
            }
            if (obj.has("loginType")) {
                loginType = obj.getInt("loginType");
            }
            if (obj.has("vipType")) {
                vipType = obj.getInt("vipType");
            }
            if (obj.has("vipRemainSec")) {
                vipRemainSec = obj.getLong("vipRemainSec");
            }
            if (obj.has("vipEndSec")) {
                vipEndSec = obj.getLong("vipEndSec");
            }
            if (obj.has("email")) {
                email = obj.getString("email");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes vipRemainSec as stored, not a fresh remainingSeconds value. Null string fields are
     * left out because JSONObject.put drops null values, and the JSON constructor reading them
     * back leaves those fields null again.
     */
    public final String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("username", username);
            obj.put("password", password);
            obj.put("channel", channel);
            obj.put("alias", alias);
            obj.put("signInUsername", signInUsername);
            obj.put("signInPassword", signInPassword);
            obj.put("loginType", loginType);
            obj.put("vipType", vipType);
            obj.put("vipEndSec", vipEndSec);
            obj.put("vipRemainSec", vipRemainSec);
            obj.put("email", email);
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否已绑定账号的用户
     */
    public final boolean isSignedIn() {
        // True only for login type Defaults.googleLoginType with both bind credentials non-empty.
        return loginType == Defaults.googleLoginType && StringUtils.isNotEmpty(signInUsername) && StringUtils.isNotEmpty(signInPassword);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in UserVo(Parcel) exactly, including vipEndSec
        // before vipRemainSec. A Parcel has no field names, so any mismatch reads values into the
        // wrong fields.
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(channel);
        dest.writeString(alias);
        dest.writeString(signInUsername);
        dest.writeString(signInPassword);
        dest.writeInt(loginType);
        dest.writeInt(vipType);
        dest.writeLong(vipEndSec);
        dest.writeLong(vipRemainSec);
        dest.writeString(email);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Unlike the JSON constructor, it
     * always overwrites loginType instead of keeping the default.
     */
    public UserVo(Parcel in) {
        this.username = in.readString();
        this.password = in.readString();
        this.channel = in.readString();
        this.alias = in.readString();
        this.signInUsername = in.readString();
        this.signInPassword = in.readString();
        this.loginType = in.readInt();
        this.vipType = in.readInt();
        this.vipEndSec = in.readLong();
        this.vipRemainSec = in.readLong();
        this.email = in.readString();
    }


    /**
     * Android needs this static CREATOR field to rebuild a UserVo from a Parcel; newArray supplies
     * typed arrays for bulk reads.
     */
    public static final Creator CREATOR = new Creator() {
        public UserVo createFromParcel(Parcel source) {
            return new UserVo(source);
        }

        public UserVo[] newArray(int size) {
            return new UserVo[size];
        }
    };
}
