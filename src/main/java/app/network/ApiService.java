/*
 * Declares the HTTP calls the app makes through Retrofit. Each method only describes a request;
 * Retrofit generates the implementation from the instance built by ApiServiceFactory. Most
 * endpoints are form-encoded POSTs on a path relative to the base URL, and they send username and
 * password with every request. Methods taking @Url use the full address passed at call time
 * instead. The two @Body methods send their map as a JSON body through the Gson converter, with
 * the content type supplied by the caller.
 */
package app.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

import org.json.JSONObject;

public interface ApiService {

    /**
     * The URL is passed in whole, so this call is not bound to the base URL. All six fields are
     * strings, so the caller formats the amounts.
     */
    @FormUrlEncoded
    @POST
    Call<JSONObject> submitPayment(@Url String url, @Field("username")String username
            , @Field("emailid")String emailId
            , @Field("amount")String amount
            , @Field("paymentid")String paymentId
            , @Field("originalamount")String originalAmount
            , @Field("charges")String fee);

    @FormUrlEncoded
    @POST("topupcountries")
    Call<JsonObject> getTopUpCountries(@Field("username")String username, @Field("password")String password);

    @FormUrlEncoded
    @POST("setclinumber")
    Call<JsonObject> setCliNumber(@Field("username")String username, @Field("password")String password
            , @Field("number")String number);


    /**
     * delete is an int and is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("deletedidnumber")
    Call<JsonObject> deleteDidNumber(@Field("username")String username, @Field("password")String password
            ,@Field("number")String number, @Field("delete")int delete);

    /**
     * getFromUrl, fetchFromUrl and getFromUrlPaged are declared alike: a GET to a caller-given URL
     * whose JSON answer is parsed into a JsonObject.
     */
    @GET
    Call<JsonObject> getFromUrl(@Url String url);

    /**
     * Unlike submitPayment, this returns JsonElement, so the answer may be a JSON array or
     * primitive as well as an object.
     */
    @FormUrlEncoded
    @POST
    Call<JsonElement> createCurrencyPayment(@Url String url, @Field("username")String username
            , @Field("emailid")String emailId
            , @Field("amount")String amount
            , @Field("currency")String currency
            , @Field("originalamount")String originalAmount
            , @Field("charges")String fee);

    @GET
    Call<JsonObject> fetchFromUrl(@Url String url);


    /**
     * Gson serializes the map as the request body. The Content-Type header is whatever string the
     * caller passes on each call.
     */
    @POST("getpromotions")
    Call<JsonObject> getPromotions(@Header("Content-Type") String content_type, @Body HashMap<String, Object> body);

    @FormUrlEncoded
    @POST
    Call<JsonObject> getServiceFee(@Url String url, @Field("username") String username, @Field("password") String password);


    /**
     * amount is a double and is sent in its string form, so 5.0 goes as "5.0". The other money
     * values arrive as strings and are sent unchanged.
     */
    @FormUrlEncoded
    @POST("topup")
    Call<JsonObject> topUp(@Field("username")String username, @Field("password")String password
            , @Field("product")String product, @Field("amount")double amount, @Field("operatorid")String operatorId
            , @Field("topup_product_value")String productId, @Field("topup_local_value")String localValue
            , @Field("topup_amount_received")String amountReceived, @Field("destination_msisdn")String msisdn
            , @Field("ipaddress")String ipAddress);


    @FormUrlEncoded
    @POST("purchasenumber")
    Call<JsonObject> purchaseNumber(@Field("username")String username, @Field("password")String password,
                                                  @Field("number")String number);


    @FormUrlEncoded
    @POST("topupoperators")
    Call<JsonObject> listTopupOperators(@Field("username")String username, @Field("password")String password
            , @Field("countryid")String countryId);

    @FormUrlEncoded
    @POST("topupproducts")
    Call<JsonObject> listTopupProducts(@Field("username")String username, @Field("password")String password
            , @Field("countryid")String countryId, @Field("operatorid")String operatorId
            , @Field("destination_msisdn")String msisdn);


    /**
     * Like getPromotions, this sends a JSON body built from the map, with the content type given
     * by the caller.
     */
    @POST("forgotmobilepassword")
    Call<JsonObject> forgotMobilePassword(@Header("Content-Type") String content_type, @Body HashMap<String, Object> body);


    @FormUrlEncoded
    @POST("getcurrencyconversion")
    Call<JsonObject> getCurrencyConversion(@Field("username")String username, @Field("password")String password
            , @Field("currencylist")String currencyList);


    @FormUrlEncoded
    @POST("listcities")
    Call<JsonObject> listCities(@Field("username")String username, @Field("password")String password
            , @Field("country")String country);


    @FormUrlEncoded
    @POST("listmynumbers")
    Call<JsonObject> listMyNumbers(@Field("username")String username, @Field("password")String password);


    @FormUrlEncoded
    @POST("listnumbers")
    Call<JsonObject> listNumbers(@Field("username")String username, @Field("password")String password,
                                        @Field("country")String country, @Field("city")String city);


    @GET
    Call<JsonObject> getFromUrlPaged(@Url String url);
}
