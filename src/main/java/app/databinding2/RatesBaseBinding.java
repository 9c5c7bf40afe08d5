/*
 * Abstract base exposing the rates screen's views as public final fields. The views are grouped
 * around a country picker with a search field, lists of outgoing and incoming call rates, and
 * lists of sent and received SMS rates with their empty-state texts. The long constructor receives
 * each mapped view as a positional argument and copies the views into fields under clearer names,
 * so callers use the field names, not the layout ids.
 */
package app.databinding2;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RatesBaseBinding extends ViewDataBinding {

    // views
    public final TextView countryCodeText;
    /**
     * The only editable view here. As an AutoCompleteTextView it offers suggestions from whatever
     * adapter the screen attaches.
     */
    public final AutoCompleteTextView countrySearchEdit;
    public final RecyclerView incallRecycler;
    public final TextView incomingCallsText;
    public final ConstraintLayout incomingCallLayout;
    public final TextView noInSmsRatesText;
    public final TextView noOutSmsRatesText;
    public final TextView noRatesText;
    public final ConstraintLayout outCallsLayout;
    public final TextView outGoingCallsText;
    public final RecyclerView ratesRecycler;
    public final RecyclerView receiveSmsRecycler;
    public final ConstraintLayout smsLayout;
    public final RecyclerView smsRecycler;
    public final TextView smsText;
    public final ConstraintLayout spinnerCountryLayout;
    public final ConstraintLayout spinnerLayout;
    public final Toolbar toolbarRates;

    /**
     * Parameters are positional and many share a type, so RatesBinding must pass its slots in
     * exactly this sequence. Swapping two TextViews still compiles but binds the wrong view to a
     * field.
     */
    protected RatesBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView countryCodeTv, AutoCompleteTextView countrySearchEdt, LinearLayout headLayout, LinearLayout headerLayout, TextView headerTv, ConstraintLayout inSMSLayoutSMS, RecyclerView incallRv, LinearLayout incallhead, TextView incoimgCallsTv, ConstraintLayout incomingCallLayout, TextView noInSmsRates, TextView noOutSmsRates, TextView noRatesTv, ConstraintLayout outCallsLayout, TextView outGoingCallsTextView, ConstraintLayout outSMSLayout, RecyclerView ratesRV, TextView receiveSMSTv, RecyclerView receiveSmsRC, LinearLayout receiveSmshead, TextView sendSMSTv, ConstraintLayout smsLayout, RecyclerView smsRv, TextView smsTv, LinearLayout smsshead, ConstraintLayout spinnerCountry, ConstraintLayout spinnerLayout, Toolbar toolbarRates) {
        super(bindingComponent, root, localFieldCount);
        this.countryCodeText = countryCodeTv;
        this.countrySearchEdit = countrySearchEdt;
        this.incallRecycler = incallRv;
        // The parameter incoimgCallsTv, spelled as it stands, feeds incomingCallsText.
        this.incomingCallsText = incoimgCallsTv;
        this.incomingCallLayout = incomingCallLayout;
        this.noInSmsRatesText = noInSmsRates;
        this.noOutSmsRatesText = noOutSmsRates;
        this.noRatesText = noRatesTv;
        this.outCallsLayout = outCallsLayout;
        this.outGoingCallsText = outGoingCallsTextView;
        this.ratesRecycler = ratesRV;
        this.receiveSmsRecycler = receiveSmsRC;
        this.smsLayout = smsLayout;
        this.smsRecycler = smsRv;
        this.smsText = smsTv;
        // spinnerCountry is stored as spinnerCountryLayout, which is separate from spinnerLayout
        // below.
        this.spinnerCountryLayout = spinnerCountry;
        this.spinnerLayout = spinnerLayout;
        this.toolbarRates = toolbarRates;
    }
}
