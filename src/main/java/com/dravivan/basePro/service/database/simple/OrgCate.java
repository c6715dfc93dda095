/*
 * Persisted node of a category tree. Only the id, the name and the raw JSON text of the subtree
 * are columns. Assigning that JSON also parses it into subCates and builds the child nodes
 * recursively, so the in-memory tree is rebuilt from the text whenever the text is set.
 */
package com.dravivan.basePro.service.database.simple;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lanmenix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "OrgCate")
public class OrgCate  extends DbEntryBase{
	
	public static final int CATE_INIT = 0;
	@Id
	@Column(column = "cateId")
	public int cateId;
	@Column(column = "cateName")
	private String cateName;

	@Column(column = "jsonSubCates")
	private String jsonSubCates;

	OrgCate(){
		
	}
	
	public OrgCate(int cateId,String cateName){
		
		this.cateId = cateId;
		this.cateName = cateName;
	}
	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getJsonSubCates() {
		return jsonSubCates;
	}

	/**
	 * Keeps the text, then turns each array element into a child, with its id under "i" and its
	 * name under "c". A non-empty "d" array goes to the JSONArray overload. Children are appended
	 * to subCates, so a second call adds them again. E.g. [{"i":3,"c":"A","d":[{"b":7,"c":"B"}]}]
	 * gives child 3 "A", which holds child 7 "B".
	 */
	public void setJsonSubCates(String jsonSubCates) {
		
		this.jsonSubCates = jsonSubCates;
		
		
		try {
			JSONArray jsArray = new JSONArray(jsonSubCates);
			
			for(int i = 0;i< jsArray.length();i++){

				JSONObject jsObj = jsArray.getJSONObject(i);
				OrgCate cate = new OrgCate(jsObj.optInt("i"), jsObj.optString("c"));
				
				subCates.add(cate);
				
				JSONArray child = jsObj.optJSONArray("d");
				if(child!= null){
					if(child.length() > 0){
						cate.setJsonSubCates(child);
					}
				}
			}
		} catch (JSONException e) {
			// On malformed JSON the text stays stored, and children parsed before the error remain
			// in subCates.
			LogUtil.e("catch", e);
		}
		

		

	}

	/**
	 * Handles the nested levels: the id is read from "b", not "i", and the array's text form is
	 * stored as this node's JSON.
	 */
	public void setJsonSubCates(JSONArray jsonCates){
		
		jsonSubCates = jsonCates.toString();
		
		try {
			for(int i = 0;i< jsonCates.length();i++){

				JSONObject jsObj = jsonCates.getJSONObject(i);
				OrgCate cate = new OrgCate(jsObj.optInt("b"), jsObj.optString("c"));
				subCates.add(cate);
				
				JSONArray child = jsObj.optJSONArray("d");
				if(child!= null){
					if(child.length() > 0){
						cate.setJsonSubCates(child);
					}
				}
			}
		} catch (JSONException e) {
			LogUtil.e("catch", e);
		}
		
		
		
	}
	/**
	 * Filled only by the JSON setters. setSubCates replaces the list and leaves jsonSubCates as it
	 * was.
	 */
	private List<OrgCate> subCates = new ArrayList<OrgCate>();


	public List<OrgCate> getSubCates() {
		return subCates;
	}

	public void setSubCates(List<OrgCate> subCates) {
		this.subCates = subCates;
	}

	@Override
	public String toString() {
		return "cateId = " + cateId + "cateName = " + cateName + "subCates = " + jsonSubCates + subCates.size();
	}

	
}
