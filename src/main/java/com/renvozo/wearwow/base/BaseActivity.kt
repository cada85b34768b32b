/*
 * Base activity that inflates a view binding in onCreate and sets it as the content view. It then
 * calls initView and initData in that order, so subclasses can use views in either hook. onDestroy
 * clears the binding, and reading binding after that throws.
 */
package com.renvozo.wearwow.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import org.koin.core.component.KoinComponent

/**
 * Activity 基类
 * 使用 ViewBinding
 * 
 * @param VB ViewBinding 类型
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity(), KoinComponent {
    
    private var _binding: VB? = null
    /**
     * Throws IllegalStateException before onCreate assigns the binding or after onDestroy clears
     * it.
     */
    val binding: VB
        get() = _binding ?: throw IllegalStateException("ViewBinding is not initialized")
    
    /**
     * 创建 ViewBinding
     */
    protected abstract fun createBinding(inflater: LayoutInflater): VB
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 初始化 ViewBinding
        _binding = createBinding(layoutInflater)
        setContentView(binding.root)
        
        // 初始化视图
        initView()
        
        // 初始化数据
        initData()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }
    
    /**
     * 初始化视图
     */
    protected open fun initView() {}
    
    /**
     * 初始化数据
     */
    protected open fun initData() {}
}
