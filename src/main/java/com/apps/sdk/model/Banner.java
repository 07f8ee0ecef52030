/*
 * Plain holder for one ad banner. Gson fills the annotated fields from JSON keys such as bannerid
 * and image_url, while width, height, fake and logo are left for code to set after parsing.
 */
package com.apps.sdk.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class Banner {

	@SerializedName("bannerid")	
	public String id;
	@SerializedName("zoneid")	
	public String zoneId;
	@SerializedName("click_url")
	public String clickLink;
	@SerializedName("image_url")
	public String imageUrl;
	@SerializedName("campaignid")
	public String campaignId;
	@SerializedName("context")
	public String context;
	
	public int width;
	public int height;
	
	public boolean fake = false;
	public Bitmap logo;
	
	
	@Override
	public String toString() {
		return "Banner [id=" + id + ", zoneId=" + zoneId + ", clickLink=" + clickLink + ", imageUrl=" + imageUrl + ", campaignId=" + campaignId
				+ ", context=" + context + ", width=" + width + ", height=" + height + "]";
	}	
	
}
