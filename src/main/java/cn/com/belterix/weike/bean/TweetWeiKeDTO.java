/*
 * Turns a JSON array of course groups into TweetWeiKeDTO objects, in array order. Each object
 * carries its group's courseName in firstLetter and its resList entries, converted by Gson into
 * WeiKeDTO items.
 */
package cn.com.belterix.weike.bean;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送的微课实体
 */
public class TweetWeiKeDTO {
    public String firstLetter;
    public String id;
    /**
     * getData always replaces this null with a list, which is empty when the group has no resList.
     */
    public ArrayList<WeiKeDTO> datas = null;

    public TweetWeiKeDTO() {
    }

    /**
     * A JSONException, from bad text or from an element that is not an object, is caught, and the
     * groups built before it are returned. Gson errors while converting resList entries are not
     * JSONException, so they are not caught and propagate to the caller.
     */
    public static ArrayList<TweetWeiKeDTO> getData(String text) {
        ArrayList<TweetWeiKeDTO> weikeList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            int length = array.length();
            if (length <= 0) {
                return new ArrayList<>();
            }
            for (int i = 0; i < length; i++) {
                TweetWeiKeDTO weiKeCategory = new TweetWeiKeDTO();
                ArrayList<WeiKeDTO> weiKeMationsList = new ArrayList<>();
                JSONObject object = new JSONObject(array.optString(i));
                JSONArray mations = object.optJSONArray("resList");
                if (object.has("courseName")) {
                    weiKeCategory.firstLetter = object.getString("courseName");
                }
                // optJSONArray gives null for a missing or non-array resList, which counts here as
                // zero entries.
                int mationsLength = mations == null ? 0 : mations.length();

                for (int j = 0; j < mationsLength; j++) {
                    WeiKeDTO weiKeMation = new WeiKeDTO();
                    JSONObject mationObject = new JSONObject(mations.optString(j));
                    weiKeMation = new Gson().fromJson(mationObject.toString(), WeiKeDTO.class);
                    weiKeMationsList.add(weiKeMation);
                }
                weiKeCategory.datas = weiKeMationsList;
                weikeList.add(weiKeCategory);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weikeList;
    }
}
