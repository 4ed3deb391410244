/*
 * Lists purchasable products taken from AppPreferences at construction, each row showing name,
 * dollar price and description with a buy button. A tap on the button hands that row's ProductVo
 * to the ProductSelectListener through ProductClickListener. The list reference is fetched once,
 * in the constructor, and every call reads from that reference.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.galvovel.core.activity.ProductSelectListener;
import org.galvovel.core.model.AppPreferences;
import org.galvovel.core.model.ProductVo;
import org.galvovel.core.util.DeviceInfo;

import techbuzz.freshvpn.unlimited.R;

public final class ProductAdapter extends BaseAdapter {

    private List products;
    private Context context;
    private LayoutInflater inflater;
    private AppPreferences settings;

    /**
     * Package-private so ProductClickListener can call it; it must be non-null for buy clicks.
     */
    ProductSelectListener listener;

    public ProductAdapter(Context context, ProductSelectListener listener) {
        this.context = context;
        this.settings = AppPreferences.getInstance(context);
        this.products = this.settings.getProductList();
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public final int getCount() {
        return this.products.size();
    }

    public final Object getItem(int position) {
        return this.products.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this.inflater.inflate(R.layout.product_item, null);
        }
        view.findViewById(R.id.imgIcon);
        TextView txtName = (TextView) view.findViewById(R.id.textName);
        TextView txtPrice = (TextView) view.findViewById(R.id.textPrice);
        TextView txtDesc = (TextView) view.findViewById(R.id.textDesc);
        Button btnBuy = (Button) view.findViewById(R.id.btnBuy);
        ProductVo product = (ProductVo) this.products.get(position);
        txtName.setText(product.name);
        // Shown as a dollar sign followed by whatever text DeviceInfo.formatPrice gives for
        // product.price.
        txtPrice.setText("$" + DeviceInfo.formatPrice(product.price));
        txtDesc.setText(product.info);
        btnBuy.setOnClickListener(new ProductClickListener(this, product));
        // Tagging the row with its ProductVo lets a row-level handler recover the product without
        // the position.
        view.setTag(product);
        return view;
    }
}
