/*
 * Holds the store, floor and counter a user picks, and hands them to a StorePickerUI. The
 * constructor reads starting values from the intent. If all three are empty, it asks the server
 * for a default store; otherwise it shows the intent values at once. Either way it then loads the
 * full store list. mStoreListValues arrives asynchronously. Until it does, chooseFloor and
 * chooseStore fall back to free-text input dialogs, and the change methods whose argument is an
 * index have nothing to pick from. commit packs the current selection into a Bundle for the UI.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import mtopsdk.mtop.domain.MtopResponse;

public class StorePickerPresenter extends BasePresenter<StorePickerPresenter.StorePickerUI> {
    /**
     * Holds the intent value or a server default; commit sends the counter name passed to it, not
     * this field.
     */
    private String mCounterName;
    public String mCurrentFloor;
    public String mCurrentStoreName;
    /**
     * Store ids match this against Store.id to find the floors of the current store; it is 0 when
     * the intent did not match, or -1 when storeId was absent from a matching intent.
     */
    public int mCurrentStoreId;
    /**
     * Filled only by a successful store-list request; it is null before then or if the request
     * fails.
     */
    public Store[] mStoreListValues;

    public interface StorePickerUI extends BaseView{
        void setDefaultStore(String storeName);
        void setDefaultFloor(String floor);
        void setDefaultCounter(String counterName);
        void showFloorPickerDialog(String dialogTitle, String[] floorNumbers);
        void showFloorInputDialog(String dialogTitle, String placeHolder, String positiveText,
                                  String negativeText, int maxLength);
        void showStorePickerDialog(String dialogTitle, String[] storeNames);
        void showStoreInputDialog(String dialogTitle, String placeHolder, String positiveText,
                                    String negativeText, int maxLength);
        void commit(Bundle params);
    }

    public StorePickerPresenter(Activity activity, StorePickerUI ui) {
        super(activity, ui);
        parseIntent(activity.getIntent());
        // The default request runs only when the intent gave no store, floor or counter; any one
        // of them skips it.
        if(isNeedFetchDefaultData()){
            fetchDefaultData();
        }else{
            getUI().setDefaultFloor(mCurrentFloor);
            getUI().setDefaultStore(mCurrentStoreName);
            getUI().setDefaultCounter(mCounterName);
        }
        fetchStoreList();
    }

    private void fetchDefaultData(){
        RequestBuilder.build(new DefaultStoreRequest()).registeListener(new RequestListener() {
            @Override
            public void onError(int requestCode, MtopResponse response, Object retObj) {

            }

            @Override
            public void onSuccess(int requestCode, MtopResponse response, MtopResult result, Object retObj) {
                // Each guard returns silently, so a failed or empty response leaves the UI showing
                // whatever it already had.
                if(result == null || response == null){
                    return;
                }
                if(!response.isApiSuccess() || result.getData() == null){
                    return;
                }
                DefaultStoreData data = (DefaultStoreData) result.getData();
                if(data == null){
                    return;
                }
                Logger.i("KOL",response.getDataJsonObject().toString());
                if(data.value == null){
                    return;
                }
                // The counter and store name are applied only when non-empty, so empty server
                // values do not clear the display.
                if(data.value.features != null && !TextUtils.isEmpty(data.value.features.counterName)) {
                    getUI().setDefaultCounter(data.value.features.counterName);
                }
                if(!TextUtils.isEmpty(data.value.storeName)) {
                    getUI().setDefaultStore(data.value.storeName);
                    mCurrentStoreName = data.value.storeName;
                }
                // Floor is not in this response; the current floor is pushed again so the UI shows
                // it beside the new store.
                getUI().setDefaultFloor(mCurrentFloor);
                // The id is taken even when storeName was empty, so later floor lookups follow the
                // server's store.
                mCurrentStoreId = data.value.id;
            }

            @Override
            public void onSystemError(int requestCode, MtopResponse response, Object retObj) {

            }
        }).startRequest(DefaultStoreResponse.class);
    }

    private void fetchStoreList() {
        RequestBuilder.build(new StoreListRequest()).registeListener(new RequestListener() {
            @Override
            public void onError(int requestCode, MtopResponse response, Object retObj) {

            }

            @Override
            public void onSuccess(int requestCode, MtopResponse response, MtopResult result, Object retObj) {
                if(result == null || response == null){
                    return;
                }
                if(!response.isApiSuccess() || result.getData() == null){
                    return;
                }
                Logger.i("KOL",response.getDataJsonObject().toString());
                StoreListData data = (StoreListData) result.getData();
                if(data == null || data.value == null){
                    return;
                }
                mStoreListValues = data.value;
            }

            @Override
            public void onSystemError(int requestCode, MtopResponse response, Object retObj) {

            }
        }).startRequest(StoreListResponse.class);
    }

    private boolean isNeedFetchDefaultData(){
        // TextUtils.isEmpty treats null as empty, so a non-matching intent, which leaves all three
        // fields null, also triggers the fetch.
        return TextUtils.isEmpty(mCurrentStoreName) && TextUtils.isEmpty(mCurrentFloor) && TextUtils.isEmpty(mCounterName);
    }

    private void parseIntent(Intent intent) {
        if(IntentFactory.isPageUrlMatch(intent,"kolStorePicker")){
            // Each parameter falls back to "" (or -1 for storeId) when missing from a matching
            // intent.
            mCurrentFloor = ClickTracker.parseStringParams(intent,"floor","");
            mCurrentStoreName = ClickTracker.parseStringParams(intent,"storeName","");
            mCurrentStoreId = ClickTracker.parseIntParams(intent,"storeId",-1);
            mCounterName = ClickTracker.parseStringParams(intent,"counterName","");
        }
    }

    /**
     * Picks a floor by index from the current store's floor list. With floors {"B1","1F","2F"},
     * index 2 selects "2F"; index 3 returns with no change. If no store matches mCurrentStoreId,
     * nothing happens.
     */
    public void changeFloor(int index){
        if(mStoreListValues == null || mStoreListValues.length <= 0){
            return;
        }
        for (int i = 0; i < mStoreListValues.length; i++) {
            if(mCurrentStoreId != mStoreListValues[i].id){
                continue;
            }
            if(mStoreListValues[i].floorNumbers == null || mStoreListValues[i].floorNumbers.length <= index){
                return;
            }
            getUI().setDefaultFloor(mStoreListValues[i].floorNumbers[index]);
            mCurrentFloor = mStoreListValues[i].floorNumbers[index];
            return;
        }
    }

    /**
     * Free-text floor entry; an empty string is ignored so the current floor stays.
     */
    public void changeFloor(String floor){
        if(!TextUtils.isEmpty(floor)) {
            mCurrentFloor = floor;
            getUI().setDefaultFloor(mCurrentFloor);
        }
    }

    /**
     * Selects by index into mStoreListValues, the same order chooseStore gives the picker. It
     * updates the id, so later floor choices use this store's floors.
     */
    public void changeStore(int index){
        if(mStoreListValues == null || mStoreListValues.length <= index){
            return;
        }
        Store store = mStoreListValues[index];
        if(!TextUtils.isEmpty(store.storeName)) {
            mCurrentStoreId = store.id;
            getUI().setDefaultStore(store.storeName);
            mCurrentStoreName = store.storeName;
        }
    }

    /**
     * A typed store name changes only the name; mCurrentStoreId keeps its previous value.
     */
    public void changeStore(String storeName){
        if(!TextUtils.isEmpty(storeName)) {
            mCurrentStoreName = storeName;
            getUI().setDefaultStore(mCurrentStoreName);
        }
    }

    /**
     * With a loaded list, it opens the picker for the store whose id matches. If none matches, no
     * dialog is shown.
     */
    public void chooseFloor(){
        if(mStoreListValues == null || mStoreListValues.length <= 0){
            // Free-text fallback limited to 4 characters, for when no list has loaded.
            getUI().showFloorInputDialog("输入楼层", "最多4个字", "确定", "取消", 4);
            return;
        }
        for (int i = 0;i < mStoreListValues.length;i++) {
            if(mCurrentStoreId == mStoreListValues[i].id){
                getUI().showFloorPickerDialog("选择楼层",mStoreListValues[i].floorNumbers);
                break;
            }
        }
    }

    public void chooseStore(){
        if(mStoreListValues == null || mStoreListValues.length <= 0){
            // Free-text fallback limited to 15 characters.
            getUI().showStoreInputDialog("输入门店", "最多15个字", "确定", "取消", 15);
            return;
        }
        // Names are copied in list order, so the index the picker returns feeds directly into
        // changeStore(int).
        String[] storeNames = new String[mStoreListValues.length];
        for (int i = 0,n=mStoreListValues.length;i < n;i++) {
            storeNames[i] = mStoreListValues[i].storeName;
        }
        getUI().showStorePickerDialog("选择门店",storeNames);
    }

    /**
     * The floor and id are sent as strings. String.valueOf turns a null floor into the text
     * "null", and an id of -1 into "-1".
     */
    public void commit(String counterName) {
        Bundle params = new Bundle();
        params.putString("storeName",mCurrentStoreName);
        params.putString("floor",String.valueOf(mCurrentFloor));
        params.putString("counterName",counterName);
        params.putString("storeId",String.valueOf(mCurrentStoreId));
        getUI().commit(params);
    }
}
