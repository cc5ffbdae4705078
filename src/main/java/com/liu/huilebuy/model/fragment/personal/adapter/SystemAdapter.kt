/*
 * Lists notices: each NoticeListResponse fills a system_list_itme row with its title, content and
 * creation time. onBindViewHolder binds the row, then sets a click handler that reads
 * mOnItemClickListener only when the row is tapped. A listener assigned after the rows are bound,
 * either directly or through setOnItemClickListener, therefore still receives the taps.
 */
package com.liu.huilebuy.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R
import com.liu.huilebuy.model.response.NoticeListResponse

/**
 * dataList is a val, so this adapter keeps one list reference for its whole life and takes its
 * count and rows from it.
 */
class SystemAdapter(val dataList: List<NoticeListResponse>) :
    RecyclerView.Adapter<SystemAdapter.ItemHoder>() {

    /**
     * Public, so it can be assigned directly as well as through setOnItemClickListener; while null,
     * taps are ignored.
     */
    var mOnItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.system_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(dataList.get(position))
        holder.view.setOnClickListener {
            if (mOnItemClickListener != null) {
                // The position passed on is the one captured when this row was last bound.
                mOnItemClickListener!!.onItemClick(position)
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Title, content and create_time go to tvName, tvContent and tvDate in that order.
         */
        fun bind(news: NoticeListResponse) {
            view.findViewById<TextView>(R.id.tvName).setText(news.title)
            view.findViewById<TextView>(R.id.tvContent).setText(news.content)
            view.findViewById<TextView>(R.id.tvDate).setText(news.create_time)
        }
    }

    /**
     * Implemented by the caller to receive the adapter position of a tapped notice row.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
