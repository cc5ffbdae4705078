/*
 * Shows one order_list_itme row for each string in datas and reports taps by adapter position.
 * onBindViewHolder calls ItemHoder.bind and then installs a click handler. That handler calls the
 * listener registered through setOnItemClickListener when one is present and otherwise ignores the
 * tap.
 */
package com.liu.huilebuy.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R

class OrderListAdapter(var datas: List<String>) :
    RecyclerView.Adapter<OrderListAdapter.ItemHoder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.order_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas.get(position))
        // A new handler replaces the old one on every bind, so the reported position is the one
        // captured at the row's latest bind.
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
        fun bind(news: String) {
        }

    }
}
