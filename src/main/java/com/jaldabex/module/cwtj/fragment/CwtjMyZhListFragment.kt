/*
 * Lists the user's accounts in a RecyclerView sized to wrap its content, with a footer row that
 * opens account creation. When the view model shared with the host activity reports select mode,
 * tapping a row sends that account back to the calling activity. Each row is inflated by
 * initItemViewBinding and filled by setData. setMoreTypeView attaches the footer to the adapter it
 * receives.
 */
package com.jaldabex.module.cwtj.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaldabex.library.base.fragment.BaseMVVMRecycleFragment
import com.jaldabex.module.cwtj.activity.CwtjCreateZhActivity
import com.jaldabex.module.cwtj.activity.CwtjMyZhDetailActivity
import com.jaldabex.module.cwtj.bean.CwtjMyZhItemBean
import com.jaldabex.module.cwtj.databinding.CwtjFootItemMyzhBinding
import com.jaldabex.module.cwtj.databinding.CwtjItemMyzhBinding
import com.jaldabex.module.cwtj.viewmodel.CwtjMyzhListViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import tools.shenle.slbaseandroid.R
import tools.shenle.slbaseandroid.adapter.DividerItemDecoration
import tools.shenle.slbaseandroid.baseall.extensions.setOnClickListenerOnce
import tools.shenle.slbaseandroid.tool.GsonUtils
import tools.shenle.slbaseandroid.tool.UIUtilsSl

/**
 * 我的账户列表
 */
class CwtjMyZhListFragment : BaseMVVMRecycleFragment<CwtjMyZhItemBean, CwtjMyzhListViewModel, CwtjItemMyzhBinding>() {

	companion object {
		fun getInstance(): CwtjMyZhListFragment {
			return CwtjMyZhListFragment()
		}
	}

	override fun initData() {
	}

	/**
	 * Koin's sharedViewModel scopes this to the host activity, so the activity and its fragments
	 * use one instance, including the select flag read in onItemClick.
	 */
	override val mViewModel: CwtjMyzhListViewModel by sharedViewModel()

	/**
	 * Holds the footer binding created in setMoreTypeView; the footer's root view is what gets
	 * added to the adapter.
	 */
	private var footBinding: CwtjFootItemMyzhBinding? = null

	override fun setFGLine(rv: RecyclerView) {
		rv.addItemDecoration(
			DividerItemDecoration(
				requireActivity(), 1, R.drawable.fenge_line_10_tran
			)
		)
	}

	override fun setMoreTypeView(adapter: BaseQuickAdapter<CwtjMyZhItemBean, BaseViewHolder>, rv: RecyclerView) {
		super.setMoreTypeView(adapter, rv)

		// Both the list and the fragment root wrap their content, so the block is as tall as its
		// rows plus the footer instead of filling the parent.
		rv.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
		binding.root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
		// Keeps the footer visible even while the adapter is showing its empty state.
		adapter.footerWithEmptyEnable = true
		footBinding = CwtjFootItemMyzhBinding.inflate(activity!!.layoutInflater)
		footBinding!!.root.setOnClickListenerOnce {
			CwtjCreateZhActivity.goHere()
		}
		adapter.addFooterView(footBinding!!.root)
	}

	/**
	 * Shows content instead of an empty view, so an account-less user still reaches the
	 * create-account footer.
	 */
	override fun showEmpty(msg: CharSequence) {
		showContent()
	}

	override fun initItemViewBinding(parent: ViewGroup, viewType: Int): CwtjItemMyzhBinding {
		return CwtjItemMyzhBinding.inflate(LayoutInflater.from(parent.context), parent, false)
	}

	override fun setData(
		itemViewBinding: CwtjItemMyzhBinding,
		item: CwtjMyZhItemBean,
		layoutPosition: Int,
		itemViewType: Int,
		helper: BaseViewHolder
	) {
		// For example, company "A" and account "B" display as "A(B)".
		itemViewBinding.tvName.text = "${item.company_name}(${item.bank_account})"
		itemViewBinding.tvNum.text = UIUtilsSl.hideMidText(item.bank_num, 4, 4)
		itemViewBinding.tvMoney.text = UIUtilsSl.formatMidPrice(item.balance!!,12)
		// Only the tvSee button opens the account detail; a tap on the row itself goes through
		// onItemClick.
		itemViewBinding.tvSee.setOnClickListenerOnce {
			CwtjMyZhDetailActivity.goHere(item)
		}
	}

	override fun onItemClick(item: CwtjMyZhItemBean, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// Outside select mode, row taps do nothing.
		if (mViewModel.isSelect()) {
			val intent = Intent()
			// The caller receives the bean as JSON under "select_bean" and must parse it back into
			// CwtjMyZhItemBean.
			intent.putExtra("select_bean", GsonUtils.toJson(item))
			activity!!.setResult(Activity.RESULT_OK, intent)
			activity!!.finish()
		}
	}
}
