/*
 * Shows bill records as a list, inflating one bill_list_itme row for each BillDataListResponse in
 * datas. onBindViewHolder writes the record's bill type, creation time and signed amount through
 * ItemHoder.bind. It then sets a click handler that looks up mOnItemClickListener when the row is
 * tapped, so a listener registered after binding still receives taps.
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
 * The item count and every bound row come from datas, so the list and the visible rows stay in
 * step only if the adapter is notified after datas changes.
 */
class BillListAdapter(var datas: List<BillDataListResponse>) :
    RecyclerView.Adapter<BillListAdapter.ItemHoder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.bill_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas.get(position))
        // Each bind replaces the row's previous click handler, so a recycled view reports only the
        // position it was last bound to.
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
            // The sign follows type: "1" gives "+" + account and "2" gives "-" + account, e.g.
            // account 30 shows as "-30" for type "2"; other values do not touch tvAccount.
            if (news.type.equals("1")) {
                view.findViewById<TextView>(R.id.tvAccount).setText("+" + news.account)
            } else if (news.type.equals("2")) {
                view.findViewById<TextView>(R.id.tvAccount).setText("-" + news.account)
            }
        }

    }
}
