package com.zalrivo.hxyz.dao;

import com.zalrivo.aframework.yoni.anno.ActionRequest;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.model.BindWechatIn;
import com.zalrivo.hxyz.model.main.ChangePasswordParams;
import com.zalrivo.hxyz.model.main.CheckUpdateParams;
import com.zalrivo.hxyz.model.main.CheckUpdateResult;
import com.zalrivo.hxyz.model.main.GetOrderInfoIn;
import com.zalrivo.hxyz.model.main.GetOrderInfoOut;
import com.zalrivo.hxyz.model.main.LoginParams;
import com.zalrivo.hxyz.model.main.LoginResult;
import com.zalrivo.hxyz.model.main.PayOrderIn;
import com.zalrivo.hxyz.model.main.PayOrderOut;
import com.zalrivo.hxyz.model.main.RegisterParams;
import com.zalrivo.hxyz.model.main.ResetPasswordParams;
import com.zalrivo.hxyz.model.main.SendAuthCodeParams;
import com.zalrivo.hxyz.model.main.TestOut;

/**
 * Each method is tied to its action only by the ActionRequest func string. The codes are compared
 * as text, so "1", "001" and "000" are all different.
 */
public interface MainDao {
    @ActionRequest(func = "1")
    ServiceResult<TestOut> test();

    @ActionRequest(func = "2006")
    ServiceResult<Object> bindWechat(BindWechatIn params);

    @ActionRequest(func = "000")
    ServiceResult<Object> init();

    @ActionRequest(func = "001")
    ServiceResult<LoginResult> login(LoginParams params);

    @ActionRequest(func = "002")
    ServiceResult<Object> register(RegisterParams params);

    @ActionRequest(func = "003")
    ServiceResult<Object> resetPassword(ResetPasswordParams params);

    @ActionRequest(func = "004")
    ServiceResult<Object> changePassword(ChangePasswordParams params);

    @ActionRequest(func = "005")
    ServiceResult<Object> sendAuthCode(SendAuthCodeParams params);

    @ActionRequest(func = "006")
    ServiceResult<CheckUpdateResult> checkUpdate(CheckUpdateParams params);

    /**
     * Mall and package payments share PayOrderIn and PayOrderOut, so only the func code tells
     * these two calls apart.
     */
    @ActionRequest(func = "3104")
    ServiceResult<PayOrderOut> payMallOrder(PayOrderIn params);

    @ActionRequest(func = "2990")
    ServiceResult<GetOrderInfoOut> getOrderInfo(GetOrderInfoIn params);

    @ActionRequest(func = "2991")
    ServiceResult<PayOrderOut> payPackageOrder(PayOrderIn params);
}
