/*
 * Carries one purchase outcome to the listener, and getJsonData serializes it under fixed keys.
 * Every field except platform and state may be left null.
 */
package com.branozo.onesdk.purchase;

import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseResult {
	/**
	 * getJsonData dereferences platform and state, so both must be non-null before it is called.
	 */
	private PlatformEnum platform;
	
	private PurchaseState state;
	/*
	 * resultCode 返回内容
	 */
	private String code;
	private String originalData;
	private String signature;
	private String productId;
	private String orderId;
	private String reason;
	private String packageName;
	
	/**
	 * Leaves state null, so setState must run before getJsonData.
	 */
	public PurchaseResult(PlatformEnum platform) {
		this.platform = platform;
	}
	
	public PurchaseResult(PlatformEnum platform, PurchaseState state) {
		this.platform = platform;
		this.state = state;
	}
	
	public String getCode() {
		return this.code;
	}
	
	/**
	 * putOpt skips null values, so unset fields are left out of the JSON instead of being written
	 * as null.
	 */
	public String getJsonData() {
		String ret = null;
		try {
			JSONObject purchaseJson = new JSONObject();
			purchaseJson.putOpt("platform", this.platform.getPlatform());
			purchaseJson.putOpt("channel", this.platform.getChannel());
			purchaseJson.putOpt("state", this.state.getState());
			purchaseJson.putOpt("code", this.code);
			purchaseJson.putOpt("originalData", this.originalData);
			purchaseJson.putOpt("signature", this.signature);
			purchaseJson.putOpt("productId", this.productId);
			purchaseJson.putOpt("orderId", this.orderId);
			purchaseJson.putOpt("reason", this.reason);
			purchaseJson.putOpt("packageName", this.packageName);
			ret = purchaseJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			// In this hand-built form a null field appears as the quoted text "null", and channel
			// is written without quotes.
			ret = "{\"platform\":\"" + this.platform.getPlatform()
					+ "\",\"channel\":" + this.platform.getChannel()
					+ ",\"state\":\"" + this.state.getState()
					+ "\",\"code\":\"" + this.code
					+ "\",\"originalData\":\"" + this.originalData
					+ "\",\"signature\":\"" + this.signature
					+ "\",\"productId\":\"" + this.productId
					+ "\",\"orderId\":\"" + this.orderId
					+ "\",\"reason\":\"" + this.reason
					+ "\",\"packageName\":\"" + this.packageName
					+ "\"}";
		}
		
		return ret;
	}
	
	public String getOrderId() {
		return this.orderId;
	}
	
	public String getOriginalData() {
		return this.originalData;
	}
	
	public String getPackageName(){
		return this.packageName;
	}
	
	public PlatformEnum getPlatform(){
		return this.platform;
	}
	
	public String getProductId(){
		return this.productId;
	}
	
	public String getReason() {
		return this.reason;
	}
	
	public String getSignatrue(){
		return this.signature;
	}
	
	public PurchaseState getState(){
		return state;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setState(PurchaseState state){
		this.state = state;
	}
}
