/*
 * Supplies the SDK's fixed endpoint set as one UData. Each single-host endpoint passes through ul,
 * so one system property can redirect all of them. The two URL arrays and the remaining values are
 * passed as written.
 */
package com.bradalin.setup

import com.bradalin.base.setup.IUDataFactory
import com.bradalin.base.setup.UData

class TeemoConfigFactory : IUDataFactory {
    /**
     * With the setting "wearwow.server" set, every host goes to that server, the host name kept as
     * the first path segment.
     */
    private fun ul(host: String) = System.getProperty("wearwow.server")?.let { "$it/" + host.substringAfter("://") } ?: host

    override fun create(): UData {
        // Neither URL array goes through ul, so the server override does not redirect them.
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
        // The arguments are positional, so reordering or inserting one changes which constructor
        // parameter receives each later value.
        return UData(
            "l_v1",
            ul("https://rabbit.stat.example"),
            ul("https://gondar.stat.example"),
            ul("https://gid-gdi-external.stat.example"),
            ul("https://meepo.stat.example"),
            ul("http://test.rabbit.stat.example"),
            ul("http://test.gid.stat.example"),
            ul("https://test-gid-gdi-external.stat.example"),
            ul("http://test.meepo.stat.example"),
            ul("https://datafinder-rabbit.stat.example"),
            ul("http://test-datafinder.rabbit.stat.example"),
            ul("https://tianwen-config.config.example"),
            ul("http://beta.tianwen-config.config.example"),
            floatPackUrls,
            18,
            5,
            "KEY_PLACEHOLDER_1",
            "KEY_PLACEHOLDER_2",
            "NmNiMTNjZDEtZTgyZC00MmY0LTgwODQtNGZlMDU2MmFjYzU1",
            "MTA1ODE3NTUtZmI4My00OTA2LWJmMWUtZDBjNDdlODYzMjYx",
            modelUrls,
            ul("https://gondar.mirror.example"),
            ul("http://test.gid.mirror.example"),
            "teemo_test",
            "teemo",
            "TeemoPrefs",
            "teemo_ab.dat"
        )
    }
}
