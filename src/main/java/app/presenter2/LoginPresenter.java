/*
 * Presenter for the login screen, built on BasePresenter so the base password-login and
 * confirmation calls reach the same LoginView. It adds a pre-login check, a locally built menu, a
 * captcha load and a forgot-password check. Each network call shows progress, executes its request
 * and routes the result or error to LoginView. attachView and detachView update both the base view
 * and view4, so inherited and own methods target the same view.
 */
package app.presenter2;

import cn.midelor.bocbill.MenuTabEnum;
import cn.midelor.bocbill.model.menu.MenuEntity;
import cn.midelor.bocbill.model.menu.MenuListEntity;
import cn.midelor.bocbill.support.entity.ContentEntity;
import cn.midelor.bocbill.support.entity.ImageVerifyCodeEntity;
import cn.midelor.bocbill.support.entity.LoginCheckEntity;
import cn.midelor.bocbill.support.entity.UserRoleEnum;
import cn.midelor.bocbill.support.network.api.RequestCallback;

import app.login.LoginCheckRequest;
import app.request2.ForgotCheckRequest;
import app.request2.VerifyCodeRequest;

import contract.LoginPresenter2;
import contract.LoginView;

import java.util.ArrayList;

public class LoginPresenter extends BasePresenter<LoginView> implements LoginPresenter2 {

    /**
     * Typed copy of the view used by this class's own methods, because the base class field is
     * private and cannot be reached here.
     */
    private LoginView view4;

    @Override
    public void checkLogin(String userName, String password, String code) {
        if (view4!=null){
            view4.showProgress(true);
        }
        new LoginCheckRequest(userName, password, code, new RequestCallback<LoginCheckEntity>() {
            @Override
            public void onSuccess(LoginCheckEntity data) {
                if (view4!=null){
                    // Progress is only hidden here for cashiers with a single login; otherwise the view keeps it
                    if((UserRoleEnum.ORDCASHIER.getKey().equals(data.getRole()) || UserRoleEnum.ADMCASHIER.getKey().equals(data.getRole()))
                            && Boolean.TRUE.toString().equals(data.getIsOneLogin())){
                        // Boolean.TRUE.toString() is "true" and equals is case-sensitive. For
                        // example, an ORDCASHIER with isOneLogin "true" hides progress, while the
                        // same role with "TRUE", "false" or null keeps it on.
                        view4.showProgress(false);
                    }
                    // Runs for every role and passes the checked user name along with the entity,
                    // so the view gets both.
                    view4.showLoginCheck(userName,data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view4!=null){
                    view4.showProgress(false);
                    view4.showLoginCheckError(errorCode, errorMsg);
                }
            }
        }).execute();
    }

    @Override
    public void loadMenu() {
        if(view4 !=null){
            MenuListEntity menuListEntity = new MenuListEntity();
            ArrayList<MenuEntity> menu = new ArrayList<MenuEntity>();
            // The list is assigned before it is filled, so the entity and the local variable share
            // one list and the adds below land in the entity.
            menuListEntity.menu = menu;
            menu.add(new MenuEntity(MenuTabEnum.LoginPager.getActionId()));
            menu.add(new MenuEntity(MenuTabEnum.About.getActionId()));
            menu.add(new MenuEntity(MenuTabEnum.Help.getActionId()));
            view4.showMenu(menuListEntity);
        }
    }

    @Override
    public void loadCaptcha() {
        new VerifyCodeRequest("LOGIN", new RequestCallback<ImageVerifyCodeEntity>() {
            @Override
            public void onSuccess(ImageVerifyCodeEntity data) {
                if (view4!=null){
                    view4.showCaptcha(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view4!=null){
                    view4.showCaptchaError(errorCode, errorMsg);
                }
            }
        }).execute();

    }

    @Override
    public void attachView(LoginView view) {
        super.attachView(view);
        this.view4 = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view4 = null;
    }

    @Override
    public void checkForgotPassword() {
       if (view4!=null){
           view4.showProgress(true);
       }
        new ForgotCheckRequest( new RequestCallback<ContentEntity>() {
            @Override
            public void onSuccess(ContentEntity data) {
                if (view4!=null){
                    view4.showProgress(false);
                    view4.showForgotCheck(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (view4!=null){
                    view4.showProgress(false);
                    view4.showForgotCheckError(errorCode, errorMsg);
                }
            }
        }).execute();
    }
}
