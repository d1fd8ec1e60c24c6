/*
 * Stand-in for the host app's product list page ("funProductList"): lists the goods items of the
 * list named defaultSourceName (the cart by default) from the local API server; with
 * selectMode=true a tap on one returns it as the JSON array string "goods" with RESULT_OK.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tmall.wireless.R;

import org.json.JSONArray;
import org.json.JSONObject;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Rows come from one request made in onCreate; the reply's data.items array replaces mItems, and a
 * missing data object or array leaves the list empty. Each row hides its remove button and shows
 * its title and price on two lines. With selectMode=true, a tap returns only that one item,
 * wrapped in a one-element JSON array. Both onError and onSystemError just toast the reply's
 * message.
 */
public class ProductListActivity extends Activity {

    private JSONArray mItems = new JSONArray();
    private BaseAdapter mAdapter;

    /** The goods items of one list. */
    public static class ItemListRequest implements GatewayBean {
        public String API_NAME = "mtop.tmall.wireless.fun.funItemServiceMtopApi.getItems";
        public String VERSION = "1.0";
        public String sourceName = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean selectMode = "true".equals(IntentFactory.getQueryParameter(getIntent(), "selectMode"));
        String sourceName = IntentFactory.getQueryParameter(getIntent(), "defaultSourceName");
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mItems.length();
            }

            @Override
            public Object getItem(int position) {
                return mItems.optJSONObject(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GoodsViewHolder holder = new GoodsViewHolder(getLayoutInflater().inflate(R.layout.tm_interfun_reply_goods_item, parent, false));
                holder.itemView.findViewById(R.id.iv_single_goods_remove).setVisibility(View.GONE);
                JSONObject item = mItems.optJSONObject(position);
                holder.mGoodsImg.setImageUrl(item.optString("picUrl"));
                holder.mGoodsTitle.setText(item.optString("title") + "\n" + item.optString("price"));
                holder.mAddCart.setText(selectMode ? "选择" : "");
                return holder.itemView;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    setResult(RESULT_OK, new Intent().putExtra("goods", new JSONArray().put(mItems.opt(position)).toString()));
                    finish();
                }
            }
        });
        setContentView(list);

        ItemListRequest request = new ItemListRequest();
        request.sourceName = sourceName == null ? "cart" : sourceName;
        RequestBuilder.build(request).registeListener(new RequestListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object requestParam) {
                JSONArray items = response.getDataJsonObject() == null ? null : response.getDataJsonObject().optJSONArray("items");
                mItems = items == null ? new JSONArray() : items;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestParam) {
                ToastUtils.makeText(ProductListActivity.this, response.getRetMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestParam) {
                onError(requestType, response, requestParam);
            }
        }).startRequest();
    }
}
