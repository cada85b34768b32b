package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.bean.VipInfoByEntranceData

/**
 * 只做会员信息同步，回调全部使用默认实现
 */
internal class OnlySyncVipInfoCallback : OnMTSubRequestResultCallback<VipInfoByEntranceData>
