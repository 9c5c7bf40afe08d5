/*
 * Turns an inflated root view into its generated binding object, chosen by layout resource id, for
 * the data binding runtime. A static SparseIntArray maps each of the 40 handled R.layout ids to a
 * small local number. getDataBinder switches on that number, checks that the root view's tag names
 * the same layout, and constructs the matching binding class. getLayoutId works the other way,
 * from a tag string back to an R.layout id, through the same table. Layouts missing from the table
 * get null or 0, and collectDependencies supplies one more mapper from the library's base
 * adapters.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import com.app.hallocall.R;

import app.databinding2.ActivitySelectPaymentModeBinding;
import app.databinding2.ItemDidnumbersBinding;
import app.databinding2.WalletCurrencyItemlistBinding;
import app.databinding2.DidListBinding;
import app.databinding2.IncomingCallRateBindingImpl;
import app.databinding2.PaymentAmountBinding;
import app.databinding2.LoginBinding;
import app.databinding2.DidDetailBinding;
import app.databinding2.WebViewBinding;
import app.databinding2.SupportFormBinding;
import app.databinding2.PackageDetailBinding;
import app.databinding2.NumberListBinding;
import app.databinding2.TransactionHistoryBinding;
import app.databinding2.OperatorBinding;
import app.databinding2.NumbersBinding;
import app.databinding2.OtpBinding;
import app.databinding2.ItemDetailBinding;
import app.databinding2.PhoneEntryBinding;
import app.databinding2.TopUpBinding;
import app.databinding2.PromotionsBinding;
import app.databinding2.ItemSummaryBinding;
import app.databinding2.AddMoneyBinding;
import app.databinding2.WalletCurrencyBinding;
import app.databinding2.TopupAmountBinding;
import app.databinding2.OperatorLayoutBinding;
import app.databinding2.RatesBinding;
import app.databinding2.PromotionItemBinding;
import app.databinding2.PaymentsBinding;
import app.databinding2.CountriesBinding;
import app.databinding2.DidDetailsBinding;
import app.databinding2.TopUpReviewBindingImpl;
import app.databinding2.ProfileBindingImpl;
import app.databinding2.TopUpItemBindingImpl;
import app.databinding2.ActivityPromotionsBindingImpl;
import app.databinding2.CallerIdBindingImpl;
import app.databinding2.DateCostBindingImpl;
import app.databinding2.PurchaseBinding;
import app.databinding2.CallDetailsBinding;
import app.databinding2.SummaryBinding;
import app.databinding2.ActivityCallRecordingsBinding;

import java.util.ArrayList;
import java.util.List;

public class LayoutBinderMapper extends DataBinderMapper {
  /**
   * Local ids run from 1 to 40 with no gaps or repeats. They start at 1 because SparseIntArray.get
   * returns 0 for a key it does not hold, so 0 must mean "not handled here". A new layout needs a
   * fresh positive value such as 41, plus a table entry and a switch case.
   */
  final static int LAYOUT_ACTIVITYCALLRECORDINGS = 1;

  final static int LAYOUT_ACTIVITYCRYPTO = 2;

  final static int LAYOUT_ACTIVITYCRYPTOWEBVIEW = 3;

  final static int LAYOUT_ACTIVITYDIDNUMBERSLIST = 4;

  final static int LAYOUT_ACTIVITYDNDNUMBERS = 5;

  final static int LAYOUT_ACTIVITYFORGET = 6;

  final static int LAYOUT_ACTIVITYMOBILETOPUP = 7;

  final static int LAYOUT_ACTIVITYMORE = 8;

  final static int LAYOUT_ACTIVITYOPERATIORSELECTION = 9;

  final static int LAYOUT_ACTIVITYPAYMETHISTORY = 10;

  final static int LAYOUT_ACTIVITYPRODCUTPREVIEW = 11;

  final static int LAYOUT_ACTIVITYPROMOTIONS = 12;

  final static int LAYOUT_ACTIVITYPURCHASEDIDNUMBER = 13;

  final static int LAYOUT_ACTIVITYSELECTPAYMENTMODE = 14;

  final static int LAYOUT_ACTIVITYSETCALLID = 15;

  final static int LAYOUT_ACTIVITYSETNEW = 16;

  final static int LAYOUT_ACTIVITYSUPPORTFORM = 17;

  final static int LAYOUT_ACTIVITYTRANSACTIONHISTORY = 18;

  final static int LAYOUT_ACTIVITYVALIDATEFORGOTOTP = 19;

  final static int LAYOUT_ACTIVITYVIEWPROMOTIONS = 20;

  final static int LAYOUT_ACTIVITYWALLETCURRENCY = 21;

  /**
   * Numbering follows the alphabetical order of the layout file names: the activity_ names first,
   * then call_rates_activity, fragment_, item_ and walletcurency_. The code relies only on each
   * value being unique and positive, not on this order.
   */
  final static int LAYOUT_CALLRATESACTIVITY = 22;

  final static int LAYOUT_FRAGMENTCOUNTIES = 23;

  final static int LAYOUT_FRAGMENTNEWPROFILE = 24;

  final static int LAYOUT_ITEMCALLIDNUMBERS = 25;

  final static int LAYOUT_ITEMCALLRECORDINGS = 26;

  final static int LAYOUT_ITEMDIDNUMBERS = 27;

  final static int LAYOUT_ITEMINCOMINGCALLRATES = 28;

  final static int LAYOUT_ITEMMYNUMBERS = 29;

  final static int LAYOUT_ITEMMYPACKAGES = 30;

  final static int LAYOUT_ITEMOPERAOTRS = 31;

  final static int LAYOUT_ITEMOUTGOINGCALLRATES = 32;

  final static int LAYOUT_ITEMOUTGOINGSMSRATES = 33;

  final static int LAYOUT_ITEMPRODUCTS = 34;

  final static int LAYOUT_ITEMPROMOTIONS = 35;

  final static int LAYOUT_ITEMPURCHASEDNUMBERS = 36;

  final static int LAYOUT_ITEMTOPUPCOUNTRIES = 37;

  final static int LAYOUT_ITEMTRANSACTIONS = 38;

  final static int LAYOUT_ITEMTRANSACTIONSALL = 39;

  /**
   * This is the last constant, and its value of 40 matches the table's initial capacity and the
   * number of puts below.
   */
  final static int LAYOUT_WALLETCURENCYITEMLIST = 40;

  /**
   * The table is keyed by R.layout resource id and holds the local ids above as values. The
   * initial capacity of 40 equals the number of entries put below, and the array grows if more are
   * added. It is filled once in the static block and only read afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(40);

  static {
    // Runs once when the class loads, before any lookup. Each put needs a constant above and a
    // case in getDataBinder. An entry with no case passes the tag check, then falls out of the
    // switch and returns null. A case with no entry is never reached, because get never returns
    // its local id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_call_recordings, LAYOUT_ACTIVITYCALLRECORDINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_crypto, LAYOUT_ACTIVITYCRYPTO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_crypto_web_view, LAYOUT_ACTIVITYCRYPTOWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_didnumbers_list, LAYOUT_ACTIVITYDIDNUMBERSLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dndnumbers, LAYOUT_ACTIVITYDNDNUMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forget, LAYOUT_ACTIVITYFORGET);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mobile_top_up, LAYOUT_ACTIVITYMOBILETOPUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_more, LAYOUT_ACTIVITYMORE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_operatior_selection, LAYOUT_ACTIVITYOPERATIORSELECTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_paymet_history, LAYOUT_ACTIVITYPAYMETHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_prodcut_preview, LAYOUT_ACTIVITYPRODCUTPREVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_promotions, LAYOUT_ACTIVITYPROMOTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_purchase_didnumber, LAYOUT_ACTIVITYPURCHASEDIDNUMBER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_select_payment_mode, LAYOUT_ACTIVITYSELECTPAYMENTMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_call_i_d, LAYOUT_ACTIVITYSETCALLID);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_set_new, LAYOUT_ACTIVITYSETNEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_support_form, LAYOUT_ACTIVITYSUPPORTFORM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transaction_history, LAYOUT_ACTIVITYTRANSACTIONHISTORY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_validate_forgototp, LAYOUT_ACTIVITYVALIDATEFORGOTOTP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_view_promotions, LAYOUT_ACTIVITYVIEWPROMOTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_wallet_currency, LAYOUT_ACTIVITYWALLETCURRENCY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.call_rates_activity, LAYOUT_CALLRATESACTIVITY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_counties, LAYOUT_FRAGMENTCOUNTIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_profile, LAYOUT_FRAGMENTNEWPROFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_call_id_numbers, LAYOUT_ITEMCALLIDNUMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_call_recordings, LAYOUT_ITEMCALLRECORDINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_didnumbers, LAYOUT_ITEMDIDNUMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_incoming_call_rates, LAYOUT_ITEMINCOMINGCALLRATES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_my_numbers, LAYOUT_ITEMMYNUMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mypackages, LAYOUT_ITEMMYPACKAGES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_operaotrs, LAYOUT_ITEMOPERAOTRS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_outgoing_call_rates, LAYOUT_ITEMOUTGOINGCALLRATES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_outgoing_sms_rates, LAYOUT_ITEMOUTGOINGSMSRATES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_products, LAYOUT_ITEMPRODUCTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_promotions, LAYOUT_ITEMPROMOTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_purchased_numbers, LAYOUT_ITEMPURCHASEDNUMBERS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_topup_countries, LAYOUT_ITEMTOPUPCOUNTRIES);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_transactions, LAYOUT_ITEMTRANSACTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_transactions_all, LAYOUT_ITEMTRANSACTIONSALL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.walletcurency_itemlist, LAYOUT_WALLETCURENCYITEMLIST);
  }

  /**
   * The lookup has two stages. First the layout resource id is turned into a local id through the
   * table. Then the local id picks a case, which compares the view's tag with the string for that
   * layout and builds the binding from the component and the view. The tag must match exactly: a
   * registered layout with a missing or different tag throws rather than returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the layout id is not in the table, so the whole block is skipped and the
    // method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so an unhandled layout
      // on an untagged view still returns null instead of throwing.
      final Object tag = view.getTag();
      if(tag == null) {
        // A handled layout whose root view has no tag at all ends here with a RuntimeException
        // before the switch, so no case ever sees a null tag.
        throw new RuntimeException("view must have a tag");
      }
      // Worked case: R.layout.item_products maps to 34. Case LAYOUT_ITEMPRODUCTS then requires the
      // tag "layout/item_products_0" and returns a TopupAmountBinding. Any other tag value on that
      // view throws IllegalArgumentException with the received tag in the message.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCALLRECORDINGS: {
          // equals is called on the string literal, so a tag that is not a String simply fails the
          // test and reaches the throw, with no cast involved.
          if("layout/activity_call_recordings_0".equals(tag)) {
            return new ActivityCallRecordingsBinding(component, view);
          }
          // Every case ends this way. A wrong tag on a registered layout is an error, not a
          // fallback, and the message names the expected layout and the tag actually seen.
          throw new IllegalArgumentException("The tag for activity_call_recordings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCRYPTO: {
          if("layout/activity_crypto_0".equals(tag)) {
            // The binding class built does not always follow the layout name. activity_crypto
            // builds PaymentAmountBinding and activity_more builds AddMoneyBinding, so this switch
            // is the one place that pairs each layout with its class.
            return new PaymentAmountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crypto is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCRYPTOWEBVIEW: {
          if("layout/activity_crypto_web_view_0".equals(tag)) {
            return new WebViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crypto_web_view is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDIDNUMBERSLIST: {
          if("layout/activity_didnumbers_list_0".equals(tag)) {
            return new NumberListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_didnumbers_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDNDNUMBERS: {
          if("layout/activity_dndnumbers_0".equals(tag)) {
            return new NumbersBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dndnumbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGET: {
          if("layout/activity_forget_0".equals(tag)) {
            return new PhoneEntryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forget is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMOBILETOPUP: {
          if("layout/activity_mobile_top_up_0".equals(tag)) {
            return new TopUpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mobile_top_up is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMORE: {
          if("layout/activity_more_0".equals(tag)) {
            return new AddMoneyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_more is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOPERATIORSELECTION: {
          if("layout/activity_operatior_selection_0".equals(tag)) {
            return new OperatorLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_operatior_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYMETHISTORY: {
          if("layout/activity_paymet_history_0".equals(tag)) {
            return new PaymentsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_paymet_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODCUTPREVIEW: {
          if("layout/activity_prodcut_preview_0".equals(tag)) {
            // Some cases construct a class whose name ends in Impl, as here, and others construct
            // one without it. The declared return type is ViewDataBinding either way.
            return new TopUpReviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prodcut_preview is invalid. Received: " + tag);
        }
        // activity_promotions builds ActivityPromotionsBindingImpl, activity_view_promotions
        // builds PromotionsBinding and item_promotions builds PromotionItemBinding. Each case
        // constructs its own class.
        case  LAYOUT_ACTIVITYPROMOTIONS: {
          if("layout/activity_promotions_0".equals(tag)) {
            return new ActivityPromotionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_promotions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPURCHASEDIDNUMBER: {
          if("layout/activity_purchase_didnumber_0".equals(tag)) {
            return new PurchaseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_purchase_didnumber is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSELECTPAYMENTMODE: {
          if("layout/activity_select_payment_mode_0".equals(tag)) {
            return new ActivitySelectPaymentModeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_select_payment_mode is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETCALLID: {
          if("layout/activity_set_call_i_d_0".equals(tag)) {
            // activity_set_call_i_d builds DidListBinding, while activity_didnumbers_list builds
            // NumberListBinding. A search by layout name will not find these classes.
            return new DidListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_call_i_d is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETNEW: {
          if("layout/activity_set_new_0".equals(tag)) {
            return new LoginBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPPORTFORM: {
          if("layout/activity_support_form_0".equals(tag)) {
            return new SupportFormBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_support_form is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSACTIONHISTORY: {
          if("layout/activity_transaction_history_0".equals(tag)) {
            return new TransactionHistoryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_transaction_history is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVALIDATEFORGOTOTP: {
          if("layout/activity_validate_forgototp_0".equals(tag)) {
            return new OtpBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_validate_forgototp is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIEWPROMOTIONS: {
          if("layout/activity_view_promotions_0".equals(tag)) {
            return new PromotionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_view_promotions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWALLETCURRENCY: {
          if("layout/activity_wallet_currency_0".equals(tag)) {
            return new WalletCurrencyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_wallet_currency is invalid. Received: " + tag);
        }
        case  LAYOUT_CALLRATESACTIVITY: {
          if("layout/call_rates_activity_0".equals(tag)) {
            return new RatesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for call_rates_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOUNTIES: {
          if("layout/fragment_counties_0".equals(tag)) {
            return new CountriesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_counties is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWPROFILE: {
          if("layout/fragment_new_profile_0".equals(tag)) {
            return new ProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALLIDNUMBERS: {
          if("layout/item_call_id_numbers_0".equals(tag)) {
            return new CallerIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_call_id_numbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCALLRECORDINGS: {
          if("layout/item_call_recordings_0".equals(tag)) {
            return new CallDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_call_recordings is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDIDNUMBERS: {
          if("layout/item_didnumbers_0".equals(tag)) {
            return new ItemDidnumbersBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_didnumbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMINCOMINGCALLRATES: {
          if("layout/item_incoming_call_rates_0".equals(tag)) {
            return new IncomingCallRateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_incoming_call_rates is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYNUMBERS: {
          if("layout/item_my_numbers_0".equals(tag)) {
            return new DidDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_my_numbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMYPACKAGES: {
          if("layout/item_mypackages_0".equals(tag)) {
            return new PackageDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_mypackages is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOPERAOTRS: {
          if("layout/item_operaotrs_0".equals(tag)) {
            return new OperatorBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_operaotrs is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOUTGOINGCALLRATES: {
          if("layout/item_outgoing_call_rates_0".equals(tag)) {
            return new ItemDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_outgoing_call_rates is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMOUTGOINGSMSRATES: {
          if("layout/item_outgoing_sms_rates_0".equals(tag)) {
            return new ItemSummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_outgoing_sms_rates is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPRODUCTS: {
          if("layout/item_products_0".equals(tag)) {
            return new TopupAmountBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_products is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROMOTIONS: {
          if("layout/item_promotions_0".equals(tag)) {
            return new PromotionItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_promotions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPURCHASEDNUMBERS: {
          if("layout/item_purchased_numbers_0".equals(tag)) {
            return new DidDetailsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_purchased_numbers is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTOPUPCOUNTRIES: {
          if("layout/item_topup_countries_0".equals(tag)) {
            return new TopUpItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_topup_countries is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRANSACTIONS: {
          if("layout/item_transactions_0".equals(tag)) {
            return new SummaryBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_transactions is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMTRANSACTIONSALL: {
          if("layout/item_transactions_all_0".equals(tag)) {
            // item_transactions and item_transactions_all are separate layouts with separate
            // cases. The _all layout builds DateCostBindingImpl, not a variant of SummaryBinding.
            return new DateCostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_transactions_all is invalid. Received: " + tag);
        }
        case  LAYOUT_WALLETCURENCYITEMLIST: {
          if("layout/walletcurency_itemlist_0".equals(tag)) {
            // This is the last case, and local id 40 is the highest. A layout added after it needs
            // its own case appended below this one.
            return new WalletCurrencyItemlistBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for walletcurency_itemlist is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id not in the table, and also for a table entry whose local id has no
    // case in the switch. A null result means this mapper does not handle the layout.
    return null;
  }

  /**
   * Overload for a layout inflated into several root views. It has no switch, so it returns null
   * for every input. Its only effect is the RuntimeException for a registered layout whose first
   * view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This check comes first so that views[0] below cannot throw on a null or empty array. An
    // unregistered layout with an empty array also returns null here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Also reached for a registered layout whose first view does have a tag, since no binding is
    // built from the array.
    return null;
  }

  /**
   * Inverse of the root tag check: "layout/<name>_0" gives R.layout.<name> when that layout is in
   * the table, any other tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Rejects null and any tag not shaped as "layout/<name>_0" before reflection is tried. For
    // example, "layout/item_products_1" returns 0 at once.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Strips the 7-character "layout/" prefix and the 2-character "_0" suffix.
      // "layout/item_products_0" has length 22, so substring(7, 20) gives "item_products".
      // getField finds the public field of that name in R.layout, and getInt(null) reads it
      // because the field is static.
      int layoutId = R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
      // A field that exists in R.layout but whose id is not one of the table's keys still yields
      // 0, so only the registered layouts get a nonzero id.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  /**
   * The bindings use plain variable ids, and several bindings give one id to different variables,
   * so no id has a single name here.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Builds a new list on each call, holding one new mapper from the androidx data binding base
   * adapters package. Its capacity of 1 matches that single entry, and that mapper can be asked
   * about layouts this class returns null for.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
