/*
 * Holds one category entry made of a display name, a type string, a fragment name and either a
 * productId or a tUserId. The static factories build instances: createCategory delegates to
 * createCategoryId with productId 0, and the four-argument createCategoryStr delegates to the
 * five-argument one with custom false. Instances are parceled field by field in a fixed order that
 * the Parcel constructor mirrors.
 */
package com.calvanex.tech.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {

    private String cateName;

    private String cateType;

    private String fragmentName;

    public Long productId=0L;

    public String tUserId;

    public boolean custom;

    public Category() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them.
     */
    protected Category(Parcel in) {
        this.cateName = in.readString();
        this.cateType = in.readString();
        this.fragmentName = in.readString();
        this.productId = in.readLong();
        this.tUserId = in.readString();
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateType() {
        // A null cateType is replaced by the empty string and stored, so this getter never returns
        // null and later toString and parceling see the empty string too.
        if (cateType == null) {
            cateType = "";
        }
        return cateType;
    }

    public void setCateType(String cateType) {
        this.cateType = cateType;
    }

    public String getFragmentName() {
        return fragmentName;
    }

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public static Category createCategory(String name, String type, String fragment) {

        // Passes 0L as productId, the same value the field starts with.
        return createCategoryId(name, type, 0L, fragment);
    }

    public static Category createCategoryId(String name, String type, Long productId, String fragment) {

        Category category = new Category();
        category.setCateName(name);
        category.setCateType(type);
        category.setFragmentName(fragment);
        category.productId = productId;
        return category;
    }

    public static Category createCategoryStr(String name, String type, String tUserId, String fragment) {

        return createCategoryStr(name, type, tUserId, fragment, false);
    }

    /**
     * Leaves productId at its 0L default; of the factories, only this overload can set custom to
     * true.
     */
    public static Category createCategoryStr(String name, String type, String tUserId, String fragment, boolean custom) {

        Category category = new Category();
        category.setCateName(name);
        category.setCateType(type);
        category.custom = custom;
        category.setFragmentName(fragment);
        category.tUserId = tUserId;
        return category;
    }

    @Override
    public String toString() {
        return "Category{" +
                "cateName='" + cateName + '\'' +
                ", cateType='" + cateType + '\'' +
                ", fragmentName='" + fragmentName + '\'' +
                ", productId=" + productId +
                ", tUserId='" + tUserId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cateName);
        dest.writeString(this.cateType);
        dest.writeString(this.fragmentName);
        // writeLong unboxes productId, so it has to be non-null here; createCategoryStr leaves it
        // at the 0L default, while createCategoryId stores whatever Long it is given.
        dest.writeLong(this.productId);
        dest.writeString(this.tUserId);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
