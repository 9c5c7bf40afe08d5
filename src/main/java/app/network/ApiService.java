package app.network;

import d.e.d.l_2;
import d.e.d.o;

import java.util.HashMap;

import k.b_2;
import k.y.c_2;
import k.y.e_2;
import k.y.f_2;
import k.y.i_2;
import k.y.m;
import k.y.r;
import k.y.v;

import org.json.JSONObject;

public interface ApiService {

    @e_2
    @m
    b_2<JSONObject> submitPayment(@v String url, @c_2("username")String username
            , @c_2("emailid")String emailId
            , @c_2("amount")String amount
            , @c_2("paymentid")String paymentId
            , @c_2("originalamount")String originalAmount
            , @c_2("charges")String fee);

    @e_2
    @m("topupcountries")
    b_2<o> getTopUpCountries(@c_2("username")String username, @c_2("password")String password);

    @e_2
    @m("setclinumber")
    b_2<o> setCliNumber(@c_2("username")String username, @c_2("password")String password
            , @c_2("number")String number);


    @e_2
    @m("deletedidnumber")
    b_2<o> deleteDidNumber(@c_2("username")String username, @c_2("password")String password
            ,@c_2("number")String number, @c_2("delete")int delete);

    @f_2
    b_2<o> getFromUrl(@v String url);

    @e_2
    @m
    b_2<l_2> createCurrencyPayment(@v String url, @c_2("username")String username
            , @c_2("emailid")String emailId
            , @c_2("amount")String amount
            , @c_2("currency")String currency
            , @c_2("originalamount")String originalAmount
            , @c_2("charges")String fee);

    @f_2
    b_2<o> fetchFromUrl(@v String url);


    @m("getpromotions")
    b_2<o> getPromotions(@i_2("Content-Type") String content_type, @k.y.a HashMap<String, Object> body);

    @f_2
    b_2<o> getAccountStatus(@v String baseurl, @r("username") String username, @r("password") String pwd);


    @e_2
    @m("topup")
    b_2<o> topUp(@c_2("username")String username, @c_2("password")String password
            , @c_2("product")String product, @c_2("amount")double amount, @c_2("operatorid")String operatorId
            , @c_2("topup_product_value")String productId, @c_2("topup_local_value")String localValue
            , @c_2("topup_amount_received")String amountReceived, @c_2("destination_msisdn")String msisdn
            , @c_2("ipaddress")String ipAddress);


    @e_2
    @m("purchasenumber")
    b_2<o> purchaseNumber(@c_2("username")String username, @c_2("password")String password,
                                                  @c_2("number")String number);


    @e_2
    @m("topupoperators")
    b_2<o> listTopupOperators(@c_2("username")String username, @c_2("password")String password
            , @c_2("countryid")String countryId);

    @e_2
    @m("topupproducts")
    b_2<o> listTopupProducts(@c_2("username")String username, @c_2("password")String password
            , @c_2("countryid")String countryId, @c_2("operatorid")String operatorId
            , @c_2("destination_msisdn")String msisdn);


    @m("forgotmobilepassword")
    b_2<o> forgotMobilePassword(@i_2("Content-Type") String content_type, @k.y.a HashMap<String, Object> body);


    @e_2
    @m("getcurrencyconversion")
    b_2<o> getCurrencyConversion(@c_2("username")String username, @c_2("password")String password
            , @c_2("currencylist")String currencyList);


    @e_2
    @m("listcities")
    b_2<o> listCities(@c_2("username")String username, @c_2("password")String password
            , @c_2("country")String country);


    @e_2
    @m("listmynumbers")
    b_2<o> listMyNumbers(@c_2("username")String username, @c_2("password")String password);


    @e_2
    @m("listnumbers")
    b_2<o> listNumbers(@c_2("username")String username, @c_2("password")String password,
                                        @c_2("country")String country, @c_2("city")String city);


    @f_2
    b_2<o> getFromUrlPaged(@v String url);
}
