/*
 * Hosts the category edit screen. It inflates the layout and then builds a CategoryEditController
 * from the binding, the Koin-provided view model, this activity as lifecycle owner, the support
 * fragment manager and a back action that finishes the activity. The controller is created in
 * onCreate and released in onDestroy.
 */
package com.renvozo.wearwow.ui.closet.categoryedit

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

import com.renvozo.wearwow.databinding.ActivityCategoryEditBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 分类编辑页
 * - 支持分类名称修改、删除自定义分类、新增自定义分类
 */
class CategoryEditActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCategoryEditBinding
    /**
     * The view model is resolved lazily by Koin on first access, which happens when initController
     * passes it to the controller.
     */
    private val viewModel: CategoryEditViewModel by viewModel()
    private var controller: CategoryEditController? = null

    companion object {
        /**
         * 启动分类编辑页
         */
        fun start(context: Context) {
            val intent = Intent(context, CategoryEditActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏使用深色图标
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        binding = ActivityCategoryEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initController()
    }

    /**
     * 初始化控制器
     */
    private fun initController() {
        // The controller is built after setContentView because it reads views from the already
        // inflated binding.
        controller = CategoryEditController(
            binding = binding,
            viewModel = viewModel,
            lifecycleOwner = this,
            fragmentManager = supportFragmentManager,
            onBackClick = {
                finish()
            }
        )
        controller?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field after destroy drops the last reference to the controller together
        // with its adapter and dialog.
        controller?.destroy()
        controller = null
    }
}
