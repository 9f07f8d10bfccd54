/*
 * Wraps an SDK Scene for the scene list, keeping a name and image string alongside it plus
 * selection and long-press display flags. setText and setImg write through to the wrapped Scene,
 * so scene must be non-null before either is called. defaultSceneItem builds a blank entry with
 * the default image.
 */
package com.renvinix.ixvizo.entity;

import com.renvinix.ixvizo.activity.scene.SceneMacro;

import java.io.Serializable;

import sdk.model.Scene;

/**
 * 场景的集合
 */
public class SceneEntity implements Serializable {

    /**
     * 本机保持场景索引添加场景的时候都是往后添加,删除之后场景的索引会自动变化
     */
    private int id;
    private String text;
    private String img;
    private Scene scene;
    private boolean ischoose;
    private boolean isOnLongClickState;

    public SceneEntity(int id, String text, String img, Scene scene, boolean ischoose, boolean isOnLongClickState) {
        this.id = id;
        this.text = text;
        this.img = img;
        this.scene = scene;
        this.ischoose = ischoose;
        this.isOnLongClickState = isOnLongClickState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        // The Scene gets the same name; with a null scene this throws only after text has already
        // changed.
        this.scene.setName(text);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
        // Image is mirrored into the Scene's picture, as setText does for the name.
        this.scene.setPic(img);
    }

    public Scene getScene() {
        return scene;
    }

    public boolean isIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    public boolean isOnLongClickState() {
        return isOnLongClickState;
    }

    public void setOnLongClickState(boolean onLongClickState) {
        isOnLongClickState = onLongClickState;
    }

    /**
     * Swapping the scene leaves text and img as they were, so they keep the old scene's values
     * until set again.
     */
    public void setScene(Scene scene) {
        this.scene = scene;
    }

    /**
     * 获取默认的场景对象
     */
    public static SceneEntity defaultSceneItem() {

        Scene scene = new Scene();

        // SceneFragment gives listed entries ids from 0 upward, so -1 never matches a listed
        // scene; the new Scene's own name and picture stay unset until setText or setImg is
        // called.
        return new SceneEntity(-1, "", SceneMacro.defaultImg, scene, false, false);
    }

    @Override
    public String toString() {
        return "SceneEntity{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", img='" + img + '\'' +
                ", scene=" + scene +
                ", ischoose=" + ischoose +
                ", isOnLongClickState=" + isOnLongClickState +
                '}';
    }
}
