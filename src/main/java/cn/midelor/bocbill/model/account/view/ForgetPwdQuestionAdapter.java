package cn.midelor.bocbill.model.account.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.support.entity.ForgetPwdQuestionEntity;
import cn.midelor.bocbill.support.entity.ForgetPwdQuestionFormatEntity;
import cn.midelor.bocbill.support.utils.AndroidUtils;
import cn.midelor.bocbill.support.utils.TimePickerDialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.picker.OnTimeSelectListener;

/**
 * Security questions of the forgot-password check: one row per question, answered as text, a number or a date
 * (queAnswerType TEXT / NUM / DATE). Every change of an answer is reported to the {@link LimitView}.
 */
public class ForgetPwdQuestionAdapter extends RecyclerView.Adapter<ForgetPwdQuestionAdapter.QuestionHolder> {

    private final Context context;
    private final LimitView limitView;
    private ArrayList<ForgetPwdQuestionEntity> questions = new ArrayList<>();
    /** text typed per question, kept also while it is too short to count as an answer */
    private final Map<ForgetPwdQuestionEntity, String> drafts = new HashMap<>();

    public ForgetPwdQuestionAdapter(Context context, LimitView limitView) {
        this.context = context;
        this.limitView = limitView;
    }

    public ArrayList<ForgetPwdQuestionEntity> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<ForgetPwdQuestionEntity> questions) {
        this.questions = questions == null ? new ArrayList<ForgetPwdQuestionEntity>() : questions;
        drafts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @NonNull
    @Override
    public QuestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.forget_item_question, parent, false);
        return new QuestionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionHolder holder, int position) {
        final ForgetPwdQuestionEntity entity = questions.get(position);
        holder.entity = entity;
        holder.tvQuestion.setText(entity.queInfo);

        ForgetPwdQuestionFormatEntity format = entity.queAnswerFormatBean;
        if (ForgetPwdQuestionEntity.TYPE_ITEM_DATE.equals(entity.queAnswerType)) {
            holder.etAnswer.setVisibility(View.GONE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(entity.selectedDate == null ? "" : formatDate(entity.selectedDate, format));
            holder.tvDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.entity != null) {
                        pickDate(holder);
                    }
                }
            });
            return;
        }

        holder.tvDate.setVisibility(View.GONE);
        holder.etAnswer.setVisibility(View.VISIBLE);
        holder.binding = true;
        if (ForgetPwdQuestionEntity.TYPE_ITEM_NUMBER.equals(entity.queAnswerType)) {
            holder.etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            holder.etAnswer.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        int maxLength = format == null ? 0 : (format.length > 0 ? format.length : format.max);
        if (maxLength > 0) {
            holder.etAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), AndroidUtils.getEmjoFilter()});
        } else {
            holder.etAnswer.setFilters(new InputFilter[]{AndroidUtils.getEmjoFilter()});
        }
        holder.etAnswer.setText(typed(entity));
        holder.binding = false;
    }

    private void pickDate(final QuestionHolder holder) {
        limitView.onLimitFailed();
        final ForgetPwdQuestionEntity entity = holder.entity;
        final ForgetPwdQuestionFormatEntity format = entity.queAnswerFormatBean;
        Calendar end = Calendar.getInstance();
        Calendar start = null;
        if (format != null && format.days > 0) {
            start = Calendar.getInstance();
            start.add(Calendar.DAY_OF_YEAR, -format.days);
        }
        Calendar selected = Calendar.getInstance();
        if (entity.selectedDate != null) {
            selected.setTime(entity.selectedDate);
        }
        OnTimeSelectListener listener = new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                entity.selectedDate = date;
                entity.answer = formatDate(date, format);
                if (holder.entity == entity) {
                    holder.tvDate.setText(entity.answer);
                }
                limitView.onLimitSaved();
            }
        };
        if (isMonthFormat(format)) {
            TimePickerDialogUtils.showMonthPicker(context, selected, start, end, listener);
        } else {
            TimePickerDialogUtils.showTimePicker(context, selected, start, end, listener);
        }
    }

    private String typed(ForgetPwdQuestionEntity question) {
        String draft = drafts.get(question);
        if (draft != null) {
            return draft;
        }
        return question.answer == null ? "" : question.answer;
    }

    private static boolean isMonthFormat(ForgetPwdQuestionFormatEntity format) {
        return format != null && ForgetPwdQuestionFormatEntity.DATE_TYPE_MONTH.equals(format.dateType);
    }

    private static String formatDate(Date date, ForgetPwdQuestionFormatEntity format) {
        String pattern = isMonthFormat(format) ? "yyyy-MM" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView tvQuestion;
        final EditText etAnswer;
        final TextView tvDate;
        ForgetPwdQuestionEntity entity;
        boolean binding;

        QuestionHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.forget_item_tv_question);
            etAnswer = itemView.findViewById(R.id.forget_item_et_answer);
            tvDate = itemView.findViewById(R.id.forget_item_tv_date);
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (binding || entity == null) {
                        return;
                    }
                    String text = s.toString().trim();
                    drafts.put(entity, text);
                    ForgetPwdQuestionFormatEntity format = entity.queAnswerFormatBean;
                    boolean tooShort = format != null && format.min > 0 && text.length() < format.min;
                    entity.answer = TextUtils.isEmpty(text) || tooShort ? null : text;
                    limitView.onLimitSaved();
                }
            });
        }
    }
}
