package tools.shenle.slbaseandroid.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import tools.shenle.slbaseandroid.R

/**
 * 消息弹窗：标题、说明、输入框、取消和确定按钮，创建后即显示
 * 确定：回调收到输入框内容（没有输入框时为 ""）；回调返回字符串时提示该字符串，弹窗不关闭；
 * 返回 MsgDialogCallBack 时执行其 onClickRight；其它返回值关闭弹窗
 * 取消：回调收到输入框内容，关闭弹窗
 */
class BaseMessageDialog(val mContext: Context, isCancelOut: Boolean) {

    companion object {
        val BLUE = R.drawable.sl_dialog_btn_blue
        val ORANGE = R.drawable.sl_dialog_btn_orange

        /** 点击了确定 */
        const val PTC_OK = 1
    }

    private val dialog = Dialog(mContext)
    private val tvTitle: TextView
    private val tvDsc: TextView
    private val llEdit: View
    private val etEdit: EditText
    private val tvUnit: TextView
    private val tvCancel: TextView
    private val vLine: View
    private val tvSubmit: TextView

    private var onSubmit: ((String) -> Any?)? = null
    private var onCancel: ((String) -> Any?)? = null
    private var editWatcher: TextWatcher? = null
    private var confirmCallback: ((String) -> Unit)? = null

    init {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.sl_dialog_message)
        dialog.setCanceledOnTouchOutside(isCancelOut)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvTitle = dialog.findViewById<TextView>(R.id.tv_sl_dialog_title)!!
        tvDsc = dialog.findViewById<TextView>(R.id.tv_sl_dialog_dsc)!!
        llEdit = dialog.findViewById<View>(R.id.ll_sl_dialog_edit)!!
        etEdit = dialog.findViewById<EditText>(R.id.et_sl_dialog_edit)!!
        tvUnit = dialog.findViewById<TextView>(R.id.tv_sl_dialog_unit)!!
        tvCancel = dialog.findViewById<TextView>(R.id.tv_sl_dialog_cancel)!!
        vLine = dialog.findViewById<View>(R.id.v_sl_dialog_line)!!
        tvSubmit = dialog.findViewById<TextView>(R.id.tv_sl_dialog_submit)!!
        tvSubmit.setOnClickListener { submit() }
        tvCancel.setOnClickListener {
            onCancel?.invoke(inputText())
            dismiss()
        }
        etEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val back = confirmCallback
                if (back != null) {
                    back(inputText())
                    dismiss()
                } else {
                    submit()
                }
                true
            } else {
                false
            }
        }
        show()
    }

    private fun inputText() = if (llEdit.visibility == View.VISIBLE) etEdit.text.toString() else ""

    private fun submit() {
        when (val result = onSubmit?.invoke(inputText())) {
            is String -> Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show()
            is MsgDialogCallBack -> {
                result.onClickRight?.run()
                dismiss()
            }
            else -> dismiss()
        }
    }

    fun show() {
        if ((mContext as? Activity)?.isFinishing == true) return
        dialog.show()
        dialog.window?.setLayout(
            (mContext.resources.displayMetrics.widthPixels * 0.8f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    /**
     * 确定按钮背景，0 不改变
     */
    fun setBackground(resid: Int): BaseMessageDialog {
        if (resid != 0) tvSubmit.setBackgroundResource(resid)
        return this
    }

    fun setOnDialogSubmit(dSubmit: ((String) -> Any?)?): BaseMessageDialog {
        onSubmit = dSubmit
        return this
    }

    fun setOnNOCDialogSubmit(cancleSubmit: ((String) -> Any?)?): BaseMessageDialog {
        onCancel = cancleSubmit
        return this
    }

    /**
     * 标题
     */
    fun setMessage(message: CharSequence?): BaseMessageDialog {
        tvTitle.text = message
        tvTitle.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    fun setTitleGravity(gravity: Int): BaseMessageDialog {
        tvTitle.gravity = gravity
        return this
    }

    fun setSubmitText(text: CharSequence?): BaseMessageDialog {
        tvSubmit.text = text
        return this
    }

    fun setCancelText(text: CharSequence?): BaseMessageDialog {
        tvCancel.text = text
        return this
    }

    /**
     * 隐藏取消按钮
     */
    fun setCancelGone(gone: Boolean): BaseMessageDialog {
        tvCancel.visibility = if (gone) View.GONE else View.VISIBLE
        vLine.visibility = tvCancel.visibility
        return this
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): BaseMessageDialog {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    /**
     * 标题下的说明文字，null 或空时隐藏
     */
    fun setShowDsc(dsc: CharSequence?, gravity: Int = Gravity.CENTER): BaseMessageDialog {
        tvDsc.text = dsc
        tvDsc.gravity = gravity
        tvDsc.visibility = if (dsc.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * 显示输入框，content 为 null 时隐藏
     * [content] 提示文字，[content2] 初始内容，[inputTypeImp] 输入类型（InputType），
     * [minLines] [maxLines] 行数，[maxLength] 最多字数，[gravity] 文字位置，[unit] 输入框后的单位，
     * [confirmCallback] 键盘上点完成时回调输入内容并关闭弹窗，[bjNumEdit] 输入内容改变时回调
     */
    fun setShowDscEdit(
        content: String?,
        content2: CharSequence? = null,
        inputTypeImp: Int? = null,
        minLines: Int? = null,
        maxLength: Int? = null,
        maxLines: Int? = null,
        gravity: Int? = null,
        unit: String? = null,
        confirmCallback: ((String) -> Unit)? = null,
        bjNumEdit: ((String) -> Unit)? = null
    ): BaseMessageDialog {
        editWatcher?.let { etEdit.removeTextChangedListener(it) }
        editWatcher = null
        this.confirmCallback = null
        if (content == null) {
            llEdit.visibility = View.GONE
            return this
        }
        llEdit.visibility = View.VISIBLE
        val lines = maxOf(minLines ?: 1, maxLines ?: 1)
        var type = inputTypeImp ?: InputType.TYPE_CLASS_TEXT
        if (lines > 1 && type and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_TEXT) {
            type = type or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }
        etEdit.inputType = type
        etEdit.imeOptions = EditorInfo.IME_ACTION_DONE
        etEdit.minLines = minLines ?: 1
        etEdit.maxLines = maxLines ?: maxOf(minLines ?: 1, 1)
        etEdit.filters = if (maxLength != null) arrayOf(InputFilter.LengthFilter(maxLength)) else arrayOf()
        etEdit.gravity = gravity ?: (Gravity.START or Gravity.CENTER_VERTICAL)
        etEdit.hint = content
        etEdit.setText(content2 ?: "")
        etEdit.setSelection(etEdit.text.length)
        tvUnit.text = unit
        tvUnit.visibility = if (unit.isNullOrEmpty()) View.GONE else View.VISIBLE
        this.confirmCallback = confirmCallback
        if (bjNumEdit != null) {
            editWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    bjNumEdit(s?.toString() ?: "")
                }
            }.also { etEdit.addTextChangedListener(it) }
        }
        etEdit.requestFocus()
        return this
    }

    /**
     * 显示输入框并加上输入过滤（如金额格式）
     */
    fun setShowDscEdit2(
        content: String?,
        content2: CharSequence? = null,
        inputType: Int? = null,
        filter: InputFilter? = null
    ): BaseMessageDialog {
        setShowDscEdit(content, content2, inputType)
        if (content != null && filter != null) {
            etEdit.filters = arrayOf(filter)
        }
        return this
    }
}
