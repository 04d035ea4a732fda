/*
 * Holds one model record that travels three ways: as a tb_model row, as an Android Parcel, and as
 * a Gson JsonObject for its ACL. Both constructors set ACL to a fixed public-read object, so it is
 * not null after construction. ACL is neither stored in the table nor parceled; it is rebuilt on
 * each construction. The parcel constructor and writeToParcel must read and write fields in the
 * same order.
 */
package cn.cydelia.app.superdownload.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class ModelBean implements Parcelable {

    @Expose
    private int id;

    private String hash;
    private String searchCode;
    private String qualityCode;
    private String title;
    private String introduction;
    private int pageSize;
    private int showType;
    private int modelType;
    private String objectId;
    /**
     * Set only through setACL and never parceled, so it cannot carry custom permissions across a
     * Parcel.
     */
    private JsonObject ACL;
    /**
     * Starts at 0 and is not parceled, so a bean rebuilt from a Parcel always has code 0.
     */
    private int code = 0;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public String getQualityCode() {
        return qualityCode;
    }

    public void setQualityCode(String qualityCode) {
        this.qualityCode = qualityCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public JsonObject getACL() {
        return ACL;
    }

    /**
     * Ignores any prior value and always builds {"*":{"read":true}}: a single read grant keyed by
     * "*".
     */
    public void setACL() {
        JsonObject permission = new JsonObject();
        JsonObject read = new JsonObject();
        read.addProperty("read", true);
        permission.add("*", read);
        this.ACL = permission;
    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them. Swapping two readString
     * calls would silently move values between fields.
     */
    protected ModelBean(Parcel in) {
        this.hash = in.readString();
        this.searchCode = in.readString();
        this.qualityCode = in.readString();
        this.title = in.readString();
        this.introduction = in.readString();
        this.objectId = in.readString();
        this.pageSize = in.readInt();
        this.showType = in.readInt();
        this.modelType = in.readInt();
        this.id = in.readInt();
        this.setACL();
    }

    /**
     * Android uses this to rebuild beans and bean arrays from a Parcel.
     */
    public static final Creator<ModelBean> CREATOR = new Creator<ModelBean>() {
        @Override
        public ModelBean createFromParcel(Parcel in) {
            return new ModelBean(in);
        }

        @Override
        public ModelBean[] newArray(int size) {
            return new ModelBean[size];
        }
    };

    /**
     * Gives beans made by the DAO or by callers the default ACL.
     */
    public ModelBean() {
        this.setACL();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten fields. code and ACL are left out, so the receiving side has code 0 and a freshly
     * built ACL.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hash);
        dest.writeString(this.searchCode);
        dest.writeString(this.qualityCode);
        dest.writeString(this.title);
        dest.writeString(this.introduction);
        dest.writeString(this.objectId);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.showType);
        dest.writeInt(this.modelType);
        dest.writeInt(this.id);
    }
}
