/*
 * Declares the app's main server actions as one interface. Each method carries an ActionRequest
 * annotation whose func is a GlobalData.Service constant. Each takes at most one parameter object
 * and returns a ServiceResult typed with the expected output, or Object where no specific output
 * type is declared. A new action here needs its own GlobalData.Service constant to name in the
 * annotation.
 */
package com.zalrivo.hxyz.dao;

import com.zalrivo.aframework.yoni.anno.ActionRequest;
import com.zalrivo.aframework.yoni.bean.ServiceResult;
import com.zalrivo.hxyz.GlobalData;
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

public interface MainDao {
    @ActionRequest(func = GlobalData.Service.TEST)
    ServiceResult<TestOut> test();

    @ActionRequest(func = GlobalData.Service.BIND_WECHAT)
    ServiceResult<Object> bindWechat(BindWechatIn params);

    /**
     * Takes no parameter object and returns ServiceResult<Object>, like register and the password
     * and auth-code calls, so callers get no typed payload from it.
     */
    @ActionRequest(func = GlobalData.Service.INIT)
    ServiceResult<Object> init();

    @ActionRequest(func = GlobalData.Service.LOGIN)
    ServiceResult<LoginResult> login(LoginParams params);

    @ActionRequest(func = GlobalData.Service.REG)
    ServiceResult<Object> register(RegisterParams params);

    @ActionRequest(func = GlobalData.Service.RESET_PASSWORD)
    ServiceResult<Object> resetPassword(ResetPasswordParams params);

    @ActionRequest(func = GlobalData.Service.CHANGE_PASSWORD)
    ServiceResult<Object> changePassword(ChangePasswordParams params);

    @ActionRequest(func = GlobalData.Service.SEND_AUTH_CODE)
    ServiceResult<Object> sendAuthCode(SendAuthCodeParams params);

    @ActionRequest(func = GlobalData.Service.CHECK_UPDATE)
    ServiceResult<CheckUpdateResult> checkUpdate(CheckUpdateParams params);

    /**
     * Shares PayOrderIn and PayOrderOut with payPackageOrder; only the GlobalData.Service constant
     * in the annotation differs between the two.
     */
    @ActionRequest(func = GlobalData.Service.PAY_MALL_ORDER)
    ServiceResult<PayOrderOut> payMallOrder(PayOrderIn params);

    @ActionRequest(func = GlobalData.Service.GET_ORDER_INFO)
    ServiceResult<GetOrderInfoOut> getOrderInfo(GetOrderInfoIn params);

    @ActionRequest(func = GlobalData.Service.PAY_PACKAGE_ORDER)
    ServiceResult<PayOrderOut> payPackageOrder(PayOrderIn params);
}
