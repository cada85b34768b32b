/*
 * Base fragment that creates its view binding in onCreateView, runs the initView, observeData and
 * initData hooks in that order once the view exists, and drops the binding in onDestroyView.
 * Subclasses supply the binding factory and the view model.
 */
package com.renvozo.wearwow.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding

/**
 * Fragment 基类
 * 使用 ViewBinding，持有一个 ViewModel
 *
 * @param VB ViewBinding 类型
 * @param VM ViewModel 类型
 */
abstract class BaseFragment<VB : ViewBinding, VM : ViewModel> : Fragment() {

    private var _binding: VB? = null
    /**
     * Throws outside the span from onCreateView to onDestroyView, so read it only while the view
     * exists.
     */
    val binding: VB
        get() = _binding ?: throw IllegalStateException("ViewBinding is not initialized")

    abstract val viewModel: VM

    /**
     * 创建 ViewBinding
     */
    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here lets the old view hierarchy be released while the fragment
        // lives on; reading binding after this throws.
        _binding = null
    }

    /**
     * 初始化视图
     */
    protected open fun initView() {}

    /**
     * 订阅数据
     */
    protected open fun observeData() {}

    /**
     * 初始化数据
     */
    protected open fun initData() {}
}
