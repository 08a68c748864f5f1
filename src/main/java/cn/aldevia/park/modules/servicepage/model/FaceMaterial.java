/*
 * A mutable bean for one face photo record: its own id, the person and project ids it belongs to,
 * and the picture, all held as strings with getters and setters.
 */
package cn.aldevia.park.modules.servicepage.model;

/**
 * 人脸识别素材（门禁人脸照片）
 */
public class FaceMaterial {

    private String id;
    private String personId;
    private String projectId;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
