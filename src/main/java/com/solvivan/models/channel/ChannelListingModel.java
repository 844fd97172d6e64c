/*
 * Maps one channel entry from a JSON reply through Gson. Each field is bound to its JSON key with
 * @SerializedName, so renaming a Java field does not change parsing, but changing an annotation
 * does. The getters and setters only copy values, and toString prints each field under its JSON
 * key name.
 */
package com.solvivan.models.channel;

import com.google.gson.annotations.SerializedName;

public class ChannelListingModel {

    /**
     * parent_channel : null
     * subchannel_count : 14
     * name : Teacher Channel Trainings
     * description :
     * videos_count : 308
     * id : 8062
     * created_by : null
     * Videos : null
     */

    @SerializedName("parent_channel")
    private Object parentChannel;

    /**
     * Int fields such as this stay 0 when the key is missing from the JSON.
     */
    @SerializedName("subchannel_count")
    private int subchannelCount;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    /**
     * Holds the count as sent in the reply; the videos field is separate and is not counted here.
     */
    @SerializedName("videos_count")
    private int videosCount;

    @SerializedName("id")
    private int id;

    /**
     * Typed as Object, so Gson stores whatever JSON value arrives, such as null, a string, a
     * number, a map or a list, and callers must check its type before use.
     */
    @SerializedName("created_by")
    private Object createdBy;

    /**
     * Kept as the raw string from the reply; no date parsing takes place.
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * The key is capitalized, unlike the others, and must match the reply exactly or the field
     * stays null.
     */
    @SerializedName("Videos")
    private Object videos;

    public void setParentChannel(Object parentChannel){
        this.parentChannel = parentChannel;
    }

    public Object getParentChannel(){
        return parentChannel;
    }

    public void setSubchannelCount(int subchannelCount){
        this.subchannelCount = subchannelCount;
    }

    public int getSubchannelCount(){
        return subchannelCount;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return description;
    }

    public void setVideosCount(int videosCount){
        this.videosCount = videosCount;
    }

    public int getVideosCount(){
        return videosCount;
    }

    public void setId(int id){
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public void setCreatedBy(Object createdBy){
        this.createdBy = createdBy;
    }

    public Object getCreatedBy(){
        return createdBy;
    }

    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }

    public String getTimestamp(){
        return timestamp;
    }

    /**
     * Any object can be stored here, since no type is enforced.
     */
    public void setVideos(Object videos){
        this.videos = videos;
    }

    public Object getVideos(){
        return videos;
    }

    @Override
    public String toString(){
        // Labels use the JSON key names, not the Java field names, so the log output lines up with
        // the raw reply.
        return
                "ChannelListingModel{" +
                        "parent_channel = '" + parentChannel + '\'' +
                        ",subchannel_count = '" + subchannelCount + '\'' +
                        ",name = '" + name + '\'' +
                        ",description = '" + description + '\'' +
                        ",videos_count = '" + videosCount + '\'' +
                        ",id = '" + id + '\'' +
                        ",created_by = '" + createdBy + '\'' +
                        ",timestamp = '" + timestamp + '\'' +
                        ",videos = '" + videos + '\'' +
                        "}";
    }
}
