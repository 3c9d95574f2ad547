/*
 * Binds each material to a plain BaseRecyclerViewHolder, finding the name and quantity views by id
 * at every bind instead of caching them in a holder. This class has no setData, so the list comes
 * only from the constructor.
 */
package com.garmevan.hsluser.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmevan.hsluser.R;
import com.garmevan.hsluser.bean.AllMaterialBean;

import java.util.List;

/** The materials of one trade: a name and a quantity a row. */
public class MaterialAdapter extends BaseRecyclerAdapter {

    public MaterialAdapter(Activity context, List dataList) {
        super(context, dataList);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
        // Every item must be this bean type; anything else fails at this cast.
        AllMaterialBean.MaterialMessage.MaterialListVoListBean material = (AllMaterialBean.MaterialMessage.MaterialListVoListBean) item;
        ((TextView) holder.itemView.findViewById(R.id.id_material_name)).setText(material.getName());
        ((TextView) holder.itemView.findViewById(R.id.id_material_num)).setText(material.getNum());
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new BaseRecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_material_recyclerview, parent, false));
    }
}
