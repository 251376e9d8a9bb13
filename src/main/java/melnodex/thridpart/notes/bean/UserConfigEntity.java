/*
 * Extends BaseEntity with a data object holding two raw strings, user_debug and content_size.
 * Nothing here converts or checks them, so callers must parse them and handle a null data.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.volley.BaseEntity;

public class UserConfigEntity extends BaseEntity {
    private UserConfig data;

    public UserConfig getData() {
        return data;
    }

    public void setData(UserConfig data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an outer entity instance.
     */
    public static class UserConfig {
        private String user_debug;
        private String content_size;

        public String getUser_debug() {
            return user_debug;
        }

        public void setUser_debug(String user_debug) {
            this.user_debug = user_debug;
        }

        public String getContent_size() {
            return content_size;
        }

        public void setContent_size(String content_size) {
            this.content_size = content_size;
        }
    }
}
