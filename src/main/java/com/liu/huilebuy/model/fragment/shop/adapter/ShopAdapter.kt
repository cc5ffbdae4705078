/*
 * Shows a list of strings in a RecyclerView, inflating shop_list_itme for each row and reporting
 * row taps to one optional listener. The item count follows datas.size, and the holder's bind
 * receives the string at the row's position.
 */
package com.liu.huilebuy.model.fragment.shop.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R

class ShopAdapter(var datas: List<String>) : RecyclerView.Adapter<ShopAdapter.ItemHoder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shop_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas[position])
        // The click lambda captures the position given at bind time and forwards it. With no
        // listener set, a tap does nothing.
        holder.view.setOnClickListener {
            //设置点击监听
            mOnItemClickListener?.onItemClick(position)
        }
    }

    inner class ItemHoder constructor(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(news: String) {
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    private var mOnItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
