/*
 * Uses Gson to parse a JSON list of WatchModel from a string resource into static state, and keeps
 * it until release clears it. init or getInstance must run before getWatchModel; otherwise
 * getWatchModel finds the list null.
 */
package com.ixmelia.raldafen.smartdrive.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.smartdrive.R;

import java.lang.reflect.Type;
import java.util.List;

public class WatchModelUtil {
    private static String watchModelsJson;

    private static WatchModelUtil instance;
    private static List<WatchModel> watchModels;

    private WatchModelUtil() {
        Type type = new TypeToken<List<WatchModel>>() {
        }.getType();
        watchModels = new Gson().fromJson(watchModelsJson, type);
    }

    public static WatchModelUtil getInstance(Context context) {
        // The resource is read again on every call, but it is parsed only when no instance exists
        // yet.
        watchModelsJson = context.getString(R.string.watchModels);
        if(instance == null){
            instance = new WatchModelUtil();
        }
        return instance;
    }

    public static WatchModel getWatchModel(float fWidth, float fHeight, boolean bRound) {
        // Only the first parsed model is used, and an empty list throws here. copyToOrigin runs on
        // its shared positions before they are handed out.
        WatchModel referenceModel = watchModels.get(0);
        for(TranslatePosition position:referenceModel.getPositions().values()){
            position.copyToOrigin();
        }

        return new WatchModel(fWidth,fHeight,bRound,referenceModel.getPositions());
    }

    public static TranslatePosition getPosition(WatchModel watchModel, String positionId) {
        // An unknown id yields a new zero offset, which is not added to the map.
        return watchModel.getPositions().containsKey(positionId)?(watchModel.getPositions().get(positionId)):new TranslatePosition(0,0);
    }

    public static void init(Context context) {
        WatchModelUtil.getInstance(context);
    }

    public static void release(){
        // The list is emptied rather than nulled, so getWatchModel throws until getInstance runs
        // again and reparses.
        watchModels.clear();
        instance = null;
    }

}
