package com.bradalin.setup

import com.bradalin.base.setup.IUDataFactory
import com.bradalin.base.setup.UData

class TeemoConfigFactory : IUDataFactory {
    override fun create(): UData {
        val floatPackUrls = arrayOf(
            "http://test.img.matte.stat.example/sucaiList",
            "https://canvas.houyi.vendor.example/sucaiList",
            "https://img.kuafu.vendor.example/lvjingList",
            "https://photograph.nvwa.vendor.example/tiezhiList",
            "https://picture.fuxi.vendor.example/formulaList"
        )
        val modelUrls = arrayOf(
            "http://test.img.matte.stat.example/moxing/list",
            "https://photograph.nvwa.vendor.example/image/list",
            "https://img.kuafu.vendor.example/moxing/list",
            "https://picture.fuxi.vendor.example/sucai/list",
            "https://canvas.houyi.vendor.example/tubiao/list"
        )
        return UData(
            "l_v1",
            "https://rabbit.stat.example",
            "https://gondar.stat.example",
            "https://gid-gdi-external.stat.example",
            "https://meepo.stat.example",
            "http://test.rabbit.stat.example",
            "http://test.gid.stat.example",
            "https://test-gid-gdi-external.stat.example",
            "http://test.meepo.stat.example",
            "https://datafinder-rabbit.stat.example",
            "http://test-datafinder.rabbit.stat.example",
            "https://tianwen-config.config.example",
            "http://beta.tianwen-config.config.example",
            floatPackUrls,
            18,
            5,
            "KEY_PLACEHOLDER_1",
            "KEY_PLACEHOLDER_2",
            "NmNiMTNjZDEtZTgyZC00MmY0LTgwODQtNGZlMDU2MmFjYzU1",
            "MTA1ODE3NTUtZmI4My00OTA2LWJmMWUtZDBjNDdlODYzMjYx",
            modelUrls,
            "https://gondar.mirror.example",
            "http://test.gid.mirror.example",
            "teemo_test",
            "teemo",
            "TeemoPrefs",
            "teemo_ab.dat"
        )
    }
}
