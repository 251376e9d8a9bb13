/*
 * Carries seventeen string fields describing one customer entry and moves them between Android
 * components through Parcelable. writeToParcel writes the fields in a fixed order, and CREATOR
 * reads them back in that same order through the setters, so the two sequences must stay aligned
 * field for field. All values are plain strings, including those whose names suggest several
 * entries, and any of them may be null.
 */
package melnodex.thridpart.notes.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CArchiveRequest implements Parcelable {

    private String mGroupID;
    private String mCustomerID;
    private String mCustomerName;
    private String mIType;
    private String mSex;
    private String mCardPic;
    private String mCustomerPic;
    private String mPosition;
    private String mCompany;
    private String mLabels;
    private String mAddress;
    private String mEmails;
    private String mPhones;
    private String mCards;
    private String mRemark;
    private String mPolicys;
    private String mFamilys;

    /**
     * The no-argument constructor lets CREATOR build an empty instance and fill it through the
     * setters; until then every field is null.
     */
    public CArchiveRequest() {
    }

    public String getGroupID() {
        return mGroupID;
    }

    public void setGroupID(final String groupID) {
        mGroupID = groupID;
    }

    public String getCustomerID() {
        return mCustomerID;
    }

    public void setCustomerID(final String customerID) {
        mCustomerID = customerID;
    }

    public String getCustomerName() {
        return mCustomerName;
    }

    public void setCustomerName(final String customerName) {
        mCustomerName = customerName;
    }

    public String getIType() {
        return mIType;
    }

    public void setIType(final String iType) {
        mIType = iType;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(final String sex) {
        mSex = sex;
    }

    public String getCardPic() {
        return mCardPic;
    }

    public void setCardPic(final String cardPic) {
        mCardPic = cardPic;
    }

    public String getCustomerPic() {
        return mCustomerPic;
    }

    public void setCustomerPic(final String customerPic) {
        mCustomerPic = customerPic;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(final String position) {
        mPosition = position;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(final String company) {
        mCompany = company;
    }

    public String getLabels() {
        return mLabels;
    }

    public void setLabels(final String labels) {
        mLabels = labels;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(final String address) {
        mAddress = address;
    }

    public String getEmails() {
        return mEmails;
    }

    /**
     * The parameter is named email, but it fills mEmails, which is the same field getEmails
     * returns and the twelfth value written to the parcel.
     */
    public void setEmails(final String email) {
        mEmails = email;
    }

    public String getPhones() {
        return mPhones;
    }

    public void setPhones(final String phones) {
        mPhones = phones;
    }

    public String getCards() {
        return mCards;
    }

    public void setCards(final String cards) {
        mCards = cards;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(final String remark) {
        mRemark = remark;
    }

    public String getPolicys() {
        return mPolicys;
    }

    public void setPolicys(final String policys) {
        mPolicys = policys;
    }

    public String getFamilys() {
        return mFamilys;
    }

    public void setFamilys(final String familys) {
        mFamilys = familys;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field with writeString, which accepts null, in exactly the order
     * createFromParcel reads them. A new field must be appended here and read at the same position
     * there, or every later value shifts into the wrong field. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGroupID);
        dest.writeString(mCustomerID);
        dest.writeString(mCustomerName);
        dest.writeString(mIType);
        dest.writeString(mSex);
        dest.writeString(mCardPic);
        dest.writeString(mCustomerPic);
        dest.writeString(mPosition);
        dest.writeString(mCompany);
        dest.writeString(mLabels);
        dest.writeString(mAddress);
        dest.writeString(mEmails);
        dest.writeString(mPhones);
        dest.writeString(mCards);
        dest.writeString(mRemark);
        dest.writeString(mPolicys);
        dest.writeString(mFamilys);
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds instances from a
     * parcel, so the name and modifiers must stay as they are.
     */
    public static final Creator<CArchiveRequest> CREATOR = new Creator<CArchiveRequest>() {

        @Override
        public CArchiveRequest createFromParcel(Parcel source) {

            // Parcel reads are positional, so each setter receives the next string in the write
            // order. For example, the third string written is mCustomerName, and the third read
            // goes to setCustomerName.
            CArchiveRequest cArchiveRequest = new CArchiveRequest();
            cArchiveRequest.setGroupID(source.readString());
            cArchiveRequest.setCustomerID(source.readString());
            cArchiveRequest.setCustomerName(source.readString());
            cArchiveRequest.setIType(source.readString());
            cArchiveRequest.setSex(source.readString());
            cArchiveRequest.setCardPic(source.readString());
            cArchiveRequest.setCustomerPic(source.readString());
            cArchiveRequest.setPosition(source.readString());
            cArchiveRequest.setCompany(source.readString());
            cArchiveRequest.setLabels(source.readString());
            cArchiveRequest.setAddress(source.readString());
            cArchiveRequest.setEmails(source.readString());
            cArchiveRequest.setPhones(source.readString());
            cArchiveRequest.setCards(source.readString());
            cArchiveRequest.setRemark(source.readString());
            cArchiveRequest.setPolicys(source.readString());
            cArchiveRequest.setFamilys(source.readString());

            return cArchiveRequest;
        }

        @Override
        public CArchiveRequest[] newArray(int size) {
            return new CArchiveRequest[size];
        }
    };
}
