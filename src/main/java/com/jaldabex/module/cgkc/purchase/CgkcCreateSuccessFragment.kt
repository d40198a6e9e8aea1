/*
 * Shows the confirmation screen after a purchase, refund, stock check, outbound or inbound order
 * is created, using the navigation arguments for the kind of order and its id. initView sets the
 * title and both action labels for that kind. initListener makes back and continue post true on
 * the LiveEventBus channel "cgkc_create_success_back" and then pop back, and makes the view-order
 * action open the matching detail screen. The kind in args drives both the labels and the
 * destination, so a new kind must be added to both when blocks.
 */
package com.jaldabex.module.cgkc.purchase

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jaldabex.library.base.fragment.BaseMVVMFragment
import com.jaldabex.module.cgkc.R
import com.jaldabex.module.cgkc.databinding.CgkcFragmentCreateSuccessBinding
import com.jaldabex.module.cgkc.stock.CgkcCheckDetailFragmentArgs
import com.jaldabex.module.cgkc.stock.CgkcIntWarehouseDetailFragmentArgs
import com.jaldabex.module.cgkc.stock.CgkcOutWarehouseDetailFragmentArgs
import com.jaldabex.module.cgkc.util.safeNavigate
import org.koin.androidx.viewmodel.ext.android.viewModel

class CgkcCreateSuccessFragment :
    BaseMVVMFragment<CgkcCreateSuccessViewModel, CgkcFragmentCreateSuccessBinding>() {

    override val mViewModel: CgkcCreateSuccessViewModel by viewModel()
    /**
     * Read lazily from the fragment's arguments through CgkcCreateSuccessFragmentArgs.fromBundle,
     * which throws if the createSuccessType key or the orderId key is missing.
     */
    private val args: CgkcCreateSuccessFragmentArgs by navArgs()

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): CgkcFragmentCreateSuccessBinding {
        return CgkcFragmentCreateSuccessBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        super.initView()

        // Any kind not listed falls to the empty else branch and keeps whatever text the layout
        // declares.
        when (args.createSuccessType) {
            CgkcCreateSuccessType.Purchase -> {
                binding.tvTitle.text = "采购"
                binding.tvOrderList.text = "查看采购单"
                binding.tvOrderCreate.text = "继续开单"
            }
            CgkcCreateSuccessType.Refund -> {
                binding.tvTitle.text = "退货"
                binding.tvOrderList.text = "查看退货单"
                binding.tvOrderCreate.text = "继续开单"
            }
            CgkcCreateSuccessType.Check -> {
                binding.tvTitle.text = "盘点"
                binding.tvOrderList.text = "查看盘点单"
                binding.tvOrderCreate.text = "继续盘点"
            }
            CgkcCreateSuccessType.OutWarehouse -> {
                binding.tvTitle.text = "出库"
                binding.tvOrderList.text = "查看出库单"
                binding.tvOrderCreate.text = "继续出库"
            }
            CgkcCreateSuccessType.InWarehouse -> {
                binding.tvTitle.text = "入库"
                binding.tvOrderList.text = "查看入库单"
                binding.tvOrderCreate.text = "继续入库"
            }
            else -> {

            }
        }

    }

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // The event is posted first, while this fragment is still attached, and only then does the
        // activity's back handling pop this screen.
        binding.cltBack.setOnClickListener {
            LiveEventBus.get("cgkc_create_success_back", Boolean::class.java).post(true)
            requireActivity().onBackPressed()
        }

        binding.llOrderShow.setOnClickListener {
            // orderId is nullable and may be stored as null, so tapping with no id or an empty id
            // does nothing and never reaches the !! calls below.
            if (args.orderId.isNullOrEmpty()) {
                return@setOnClickListener
            }
            when (args.createSuccessType) {
                CgkcCreateSuccessType.Purchase -> {
                    safeNavigate(
                        R.id.action_cgkcCreateSuccessFragment_to_purchaseOrderDetailFragment,
                        PurchaseOrderDetailFragmentArgs(
                            args.orderId!!,
                            false,
                            CreateOrderType.Purchase
                        ).toBundle()
                    )
                }

                CgkcCreateSuccessType.Refund -> {
                    safeNavigate(
                        R.id.action_cgkcCreateSuccessFragment_to_cgkcRefundOrderDetailFragment,
                        CgkcRefundOrderDetailFragmentArgs(args.orderId!!, false).toBundle()
                    )
                }
                // The check, outbound and inbound detail screens take an Int id, so the string is
                // parsed here; for example "1024" becomes 1024. Purchase and refund pass the
                // string unchanged.
                CgkcCreateSuccessType.Check -> {
                    safeNavigate(
                        R.id.action_cgkcCreateSuccessFragment_to_cgkcCheckDetailFragment,
                        CgkcCheckDetailFragmentArgs(args.orderId!!.toInt()).toBundle()
                    )
                }

                CgkcCreateSuccessType.OutWarehouse -> {
                    safeNavigate(
                        R.id.action_cgkcCreateSuccessFragment_to_cgkcOutWarehouseDetailFragment,
                        CgkcOutWarehouseDetailFragmentArgs(args.orderId!!.toInt()).toBundle()
                    )
                }

                CgkcCreateSuccessType.InWarehouse -> {
                    safeNavigate(
                        R.id.action_cgkcCreateSuccessFragment_to_cgkcIntWarehouseDetailFragment,
                        CgkcIntWarehouseDetailFragmentArgs(args.orderId!!.toInt()).toBundle()
                    )
                }
                else -> {

                }
            }
        }

        // Continuing posts the same event and payload as back, which is always true, so a listener
        // cannot tell the two actions apart from the event alone.
        binding.llOrderCreate.setOnClickListener {
            LiveEventBus.get("cgkc_create_success_back", Boolean::class.java).post(true)
            requireActivity().onBackPressed()
        }
    }

}
