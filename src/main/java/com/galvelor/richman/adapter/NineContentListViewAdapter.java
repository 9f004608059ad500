/*
 * Shows products two per row. Each ProductBean holds the left product in its plain fields and,
 * when getIs2 is true, the right product in its "2" fields. getView fills the left cell from the
 * bean and, if there is a right product, builds a second bean from the "2" fields so setCell can
 * fill both cells the same way. The type field, fixed at construction, decides whether the info
 * text shows like counts or the discount. Tapping a cell opens ProductItemActivity with that
 * cell's bean.
 */
package com.galvelor.richman.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvelor.richman.ProductItemActivity;
import com.galvelor.richman.R;
import com.galvelor.richman.service.ImageLoader;
import com.galvelor.richman.vo.ProductBean;

import java.util.List;

/**
 * 商品列表，一行两个商品；type为1时显示喜欢人数，否则显示折扣
 */
public class NineContentListViewAdapter extends BaseAdapter {
	private Activity activity = null;
	private List<ProductBean> productBeans = null;
	/**
	 * 1 selects the like-count text in setCell; any other value selects the discount text.
	 */
	private int type = 0;
	private ImageLoader imageLoader = null;

	public NineContentListViewAdapter(Activity activity, List<ProductBean> productBeans) {
		// The two-argument form uses type 0, so the discount is shown.
		this(activity, productBeans, 0);
	}

	public NineContentListViewAdapter(Activity activity, List<ProductBean> productBeans, int type) {
		this.activity = activity;
		this.productBeans = productBeans;
		this.type = type;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return productBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return productBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.nine_content_gird_item, parent, false);
		}
		ProductBean p = productBeans.get(position);
		// The left cell is always filled; the list is expected to hold one bean per row, not one
		// per product.
		setCell(convertView, R.id.ll1, R.id.bijia_iv1, R.id.tv1_1, R.id.tv1_2, R.id.tv1_3, R.id.tv1_4, p);
		View ll2 = convertView.findViewById(R.id.ll2);
		// getIs2 returns a Boolean that is unboxed here, so it must never be null.
		if (p.getIs2()) {
			ll2.setVisibility(View.VISIBLE);
			// Only the nine fields the constructor takes are copied, which is everything setCell
			// and ProductItemActivity receive for the right cell.
			ProductBean p2 = new ProductBean(p.getNum_iid2(), p.getTitle2(), p.getPic_url2(), p.getNow_price2(),
					p.getOrigin_price2(), p.getDiscount2(), p.getStart_discount2(), p.getIs_onsale2(),
					p.getTotal_love_number2());
			setCell(convertView, R.id.ll2, R.id.bijia_iv2, R.id.tv2_1, R.id.tv2_2, R.id.tv2_3, R.id.tv2_4, p2);
		} else {
			// INVISIBLE instead of GONE keeps the empty right half in place, so a lone last
			// product stays in the left column at normal width.
			ll2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Takes view ids as arguments so both halves of a row share one binding routine. productBean
	 * is final so the click listener can capture it.
	 */
	private void setCell(View row, int cell, int iv, int title, int price, int originPrice, int info,
			final ProductBean productBean) {
		imageLoader.DisplayImage(productBean.getPic_url(), activity, (ImageView) row.findViewById(iv), 200,
				R.drawable.stub, "0");
		((TextView) row.findViewById(title)).setText(productBean.getTitle());
		((TextView) row.findViewById(price)).setText("￥" + productBean.getNow_price());
		((TextView) row.findViewById(originPrice)).setText("no".equals(productBean.getOrigin_price()) ? ""
				: "￥" + productBean.getOrigin_price());
		((TextView) row.findViewById(info)).setText(type == 1 ? productBean.getTotal_love_number() + "人喜欢"
				: productBean.getDiscount() + "折");
		// The listener is replaced on every bind, so a recycled cell always opens the product it
		// currently shows.
		row.findViewById(cell).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ProductItemActivity.class);
				intent.putExtra("bean", productBean);
				activity.startActivity(intent);
			}
		});
	}
}
