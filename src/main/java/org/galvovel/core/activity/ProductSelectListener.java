/*
 * Callback for a chosen product; ProductSelectAdapter forwards it to
 * ProductActivity.selectProduct.
 */
package org.galvovel.core.activity;

import org.galvovel.core.model.ProductVo;

public interface ProductSelectListener {
    void onProductSelected(ProductVo product);
}
