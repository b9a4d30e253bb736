package cn.midelor.bocbill.model.register.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.widget.SelectItemView;

public class RegisterCompanyFundsActivity_ViewBinding implements Unbinder {
  private RegisterCompanyFundsActivity target;
  private View viewEdCompanyTotalAnnualTurnover;
  private View viewEdCompanyBuyerCountryRegion;
  private View viewEdCompanySupplierCountryRegion;
  private View viewEdCompanyBuyerCountryRegionOptional;
  private View viewEdCompanySupplierCountryRegionOptional;
  private View viewEdCompanyEstimatedAnnualAmount;
  private View viewEdCompanyEstimatedNumberTransactions;
  private View viewEdCompanyMainPayment;
  private View viewEdCompanyMainPaymentFlavor;
  private View viewEdCompanyPeople;
  private View viewTvConfirm;

  @UiThread
  public RegisterCompanyFundsActivity_ViewBinding(final RegisterCompanyFundsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ed_company_total_annual_turnover, "field 'edCompanyTotalAnnualTurnover' and method 'onViewClicked'");
    target.edCompanyTotalAnnualTurnover = Utils.castView(view, R.id.ed_company_total_annual_turnover, "field 'edCompanyTotalAnnualTurnover'", SelectItemView.class);
    viewEdCompanyTotalAnnualTurnover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_buyer_country_region, "field 'edCompanyBuyerCountryRegion' and method 'onViewClicked'");
    target.edCompanyBuyerCountryRegion = Utils.castView(view, R.id.ed_company_buyer_country_region, "field 'edCompanyBuyerCountryRegion'", SelectItemView.class);
    viewEdCompanyBuyerCountryRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_supplier_country_region, "field 'edCompanySupplierCountryRegion' and method 'onViewClicked'");
    target.edCompanySupplierCountryRegion = Utils.castView(view, R.id.ed_company_supplier_country_region, "field 'edCompanySupplierCountryRegion'", SelectItemView.class);
    viewEdCompanySupplierCountryRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_buyer_country_region_optional, "field 'edCompanyBuyerCountryRegionOptional' and method 'onViewClicked'");
    target.edCompanyBuyerCountryRegionOptional = Utils.castView(view, R.id.ed_company_buyer_country_region_optional, "field 'edCompanyBuyerCountryRegionOptional'", SelectItemView.class);
    viewEdCompanyBuyerCountryRegionOptional = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_supplier_country_region_optional, "field 'edCompanySupplierCountryRegionOptional' and method 'onViewClicked'");
    target.edCompanySupplierCountryRegionOptional = Utils.castView(view, R.id.ed_company_supplier_country_region_optional, "field 'edCompanySupplierCountryRegionOptional'", SelectItemView.class);
    viewEdCompanySupplierCountryRegionOptional = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_estimated_annual_amount, "field 'edCompanyEstimatedAnnualAmount' and method 'onViewClicked'");
    target.edCompanyEstimatedAnnualAmount = Utils.castView(view, R.id.ed_company_estimated_annual_amount, "field 'edCompanyEstimatedAnnualAmount'", SelectItemView.class);
    viewEdCompanyEstimatedAnnualAmount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_estimated_number_transactions, "field 'edCompanyEstimatedNumberTransactions' and method 'onViewClicked'");
    target.edCompanyEstimatedNumberTransactions = Utils.castView(view, R.id.ed_company_estimated_number_transactions, "field 'edCompanyEstimatedNumberTransactions'", SelectItemView.class);
    viewEdCompanyEstimatedNumberTransactions = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_main_payment, "field 'edCompanyMainPayment' and method 'onViewClicked'");
    target.edCompanyMainPayment = Utils.castView(view, R.id.ed_company_main_payment, "field 'edCompanyMainPayment'", SelectItemView.class);
    viewEdCompanyMainPayment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_main_payment_flavor, "field 'edCompanyMainPaymentFlavor' and method 'onViewClicked'");
    target.edCompanyMainPaymentFlavor = Utils.castView(view, R.id.ed_company_main_payment_flavor, "field 'edCompanyMainPaymentFlavor'", SelectItemView.class);
    viewEdCompanyMainPaymentFlavor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ed_company_people, "field 'edCompanyPeople' and method 'onViewClicked'");
    target.edCompanyPeople = Utils.castView(view, R.id.ed_company_people, "field 'edCompanyPeople'", SelectItemView.class);
    viewEdCompanyPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterCompanyFundsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edCompanyTotalAnnualTurnover = null;
    target.edCompanyBuyerCountryRegion = null;
    target.edCompanySupplierCountryRegion = null;
    target.edCompanyBuyerCountryRegionOptional = null;
    target.edCompanySupplierCountryRegionOptional = null;
    target.edCompanyEstimatedAnnualAmount = null;
    target.edCompanyEstimatedNumberTransactions = null;
    target.edCompanyMainPayment = null;
    target.edCompanyMainPaymentFlavor = null;
    target.edCompanyPeople = null;
    target.tvConfirm = null;

    viewEdCompanyTotalAnnualTurnover.setOnClickListener(null);
    viewEdCompanyTotalAnnualTurnover = null;
    viewEdCompanyBuyerCountryRegion.setOnClickListener(null);
    viewEdCompanyBuyerCountryRegion = null;
    viewEdCompanySupplierCountryRegion.setOnClickListener(null);
    viewEdCompanySupplierCountryRegion = null;
    viewEdCompanyBuyerCountryRegionOptional.setOnClickListener(null);
    viewEdCompanyBuyerCountryRegionOptional = null;
    viewEdCompanySupplierCountryRegionOptional.setOnClickListener(null);
    viewEdCompanySupplierCountryRegionOptional = null;
    viewEdCompanyEstimatedAnnualAmount.setOnClickListener(null);
    viewEdCompanyEstimatedAnnualAmount = null;
    viewEdCompanyEstimatedNumberTransactions.setOnClickListener(null);
    viewEdCompanyEstimatedNumberTransactions = null;
    viewEdCompanyMainPayment.setOnClickListener(null);
    viewEdCompanyMainPayment = null;
    viewEdCompanyMainPaymentFlavor.setOnClickListener(null);
    viewEdCompanyMainPaymentFlavor = null;
    viewEdCompanyPeople.setOnClickListener(null);
    viewEdCompanyPeople = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
  }
}
