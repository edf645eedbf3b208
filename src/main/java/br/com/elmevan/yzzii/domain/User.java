package br.com.elmevan.yzzii.domain;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.elmevan.yzzii.chat.NotificationConf;

/**
 * A chat user. Gson fills it from maps and JSON whose keys are these field names, so the names
 * (Status with a capital S included) are part of the stored format. It travels in Bundles as a
 * Parcelable; the parcel carries every field but notificationConf.
 */
public class User implements Parcelable {

    private int id;
    private String regId;
    private String nickname;
    private String lastMsgUser;
    private int numberNewMessages;
    private boolean isTyping;
    private long timestamp;
    private String typeMsg;
    private String Status;
    private String lastMessage;
    private String thumbUser;
    private NotificationConf notificationConf;

    public User() {
    }

    protected User(Parcel in) {
        id = in.readInt();
        regId = in.readString();
        nickname = in.readString();
        lastMsgUser = in.readString();
        numberNewMessages = in.readInt();
        isTyping = in.readByte() != 0;
        timestamp = in.readLong();
        typeMsg = in.readString();
        Status = in.readString();
        lastMessage = in.readString();
        thumbUser = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(regId);
        dest.writeString(nickname);
        dest.writeString(lastMsgUser);
        dest.writeInt(numberNewMessages);
        dest.writeByte((byte) (isTyping ? 1 : 0));
        dest.writeLong(timestamp);
        dest.writeString(typeMsg);
        dest.writeString(Status);
        dest.writeString(lastMessage);
        dest.writeString(thumbUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegistrationId() {
        return regId;
    }

    public void setRegistrationId(String regId) {
        this.regId = regId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getlastMsgUser() {
        return lastMsgUser;
    }

    public void setLastMsgUser(String lastMsgUser) {
        this.lastMsgUser = lastMsgUser;
    }

    public int getNumberNewMessages() {
        return numberNewMessages;
    }

    public void setNumberNewMessages(int numberNewMessages) {
        this.numberNewMessages = numberNewMessages;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setIsTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTypeMsg() {
        return typeMsg;
    }

    public void setTypeMsg(String typeMsg) {
        this.typeMsg = typeMsg;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getlastMessage() {
        return lastMessage;
    }

    public void setlastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getthumbUser() {
        return thumbUser;
    }

    public void setthumbUser(String thumbUser) {
        this.thumbUser = thumbUser;
    }

    public NotificationConf getNotificationConf() {
        return notificationConf;
    }

    public void setNotificationConf(NotificationConf notificationConf) {
        this.notificationConf = notificationConf;
    }
}
