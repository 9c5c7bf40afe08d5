package com.stripe.model.issuing;

import com.google.gson.annotations.SerializedName;

import com.stripe.model.StripeObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class MerchantData extends StripeObject {
  /**
   * A categorization of the seller's type of business.
   */
  @SerializedName("category")
  String category;

  /**
   * City where the seller is located.
   */
  @SerializedName("city")
  String city;

  /**
   * Country where the seller is located.
   */
  @SerializedName("country")
  String country;

  /**
   * Name of the seller.
   */
  @SerializedName("name")
  String name;

  /**
   * Network identifier of the seller.
   */
  @SerializedName("network_id")
  String networkId;

  /**
   * Postal code where the seller is located.
   */
  @SerializedName("postal_code")
  String postalCode;

  /**
   * State where the seller is located.
   */
  @SerializedName("state")
  String state;

  /**
   * The url of the seller.
   */
  @SerializedName("url")
  String url;
}
