/*
 * Shows team members from a list of RecommendDataResponse, one team_list_itme row each.
 * ItemHoder.bind loads the member's avatar with Glide as a circle crop and sets a verification
 * label from is_auth. It also fills nick_name, member and the team headcount into their text
 * views. onBindViewHolder binds each row and passes taps on as positions to the listener given to
 * setOnItemClickListener.
 */
package com.liu.huilebuy.model.fragment.personal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.liu.huilebuy.R
import com.liu.huilebuy.model.response.RecommendDataResponse
import com.liu.huilebuy.network.request.Request

class TeamAdapter(var datas: List<RecommendDataResponse>) :
    RecyclerView.Adapter<TeamAdapter.ItemHoder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHoder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.team_list_itme, parent, false)
        return ItemHoder(view)
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ItemHoder, position: Int) {
        holder.bind(datas.get(position))
        // The handler checks for a listener at tap time and passes the position captured at bind
        // time.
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
        fun bind(news: RecommendDataResponse) {
            // The URL is Request.HOST_IMAGE with head_img appended, e.g. a head_img of "a.png"
            // loads HOST_IMAGE + "a.png"; icon_source is shown while the image loads and if the
            // load fails.
            Glide.with(view.context)
                .load(Request.HOST_IMAGE + news.head_img)
                .apply(
                    RequestOptions().circleCrop()
                        .error(R.mipmap.icon_source)
                        .placeholder(R.mipmap.icon_source)
                )
                .into(view.findViewById<ImageView>(R.id.ivPhoto))
            // is_auth "1" shows "已实名" (verified) and "2" shows "未实名" (not verified), each in its
            // own color resource; any other value leaves tvState's text and color unchanged.
            if(news.is_auth.equals("1")){
                view.findViewById<TextView>(R.id.tvState).setText("已实名")
                view.findViewById<TextView>(R.id.tvState).setTextColor(view.context.getResources().getColor(R.color.color_0078FF))
            }else  if(news.is_auth.equals("2")){
                view.findViewById<TextView>(R.id.tvState).setText("未实名")
                view.findViewById<TextView>(R.id.tvState).setTextColor(view.context.getResources().getColor(R.color.color_FF3E61))
            }
            view.findViewById<TextView>(R.id.tvName).setText(news.nick_name)
            view.findViewById<TextView>(R.id.tvRank).setText(news.member)
            // The count is prefixed with the label "团队人数：" (team size), e.g. a count of 12
            // displays as "团队人数：12".
            view.findViewById<TextView>(R.id.tvPhone).setText("团队人数：" + news.group_person_count)
        }
    }
}
