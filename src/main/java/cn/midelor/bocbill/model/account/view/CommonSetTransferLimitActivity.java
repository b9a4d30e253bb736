/*
 * Lets the user choose a yearly and a daily transfer limit and submits both to the presenter. Each
 * limit can be set by dragging a slider that moves in steps of 100, or by typing into a numeric
 * dialog opened from an icon. The fields yearLimit and dayLimit hold the current choices. The
 * slider listeners, the dialog confirm handlers and the public setters all write to them and
 * refresh the matching amount label. The max fields cap what the dialogs accept and fix the slider
 * range. initPage draws both sliders from the default caps and resets both limits to 0.
 */
package cn.midelor.bocbill.model.account.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.support.dialog.InputCustomDialog;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.ButtonUtils;
import cn.midelor.bocbill.support.widget.RangeSeekBar;

import app.contract.ForgetPwdPresenter;
import app.contract.ForgetPwdView;

public abstract class CommonSetTransferLimitActivity<P extends ForgetPwdView> extends BaseCompatActivity<P> implements ForgetPwdPresenter<P> {
    @BindView(R.id.tv_year_limit)
    TextView tvYearLimit;
    @BindView(R.id.iv_year_limit)
    ImageView ivYearLimit;
    @BindView(R.id.ll_year_limit)
    LinearLayout llYearLimit;
    @BindView(R.id.tv_day_limit)
    TextView tvDayLimit;
    @BindView(R.id.iv_day_limit)
    ImageView ivDayLimit;
    @BindView(R.id.ll_day_limit)
    LinearLayout llDayLimit;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.rsb_year_limit)
    RangeSeekBar rsbYearLimit;
    @BindView(R.id.rsb_day_limit)
    RangeSeekBar rsbDayLimit;

    @BindView(R.id.tv_day_limit_balance)
    TextView tvDayLimitBalance;
    @BindView(R.id.tv_year_limit_balance)
    TextView tvYearLimitBalance;
    /**
     * Sent as the third argument of onSubmit next to both limits; protected, so a subclass can
     * replace it.
     */
    protected String unit = "M";
    /**
     * Current limits in whole currency units, read only by submitLimits when the user confirms.
     */
    protected int    yearLimit;
    protected int    dayLimit;
    /**
     * Caps that clamp dialog input and, divided by 100, give the slider range: 1,000,000 gives
     * 10,000 steps and 80,000 gives 800.
     */
    public  int    yearLimitMax = 1000000;
    public  int    dayLimitMax  = 80000;

    /**
     * Put in front of every amount label and slider hint, so 2500 is shown as "HKD " plus the
     * formatted 2500.
     */
    private String currencyPrefix = "HKD ";

    @OnClick({R.id.iv_year_limit, R.id.iv_day_limit, R.id.tv_confirm})
    public void onViewClicked(View view) {
        // Taps that ButtonUtils treats as too fast for the same id return here, so a double tap
        // cannot open two dialogs or submit twice.
        if (ButtonUtils.isFastDoubleClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.iv_year_limit:
                // Year dialog: numeric input type with setMaxLength(7); the watcher below clamps
                // the value against yearLimitMax while the user types.
                new InputCustomDialog.Builder(CommonSetTransferLimitActivity.this).setTitle(getString(R.string.RG06_5)).setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(7).
                        addTextChangedListener(new InputCustomDialog.OnTextWatcherListener() {
                            @Override
                            public void afterTextChanged(InputCustomDialog inputCustomDialog, Editable editable) {
                                // Confirm stays disabled while the trimmed text is empty.
                                if (!TextUtils.isEmpty(editable.toString().trim())) {
                                    inputCustomDialog.getPositiveBtn().setEnabled(true);
                                } else {
                                    inputCustomDialog.getPositiveBtn().setEnabled(false);
                                }
                                String str = editable.toString().trim();
                                // A failed parse, as with empty text, leaves intValue at 0.
                                int intValue = 0;
                                try {
                                    intValue = Integer.parseInt(str);
                                } catch (NumberFormatException numberFormatException) {
                                    numberFormatException.printStackTrace();
                                }
                                // Entries above the cap are replaced by the cap, with the cursor
                                // placed at the end: typing 1500000 with the default cap shows
                                // 1000000.
                                if (intValue > yearLimitMax) {
                                    String yearLimitStr = String.valueOf(yearLimitMax);
                                    inputCustomDialog.getInputEdit().setText(yearLimitStr);
                                    inputCustomDialog.getInputEdit().setSelection(yearLimitStr.length());
                                } else if (str.length() > 1 && intValue == 0) {
                                    inputCustomDialog.getInputEdit().setText("0");
                                    inputCustomDialog.getInputEdit().setSelection(1);
                                }
                            }
                        }).setOnConfirmClickListener(new InputCustomDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(InputCustomDialog inputCustomDialog, String input) {
                        // Empty input skips this block, so the dialog closes and the previous year
                        // limit is kept.
                        if (!TextUtils.isEmpty(input)) {
                            int intValue = 0;
                            try {
                                intValue = Integer.parseInt(input);
                            } catch (NumberFormatException numberFormatException) {
                                numberFormatException.printStackTrace();
                            }
                            yearLimit = intValue;
                            tvYearLimit.setText(currencyPrefix + formatAmount(yearLimit));
                            // Moves the slider to intValue/100 with the remainder dropped, so
                            // 123456 puts it at step 1234 while the label keeps the exact amount.
                            setYearLimit(intValue);
                        }
                        AndroidUtils.hideKeyboard(inputCustomDialog.getInputEdit());
                        inputCustomDialog.dismiss();
                    }
                }).build().show();
                break;
            case R.id.iv_day_limit:
                // Day dialog: same watcher rules as the year dialog but checked against
                // dayLimitMax, with setMaxLength(6) and an error message for entries over the cap
                // at confirm.
                new InputCustomDialog.Builder(CommonSetTransferLimitActivity.this).setTitle(getString(R.string.RG06_5)).setInputType(InputType.TYPE_CLASS_NUMBER).setErrorMsg(getString(R.string.RG06_12)).setMaxLength(6).
                        addTextChangedListener(new InputCustomDialog.OnTextWatcherListener() {
                            @Override
                            public void afterTextChanged(InputCustomDialog inputCustomDialog, Editable editable) {
                                if (!TextUtils.isEmpty(editable.toString().trim())) {
                                    inputCustomDialog.getPositiveBtn().setEnabled(true);
                                } else {
                                    inputCustomDialog.getPositiveBtn().setEnabled(false);
                                }
                                String str = editable.toString().trim();
                                int intValue = 0;
                                try {
                                    intValue = Integer.parseInt(str);
                                } catch (NumberFormatException numberFormatException) {
                                    numberFormatException.printStackTrace();
                                }
                                // With the default cap of 80,000, typing 95000 is rewritten to
                                // 80000.
                                if (intValue > dayLimitMax) {
                                    String dayLimitStr = String.valueOf(dayLimitMax);
                                    inputCustomDialog.getInputEdit().setText(dayLimitStr);
                                    inputCustomDialog.getInputEdit().setSelection(dayLimitStr.length());
                                } else if (str.length() > 1 && intValue == 0) {
                                    inputCustomDialog.getInputEdit().setText("0");
                                    inputCustomDialog.getInputEdit().setSelection(1);
                                }
                            }
                        }).setOnConfirmClickListener(new InputCustomDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(InputCustomDialog inputCustomDialog, String input) {
                        if (!TextUtils.isEmpty(input)) {
                            int intValue = 0;
                            try {
                                intValue = Integer.parseInt(input);
                            } catch (NumberFormatException numberFormatException) {
                                numberFormatException.printStackTrace();
                            }
                            dayLimit = intValue;
                            // Over the cap, the dialog stays open with its error shown; otherwise
                            // the label updates and the dialog closes.
                            if (intValue > dayLimitMax) {
                                inputCustomDialog.showErrorMsg(true);
                            } else {
                                inputCustomDialog.showErrorMsg(false);
                                tvDayLimit.setText(currencyPrefix + formatAmount(dayLimit));
                                AndroidUtils.hideKeyboard(inputCustomDialog.getInputEdit());
                                inputCustomDialog.dismiss();
                            }

                            // Runs after the check in both branches, so dayLimit and the slider
                            // take intValue whichever branch ran.
                            setDayLimit(intValue);
                        } else {
                            AndroidUtils.hideKeyboard(inputCustomDialog.getInputEdit());
                            inputCustomDialog.dismiss();
                        }
                    }
                }).
                        build().show();
                break;
            case R.id.tv_confirm:
                submitLimits();
                break;
        }
    }

    /**
     * Sends both limits as decimal strings with the unit, for example ("500000", "20000", "M");
     * subclasses may override this to add steps before or around the call.
     */
    protected void submitLimits() {
        presenter.onSubmit(yearLimit + "", dayLimit + "", unit);
    }

    /**
     * Shared by every label and hint so all amounts use the same AndroidUtils.formatPrice output.
     */
    private String formatAmount(int amount) {
        return AndroidUtils.formatPrice(amount, false);
    }

    /**
     * Stores the limit and sets the slider to the limit divided by 100, so 20050 gives step 200.
     * It then writes the exact amount, not the rounded one, to the label.
     */
    public void setDayLimit(int dayLimit1) {
        this.dayLimit = dayLimit1;
        int progress = this.dayLimit / 100;
        rsbDayLimit.setProgress(progress);
        tvDayLimit.setText(String.format("%s%s", currencyPrefix, formatAmount(this.dayLimit)));
    }

    /**
     * Makes the day balance line visible and fills it with the label string, "HKD" and the balance
     * formatted by formatPriceDoublePoint, separated by single spaces.
     */
    public void showDayLimitBalance(String dayLimitBalance1) {
        tvDayLimitBalance.setVisibility(View.VISIBLE);
        String dayLimitBalance = AndroidUtils.formatPriceDoublePoint(dayLimitBalance1, false);
        tvDayLimitBalance.setText(String.format("%s %s %s", getString(R.string.LAB2101_1_6), "HKD", dayLimitBalance));
    }

    /**
     * Resets the day cap for both the dialog and the slider: a cap of 50,000 gives 500 steps and a
     * hint of "HKD " plus 50,000 formatted. The current dayLimit is not changed here.
     */
    public void setDayLimitMax(int dayLimitMaxCanUseNew) {
        this.dayLimitMax = dayLimitMaxCanUseNew;
        rsbDayLimit.setMax(dayLimitMax / 100);
        rsbDayLimit.setMaxHint(currencyPrefix + formatAmount(dayLimitMax));
    }

    /**
     * Same as setDayLimitMax for the yearly cap: 2,000,000 gives 20,000 slider steps.
     */
    public void setYearLimitMax(int yearLimitMaxCanUseNew) {
        this.yearLimitMax = yearLimitMaxCanUseNew;
        rsbYearLimit.setMax(yearLimitMax / 100);
        rsbYearLimit.setMaxHint(currencyPrefix + formatAmount(yearLimitMax));
    }

    /**
     * Same scheme as setDayLimit: 12345 stores 12345, puts the slider at step 123 and shows the
     * exact 12345.
     */
    public void setYearLimit(int yearLimitCanUseNew) {
        this.yearLimit = yearLimitCanUseNew;
        int progress = this.yearLimit / 100;
        rsbYearLimit.setProgress(progress);
        tvYearLimit.setText(String.format("%s%s", currencyPrefix, formatAmount(this.yearLimit)));
    }

    /**
     * Same layout as showDayLimitBalance, but using the yearly label string and the yearly balance
     * view.
     */
    public void showYearLimitBalance(String yearLimitBalance1) {
        tvYearLimitBalance.setVisibility(View.VISIBLE);
        String yearLimitBalance = AndroidUtils.formatPriceDoublePoint(yearLimitBalance1, false);
        tvYearLimitBalance.setText(String.format("%s %s %s", getString(R.string.LAB2101_1_7), "HKD", yearLimitBalance));
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        setTitleRes(R.string.RG06_1);

        rsbYearLimit.setMaxHint(currencyPrefix + formatAmount(yearLimitMax));
        rsbYearLimit.setMinHint(currencyPrefix + "0");
        rsbYearLimit.setMax(yearLimitMax / 100);  //进度以100为单位
        setYearLimit(0);
        rsbYearLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps programmatic progress changes, such as those from
                // setYearLimit, from overwriting yearLimit with the rounded slider value; without
                // it, 12345 would become 12300.
                if (fromUser) {
                    // 进度换算为金额，每格100
                    yearLimit = (int) (progress * 100.0 / 100.0 * 100.0);
                    tvYearLimit.setText(String.format("%s%s", currencyPrefix, formatAmount(yearLimit)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        rsbDayLimit.setMaxHint(currencyPrefix + formatAmount(dayLimitMax));
        rsbDayLimit.setMinHint(currencyPrefix + "0");
        rsbDayLimit.setMax(dayLimitMax / 100);
        setDayLimit(0);
        rsbDayLimit.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Same conversion as the year slider: step 800, the default top, gives 80,000.
                    dayLimit = (int) (progress * 100.0 / 100.0 * 100.0);
                    tvDayLimit.setText(String.format("%s%s", currencyPrefix, formatAmount(dayLimit)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_amount_limit;
    }

}
