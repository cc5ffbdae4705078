/*
 * Shows a list of strings as order rows inflated from trad_list_itme and routes taps to five
 * optional listeners: one for the whole row and one each for the tvCancel, tvTopay, tvAppeal and
 * tvConfirm text views. Each listener has its own interface and setter. Every callback receives
 * only the row position, so the caller must map it back into datas itself.
 */
package com.liu.huilebuy.model.fragment.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R

/**
 * getItemCount and onBindViewHolder read datas directly. It is a read-only List here, so changing
 * rows means assigning a new list and notifying the adapter.
 */
class TradOrderAdapter(var datas: List<String>) : RecyclerView.Adapter<TradOrderAdapter.ItemHoder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.trad_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas[position])
        holder.view.setOnClickListener {
            //设置点击监听
            mOnItemClickListener?.onItemClick(position)
        }
        // Each bind looks the four buttons up again and replaces their click lambdas, so a
        // recycled holder reports the position it was last bound to.
        holder.view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            mOnCancelClickListener?.onCancelClick(position)
        }
        holder.view.findViewById<TextView>(R.id.tvTopay).setOnClickListener {
            mOnTopayClickListener?.onTopayClick(position)
        }
        holder.view.findViewById<TextView>(R.id.tvAppeal).setOnClickListener {
            mOnAppealClickListener?.onAppealClick(position)
        }
        holder.view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            mOnConfirmClickListener?.onConfirmClick(position)
        }
    }

    inner class ItemHoder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(news: String) {
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Each listener field starts null and is checked with ?. at click time. A setter may therefore
     * be called before or after rows are bound, and calling it again replaces the earlier
     * listener.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    interface OnCancelClickListener {
        fun onCancelClick(position: Int)
    }

    private var mOnCancelClickListener: OnCancelClickListener? = null
    fun setOnCancelClickListener(onCancelClickListener: OnCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick(position: Int)
    }

    private var mOnConfirmClickListener: OnConfirmClickListener? = null
    fun setOnConfirmClickListener(onConfirmClickListener: OnConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener
    }

    interface OnTopayClickListener {
        fun onTopayClick(position: Int)
    }

    private var mOnTopayClickListener: OnTopayClickListener? = null
    fun setOnTopayClickListener(onTopayClickListener: OnTopayClickListener) {
        mOnTopayClickListener = onTopayClickListener
    }

    interface OnAppealClickListener {
        fun onAppealClick(position: Int)
    }

    private var mOnAppealClickListener: OnAppealClickListener? = null
    fun setOnAppealClickListener(onAppealClickListener: OnAppealClickListener) {
        mOnAppealClickListener = onAppealClickListener
    }
}
