/*
 * Shows a fixed list of point history items in a RecyclerView. Each row is inflated from a
 * data-binding layout. Binding a position hands that list entry to the row's generated binding,
 * which fills in the row's views.
 */
package com.talvilio.saintmarccafe.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.dortalor.databinding.StmarccafeRowdataPointHistoryItemBinding
import com.talvilio.saintmarccafe.R
import com.talvilio.saintmarccafe.model.PointHistoryItem

class PointHistoryRecyclerViewAdapter(
    private val pointHistoryItemList: List<PointHistoryItem>
) : androidx.recyclerview.widget.RecyclerView.Adapter<PointHistoryRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row is inflated with attachToRoot set to false because RecyclerView adds the view to
        // its parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.stmarccafe_rowdata_point_history_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = pointHistoryItemList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val pointHistoryItem = pointHistoryItemList[position]
        holder.bindTo(pointHistoryItem)
    }

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * DataBindingUtil.bind returns null when the view is not a data-binding layout, and bindTo
         * then leaves that row unfilled.
         */
        private val binding: StmarccafeRowdataPointHistoryItemBinding? = DataBindingUtil.bind(itemView)

        fun bindTo(item: PointHistoryItem) {
            binding?.item = item
        }
    }

}
