/*
 * Declares one Retrofit GET call for paged product downloads, where Retrofit appends page_number
 * and item_count to the fixed query string in the path.
 */
package com.dranotor.online.shop.networks;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    @GET("product_download.php?user_name=demo_user&password=YOUR_PASSWORD&company=demo_company&&location=Main-Warehouse&pos=Main-Pos1&")
    Call<List<DataResponse>> getAllProducts(@Query("page_number") int pageNumber,@Query("item_count") int itemCount );
}
