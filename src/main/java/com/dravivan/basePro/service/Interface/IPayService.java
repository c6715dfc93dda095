package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.pay.PurseEntity;
import com.lanmenix.network.IRequestCallback;

/**
 * Payment service; ids follow the 0x26 << 16 = 0x260000 layout.
 */
public interface IPayService extends JTcpNotifier, IRequestCallback, INotifyHanlder {

    int SERVICE_ID              = 0X26;

    int FUNC_ID_BASE            = (SERVICE_ID << 16);
    int FUNC_ID_PAY_RECHARGE    = FUNC_ID_BASE+1;   /*!< 充值 */
    int FUNC_ID_PAY_OUT         = FUNC_ID_BASE+2;       /*!< 提現 */
    /**
     * Ids skip 3, 5, 6 and 0xC; 0xA and 0xB are out of order.
     */
    int FUNC_ID_PAY_HISTORY     = FUNC_ID_BASE+4;     /*!< 獲取支付歷史 */
    int FUNC_ID_PAY_MY_PURSE     = FUNC_ID_BASE+0X0B; /*!< 獲取我的錢包 */
    int FUNC_ID_PAY_GET_CODE     = FUNC_ID_BASE+0X0A;
    int FUNC_ID_PAY_FORGET_PWD   = FUNC_ID_BASE+9; /*!< 忘記密碼 */
    int FUNC_ID_PAY_MODIFY_PWD   = FUNC_ID_BASE+8;/*!< 修改密碼 */
    int FUNC_ID_PAY_OPEN         = FUNC_ID_BASE+7; /*!< 打開錢包 */
    int FUNC_ID_PAY_CASH         = FUNC_ID_BASE+0xd; /*!< 提現 */
    int FUNC_ID_PAY_MODIFY_ZHIFUBAO_ACCOUNT = FUNC_ID_BASE+0XE;


    /**
     * 0x260000 + 0x1000 = 0x261000 marks where push ids begin.
     */
    int NOTIFY_ID_BASE              = (SERVICE_ID<<16) + (1<<12);
    int MODIFY_ID_PURSE_AMOUNT      = NOTIFY_ID_BASE+1;     /*!< 金額 */
    int MODIFY_ID_PURSE_PAY_RESULT  = NOTIFY_ID_BASE+2;     /*!< 支付結果跳轉 */
    /**
     * Adds bit 11 as well: 0x261000 + 0x800 + 1 = 0x261801, which keeps it apart from the purse
     * notifications at 0x261001 and 0x261002.
     */
    int NOTIFY_ID_ENTER_PWD         = NOTIFY_ID_BASE      +    (1<<11) + 1;


    /**
     * Only payment type defined; recharge and payOut take it as payType.
     */
    int PAYTYPE_ALIPAY = 1;     /*!< 支付宝 */

    /**
     * 支付宝支付
     * @param price
     * @param payType
     * @param tcpCallback
     */
    void recharge(int price, int payType, JBusiCallback tcpCallback);

    /**
     * 支付宝提現
     * @param account
     * @param payType
     * @param realName
     * @param remark
     * @param price
     * @param tcpCallback
     */
    void payOut(String account, int payType, String realName, String remark, int price, JBusiCallback tcpCallback);

    /**
     * 获取支付历史记录
     * @param timeStamp
     * @param start
     * @param count
     * @param tcpCallback
     */
    void getPayHistory(long timeStamp, int start, int count, JBusiCallback tcpCallback);

    /**
     * 获取钱包信息
     * @param tcpCallback
     */
    PurseEntity getPurseInfo(JBusiCallback tcpCallback);



    /**
     * 开启钱包
     * @param tcpCallback
     */
    void openPurse(String pwd, JBusiCallback tcpCallback);

    /**
     *  忘记密碼
     * @param phone
     * @param validateCode
     * @param tcpCallback
     */
    void forgetPwd(String phone,String validateCode, JBusiCallback tcpCallback);

    /**
     * 获取短信验证码
     * @param tcpCallback
     */
    void getValidateCode(JBusiCallback tcpCallback);

    /**
     * 修改密碼
     * @param originPwd
     * @param nowPwd
     * @param tcpCallback
     */
    void modifyPursePwd(String originPwd, String nowPwd, JBusiCallback tcpCallback);

    /**
     * notify pwd
     * @param pwd
     */
    void notifyPwd(String pwd);

    /**
     * 提現
     * @param amount 提現金額
     * @param pwd  密碼
     * @param tcpCallback
     */
    void cash(int amount, String pwd, JBusiCallback tcpCallback);

    /**
     * 修改支件寶賬號
     * @param ForgetPwd
     * @param zhiFuBao
     * @param tcpCallback
     */
    void modifyZhifubaoAccount(String ForgetPwd, String zhiFuBao, JBusiCallback tcpCallback);
}
