/*
 * Serializable holder that pairs an image id string with a flag for whether it has been edited,
 * using plain getters and setters with no validation.
 */
package cn.com.belterix.editimage;

import java.io.Serializable;

/**
 * 待批改的图片：资源id及是否已在本地编辑过（编辑后的图片保存为 id + ".png"）
 */
public class EditImageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Defaults to false until setEdited is called.
     */
    private boolean edited;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
