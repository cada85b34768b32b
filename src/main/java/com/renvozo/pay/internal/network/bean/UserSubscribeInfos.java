package com.renvozo.pay.internal.network.bean;

/**
 * 用户签约信息（agreement_user_query.json 的一项）
 */
public class UserSubscribeInfos {
}
