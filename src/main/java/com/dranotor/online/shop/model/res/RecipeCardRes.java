/*
 * Wraps a server reply whose recipes array Gson maps into RecipeCardInfo objects, next to the
 * inherited base response fields; the list stays null if that key is missing.
 */
package com.dranotor.online.shop.model.res;

import com.google.gson.annotations.SerializedName;
import com.dranotor.online.shop.model.RecipeCardInfo;
import com.dranotor.online.shop.networks.BaseResponse;

import java.util.List;

public class RecipeCardRes extends BaseResponse {
    @SerializedName("recipes")
    private List<RecipeCardInfo> recipeCardInfoList;

    public List<RecipeCardInfo> getRecipeCardInfoList() {
        return recipeCardInfoList;
    }

    public void setRecipeCardInfoList(List<RecipeCardInfo> recipeCardInfoList) {
        this.recipeCardInfoList = recipeCardInfoList;
    }
}
