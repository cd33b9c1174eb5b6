/*
 * Shows a list of shops in RecyclerView rows built from the nearest_shop_item layout, each row
 * displaying the company name and a presentable distance through data binding. Tapping a row
 * passes its position to a ShopSelectCallback, which InductionAddFavorites implements to register
 * that shop as a favourite.
 */
package com.lv.imanara.core.base.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.maapi.result.entity.Shop;
import com.dortalor.R;
import com.dortalor.databinding.NearestShopItemBinding;

import java.util.List;

public class InductionAddFavoritesRecyclerAdapter extends RecyclerView.Adapter<InductionAddFavoritesRecyclerAdapter.ViewHolder> {


    private List<Shop> mShopList;
    private ShopSelectCallback mCallback;
    public interface ShopSelectCallback {
        void onSelected(int position);
    }

    public InductionAddFavoritesRecyclerAdapter(List<Shop> shopList, ShopSelectCallback callback) {
        mShopList = shopList;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        // The list is used as given, so a null list throws here.
        return mShopList.size();
    }

    @Override
    public InductionAddFavoritesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearest_shop_item, parent, false);
        return new InductionAddFavoritesRecyclerAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(InductionAddFavoritesRecyclerAdapter.ViewHolder holder, final int position) {
        final Shop shop = mShopList.get(position);
        final InductionAddFavoritesData data = new InductionAddFavoritesData(shop.getCompanyName(), shop.getDistanceForPresentation());
        if (shop != null) {
            // Without a distance, the text is blanked and the icon is removed from the layout, so
            // no empty distance marker is drawn.
            if(shop.getDistanceForPresentation() != null) {
                holder.mBinding.distanceIcon.setVisibility(View.VISIBLE);
            } else {
                data.setShopDistance("");
                holder.mBinding.distanceIcon.setVisibility(View.GONE);
            }
            holder.getBinding().setVariable(2, data);
            holder.mBinding.nearestShopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time, which the callback uses to index
                    // its own shop list.
                    mCallback.onSelected(position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are simply positions, so they are unique only within the current list.
        return position;
    }

     static class ViewHolder extends RecyclerView.ViewHolder {
        private NearestShopItemBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // DataBindingUtil.bind attaches a binding to the row that is already inflated, which
            // gives the holder direct access to the distance icon and the row layout.
            mBinding = DataBindingUtil.bind(itemView);
        }

        public ViewDataBinding getBinding()	{ return this.mBinding; }
    }
}
