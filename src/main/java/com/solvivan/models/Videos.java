/*
 * Describes one video: the fields that Gson fills from the feed JSON by matching names, plus
 * fields with setters for a local file address, a SecretKey and like and share state. Being
 * Serializable, a whole instance can travel in a Bundle or Intent extra, so every field type it
 * holds must be serializable too.
 */
package com.solvivan.models;

import java.io.Serializable;

import javax.crypto.SecretKey;

public class Videos implements Serializable {
    private int id;

    private String name;

    private String description;

    private Thumbnail thumbnail;

    private long duration;

    /**
     * likes, shares and views are held as strings rather than numbers, so callers must parse them
     * before doing any arithmetic.
     */
    private String likes;

    private String shares;

    private String views;

    private String v_uid;

    /**
     * Gson fills is_viewed and is_liked from keys of the same name, and their getters are named
     * is_viewed() and is_liked() rather than in bean style.
     */
    private boolean is_viewed;

    private boolean is_liked;

    private video_file video_file;

    private Quiz quiz;

    private String channel;

    private int channel_id;

    private String timestamp;

    private String localAddress;

    /**
     * SecretKey is serializable through Key, so holding one here keeps the class serializable.
     */
    private SecretKey secretKey;

    /**
     * An int that is set only through its setter and is independent of is_liked; nothing here
     * keeps the two in step.
     */
    private int videoLikeStatus;

    private int videoShareCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getShares() {
        return shares;
    }

    public String getViews() {
        return views;
    }

    public String getV_uid() {
        return v_uid;
    }

    public boolean is_viewed() {
        return is_viewed;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    public video_file getVideo_file() {
        return video_file;
    }

    public void setVideo_file(video_file video_file) {
        this.video_file = video_file;
    }

    public Quiz getQuiz() {
        return quiz;
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    public String getChannel() {
        return channel;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public SecretKey getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(SecretKey secretKey) {
        this.secretKey = secretKey;
    }

    public int getVideoLikeStatus() {
        return videoLikeStatus;
    }

    public void setVideoLikeStatus(int videoLikeStatus) {
        this.videoLikeStatus = videoLikeStatus;
    }

    public int getVideoShareCount() {
        return videoShareCount;
    }

    public void setVideoShareCount(int videoShareCount) {
        this.videoShareCount = videoShareCount;
    }
}
