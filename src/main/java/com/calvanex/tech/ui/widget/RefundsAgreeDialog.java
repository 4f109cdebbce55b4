/*
 * A dialog for agreeing to a refund. The user chooses a full refund (refundMode 0) or a partial
 * one (refundMode 1) with a RadioGroup, and types the amount for a partial refund. The caller's
 * confirmListener is attached to the confirm button, and it reads the result through
 * getSelectedRefundMoney; confirming does not dismiss the dialog. Views are built in onCreate when
 * the dialog is first shown.
 */
package com.calvanex.tech.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvanex.tech.R;

import java.math.BigDecimal;

public class RefundsAgreeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * The full refundable amount, used in the label, in the hint and as the full-mode result.
     * BigDecimal.toString keeps the scale, so 12.50 is shown as "12.50".
     */
    private BigDecimal refundAmount;
    private View.OnClickListener confirmListener;

    TextView totalRefundsText;
    EditText refundMoneyEdit;
    RadioGroup refundModeGroup;
    /**
     * 0 means a full refund and 1 a partial one; it is reset to 0 when the views are built.
     */
    int refundMode;

    /**
     * Chains to the theme constructor first, then stores the values that onCreate reads later.
     */
    public RefundsAgreeDialog(Context context, BigDecimal refundAmount, View.OnClickListener listener) {
        this(context,R.style.dialog_fullscreen);
         this.context = context;
         this.refundAmount = refundAmount;
         this.confirmListener = listener;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public RefundsAgreeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_refunds_agree);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView(){
        ImageView cancelView = (ImageView) findViewById(R.id.img_cancel);
        cancelView.setOnClickListener(this);
        // The caller's listener is attached as-is, while the close icon uses this dialog's onClick
        // to dismiss.
        findViewById(R.id.btn_confirm_refunds).setOnClickListener(confirmListener);
        refundModeGroup = (RadioGroup) findViewById(R.id.radiogroup);
        refundMoneyEdit = (EditText) findViewById(R.id.et_refunds_money);
        totalRefundsText = (TextView) findViewById(R.id.tv_all_refunds_money);
        totalRefundsText.setText("全额退款（￥"+refundAmount+"）");
        refundMoneyEdit.setHint("请输入退款金额（<"+refundAmount.toString()+"元）");
        refundMoneyEdit = (EditText) findViewById(R.id.et_refunds_money);

        ((RadioButton)findViewById(R.id.rb_all)).setChecked(true);
        // rb_all is checked before the group listener is registered, so that check does not fire
        // the listener, and the mode is set directly here.
        refundMode = 0;
        //监听RadioGroup
        refundModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids other than these two leave refundMode unchanged.
                switch (checkedId){
                    case R.id.rb_all:
                        refundMode = 0;
                        break;
                    case R.id.rb_section:
                        refundMode = 1;
                        break;
                }
            }
        });
    }

    /**
     * In full mode it returns the stored amount. In partial mode it returns the raw text of the
     * field, unparsed and possibly empty.
     */
    public String getSelectedRefundMoney(){
        if(refundMode == 0){
            return refundAmount.toString();
        }else {
            return  refundMoneyEdit.getText().toString();
        }
    }

    /**
     * Used only by the close icon and dismisses the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        view.getId();
    }

    /**
     * Sets bottom gravity and the slide animation before show(), so they also apply the first time
     * the dialog appears.
     */
    public void showAtBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animBottom);
        show();
    }
}
