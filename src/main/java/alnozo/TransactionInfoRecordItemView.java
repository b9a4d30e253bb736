/*
 * Wraps an inflated key/value row layout so callers can set both labels as plain strings. The
 * constructor inflates the layout and looks up both text views, so the setters work on any
 * constructed instance.
 */
package alnozo;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bochk.bill.R;

public class TransactionInfoRecordItemView extends FrameLayout {
  private TextView keyView, valueView;

  public TransactionInfoRecordItemView(@NonNull Context context) {
    super(context);
    initView(context);
  }

  private void initView(Context context) {
    // Passing this as root with attach set to true puts the row's views under this frame, which
    // lets the findViewById calls below find tv_key and tv_value.
    LayoutInflater.from(context)
      .inflate(R.layout.act_transaction_info_record_item_layout, this, true);
    keyView = findViewById(R.id.tv_key);
    valueView = findViewById(R.id.tv_value);
  }

  public void setKey(String keyText) {
    this.keyView.setText(keyText);
  }

  public void setValue(String valueText) {
    this.valueView.setText(valueText);
  }
}
