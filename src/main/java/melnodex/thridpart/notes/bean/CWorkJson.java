/*
 * Models a list of questions, each with a text, option items and optional CWorkQuestionData
 * extras, and lets questions travel between Android components as Parcelables. CWorkJson itself
 * only owns the question list and creates it on the first addQuestions call. Each CWorkQuestion
 * likewise creates its options list on the first add and can build it item by item, from plain
 * strings, or by splitting comma-separated text. Each Parcelable class writes and reads its fields
 * in one fixed order, and fields left out of that order come back as defaults after a round trip.
 */
package melnodex.thridpart.notes.bean;

import android.os.Parcel;
import android.os.Parcelable;

import melnodex.thridpart.notes.http.CNoteHttpPost;
import melnodex.thridpart.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CWorkJson {

    /**
     * Null until it is set or addQuestions runs; the getter returns this live list.
     */
    private List<CWorkQuestion> questions;

    public CWorkJson() {
    }

    /**
     * Keeps the given list itself, so later changes by either side are shared.
     */
    public CWorkJson(List<CWorkQuestion> questions) {
        this.questions = questions;
    }

    public List<CWorkQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<CWorkQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Creates an ArrayList on first use, so this works after the no-argument constructor;
     * duplicates are kept.
     */
    public void addQuestions(CWorkQuestion question) {
        if (this.questions == null) {
            this.questions = new ArrayList<>();
        }
        this.questions.add(question);
    }

    /**
     * One question with its option items and extra data. isChanged, is_read and md5 are not
     * parcelled, so after a Parcel round trip they read false, null and null.
     */
    public static class CWorkQuestion implements Parcelable {
        private boolean isChanged;
        private String question;
        /**
         * Null until an add method, set_options, replaceOptions or setOptions fills it.
         */
        private List<OptionsItem> options;
        private CWorkQuestionData extra_data;
        private String is_read;
        private String md5;

        public CWorkQuestion() {
        }

        public CWorkQuestion(String question) {
            this.question = question;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public List<OptionsItem> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsItem> options) {
            this.options = options;
        }

        public void setExtra_data(CWorkQuestionData data) {
            this.extra_data = data;
        }

        public CWorkQuestionData getExtra_data() {
            return this.extra_data;
        }

        /**
         * Returns the comma-joined pictures from extra_data, or null when there is no extra_data
         * or it holds no pictures.
         */
        public String pics() {
            return extra_data == null ? null : extra_data.pic();
        }

        public String getIs_read() {
            return is_read;
        }

        public void setIs_read(String is_read) {
            this.is_read = is_read;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * Builds a new list of each item's option text, in order. options must be non-null,
         * because the loop reads it directly and a null list throws NullPointerException. Changing
         * the result leaves the items alone.
         */
        public List<String> get_options() {
            List<String> _options = new ArrayList<>();
            for (OptionsItem option : options) {
                _options.add(option.getOption());
            }
            return _options;
        }

        /**
         * Replaces options with a fresh list in which every string becomes a type "1" item with no
         * url, user or check state; ["a","b"] yields two items. A null argument throws before
         * options is touched.
         */
        public void set_options(List<String> _options) {
            List<OptionsItem> options = new ArrayList<>();
            for (String option : _options) {
                OptionsItem optionsItem = new OptionsItem();
                optionsItem.setType("1");
                optionsItem.setOption(option);
                options.add(optionsItem);
            }
            this.options = options;
        }

        public boolean isChanged() {
            return isChanged;
        }

        public void setChanged(boolean changed) {
            isChanged = changed;
        }

        /**
         * Shorthand for a type "1" item with no url.
         */
        public void addOptions(String option) {
            addOptions("1", option);
        }

        public void addOptions(String type, String option) {
            addOptions(type, option, null);
        }

        /**
         * The url argument is stored on the new item; the shorter overloads pass null.
         */
        public void addOptions(String type, String option, String url) {
            // Creating the list lazily lets any add overload be the first call after construction.
            if (this.options == null) {
                this.options = new ArrayList<>();
            }
            OptionsItem optionsItem = new OptionsItem();
            optionsItem.setType(type);
            optionsItem.setOption(option);
            optionsItem.setUrl(url);
            this.options.add(optionsItem);
        }

        /**
         * List.remove uses equals, which OptionsItem does not override, so only the same instance
         * is removed. An equal-looking copy, such as one rebuilt from a Parcel, stays in the list.
         */
        public void delOptions(OptionsItem item) {
            if (this.options != null) {
                this.options.remove(item);
            }
        }

        /**
         * Adds the given item as is, keeping its type, url, user and check fields.
         */
        public void addOptions(OptionsItem item) {
            if (this.options == null) {
                this.options = new ArrayList<>();
            }
            this.options.add(item);
        }

        /**
         * Clears the current options and rebuilds them from text split on commas, each piece
         * becoming a type "1" item. String.split drops trailing empty pieces, so "a,b," gives two
         * items, while "" gives one item with empty text. A null text throws inside the try and is
         * swallowed, which leaves an empty list.
         */
        public void replaceOptions(String text) {
            if (this.options == null) {
                this.options = new ArrayList<>();
            }
            this.options.clear();
            try {
                String[] t = text.split(",");
                for (String _t : t) {
                    OptionsItem optionsItem = new OptionsItem();
                    optionsItem.setType("1");
                    optionsItem.setOption(_t);
                    this.options.add(optionsItem);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Reads question, options and extra_data in the same order that writeToParcel writes them;
         * reordering either side breaks unparcelling.
         */
        protected CWorkQuestion(Parcel in) {
            question = in.readString();
            options = in.createTypedArrayList(OptionsItem.CREATOR);
            extra_data = in.readParcelable(CWorkQuestionData.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(question);
            dest.writeTypedList(options);
            dest.writeParcelable(extra_data, flags);
        }

        public static final Creator<CWorkQuestion> CREATOR = new Creator<CWorkQuestion>() {
            @Override
            public CWorkQuestion createFromParcel(Parcel in) {
                return new CWorkQuestion(in);
            }

            @Override
            public CWorkQuestion[] newArray(int size) {
                return new CWorkQuestion[size];
            }
        };

        /**
         * One choice within a question. isCheck is not parcelled, so a rebuilt item always starts
         * unchecked.
         */
        public static class OptionsItem implements Parcelable {
            private String type;
            private String option;
            private String url;
            private boolean isCheck;
            private String user_id;
            private String user_name;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getOption() {
                return option;
            }

            public void setOption(String option) {
                this.option = option;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            /**
             * True only when StringUtils reports user_id as non-empty and it equals the current
             * user ID from CNoteHttpPost. The string-based add methods leave user_id unset.
             */
            public boolean isOwner() {
                return StringUtils.getInstance().isEmpty(user_id) ? false : user_id.equals(CNoteHttpPost.getInstance().getUserID());
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes five strings in a fixed order that CREATOR reads back one for one.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(type);
                dest.writeString(option);
                dest.writeString(url);
                dest.writeString(user_id);
                dest.writeString(user_name);
            }

            public static final Creator<OptionsItem> CREATOR = new Creator<OptionsItem>() {
                @Override
                public OptionsItem createFromParcel(Parcel in) {
                    OptionsItem item = new OptionsItem();
                    item.setType(in.readString());
                    item.setOption(in.readString());
                    item.setUrl(in.readString());
                    item.setUser_id(in.readString());
                    item.setUser_name(in.readString());
                    return item;
                }

                @Override
                public OptionsItem[] newArray(int size) {
                    return new OptionsItem[size];
                }
            };
        }
    }

    /**
     * Extra details of a question, with pictures kept as a String array; every field is parcelled.
     */
    public static class CWorkQuestionData implements Parcelable {
        private String time;
        private String end_time;
        private String address;
        private String url_label;
        private String url_address;
        private String[] pic;
        private String contact;
        private String remark;
        private String share;
        private String user_number;
        private String used_flag;

        public CWorkQuestionData() {
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getUrl_label() {
            return url_label;
        }

        public void setUrl_label(String url_label) {
            this.url_label = url_label;
        }

        public String getUrl_address() {
            return url_address;
        }

        public void setUrl_address(String url_address) {
            this.url_address = url_address;
        }

        public String[] getPic() {
            return pic;
        }

        public void setPic(String[] pic) {
            this.pic = pic;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getUser_number() {
            return user_number;
        }

        public void setUser_number(String user_number) {
            this.user_number = user_number;
        }

        public String getUsed_flag() {
            return used_flag;
        }

        public void setUsed_flag(String used_flag) {
            this.used_flag = used_flag;
        }

        // Joins the picture URLs into one comma-separated string
        public String pic() {
            // Prefixes each entry with a comma and then drops the first comma, so
            // ["a.jpg","b.jpg"] becomes ",a.jpg,b.jpg" and then "a.jpg,b.jpg". A null or empty
            // array returns null, and a null entry appears as the text null.
            if (pic != null && pic.length != 0) {
                StringBuilder sb = new StringBuilder();
                for (String _p : pic) {
                    sb.append(",").append(_p);
                }
                return sb.toString().replaceFirst(",", "");
            } else {
                return null;
            }
        }

        /**
         * Field order must match writeToParcel exactly; pic uses createStringArray to pair with
         * writeStringArray.
         */
        protected CWorkQuestionData(Parcel in) {
            time = in.readString();
            end_time = in.readString();
            address = in.readString();
            url_label = in.readString();
            url_address = in.readString();
            pic = in.createStringArray();
            contact = in.readString();
            remark = in.readString();
            share = in.readString();
            user_number = in.readString();
            used_flag = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(end_time);
            dest.writeString(address);
            dest.writeString(url_label);
            dest.writeString(url_address);
            dest.writeStringArray(pic);
            dest.writeString(contact);
            dest.writeString(remark);
            dest.writeString(share);
            dest.writeString(user_number);
            dest.writeString(used_flag);
        }

        public static final Creator<CWorkQuestionData> CREATOR = new Creator<CWorkQuestionData>() {
            @Override
            public CWorkQuestionData createFromParcel(Parcel in) {
                return new CWorkQuestionData(in);
            }

            @Override
            public CWorkQuestionData[] newArray(int size) {
                return new CWorkQuestionData[size];
            }
        };
    }
}
