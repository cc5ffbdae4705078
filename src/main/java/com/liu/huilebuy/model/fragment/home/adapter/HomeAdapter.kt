/*
 * Binds a list of strings to RecyclerView rows inflated from home_list_itme and reports row taps
 * by position to an optional listener. onCreateViewHolder inflates a row, and onBindViewHolder
 * looks up the string at that position, hands it to the holder and attaches a click listener.
 */
package com.liu.huilebuy.model.fragment.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.liu.huilebuy.R

class HomeAdapter constructor(datas: List<String>) : RecyclerView.Adapter<HomeAdapter.ItemHoder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_list_itme, parent, false)

        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        val news = datas[position]

        holder.bind(news)
        // A new listener is set on every bind and keeps the position bound at that time. If no
        // listener is registered, taps do nothing.
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener!!.onItemClick(position)
                }
            }
        })
    }

    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view){
        fun bind(news: String){

        }
    }

     /**
      * Replacing this list changes what getItemCount reports, but the setter does not refresh the
      * RecyclerView by itself.
      */
     var datas = datas

    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


}
