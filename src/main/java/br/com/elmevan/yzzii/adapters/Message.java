package br.com.elmevan.yzzii.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.elmevan.yzzii.domain.User;

/**
 * One chat or group message. userType is "TXT", "IMG", "STK", "AUDIO", "MP3" or "WINK";
 * durationMusci is a duration in milliseconds as text; wasRead is 1 once read; sticker is a local
 * path. Gson stores it under these field names (SessionManager reads "MUserBan").
 */
public class Message implements Parcelable {

    private int id;
    private String message;
    private String userType;
    private long regTime;
    private String titleMusic;
    private String durationMusci;
    private User userFrom;
    private User userTo;
    private int wasRead;
    private String sticker;
    private int statusM;
    private String id_group;
    private int MUserBan;

    public Message() {
    }

    protected Message(Parcel in) {
        id = in.readInt();
        message = in.readString();
        userType = in.readString();
        regTime = in.readLong();
        titleMusic = in.readString();
        durationMusci = in.readString();
        userFrom = in.readParcelable(User.class.getClassLoader());
        userTo = in.readParcelable(User.class.getClassLoader());
        wasRead = in.readInt();
        sticker = in.readString();
        statusM = in.readInt();
        id_group = in.readString();
        MUserBan = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(message);
        dest.writeString(userType);
        dest.writeLong(regTime);
        dest.writeString(titleMusic);
        dest.writeString(durationMusci);
        dest.writeParcelable(userFrom, flags);
        dest.writeParcelable(userTo, flags);
        dest.writeInt(wasRead);
        dest.writeString(sticker);
        dest.writeInt(statusM);
        dest.writeString(id_group);
        dest.writeInt(MUserBan);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public long getRegTime() {
        return regTime;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
    }

    public String getTitleMusic() {
        return titleMusic;
    }

    public void setTitleMusic(String titleMusic) {
        this.titleMusic = titleMusic;
    }

    public String getDurationMusci() {
        return durationMusci;
    }

    public void setDurationMusci(String durationMusci) {
        this.durationMusci = durationMusci;
    }

    public User getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(User userFrom) {
        this.userFrom = userFrom;
    }

    public User getUserTo() {
        return userTo;
    }

    public void setUserTo(User userTo) {
        this.userTo = userTo;
    }

    public int getWasRead() {
        return wasRead;
    }

    public void setWasRead(int wasRead) {
        this.wasRead = wasRead;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public int getStatusM() {
        return statusM;
    }

    public void setStatusM(int statusM) {
        this.statusM = statusM;
    }

    public String getId_group() {
        return id_group;
    }

    public void setId_group(String id_group) {
        this.id_group = id_group;
    }

    public int getMUserBan() {
        return MUserBan;
    }

    public void setMUserBan(int MUserBan) {
        this.MUserBan = MUserBan;
    }
}
