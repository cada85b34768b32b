/*
 * Shows a bottom-sheet picker of one to three scrolling wheels, where each later column's options
 * are computed from the items chosen in the columns before it, and returns the chosen items
 * through a callback. The companion show functions put the title, first-column list and initial
 * ids into the fragment arguments and set the column providers and callbacks as fields before
 * show(). onViewCreated then resolves the initial selections and builds one
 * WheelPickerRecyclerView and WheelAdapter per column. It wires callbacks so that moving column 1
 * rebuilds column 2, and through it column 3, and moving column 2 rebuilds column 3. The
 * selected1..3 fields and the parallel pickerViews/adapters lists are shared state that those
 * callbacks, updateColumn2/updateColumn3 and the confirm button read and rewrite. On confirm, each
 * wheel's centered item is collected in column order, and the typed wrappers unpack that list into
 * items, category objects or a formatted date string.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.data.model.WheelPickerItem
import com.renvozo.wearwow.databinding.DialogWheelPickerBinding
import com.renvozo.wearwow.ui.widget.WheelPickerRecyclerView
import java.util.Calendar

/**
 * 滚轮选择底部弹窗，支持单列/双列联动/三列联动
 */
class WheelPickerDialogFragment : BottomSheetDialogFragment() {

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView
     * so the fragment holds no views after they are destroyed.
     */
    private var _binding: DialogWheelPickerBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, so it may
     * only be read from code that runs while the view exists.
     */
    private val binding get() = _binding!!

    // 回调
    private var onConfirm: ((List<WheelPickerItem>) -> Unit)? = null
    /**
     * onConfirm receives one item per built wheel, in column order; onCancel is reached through
     * the onCancel override on back press or an outside tap, and directly from the close button.
     */
    private var onCancel: (() -> Unit)? = null

    // 数据
    private var column1Options: List<WheelPickerItem> = emptyList()
    /**
     * Providers and callbacks are held only in fields, not in arguments, so a fragment re-created
     * from saved state has none of them and closes itself in onViewCreated.
     */
    private var column2OptionsProvider: ((WheelPickerItem) -> List<WheelPickerItem>)? = null
    /**
     * Takes the column-1 and column-2 selections; a third wheel is built only when this is set and
     * both of those selections exist.
     */
    private var column3OptionsProvider: ((WheelPickerItem, WheelPickerItem) -> List<WheelPickerItem>)? = null

    /**
     * Current choice per column: seeded from the argument ids in onViewCreated, rewritten by the
     * wheel callbacks, and fed to the providers to build dependent columns. On confirm it is used
     * only when a wheel's adapter has no item at its position.
     */
    private var selected1: WheelPickerItem? = null
    private var selected2: WheelPickerItem? = null
    private var selected3: WheelPickerItem? = null

    /**
     * Parallel lists indexed by column, where adapters[i] backs pickerViews[i]; updateColumn2/3
     * swap entries in place and confirm reads both lists by index, so they must keep the same
     * length and order.
     */
    private val pickerViews = mutableListOf<WheelPickerRecyclerView>()
    private val adapters = mutableListOf<WheelAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__input_bottom_dialog)
        isCancelable = true
    }

    /**
     * 禁止底部弹窗拖拽。
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The Material sheet view can be looked up only once the dialog is shown, so the drag lock
        // is applied in the show listener; with dragging off, vertical swipes on the wheels do not
        // move the sheet.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            bottomSheet?.let { sheet ->
                BottomSheetBehavior.from(sheet).isDraggable = false
            }
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog object exists by then; an outside tap cancels, which
        // routes through onCancel below.
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for back press and outside taps only; a plain dismiss() does not reach this method,
        // which is why the close button invokes the callback itself.
        onCancel?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogWheelPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // Without arguments the view stays empty: no title, wheels or button listeners are set.
        val args = arguments ?: return
        val title = args.getString(ARG_TITLE, "选择")
        // An absent or wrongly typed list gives an empty first column, which leaves selected1 null
        // and therefore skips the second and third wheels.
        column1Options = (args.getSerializable(ARG_COLUMN1) as? ArrayList<WheelPickerItem>) ?: emptyList()
        // -1 marks an id that was not supplied; it matches no item unless an item really has id
        // -1, so the column's first item is chosen instead.
        val selectedId1 = args.getLong(ARG_SELECTED1_ID, -1L)
        val selectedId2 = args.getLong(ARG_SELECTED2_ID, -1L)
        val selectedId3 = args.getLong(ARG_SELECTED3_ID, -1L)

        // 初始化选中项
        selected1 = column1Options.firstOrNull { it.id == selectedId1 } ?: column1Options.firstOrNull()
        // Column 2's start depends on column 1's: if selectedId2 is not in provider(s1), that
        // list's first option is used. An empty list leaves selected2 null, which in turn prevents
        // the third wheel.
        selected1?.let { s1 ->
            column2OptionsProvider?.let { provider ->
                val col2 = provider(s1)
                selected2 = col2.firstOrNull { it.id == selectedId2 } ?: col2.firstOrNull()
            }
        }
        // The !! below is backed by this null check; the fields are vars, so Kotlin cannot
        // smart-cast them.
        if (selected1 != null && selected2 != null) {
            column3OptionsProvider?.let { provider ->
                val col3 = provider(selected1!!, selected2!!)
                selected3 = col3.firstOrNull { it.id == selectedId3 } ?: col3.firstOrNull()
            }
        }

        binding.tvTitle.text = title

        // 清空并重建滚轮
        binding.layoutPickers.removeAllViews()
        pickerViews.clear()
        adapters.clear()

        // 220dp in pixels (660 px at density 3), used as the full height of every wheel. Width 0
        // with weights shares the row, so three wheels at 1, 1.5 and 1 give the middle one 1.5/3.5
        // of the width.
        val itemHeight = (220 * resources.displayMetrics.density).toInt()

        // --- 第一列 ---
        val picker1 = WheelPickerRecyclerView(requireContext())
        picker1.layoutParams = android.widget.LinearLayout.LayoutParams(0, itemHeight, 1f)
        // Both the callback passed to WheelAdapter and the scroll callback below let column 1's
        // choice drive column 2. They reset selected2 to the new list's first item and swap in a
        // new column-2 adapter, which also cascades to column 3.
        val adapter1 = WheelAdapter(column1Options) { item ->
            selected1 = item
            column2OptionsProvider?.let { provider ->
                val col2 = provider(item)
                selected2 = col2.firstOrNull()
                updateColumn2(col2)
            }
        }
        picker1.adapter = adapter1
        adapters.add(adapter1)

        // The item != selected1 check skips the rebuild when the wheel settles again on the item
        // already chosen, so the column-2 position is not reset needlessly.
        picker1.onSelectedPositionChanged = { pos ->
            val item = adapter1.getItemAt(pos)
            if (item != null && item != selected1) {
                selected1 = item
                column2OptionsProvider?.let { provider ->
                    val col2 = provider(item)
                    selected2 = col2.firstOrNull()
                    updateColumn2(col2)
                }
            }
        }

        binding.layoutPickers.addView(picker1)
        pickerViews.add(picker1)

        // --- 第二列（如果存在） ---
        if (column2OptionsProvider != null && selected1 != null) {
            val col2Options = column2OptionsProvider!!(selected1!!)
            // A new column-2 choice resets selected3 to the first option of the recomputed third
            // list and replaces the third wheel's adapter.
            val adapter2 = WheelAdapter(col2Options) { item ->
                selected2 = item
                column3OptionsProvider?.let { provider ->
                    selected3 = provider(selected1!!, item).firstOrNull()
                    updateColumn3(provider(selected1!!, item))
                }
            }
            val picker2 = WheelPickerRecyclerView(requireContext())
            picker2.layoutParams = android.widget.LinearLayout.LayoutParams(0, itemHeight, 1.5f)
            picker2.adapter = adapter2
            // Same change guard as column 1, with the same column-3 cascade as the adapter
            // callback above.
            picker2.onSelectedPositionChanged = { pos ->
                val item = adapter2.getItemAt(pos)
                if (item != null && item != selected2) {
                    selected2 = item
                    column3OptionsProvider?.let { provider ->
                        selected3 = provider(selected1!!, item).firstOrNull()
                        updateColumn3(provider(selected1!!, item))
                    }
                }
            }
            adapters.add(adapter2)
            binding.layoutPickers.addView(picker2)
            pickerViews.add(picker2)

            // 设置初始选中
            scrollToSelected(picker1, column1Options, selectedId1)
            scrollToSelected(picker2, col2Options, selectedId2)
        }

        // --- 第三列（如果存在） ---
        if (column3OptionsProvider != null && selected1 != null && selected2 != null) {
            val col3Options = column3OptionsProvider!!(selected1!!, selected2!!)
            val adapter3 = WheelAdapter(col3Options) { item ->
                selected3 = item
            }
            val picker3 = WheelPickerRecyclerView(requireContext())
            picker3.layoutParams = android.widget.LinearLayout.LayoutParams(0, itemHeight, 1f)
            picker3.adapter = adapter3
            // The last column has no dependents, so its callbacks only record the choice.
            picker3.onSelectedPositionChanged = { pos ->
                adapter3.getItemAt(pos)?.let { selected3 = it }
            }
            adapters.add(adapter3)
            binding.layoutPickers.addView(picker3)
            pickerViews.add(picker3)
            scrollToSelected(picker3, col3Options, selectedId3)
        }

        // 单列时设置初始选中
        if (pickerViews.size == 1) {
            // A lone wheel gets no centering request elsewhere, so it is centered on selectedId1
            // here.
            scrollToSelected(pickerViews[0], column1Options, selectedId1)
        } else if (pickerViews.size == 2 && column2OptionsProvider != null && selected1 != null) {
            // With exactly two wheels, this posts the same two centering requests as the
            // second-column block and calls the column-2 provider once more.
            scrollToSelected(pickerViews[0], column1Options, selectedId1)
            scrollToSelected(pickerViews[1], column2OptionsProvider!!(selected1!!), selectedId2)
        }

        // 按钮事件
        binding.btnClose.setOnClickListener {
            // dismiss() does not trigger onCancel, so the callback is invoked directly here.
            onCancel?.invoke()
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // Builds one entry per wheel in column order from the item centered on that wheel,
            // falling back to the tracked selection when the adapter has no item there, as with an
            // empty column.
            val result = mutableListOf<WheelPickerItem>()
            pickerViews.forEachIndexed { index, picker ->
                val adapter = adapters.getOrNull(index) ?: return@forEachIndexed
                // A negative position, meaning nothing has settled yet, is read as the first row.
                val pos = picker.getSelectedPosition().takeIf { it >= 0 } ?: 0
                val item = adapter.getItemAt(pos)
                    ?: when (index) {
                        0 -> selected1
                        1 -> selected2
                        2 -> selected3
                        else -> null
                    }
                if (item != null) {
                    result.add(item)
                }
            }
            // Only an all-empty result keeps the sheet open. A partial list is still passed on,
            // and the typed callbacks in the companion ignore lists shorter than their column
            // count.
            if (result.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.picker_please_select), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            onConfirm?.invoke(result)
            dismiss()
        }
    }

    private fun scrollToSelected(picker: WheelPickerRecyclerView, options: List<WheelPickerItem>, selectedId: Long) {
        // A missing id falls back to index 0; for example, id 7 in options with ids 5, 6 and 7
        // gives index 2.
        val index = options.indexOfFirst { it.id == selectedId }.takeIf { it >= 0 } ?: 0
        // Posted so centering runs after the wheel has been attached and laid out.
        picker.post {
            picker.scrollToPositionCentered(index)
        }
    }

    /**
     * Called after selected2 has been reset to the list's first item; it builds a fresh adapter
     * for the second wheel rather than changing the old one, and does nothing when no second wheel
     * was built.
     */
    private fun updateColumn2(options: List<WheelPickerItem>) {
        if (pickerViews.size >= 2) {
            val adapter2 = WheelAdapter(options) { item ->
                selected2 = item
                column3OptionsProvider?.let { provider ->
                    selected3 = provider(selected1!!, item).firstOrNull()
                    updateColumn3(provider(selected1!!, item))
                }
            }
            // Swapping the adapter and recentering on row 0 matches selected2, which the callers
            // set to the list's first item.
            pickerViews[1].adapter = adapter2
            if (adapters.size > 1) {
                adapters[1] = adapter2
            }
            pickerViews[1].post {
                pickerViews[1].scrollToPositionCentered(0)
            }
            // 更新第三列
            if (pickerViews.size > 2 && selected1 != null && options.isNotEmpty()) {
                // A third wheel exists only when column3OptionsProvider was set, so the !! holds;
                // the new third list is built from the first column-2 option to match the
                // recentered row 0.
                updateColumn3(column3OptionsProvider!!(selected1!!, options.first()))
            }
        }
    }

    /**
     * Replaces the third wheel's adapter with the recomputed options and recenters it on row 0; it
     * is skipped when fewer than three wheels exist.
     */
    private fun updateColumn3(options: List<WheelPickerItem>) {
        if (pickerViews.size < 3) return
        val adapter3 = WheelAdapter(options) { item ->
            selected3 = item
        }
        pickerViews[2].adapter = adapter3
        if (adapters.size > 2) {
            adapters[2] = adapter3
        }
        pickerViews[2].post {
            pickerViews[2].scrollToPositionCentered(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not retained.
        _binding = null
    }

    companion object {
        /**
         * Keys for the inputs stored in the arguments Bundle; only these survive recreation,
         * whereas providers and callbacks live in fields.
         */
        private const val ARG_TITLE = "arg_title"
        private const val ARG_COLUMN1 = "arg_column1"
        private const val ARG_SELECTED1_ID = "arg_selected1_id"
        private const val ARG_SELECTED2_ID = "arg_selected2_id"
        private const val ARG_SELECTED3_ID = "arg_selected3_id"

        /**
         * Tag under which every show function adds the fragment to the FragmentManager.
         */
        const val TAG = "WheelPickerDialog"

        /**
         * 显示单列滚轮
         * @param fm FragmentManager
         * @param title 标题
         * @param options 选项列表
         * @param selectedId 当前选中项 ID
         * @param onConfirm 确认回调 (选中项)
         * @param onCancel 取消回调
         */
        fun showSingle(
            fm: FragmentManager,
            title: String,
            options: List<WheelPickerItem>,
            selectedId: Long = 0L,
            onConfirm: (WheelPickerItem) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            // Arguments and fields are set before show(), so they are in place when onViewCreated
            // reads them.
            WheelPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_COLUMN1, ArrayList(options))
                    putLong(ARG_SELECTED1_ID, selectedId)
                }
                // Unwraps the one-element result list to its first item.
                this.onConfirm = { list -> list.firstOrNull()?.let { onConfirm(it) } }
                this.onCancel = onCancel
                show(fm, TAG)
            }
        }

        /**
         * 显示单列滚轮（衣橱分类）
         * @param fm FragmentManager
         * @param title 标题
         * @param options 分类列表
         * @param selectedRid 当前选中的 rid
         * @param onConfirm 确认回调
         * @param onCancel 取消回调
         */
        fun showSingleForCategory(
            fm: FragmentManager,
            title: String,
            options: List<ClosetCategoryInfo>,
            selectedRid: Long = 0L,
            onConfirm: (ClosetCategoryInfo) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            // Wraps each category as a WheelPickerItem. selectedRid is matched against those
            // items' ids, and confirm passes on an item's tag only if it is a ClosetCategoryInfo.
            val items = WheelPickerItem.fromList(options)
            showSingle(fm, title, items, selectedRid,
                onConfirm = { item ->
                    (item.tag as? ClosetCategoryInfo)?.let { onConfirm(it) }
                },
                onCancel = onCancel
            )
        }

        /**
         * 显示双列联动滚轮
         * @param fm FragmentManager
         * @param title 标题
         * @param column1 第一列选项
         * @param column2Provider 根据第一列选中项提供第二列选项
         * @param selected1Id 第一列初始选中 ID
         * @param selected2Id 第二列初始选中 ID
         * @param onConfirm 确认回调 (第一列选中项, 第二列选中项)
         * @param onCancel 取消回调
         */
        fun showDual(
            fm: FragmentManager,
            title: String,
            column1: List<WheelPickerItem>,
            column2Provider: (WheelPickerItem) -> List<WheelPickerItem>,
            selected1Id: Long = 0L,
            selected2Id: Long = 0L,
            onConfirm: (WheelPickerItem, WheelPickerItem) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            WheelPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_COLUMN1, ArrayList(column1))
                    putLong(ARG_SELECTED1_ID, selected1Id)
                    putLong(ARG_SELECTED2_ID, selected2Id)
                }
                // Only the provider and callbacks are stored here; the second-column lists are
                // computed on demand in onViewCreated and in the wheel callbacks.
                column2OptionsProvider = column2Provider
                // Fires only when both wheels produced an item; if the second column was empty or
                // never built, the dialog still closes but this callback is skipped.
                this.onConfirm = { list ->
                    if (list.size >= 2) {
                        onConfirm(list[0], list[1])
                    }
                }
                this.onCancel = onCancel
                show(fm, TAG)
            }
        }

        /**
         * 显示双列联动滚轮（衣橱分类）
         * @param fm FragmentManager
         * @param title 标题
         * @param column1 第一列（大类）
         * @param column2Provider 根据大类提供二级分类
         * @param selected1Rid 第一列初始选中 rid
         * @param selected2Rid 第二列初始选中 rid
         * @param onConfirm 确认回调
         * @param onCancel 取消回调
         */
        fun showDualForCategory(
            fm: FragmentManager,
            title: String,
            column1: List<ClosetCategoryInfo>,
            column2Provider: (ClosetCategoryInfo) -> List<ClosetCategoryInfo>,
            selected1Rid: Long = 0L,
            selected2Rid: Long = 0L,
            onConfirm: (ClosetCategoryInfo, ClosetCategoryInfo) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            // Both the provider and the confirm callback unwrap tags; an item whose tag is not a
            // ClosetCategoryInfo yields an empty second column, or no callback on confirm.
            val items = WheelPickerItem.fromList(column1)
            showDual(fm, title, items,
                column2Provider = { item ->
                    (item.tag as? ClosetCategoryInfo)?.let { column2Provider(it) }
                        ?.map { WheelPickerItem.from(it) }
                        ?: emptyList()
                },
                selected1Id = selected1Rid,
                selected2Id = selected2Rid,
                onConfirm = { item1, item2 ->
                    val c1 = item1.tag as? ClosetCategoryInfo
                    val c2 = item2.tag as? ClosetCategoryInfo
                    if (c1 != null && c2 != null) {
                        onConfirm(c1, c2)
                    }
                },
                onCancel = onCancel
            )
        }

        /**
         * 显示三列联动滚轮
         * @param fm FragmentManager
         * @param title 标题
         * @param column1 第一列选项
         * @param column2Provider 根据第一列选中项提供第二列选项
         * @param column3Provider 根据第一、二列选中项提供第三列选项
         * @param selected1Id 第一列初始选中 ID
         * @param selected2Id 第二列初始选中 ID
         * @param selected3Id 第三列初始选中 ID
         * @param onConfirm 确认回调 (第一、二、三列选中项)
         * @param onCancel 取消回调
         */
        fun showTriple(
            fm: FragmentManager,
            title: String,
            column1: List<WheelPickerItem>,
            column2Provider: (WheelPickerItem) -> List<WheelPickerItem>,
            column3Provider: (WheelPickerItem, WheelPickerItem) -> List<WheelPickerItem>,
            selected1Id: Long = 0L,
            selected2Id: Long = 0L,
            selected3Id: Long = 0L,
            onConfirm: (WheelPickerItem, WheelPickerItem, WheelPickerItem) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            WheelPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_COLUMN1, ArrayList(column1))
                    putLong(ARG_SELECTED1_ID, selected1Id)
                    putLong(ARG_SELECTED2_ID, selected2Id)
                    putLong(ARG_SELECTED3_ID, selected3Id)
                }
                // The third provider receives the current column-1 and column-2 items each time
                // either of them changes.
                column2OptionsProvider = column2Provider
                column3OptionsProvider = column3Provider
                // Requires one item from each of the three wheels.
                this.onConfirm = { list ->
                    if (list.size >= 3) {
                        onConfirm(list[0], list[1], list[2])
                    }
                }
                this.onCancel = onCancel
                show(fm, TAG)
            }
        }

        /**
         * 显示日期选择滚轮（年、月、日三列）
         * 只能选当前时间及往前，最多 5 年；月份按当前年限制（当年只到当月）；日期按当前月限制（当月只到今日）。
         * @param fm FragmentManager
         * @param title 标题
         * @param initialDate 初始日期 "yyyy-MM-dd"，为空时使用当天
         * @param onConfirm 确认回调 "yyyy-MM-dd"
         * @param onCancel 取消回调
         */
        fun showDatePicker(
            fm: FragmentManager,
            title: String = "选择购买时间",
            initialDate: String = "",
            onConfirm: (String) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            // Captures today once; every limit below compares against these values for the life of
            // this dialog.
            val cal = Calendar.getInstance()
            val currentYear = cal.get(Calendar.YEAR)
            val currentMonth = cal.get(Calendar.MONTH) + 1
            val currentDay = cal.get(Calendar.DAY_OF_MONTH)

            // Five years with the current one last: for current year Y the ids run from Y-4 to Y.
            // Every id is the numeric year, month or day, so confirm can format ids directly.
            val yearList = (currentYear - 4..currentYear).map { WheelPickerItem(it.toLong(), "${it}年") }
            val monthList = (1..12).map { WheelPickerItem(it.toLong(), "${it}月") }

            // Parses "yyyy-MM-dd" into a start date clamped into the selectable range; a blank
            // string or any other shape starts at today.
            val (initYear, initMonth, initDay) = if (initialDate.isNotBlank()) {
                val parts = initialDate.split("-")
                if (parts.size == 3) {
                    // A year outside the window is pulled to its nearest end; a non-numeric year
                    // becomes the current year.
                    val y = (parts[0].toIntOrNull() ?: currentYear).coerceIn(currentYear - 4, currentYear)
                    val mo = parts[1].toIntOrNull() ?: 1
                    val d = parts[2].toIntOrNull() ?: 1
                    // The month clamps to 1..12 and, in the current year, to no later than the
                    // current month; for example, month 13 in a past year becomes 12.
                    val mm = mo.coerceIn(1, 12).let { if (y == currentYear) it.coerceAtMost(currentMonth) else it }
                    // The day clamps to today in the current month and otherwise to that month's
                    // length; for example, day 40 in December becomes 31, and a non-numeric day
                    // becomes 1.
                    Triple(
                        y,
                        mm,
                        d.coerceIn(1, if (y == currentYear && mm == currentMonth) currentDay else Calendar.getInstance().apply { set(Calendar.YEAR, y); set(Calendar.MONTH, mm - 1); set(Calendar.DAY_OF_MONTH, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH))
                    )
                } else Triple(currentYear, currentMonth, currentDay)
            } else Triple(currentYear, currentMonth, currentDay)

            // Column-3 provider: getActualMaximum on the first of month m gives its length (29 for
            // February in a leap year), capped at today's day in the current month so future days
            // are not offered.
            fun daysFor(y: Int, m: Int): List<WheelPickerItem> {
                val lastDay = Calendar.getInstance().apply {
                    set(Calendar.YEAR, y)
                    set(Calendar.MONTH, m - 1)
                    set(Calendar.DAY_OF_MONTH, 1)
                }.getActualMaximum(Calendar.DAY_OF_MONTH)
                val maxDay = if (y == currentYear && m == currentMonth) currentDay.coerceAtMost(lastDay) else lastDay
                return (1..maxDay).map { WheelPickerItem(it.toLong(), "${it}日") }
            }

            // Column-2 provider: the current year offers only months up to the current one, so
            // current month 4 gives 1..4; other years get all 12.
            fun getMonthsFor(year: WheelPickerItem) =
                if (year.id.toInt() == currentYear) (1..currentMonth).map { WheelPickerItem(it.toLong(), "${it}月") } else monthList

            WheelPickerDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putSerializable(ARG_COLUMN1, ArrayList(yearList))
                    // The initial ids equal the numeric year, month and day, because the list
                    // items use those numbers as ids.
                    putLong(ARG_SELECTED1_ID, initYear.toLong())
                    putLong(ARG_SELECTED2_ID, initMonth.toLong())
                    putLong(ARG_SELECTED3_ID, initDay.toLong())
                }
                column2OptionsProvider = { year -> getMonthsFor(year) }
                column3OptionsProvider = { year, month -> daysFor(year.id.toInt(), month.id.toInt()) }
                this.onConfirm = { list ->
                    if (list.size >= 3) {
                        val y = list[0].id.toInt()
                        val m = list[1].id.toInt()
                        val d = list[2].id.toInt()
                        // Zero-pads month and day, so month 3 and day 7 become "03" and "07".
                        onConfirm(String.format("%04d-%02d-%02d", y, m, d))
                    }
                }
                this.onCancel = onCancel
                show(fm, TAG)
            }
        }

        /**
         * 显示三列联动滚轮（衣橱分类）
         * @param fm FragmentManager
         * @param title 标题
         * @param column1 第一列（大类）
         * @param column2Provider 根据大类提供二级分类
         * @param column3Provider 根据大类、二级分类提供子分类
         * @param selected1Rid 第一列初始选中 rid
         * @param selected2Rid 第二列初始选中 rid
         * @param selected3Rid 第三列初始选中 rid
         * @param onConfirm 确认回调
         * @param onCancel 取消回调
         */
        fun showTripleForCategory(
            fm: FragmentManager,
            title: String,
            column1: List<ClosetCategoryInfo>,
            column2Provider: (ClosetCategoryInfo) -> List<ClosetCategoryInfo>,
            column3Provider: (ClosetCategoryInfo, ClosetCategoryInfo) -> List<ClosetCategoryInfo>,
            selected1Rid: Long = 0L,
            selected2Rid: Long = 0L,
            selected3Rid: Long = 0L,
            onConfirm: (ClosetCategoryInfo, ClosetCategoryInfo, ClosetCategoryInfo) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            // Same tag unwrapping as showDualForCategory, applied to all three columns; if either
            // earlier item's tag is not a ClosetCategoryInfo, the third column is empty.
            val items = WheelPickerItem.fromList(column1)
            showTriple(fm, title, items,
                column2Provider = { item ->
                    (item.tag as? ClosetCategoryInfo)?.let { column2Provider(it) }
                        ?.map { WheelPickerItem.from(it) }
                        ?: emptyList()
                },
                column3Provider = { item1, item2 ->
                    val c1 = item1.tag as? ClosetCategoryInfo
                    val c2 = item2.tag as? ClosetCategoryInfo
                    if (c1 != null && c2 != null) {
                        column3Provider(c1, c2).map { WheelPickerItem.from(it) }
                    } else emptyList()
                },
                selected1Id = selected1Rid,
                selected2Id = selected2Rid,
                selected3Id = selected3Rid,
                onConfirm = { item1, item2, item3 ->
                    val c1 = item1.tag as? ClosetCategoryInfo
                    val c2 = item2.tag as? ClosetCategoryInfo
                    val c3 = item3.tag as? ClosetCategoryInfo
                    if (c1 != null && c2 != null && c3 != null) {
                        onConfirm(c1, c2, c3)
                    }
                },
                onCancel = onCancel
            )
        }
    }
}
