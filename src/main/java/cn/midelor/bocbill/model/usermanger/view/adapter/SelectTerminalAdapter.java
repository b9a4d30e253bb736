/*
 * Lists terminals in two groups for picking one: unused terminals first, then terminals already in
 * use. Each group's first row carries a status label. With n unused terminals, positions 0 to n-1
 * are unused rows and positions from n on are in-use rows. An unused terminal is selected at once;
 * an in-use one first asks for confirmation in a dialog whose confirm button runs the same
 * selection steps. Selection is matched by terminalId and reported to the listener.
 */
package cn.midelor.bocbill.model.usermanger.view.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalEntity;
import cn.midelor.bocbill.model.usermanger.module.CashierTerminalListEntity;
import cn.midelor.bocbill.model.usermanger.view.adapter.holder.SelectTerminalItemHolder;
import cn.midelor.bocbill.support.widget.CustomDialog;

import listener.TerminalSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTerminalAdapter extends RecyclerView.Adapter {
    private final TerminalSelectListener listener;
    private final Context context;

    private CashierTerminalEntity selectedTerminal;
    /**
     * Row of the checked terminal, or -1 before any match. It is set during binding and on each
     * selection.
     */
    public int selectedPosition = -1;

    /**
     * Both view types use the same layout and holder; the type only chooses the label text and the
     * colors.
     */
    private int notUsedViewType = 101;
    private int normalUsedViewType = 102;

    private List<CashierTerminalEntity> notUsedTerminals = new ArrayList<>();
    private List<CashierTerminalEntity> normalUsedTerminals = new ArrayList<>();

    public SelectTerminalAdapter(Context context, TerminalSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void showChangeTerminalDialog(final TerminalSelectListener listener, final CashierTerminalEntity terminal, final int position, final SelectTerminalItemHolder holder) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getString(R.string.UM1_8_1));

        String msg = context.getString(R.string.UM1_8_2);
        // The placeholders "xx" and "yy" in the message are replaced with the terminal name and
        // the customer name. If either is empty, the message is left blank.
        if (!TextUtils.isEmpty(terminal.terminalName) && !TextUtils.isEmpty(terminal.custName)) {
            msg = msg.replace("xx", terminal.terminalName).replace("yy", terminal.custName);
        } else {
            msg = "";
        }

        builder.setMessage(msg);
        builder.setNegativeButton(R.string.UM1_8_3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.UM1_8_4, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Same steps as a direct pick: record the terminal, rebind the old row so its mark
                // disappears, notify the listener, then mark this row.
                selectedTerminal = terminal;
                notifyItemChanged(selectedPosition); //强制刷新去掉之前选中的状态
                listener.onTerminalSelected(terminal);
                selectedPosition = position;
                holder.ivCheck.setVisibility(holder.ivCheck.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        }).setLeftColor(R.color.color_blue_one).setRightColor(R.color.color_blue_one);

        builder.create().show();
    }

    /**
     * A null data object or a null list keeps the current list, so missing data never clears an
     * earlier list. The adapter is not notified here.
     */
    public void setTerminalData(CashierTerminalListEntity data) {
        if (data != null) {
            if (data.terminalListNotUsed != null) {
                notUsedTerminals = data.terminalListNotUsed;
            }
        }
        if (data != null) {
            if (data.terminalListNormalUsed != null) {
                normalUsedTerminals = data.terminalListNormalUsed;
            }
        }
    }

    public void setSelectedTerminal(CashierTerminalEntity selected) {
        this.selectedTerminal = selected;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (notUsedTerminals != null) {
            count += notUsedTerminals.size();
        }
        if (normalUsedTerminals != null) {
            count += normalUsedTerminals.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 unused and 2 in-use terminals, positions 0 to 2 return 101 and positions
        // 3 and 4 return 102.
        if ((notUsedTerminals != null) && (notUsedTerminals.size() > 0) && (position < notUsedTerminals.size())) {
            return notUsedViewType;
        }

        return normalUsedViewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectTerminalItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cashier_terminal_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, final int position) {
        final SelectTerminalItemHolder holder = (SelectTerminalItemHolder) h;

        CashierTerminalEntity terminal = null;
        final int viewType = getItemViewType(position);

        holder.tvTerminalStatus.setTextColor(context.getColor(viewType == notUsedViewType ? R.color.app_green : R.color.font_black_9797));
        holder.tvTerminalStatusDot.setTextColor(context.getColor(viewType == notUsedViewType ? R.color.app_green : R.color.font_black_9797));
        if (viewType == notUsedViewType) {
            terminal = notUsedTerminals.get(position);
            if (position == 0) {
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.tvTerminalStatus.setText(R.string.UM1_7_2);
            } else {
                holder.llStatus.setVisibility(View.GONE);
            }
        } else {
            // An empty in-use list returns early and leaves the holder showing whatever it was
            // last bound to.
            if (normalUsedTerminals.size() == 0)
                return;

            int notUsedTerminalsSize = notUsedTerminals != null ? notUsedTerminals.size() : 0;
            // Example: with 3 unused terminals, position 4 gives offset 1, the second in-use
            // terminal.
            int offset = position - notUsedTerminalsSize;
            terminal = normalUsedTerminals.get(offset);
            // The in-use label goes on the first in-use row, whose position equals the unused
            // count; position 0 covers the case with no unused terminals.
            if ((position == 0) || (position == notUsedTerminals.size())) {
                holder.llStatus.setVisibility(View.VISIBLE);
                holder.tvTerminalStatus.setText(R.string.UM1_7_3);
            } else {
                holder.llStatus.setVisibility(View.GONE);
            }
        }

        if (terminal == null) {
            return;
        }

        final String custName = terminal.custName;
        if (!TextUtils.isEmpty(custName)) {
            // The title is "name - customer", or just the name when the customer name is empty.
            holder.tvTitle.setText(terminal.terminalName + " - " + custName);
        } else {
            holder.tvTitle.setText(terminal.terminalName);
        }

        // An empty selected terminalId marks no row.
        if (selectedTerminal != null && !TextUtils.isEmpty(selectedTerminal.terminalId) && selectedTerminal.terminalId.equals(terminal.terminalId)) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            selectedPosition = position;
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }

        final CashierTerminalEntity entityCache = terminal;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already checked does nothing.
                if (holder.ivCheck.getVisibility() != View.VISIBLE) {
                    if (viewType == notUsedViewType) {
                        selectedTerminal = entityCache;
                        // Rebinding the old position against the new selectedTerminal hides its
                        // mark; this row's mark is set directly below.
                        notifyItemChanged(selectedPosition); //强制刷新去掉之前选中的状态
                        listener.onTerminalSelected(entityCache);
                        selectedPosition = position;
                        // This branch runs only when the mark is hidden, so the toggle always
                        // shows it.
                        holder.ivCheck.setVisibility(holder.ivCheck.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    } else {
                        showChangeTerminalDialog(listener, entityCache, position, holder);
                    }
                }
            }
        });
    }
}
