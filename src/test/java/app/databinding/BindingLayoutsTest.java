/*
 * Checks every data-binding layout against the binding machinery, one LAYOUTS row at a time. For
 * each row it resolves the layout's entry name and confirms that LayoutBinderMapper maps the
 * "layout/<name>_0" tag back to the same id. It then inflates the layout through DataBindingUtil,
 * compares the concrete binding class, and uses reflection to require that every View field was
 * filled. Rows longer than two also carry a model: it is parsed from JSON with Gson, set as the
 * binding variable, flushed, and each expected text is searched for in the view tree with shows().
 * One LoginActivity hosts every layout, so each activity_ layout replaces the previous content
 * view.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.databinding2.*;
import app.model.CurrencyInfo;
import app.model.RateEntry;
import com.app.hallocall.R;
import com.app.hallocall.activity.LoginActivity;
import com.app.hallocall.did.DidNumber;
import com.app.hallocall.mobiletopup.Models.Country;
import com.app.hallocall.mobiletopup.Models.Operator;
import com.app.hallocall.mobiletopup.Models.OperatorDetails;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;
import com.app.hallocall.TestSupport;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 40 binding layouts through DataBindingUtil: each gives the project's binding with every view
 * found; a bound variable, set by its id, shows its texts after executePendingBindings.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingLayoutsTest {

  /**
   * Before each test, the signalling target is set to the port from TestSupport.closedPort(), so
   * any connection the launched LoginActivity attempts goes to that port.
   */
  @Before
  public void pointSignallingAtThisMachine() {
    TestSupport.pointSignallingAt(TestSupport.closedPort());
  }

  /**
   * The JSON uses single quotes, which Gson's fromJson accepts because it reads leniently; DID
   * feeds five rows, so its fields come back as expected texts in several layouts.
   */
  private static final String DID =
      "{'number':'+4930123','city':'Berlin','country':'Germany','name':'Office','date':'2024-05-01'}";
  /**
   * RATE is shared by the three rate-item rows; the numeric Rate 0.25 is expected back as the text
   * "0.25".
   */
  private static final String RATE = "{'CountryName':'Chad','CountryCode':'235','Rate':0.25}";
  /**
   * PRODUCT fills OperatorDetails for both the preview screen and the product item; texts such as
   * "Data / 10 EUR" or "$ 5" are composed by those layouts' binding expressions from these fields.
   */
  private static final String PRODUCT = "{'title':'Data','value':'10','currency':'EUR','price':'5',"
      + "'retailPrice':'6','name':'Net','label':'1GB'}";

  /** layout, binding class, then for bound layouts: variable id, model class, JSON, shown texts. */
  private static final Object[][] LAYOUTS = {
    {R.layout.activity_call_recordings, ActivityCallRecordingsBinding.class},
    {R.layout.activity_crypto, PaymentAmountBinding.class},
    {R.layout.activity_crypto_web_view, WebViewBinding.class},
    {R.layout.activity_didnumbers_list, NumberListBinding.class},
    {R.layout.activity_dndnumbers, NumbersBinding.class},
    {R.layout.activity_forget, PhoneEntryBinding.class},
    {R.layout.activity_mobile_top_up, TopUpBinding.class},
    {R.layout.activity_more, AddMoneyBinding.class},
    {R.layout.activity_operatior_selection, OperatorLayoutBinding.class},
    {R.layout.activity_paymet_history, PaymentsBinding.class},
    {R.layout.activity_prodcut_preview, TopUpReviewBindingImpl.class, 10, OperatorDetails.class,
        PRODUCT, "Data / 10 EUR", "5 / 6 USD", "5 USD"},
    {R.layout.activity_promotions, ActivityPromotionsBindingImpl.class},
    {R.layout.activity_purchase_didnumber, PurchaseBinding.class, 1, DidNumber.class, DID,
        "Berlin", "+4930123", "Germany"},
    {R.layout.activity_select_payment_mode, ActivitySelectPaymentModeBinding.class},
    {R.layout.activity_set_call_i_d, DidListBinding.class},
    {R.layout.activity_set_new, LoginBinding.class},
    {R.layout.activity_support_form, SupportFormBinding.class},
    {R.layout.activity_transaction_history, TransactionHistoryBinding.class},
    {R.layout.activity_validate_forgototp, OtpBinding.class},
    {R.layout.activity_view_promotions, PromotionsBinding.class},
    {R.layout.activity_wallet_currency, WalletCurrencyBinding.class},
    {R.layout.call_rates_activity, RatesBinding.class},
    {R.layout.fragment_counties, CountriesBinding.class},
    {R.layout.fragment_new_profile, ProfileBindingImpl.class},
    {R.layout.item_call_id_numbers, CallerIdBindingImpl.class, 5, DidNumber.class, DID, "+4930123"},
    {R.layout.item_call_recordings, CallDetailsBinding.class},
    {R.layout.item_didnumbers, ItemDidnumbersBinding.class, 1, DidNumber.class, DID, "+4930123"},
    {R.layout.item_incoming_call_rates, IncomingCallRateBindingImpl.class, 2, RateEntry.class, RATE,
        "Chad", "0.25"},
    {R.layout.item_my_numbers, DidDetailBinding.class, 1, DidNumber.class, DID,
        "Office", "+4930123", "2024-05-01"},
    {R.layout.item_mypackages, PackageDetailBinding.class},
    {R.layout.item_operaotrs, OperatorBinding.class, 8, Operator.class, "{'rate':'4.50'}", "4.50"},
    {R.layout.item_outgoing_call_rates, ItemDetailBinding.class, 2, RateEntry.class, RATE,
        "Chad", "235", "0.25"},
    {R.layout.item_outgoing_sms_rates, ItemSummaryBinding.class, 12, RateEntry.class, RATE,
        "Chad", "235", "0.25"},
    {R.layout.item_products, TopupAmountBinding.class, 10, OperatorDetails.class, PRODUCT,
        "Net 1GB", "$ 5"},
    {R.layout.item_promotions, PromotionItemBinding.class},
    {R.layout.item_purchased_numbers, DidDetailsBinding.class, 5, DidNumber.class, DID,
        "+4930123", "Berlin", "Germany"},
    {R.layout.item_topup_countries, TopUpItemBindingImpl.class, 3, Country.class,
        "{'name':'Chad','code':'235'}", "Chad(235)"},
    {R.layout.item_transactions, SummaryBinding.class},
    {R.layout.item_transactions_all, DateCostBindingImpl.class},
    {R.layout.walletcurency_itemlist, WalletCurrencyItemlistBinding.class, 4, CurrencyInfo.class,
        "{'currency_name':'Euro','currency_code':'EUR'}", "Euro", "EUR"},
  };

  /**
   * Runs all rows in one test, so the first failing row stops the rest; each assertion message
   * carries the layout name.
   */
  @Test
  public void everyLayoutGivesItsBindingWithAllViewsAndBoundTexts() throws Exception {
    // The activity only supplies the context, resources and inflater that every row uses.
    LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
    for (Object[] row : LAYOUTS) {
      int layout = (int) row[0];
      String name = activity.getResources().getResourceEntryName(layout);
      // For example, "item_products" gives the tag "layout/item_products_0", and getLayoutId must
      // return R.layout.item_products for it.
      assertEquals(layout, new LayoutBinderMapper().getLayoutId("layout/" + name + "_0"));
      // Layouts named "activity_..." become the activity's content; the others are inflated with a
      // throwaway FrameLayout as parent and attachToRoot false, so the parent only supplies layout
      // params.
      ViewDataBinding binding = name.startsWith("activity_")
          ? DataBindingUtil.setContentView(activity, layout)
          : DataBindingUtil.inflate(activity.getLayoutInflater(), layout, new FrameLayout(activity), false);
      // The exact class is compared, so a row that expects an Impl class fails if a different
      // class in the hierarchy is produced.
      assertEquals(name, row[1], binding.getClass());
      // Walks from the concrete class up its superclasses and stops before ViewDataBinding,
      // because view fields sit on generated base classes while Impl classes add their own.
      for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
        for (Field field : c.getDeclaredFields()) {
          // Only View-typed fields must be non-null; variable fields and other state may stay
          // null.
          if (View.class.isAssignableFrom(field.getType())) {
            field.setAccessible(true);
            assertNotNull(name + "." + field.getName(), field.get(binding));
          }
        }
      }
      // In longer rows, index 2 is the variable id, 3 the model class, 4 the JSON, and 5 onward
      // the texts that must appear.
      if (row.length > 2) {
        Object model = new Gson().fromJson((String) row[4], (Class<?>) row[3]);
        // setVariable returns true only when this binding accepts the id, so a row with a wrong id
        // fails here.
        assertTrue(name, binding.setVariable((int) row[2], model));
        // Binding expressions are applied lazily; without this call the TextViews would still hold
        // their layout defaults when searched.
        binding.executePendingBindings();
        // Each text only has to appear in some TextView; neither the order nor the particular view
        // is checked.
        for (int i = 5; i < row.length; i++) {
          assertTrue(name + " shows " + row[i], shows(binding.getRoot(), (String) row[i]));
        }
        // shows() would pass if any view held the number, so for DidDetailsBinding the number is
        // also required in numberText itself.
        if (binding instanceof DidDetailsBinding) {
          assertEquals("+4930123", ((DidDetailsBinding) binding).numberText.getText().toString());
        }
      }
    }
  }

  /**
   * Depth-first search that returns at the first TextView whose whole text equals the given one;
   * substrings never match. EditText and Button count because they extend TextView, and other leaf
   * views give false.
   */
  private static boolean shows(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (shows(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }
}
