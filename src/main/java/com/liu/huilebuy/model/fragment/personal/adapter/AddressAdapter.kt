/*
 * Backs a RecyclerView with a list of BillDataListResponse records, one address_list_itme row per
 * element. onCreateViewHolder inflates a row, and onBindViewHolder fills it through
 * ItemHoder.bind. It then attaches a tap handler that passes the row's position to the listener
 * given to setOnItemClickListener, and taps made while no listener is set do nothing.
 */
package com.liu.huilebuy.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R
import com.liu.huilebuy.model.response.BillDataListResponse

/**
 * datas is read on every getItemCount and bind call, so after it is replaced the RecyclerView only
 * redraws once the adapter is notified.
 */
class AddressAdapter(var datas: List<BillDataListResponse>) :
    RecyclerView.Adapter<AddressAdapter.ItemHoder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.address_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas.get(position))
        // The position is captured when the row is bound, so a tap reports the index from the last
        // bind.
        holder.view.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }


    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(news: BillDataListResponse) {
            view.findViewById<TextView>(R.id.tvBillType).setText(news.bill_type)
            view.findViewById<TextView>(R.id.tvCreateTime).setText(news.create_time)
            // Type "1" shows the account with a plus sign and "2" with a minus, e.g. account 50
            // shows as "+50" or "-50"; any other type leaves tvAccount's text unchanged.
            if (news.type.equals("1")) {
                view.findViewById<TextView>(R.id.tvAccount).setText("+" + news.account)
            } else if (news.type.equals("2")) {
                view.findViewById<TextView>(R.id.tvAccount).setText("-" + news.account)
            }
        }

    }
}
