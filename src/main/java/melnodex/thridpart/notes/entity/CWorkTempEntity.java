/*
 * Wraps a CWorkTemp payload that pairs a count with a list of CWorkTemplate items, added to
 * BaseEntity's own fields.
 */
package melnodex.thridpart.notes.entity;

import melnodex.thridpart.notes.bean.CWorkTemplate;
import melnodex.thridpart.volley.BaseEntity;

import java.util.List;

public class CWorkTempEntity extends BaseEntity {
    private CWorkTemp data;

    public CWorkTemp getData() {
        return data;
    }

    public void setData(CWorkTemp data) {
        this.data = data;
    }

    /**
     * Inner class, not static, so building one directly needs an enclosing CWorkTempEntity
     * instance.
     */
    public class CWorkTemp {
        /**
         * Set on its own; nothing here keeps it equal to the size of templates.
         */
        private int count;
        private List<CWorkTemplate> templates;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<CWorkTemplate> getTemplates() {
            return templates;
        }

        public void setTemplates(List<CWorkTemplate> templates) {
            this.templates = templates;
        }
    }
}
