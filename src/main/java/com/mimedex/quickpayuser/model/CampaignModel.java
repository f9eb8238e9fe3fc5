package com.mimedex.quickpayuser.model;

// One child of "thumbnails": the image the dashboard slider shows.
public class CampaignModel {
    private String url;

    public CampaignModel() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
