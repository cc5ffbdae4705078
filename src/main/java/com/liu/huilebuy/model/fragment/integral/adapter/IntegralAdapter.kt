/*
 * Shows a list of UseResCardListResponse records in a RecyclerView, one inflated
 * integral_list_itme row per record. onCreateViewHolder inflates the row, and onBindViewHolder
 * passes the record to ItemHoder.bind, which fills the text fields and picks a background. It then
 * wires the tvExchanges view to the listener stored by setOnItemClickListener. That listener is
 * shared adapter state and can be set after rows are bound, because the click handler reads it
 * only at tap time. datas is a plain public var, so assigning a new list does not by itself
 * refresh the RecyclerView.
 */
package com.liu.huilebuy.model.fragment.integral.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.liu.huilebuy.R
import com.liu.huilebuy.model.response.UseResCardListResponse

import java.math.BigDecimal

/**
 * getItemCount and onBindViewHolder read datas directly, so the position passed back to the
 * listener indexes this same list.
 */
class IntegralAdapter(
    var datas: List<UseResCardListResponse>
) : RecyclerView.Adapter<IntegralAdapter.ItemHoder>() {
    // 声明接口回调
    interface OnItemClickListener {
        /**
         * position is the adapter position captured when the row was last bound.
         */
        fun onItemClick(position: Int)
    }

    // 设置接口回调
    private var mOnItemClickListener: OnItemClickListener? = null


    /**
     * Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
     * supplies its layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        return ItemHoder(
            LayoutInflater.from(parent.context).inflate(R.layout.integral_list_itme, parent, false)
        )
    }

    override fun getItemCount() = datas.size


    /**
     * Each bind installs a new click handler, so a recycled row reports the position of its latest
     * binding. Only taps on tvExchanges are reported, not taps elsewhere on the row.
     */
    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas[position])
        holder.view.findViewById<TextView>(R.id.tvExchanges).setOnClickListener(View.OnClickListener {
            // Taps that happen before any listener is registered are ignored.
            if (mOnItemClickListener!=null){
                mOnItemClickListener!!.onItemClick(position)
            }
        })
    }

    /**
     * Keeps a single listener, and a later call replaces the earlier one. Rows that are already
     * bound pick up the new listener because their handlers read this field when tapped.
     */
    fun  setOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.mOnItemClickListener=onItemClickListener
    }

    inner class ItemHoder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Every field is looked up by id on each bind, since the holder caches no child views.
         */
        fun bind(news: UseResCardListResponse) {
            view.findViewById<TextView>(R.id.tvName).text = news.name
            view.findViewById<TextView>(R.id.tvExchange).text = "兑换欢豆：" + news.beans
            view.findViewById<TextView>(R.id.tvTotal).text = "总共释放：" + news.total_count
            // day_count is rounded half-up to two decimal places, so 3.456 shows as 3.46 and 2
            // shows as 2.00.
            val dailyRelease = BigDecimal(news.day_count).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
            view.findViewById<TextView>(R.id.tvRelease).text = "日释放：" + dailyRelease
            view.findViewById<TextView>(R.id.tvDays).text = "天数：" + news.day
            view.findViewById<TextView>(R.id.tvRate).text = "收益率：" + news.earnings_rate + "%"
            view.findViewById<TextView>(R.id.tvLevel).text = "活跃度：" + news.active_level
            // tvRestrict shows limit for type "0" and add_time for types "1" and "2", each with
            // its own label. Any other type leaves whatever text this recycled view held from its
            // previous binding.
            if (news.type.equals("0")) {
                view.findViewById<TextView>(R.id.tvRestrict).text = "限制购买：" + news.limit
            } else if (news.type.equals("1")) {
                view.findViewById<TextView>(R.id.tvRestrict).text = "购买时间：" + news.add_time
            } else if (news.type.equals("2")) {
                view.findViewById<TextView>(R.id.tvRestrict).text = "过期时间：" + news.add_time
            }

            // Types "0" and "1" use the icon_one to icon_six set. Every other type, including "2",
            // falls through to the overdue set below.
            if (news.type.equals("0") || news.type.equals("1")) {

                // The six known card names map in order to icon_one through icon_six, and any
                // unrecognised name falls back to icon_one.
                if (news.name == "一级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_one))
                } else if (news.name == "二级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_two))
                } else if (news.name == "三级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_three))
                } else if (news.name == "四级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_four))
                } else if (news.name == "五级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_five))
                } else if (news.name == "六级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_six))
                } else {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_one))
                }

            } else {

                // Uses the same name mapping against the overdue drawables, with icon_overdue_one
                // as the fallback.
                if (news.name == "一级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_one))
                } else if (news.name == "二级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_two))
                } else if (news.name == "三级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_three))
                } else if (news.name == "四级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_four))
                } else if (news.name == "五级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_five))
                } else if (news.name == "六级积分卡") {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_six))
                } else {
                    view.findViewById<LinearLayout>(R.id.llBack)
                        .setBackground(view.context.resources.getDrawable(R.mipmap.icon_overdue_one))
                }
            }


        }
    }
}
