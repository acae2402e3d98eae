/*
 * Turns locally stored cart entries into the JSON array that login requests send as the cart_info
 * form field; each DetailedInfo becomes one object with nine fixed keys, in list order.
 */
package com.jaldezo.yungou.ui.fragment.general;

import android.content.Context;

import com.jaldezo.yungou.bean.DetailedInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 *	封装购物车信息 
 */

public class CartJsonBuilder {
    
	public Context mContext;
    
    public CartJsonBuilder(Context context){
    	mContext = context;
    }
    
	/**
	 * Returns one object per entry, so three entries give three objects and an empty list gives an
	 * empty array. The try wraps the whole loop, so a JSONException stops it and the objects
	 * already added are still returned.
	 */
	public JSONArray cartToJson(List<DetailedInfo> cartList) {
    	
		JSONArray cartArray = new JSONArray();
    	JSONObject cartObject = null;
    	
    	try {
			for(int i=0;i<cartList.size();i++){
				cartObject = new JSONObject();
				cartObject.put("nper_id", cartList.get(i).getNper_id());
				cartObject.put("cart_number", cartList.get(i).getDetailedComnum());
				cartObject.put("name", cartList.get(i).getName());
				cartObject.put("sumtimes", cartList.get(i).getSumTimes());
				cartObject.put("num", cartList.get(i).getNum());
				cartObject.put("image", cartList.get(i).getImageSrc());
				cartObject.put("unit_price", cartList.get(i).getUnitPrice());
				cartObject.put("remain_num", cartList.get(i).getRemainNum());
				cartObject.put("min_times", cartList.get(i).getMinTimes());
				cartArray.put(cartObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	
    	return cartArray;
    }
	

}
