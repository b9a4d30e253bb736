/*
 * Checks a user's answers to security questions for a password reset. The question list comes from
 * the intent and is shown in an adapter, and the confirm view is enabled only while every question
 * has both an id and an answer. Confirm builds a JSON object that maps question id to answer and
 * passes it to the presenter together with the account. On success the user is routed by the eKYC
 * flag to either a prepare screen or an OTP screen. On failure an error dialog closes the screen,
 * posting event 408 first for one error code. EventBus registration in initPage is paired with
 * unregistration in onDestroy.
 */
package cn.midelor.bocbill.model.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.midelor.bocbill.R;
import cn.midelor.bocbill.model.base.BaseCompatActivity;
import cn.midelor.bocbill.model.base.ConfirmCallback;
import cn.midelor.bocbill.model.base.constants.ErrorCode;
import cn.midelor.bocbill.model.login.module.ForgetPwdEntity;
import cn.midelor.bocbill.model.login.module.PreCheckForgetPwdEntity;
import cn.midelor.bocbill.model.login.view.ForgetOTPActivity;
import cn.midelor.bocbill.model.login.view.ForgetPwdPrepareActivity;
import cn.midelor.bocbill.support.entity.ForgetPwdQuestionEntity;
import cn.midelor.bocbill.support.entity.event.EventEntity;
import cn.midelor.bocbill.support.utils.ActivitySkipUtil;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.contract.ForgetPwdContract;
import app.contract.ForgetPwdPresenterContract;
import presenter.ForgetPwdQuestionPresenterImpl;

/**
 * 忘记密码问题验证
 */
public class ForgetPwdQuestionActivity extends BaseCompatActivity<ForgetPwdContract> implements ForgetPwdPresenterContract, LimitView {
    @BindView(R.id.ry_question)
    RecyclerView        ryQuestion;
    @BindView(R.id.tv_confirm)
    TextView            tvConfirm;
    /**
     * Starts empty and is replaced by the intent's list in loadQuestions. Validation and
     * submission read the adapter's list rather than this field.
     */
    private ArrayList<ForgetPwdQuestionEntity> questions;
    private ForgetPwdQuestionAdapter           adapter;
    private String                             account;
    /**
     * From the "DATA_QUESTION" extra; when it is absent, loadQuestions leaves the question list
     * empty.
     */
    private PreCheckForgetPwdEntity            preCheckEntity;

    public ForgetPwdQuestionActivity() {
        questions = new ArrayList<>();
    }

    /**
     * Returns false for a missing or empty list and at the first entry lacking an id or answer;
     * for example, three questions with the second answer blank give false.
     */
    private boolean isAllAnswered() {
        ArrayList<ForgetPwdQuestionEntity> questions = adapter.getQuestions();
        if (questions != null && questions.size() > 0) {
            for(ForgetPwdQuestionEntity entity : questions) {
                if (TextUtils.isEmpty(entity.id) || TextUtils.isEmpty(entity.answer)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Returns "" as soon as any entry lacks an answer or id, which onClick treats as nothing to
     * send. Otherwise it builds, for example, {"7":"blue"}; a repeated id keeps only its last
     * answer.
     */
    private String buildAnswerJson(ArrayList<ForgetPwdQuestionEntity> questions) {
        JSONObject questionJson = new JSONObject();
        for(ForgetPwdQuestionEntity entity : questions) {
            if (!TextUtils.isEmpty(entity.answer) && !TextUtils.isEmpty(entity.id)) {
                questionJson.put(entity.id, entity.answer);
            } else {
                return "";
            }
        }

        return questionJson.toJSONString();
    }

    private void loadQuestions() {
        if (preCheckEntity != null) {
            questions = preCheckEntity.getValidatioinQuestionDtos();
        }
    }

    @Override
    public void onLimitSaved() {
        boolean allAnswered = isAllAnswered();
        setButtonEnabledState(tvConfirm, allAnswered);
    }

    @Override
    public void onFailed(final String errCode, String errMsg) {
        this.showErrorDialog(errMsg, new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Only the over-five error code posts event 408 before the screen closes; any
                // other code just closes it.
                if (ErrorCode.FORGET_PWD_ACCOUNT_DATA_ERROR_OVER_FIVE.code.equals(errCode)) {
                    EventBus.getDefault().post(new EventEntity(408, ""));
                }
                ForgetPwdQuestionActivity.this.finish();
            }
        });
    }

    @Override
    public void onLimitFailed() {
        hideKeyboard();
    }

    @Override
    public void onForgetPwdLoaded(ForgetPwdEntity entity) {
        if (entity != null) {
            String phoneNumber = entity.getMobile();
            if ("1".equals(entity.geteKYC())) {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("DATA_PHONE_NUMBER", phoneNumber);

                ActivitySkipUtil.startAnotherActivity(this, ForgetPwdPrepareActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
            } else {
                HashMap<String, Object> maps = new HashMap<>();
                maps.put("DATA_PHONE_NUMBER", phoneNumber);

                ActivitySkipUtil.startAnotherActivity(this, ForgetOTPActivity.class, maps, ActivitySkipUtil.ANIM_TYPE.RIGHT_IN);
                // Only the OTP route finishes this screen; after the eKYC route it stays on the
                // back stack.
                finish();
            }
        }
    }

    @Override
    public ForgetPwdContract getPresenter() {
        return new ForgetPwdQuestionPresenterImpl();
    }

    @OnClick({R.id.ll_body, R.id.ry_question, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_body:
            case R.id.ry_question:
                hideKeyboard();
                break;
            case R.id.tv_confirm:
                ArrayList<ForgetPwdQuestionEntity> questions = adapter.getQuestions();
                if (questions != null && questions.size() > 0) {
                    String answerJson = buildAnswerJson(questions);
                    // An empty string means some entry lacked an id or answer, so nothing is sent.
                    if (!TextUtils.isEmpty(answerJson)) {
                        presenter.onCodeSent(account, answerJson);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initPage(Bundle savedInstanceState) {
        // Registration needs the @Subscribe method onEvent below; EventBus rejects subscribers
        // that have none.
        EventBus.getDefault().register(this);
        setTitleRes(R.string.RG02_6);
        if (getIntent() != null) {
            account = getIntent().getStringExtra("account");
            preCheckEntity = (PreCheckForgetPwdEntity) getIntent().getSerializableExtra("DATA_QUESTION");
        }

        ryQuestion.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new ForgetPwdQuestionAdapter(this, this);
        // loadQuestions must run before setQuestions so the adapter receives the intent's list
        // rather than the empty default.
        loadQuestions();
        adapter.setQuestions(questions);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.ry_divider_forget_pwd));
        ryQuestion.addItemDecoration(divider);
        ryQuestion.setFocusableInTouchMode(false);

        ryQuestion.setAdapter(adapter);

        // Confirm starts disabled until onLimitSaved finds every question answered.
        setButtonEnabledState(tvConfirm, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_forget_pwd_question;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventEntity event) {

    }
}
