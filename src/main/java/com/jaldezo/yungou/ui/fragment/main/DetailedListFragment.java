/*
 * Shows the shopping cart as a list with a running balance and switches between a shopping mode,
 * which settles the cart, and an edit mode, where rows are checked and deleted. When the stored
 * session id is empty, rows are read from and deleted in the local GoodsDbHelper. Otherwise they
 * are fetched from and deleted on the server with Volley POST requests, and the replies are
 * handled by the listener fields. The view is inflated and loaded once in onCreateView, and onShow
 * reloads the cart each time the fragment is shown. Selection is tracked in the adapter's
 * checked-state map, in each row's checked flag and in the selectedCount counter.
 */
package com.jaldezo.yungou.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.lib.android.volley.toolbox.StringParamsRequest;
import com.jaldezo.yungou.APP;
import com.jaldezo.yungou.R;
import com.jaldezo.yungou.bean.DetailedInfo;
import com.jaldezo.yungou.db.GoodsDbHelper;
import com.jaldezo.yungou.http.RequestManager;
import com.jaldezo.yungou.ui.ConfirmOrderActivity;
import com.jaldezo.yungou.ui.LoginActivity;
import com.jaldezo.yungou.ui.adapter.DetailedListAdapter;
import com.jaldezo.yungou.ui.adapter.ItemChangeListener;
import com.jaldezo.yungou.ui.base.BaseLifeCycleFragment;
import com.jaldezo.yungou.util.JsonParser;
import com.jaldezo.yungou.util.Logger;
import com.jaldezo.yungou.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailedListFragment extends BaseLifeCycleFragment{

    /**
     * Cached root view, kept across onCreateView calls so the layout is inflated, bound and loaded
     * only once per fragment instance.
     */
    private View rootView;
    private Button settlementButton;
    private Button deleteButton;
    LinearLayout shoppingLayout;
    LinearLayout deleteLayout;
    private RelativeLayout listLayout;
    private RelativeLayout emptyLayout;
    TextView deleteText;
    TextView selectedCountText;
    TextView totalText;
    TextView balanceText;
    ListView listView;
    CheckBox selectAllBox;
    
    /**
     * Session id read from PreferenceStore. It is refreshed in onCreateView, in loadCartData and
     * before settlement. An empty value selects the local-database path everywhere in this class.
     */
    String loginSessionId;
    private final int mode = 0;
    /**
     * True while the delete bar is shown. After construction, every switch in this class also sets
     * APP.cartEditMode to the same value.
     */
    boolean editMode;
    /**
     * Bracketed id lists such as "[12,15]" built in the click handler. settlementIds is read again
     * in confirmOrderListener, so it must keep its value until that reply arrives.
     */
    StringBuilder deleteIds;
    StringBuilder settlementIds;
    
    /**
     * Current cart rows. loadCartData and cartListListener replace this list as a whole, so the
     * listeners index by adapter position into whichever list is current.
     */
    List<DetailedInfo> cartItems = new ArrayList<DetailedInfo>();
    GoodsDbHelper cartDao;
    DetailedListAdapter cartAdapter;
    /**
     * Listener that reacts to quantity changes. It is kept so that leaving edit mode can put it
     * back in place of the check-toggle listener.
     */
    ItemChangeListener quantityListener;
    /**
     * Scratch list of checked rows, gathered just before a delete.
     */
    List<DetailedInfo> selectedItems = new ArrayList<DetailedInfo>();
    /**
     * Number of checked rows; it is compared with cartItems.size() to decide the state of the
     * select-all box.
     */
    int selectedCount;
    
    public DetailedListFragment() {
        
        editMode = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate, bind and load only on the first call; later calls reuse the cached view and its
        // data.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.detailedlist_fragment,
                                        container,
                                        false);
            init();
            // The session id and the database helper must both be set before loadCartData runs,
            // because it reads both.
            loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();
            cartDao = new GoodsDbHelper(getActivity());
            loadCartData();
        }

        // The cached view may still be attached to the container from an earlier creation.
        // Detaching it prevents the "child already has a parent" IllegalStateException when the
        // framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
        {
            parent.removeView(rootView);
        }
        return rootView;
    }
    
    /**
     * Binds widgets from rootView and routes the four clickable controls to clickListener. It must
     * run after inflation and before loadCartData writes to the text views.
     */
    public void init(){
        
        settlementButton = (Button) rootView.findViewById(R.id.btn_detailed_settlement);
        deleteButton = (Button) rootView.findViewById(R.id.btn_detailed_delete);
        
        shoppingLayout = (LinearLayout) rootView.findViewById(R.id.ll_detailed_shopping);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_detailed_delete);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detailed_list);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_detail_pass);
        
        deleteText = (TextView) rootView.findViewById(R.id.tv_detail_delete);
        selectedCountText = (TextView) rootView.findViewById(R.id.tv_detailed_num);
        totalText =  (TextView) rootView.findViewById(R.id.tv_detailed_total);
        balanceText = (TextView) rootView.findViewById(R.id.tv_detailed_balance);
        listView = (ListView) rootView.findViewById(R.id.lv_detailed_view);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_detail_allcommodity);
        
        settlementButton.setOnClickListener(clickListener);
        deleteText.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        selectAllBox.setOnClickListener(clickListener);
    }
    
    /**
     * One handler serves the edit toggle, settlement, select-all and delete. The counter i is
     * shared by all branches, so each loop that does not reset it relies on i still being 0 when
     * the click starts.
     */
    public View.OnClickListener clickListener = new View.OnClickListener(){
        
        @Override
        public void onClick(View v)
        {
            int i = 0;
            switch(v.getId()){
                case R.id.tv_detail_delete:
                    // Entering edit mode: show the delete bar, reset the selected-count label and
                    // swap in a listener that acts only on check toggles (changeType "2").
                    if(!editMode){
                        deleteText.setText(R.string.detailed_commodity_success);
                        APP.cartEditMode = true;
                        editMode = true;
                        selectedCountText.setText("已选中0项");
                        deleteLayout.setVisibility(View.VISIBLE);
                        shoppingLayout.setVisibility(View.GONE);
                        cartAdapter.notifyDataSetChanged();
                        cartAdapter.setItemChangeListener(new ItemChangeListener(){
                            
                            @Override
                            public void onItemChanged(int num, 
                                                      int position,
                                                      String changeType, 
                                                      boolean checked)
                            {
                                if(changeType.equals("2")){
                                    // The shared map and the row flag are written together so
                                    // later reads of either agree; the delete branch reads the
                                    // flag.
                                    DetailedListAdapter.getCheckedStates().put(position, checked);
                                    cartItems.get(position).checked = checked;
                                    // Example: with 3 rows, checking each one raises the count to
                                    // 3, which equals the size, so select-all turns on. Unchecking
                                    // one row drops the count to 2 and turns select-all off.
                                    if(checked)
                                        selectedCount ++;
                                    else
                                        selectedCount --;
                                    if(selectedCount == cartItems.size())
                                        selectAllBox.setChecked(true);
                                    else
                                        selectAllBox.setChecked(false);
                                    cartAdapter.notifyDataSetChanged();
                                    selectedCountText.setText("已选中" + selectedCount + "项");
                                }
                            }
                        });
                    }else{
                        // Leaving edit mode: clear every map entry and the count, restore the
                        // shopping bar and reattach the quantity listener.
                        deleteText.setText(R.string.detailed_commodity_up);
                        APP.cartEditMode = false;
                        editMode = false;
                        for(int i2 = 0; i2 < cartItems.size(); i2 ++){
                            DetailedListAdapter.getCheckedStates().put(i2, false);
                        }
                        selectedCount = 0;
                        selectAllBox.setChecked(false);
                        deleteLayout.setVisibility(View.GONE);
                        shoppingLayout.setVisibility(View.VISIBLE);
                        cartAdapter.setItemChangeListener(quantityListener);
                        cartAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.btn_detailed_settlement:
                    // The session is read fresh here instead of relying on the cached field.
                    loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();
                    if(!loginSessionId.equals("")){
                        // The id list is built from every cart row, checked or not. For example,
                        // cart ids 12 and 15 give "[12,15]", and an empty cart gives "[]".
                        settlementIds = new StringBuilder();
                        settlementIds.append("[");
                        for(; i < cartItems.size() ; i ++){
                            settlementIds.append(cartItems.get(i).cartId);
                            if(i < cartItems.size() - 1)
                                settlementIds.append(",");
                        }
                        settlementIds.append("]");
                        
                        confirmOrder(settlementIds.toString());
                       
                    }else{
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // With no session, settlement opens the login screen instead, using
                        // request code 0.
                        startActivityForResult(intent, 0);
                    }
                    break;
                case R.id.cb_detail_allcommodity:
                    boolean checked;
                    // isChecked already reflects this click, so true means select-all has just
                    // been ticked.
                    if(selectAllBox.isChecked()){
                        for(; i < cartItems.size(); i ++){
                            DetailedListAdapter.getCheckedStates().put(i, true);
                            cartItems.get(i).checked = true;
                        }
                        // Every row is now checked, so the count is set directly to the row count.
                        selectedCount = cartItems.size();
                        dataChanged();
                    }else{
                        // Unticking: only rows that are currently checked are cleared, and the
                        // count drops once for each. The count therefore ends at 0 when it matched
                        // the checks.
                        for(i = 0 ; i < cartItems.size() ; i ++){
                            checked = DetailedListAdapter.getCheckedStates().get(i);
                            if(checked){
                                DetailedListAdapter.getCheckedStates().put(i, false);
                                cartItems.get(i).checked = false;
                                selectedCount --;
                            }
                        }
                        dataChanged();
                    }
                    break;
                case R.id.btn_detailed_delete:
                    // With a session, the checked rows are deleted on the server; with none, they
                    // are deleted from the local database.
                    if(!loginSessionId.equals("")){
                        selectedItems.clear();
                        for(i = 0; i < cartItems.size(); i++){
                            if(cartItems.get(i).checked){
                                selectedItems.add(cartItems.get(i));
                            }
                        }
                        // Same bracketed, comma-separated format as settlement, but built from
                        // checked rows only.
                        deleteIds = new StringBuilder();
                        deleteIds.append("[");
                        for(i = 0; i < selectedItems.size(); i ++){
                            deleteIds.append(selectedItems.get(i).cartId);
                            if(i < selectedItems.size() - 1)
                                deleteIds.append(",");
                        }
                        deleteIds.append("]");
                        Logger.e("cart_id" + deleteIds.toString());
                        
                        // An empty selection sends no request and shows a prompt instead.
                        if(selectedItems.size() > 0){
                            deleteCartItem(deleteIds.toString());
                        }else
                            showMsg("请先选择要删除的商品！");

                    }else{
                        for(i = 0; i < cartItems.size(); i++){
                            if(cartItems.get(i).checked){
                                selectedItems.add(cartItems.get(i));
                            }
                        }
                        if(selectedItems.size() > 0){
                            // Local path: delete the rows from the database, leave edit mode in
                            // the same way as the toggle branch, then reload the rows from the
                            // database.
                            cartDao.deleteGoods(selectedItems);
                            deleteText.setText(R.string.detailed_commodity_up);
                            APP.cartEditMode = false;
                            editMode = false;
                            for(i = 0; i < cartItems.size(); i ++){
                                DetailedListAdapter.getCheckedStates().put(i, false);
                            }
                            selectedCount = 0;
                            selectAllBox.setChecked(false);
                            deleteLayout.setVisibility(View.GONE);
                            shoppingLayout.setVisibility(View.VISIBLE);
                            loadCartData();
                        }else
                            showMsg("请先选择要删除的商品！");
                    }
                    break;
                default:
                    break;
            }
            
        }
    };
    
    /**
     * Handles the server's delete reply. On code "200" it leaves edit mode, binds a new adapter
     * and requests the cart list again, and that reply replaces cartItems and the adapter once
     * more. Any other code shows the server's message.
     */
    public Response.Listener<String> deleteResponseListener = new Response.Listener<String>() {
        
        @Override
        public void onResponse(String result) {
            
            // Dismissed first so the dialog closes for both outcomes.
            dismissProgressDialog();
            String code = JsonParser.getCode(result);
            if(code.equals("200")){
                deleteIds.delete(0, deleteIds.length());
                selectedCount = 0;
                deleteText.setText(R.string.detailed_commodity_up);
                APP.cartEditMode = false;
                editMode = false;
                selectAllBox.setChecked(false);
                deleteLayout.setVisibility(View.GONE);
                shoppingLayout.setVisibility(View.VISIBLE);
                cartAdapter = new DetailedListAdapter(cartItems, getActivity(), callback);
                listView.setAdapter(cartAdapter);
                deleteIds.delete(0, deleteIds.length());
                requestCartList(loginSessionId);
            }else{
                String message = JsonParser.getMessage(result);
                showMsg(message);
            }
        }
    };
    
    /**
     * On code "200", opens ConfirmOrderActivity with the raw reply under "order" and the id list
     * under "cart_id". This depends on the settlement branch having filled settlementIds before it
     * called confirmOrder.
     */
    public Response.Listener<String> confirmOrderListener = new Response.Listener<String>(){
        
        @Override
        public void onResponse(String result)
        {
            dismissProgressDialog();
            String code = JsonParser.getCode(result);
            if(code.equals("200")){
                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order", result);
                bundle.putString("cart_id", settlementIds.toString());
                intent.putExtras(bundle);
                startActivity(intent);
                
            }else{
                String message = JsonParser.getMessage(result);
                showMsg(message);
            }
        }
    };
    
    /**
     * Posts uid, the id list and the session to the cart-delete endpoint while a cancelable
     * progress dialog is shown. Success goes to deleteResponseListener and failures go to
     * errorListener.
     */
    public void deleteCartItem(String cart_id){
        
        showCancelableProgress(getResources().getString(R.string.general_load));
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cart_id", cart_id);
        params.put("session_id", loginSessionId);
        StringParamsRequest stringParamsRequest = new StringParamsRequest(Request.Method.POST,
                                                                          "https://shop.example/index.php/api/Cart/deleteCart",
                                                                          deleteResponseListener,
                                                                          errorListener,
                                                                          params);
        stringParamsRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(stringParamsRequest, this);
    }
    
    /**
     * Works like deleteCartItem, but reads the session and uid fresh from PreferenceStore and
     * posts to the order-confirm endpoint.
     */
    public void confirmOrder(String cart_id){
        
        showCancelableProgress(getResources().getString(R.string.general_load));
        String sessionId  = PreferenceStore.getInstance(getActivity()).getSessionId();
        String uid = PreferenceStore.getInstance(getActivity()).getUserId();
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("cart_id", cart_id);
        params.put("session_id", sessionId);
        StringParamsRequest stringParamsRequest = new StringParamsRequest(Request.Method.POST,
                                                                          "https://shop.example/index.php/api/Order/confirmOrder",
                                                                          confirmOrderListener,
                                                                          errorListener,
                                                                          params);
        stringParamsRequest.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(stringParamsRequest, this);
    }
    
    /**
     * Refreshes the rows and the selected-count label after a select-all change.
     */
    final void dataChanged(){
        
        cartAdapter.notifyDataSetChanged();
        selectedCountText.setText("已选中" + selectedCount + "项");
    }
    
    /**
     * Picks the cart source from the session. An empty session reads the local database
     * synchronously; otherwise requestCartList fetches the cart asynchronously and
     * cartListListener finishes the work.
     */
    public void loadCartData(){

        loginSessionId = PreferenceStore.getInstance(getActivity()).getSessionId();
        if(loginSessionId.equals("")){
            // Clears rows left over from an earlier delete before the cart list is replaced.
            selectedItems.clear();
            cartItems = cartDao.queryGoods();
            if(cartItems.size() > 0){
                cartAdapter = new DetailedListAdapter(cartItems, getActivity(), callback);
                // Quantity listener for local rows. It acts only on changeType "1" while there is
                // still no session, stores the new count in num and recomputes the balance over
                // all rows.
                cartAdapter.setItemChangeListener(quantityListener = new ItemChangeListener(){
                    
                    @Override
                    public void onItemChanged(int num, 
                                              int position,
                                              String changeType, 
                                              boolean checked)
                    {
                        if(loginSessionId.equals("") && changeType.equals("1")){
                            cartItems.get(position).num = String.valueOf(num);
                            float balance = 0;
                            // Example: rows with detailedComnum 2 and 1 and unitPrice "3.5" and
                            // "10" give 2 × 3.5 + 1 × 10 = 17.0. A unitPrice that is not a number
                            // makes Float.valueOf throw NumberFormatException.
                            for(int i = 0; i < cartItems.size(); i++){
                                float mum = cartItems.get(i).detailedComnum;
                                float money = Float.valueOf(cartItems.get(i).unitPrice);
                                balance += mum * money;
                            }
                            balanceText.setText(getResources().getString(R.string.detailed_balance,balance));
                            
                        }
                    }
                });
                listView.setAdapter(cartAdapter);
                cartAdapter.notifyDataSetChanged();
                // The total label shows the number of rows, not the sum of quantities.
                totalText.setText(getResources().getString(R.string.detailed_total,cartItems.size()));
                updateBalance();
                         
            }else{
                // Empty local cart: hide the list, both bars and the edit toggle, and show the
                // empty layout.
                shoppingLayout.setVisibility(View.GONE);
                deleteText.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }else{
            requestCartList(loginSessionId);
        }
    }
    
    /**
     * Adds up detailedComnum × unitPrice over all rows into the balance label and shows the list
     * layouts. An empty list instead hides them and shows only the empty layout.
     */
    public void updateBalance(){
        
        if(cartItems.size() > 0){
            float balance = 0;
            float mum;
            float money;
            for(int i = 0; i < cartItems.size(); i++){
                mum = cartItems.get(i).detailedComnum;
                money = Float.valueOf(cartItems.get(i).unitPrice);
                balance += mum * money;
            }
            balanceText.setText(getResources().getString(R.string.detailed_balance,balance));
            shoppingLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            shoppingLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Posts uid and the given session to the cart-list endpoint, and cartListListener handles the
     * reply. Unlike the delete and confirm calls, no progress dialog is shown here.
     */
    public void requestCartList(String sessionId){

        String uid = PreferenceStore.getInstance(getActivity()).getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("session_id", sessionId);
        StringParamsRequest request = new StringParamsRequest(Request.Method.POST, "https://shop.example/index.php/api/Cart/cartList", cartListListener,
                                                              errorListener, params);
        request.setRetryPolicy(getRetryPolicy());
        RequestManager.getInstance().addRequest(request, this);
    }
    
    /**
     * On code "200", replaces the rows with the parsed list, binds a new adapter whose quantity
     * listener acts only while a session exists, and updates the totals. Any other code empties
     * the list so updateBalance shows the empty layout.
     */
    public Response.Listener<String> cartListListener = new Response.Listener<String>(){

        @Override
        public void onResponse(String result)
        {
            //购物车
            Logger.e("购物车：" + result);
            String code = JsonParser.getCode(result);
            if(code.equals("200")){
                // The field is replaced, so the listener below and every other method read the new
                // rows through it.
                cartItems = JsonParser.parseCartList(result);
                cartAdapter = new DetailedListAdapter(cartItems, getActivity(), callback);
                cartAdapter.setItemChangeListener(quantityListener = new ItemChangeListener(){
                    
                    @Override
                    public void onItemChanged(int num, 
                                              int position,
                                              String changeType, 
                                              boolean checked)
                    {
                        if(!loginSessionId.equals("") && changeType.equals("1")){
                            cartItems.get(position).num = String.valueOf(num);
                            float balance = 0;
                            for(int i = 0; i < cartItems.size(); i++){
                                float mum = cartItems.get(i).detailedComnum;
                                float money = Float.valueOf(cartItems.get(i).unitPrice);
                                balance += mum * money;
                            }
                            balanceText.setText(getResources().getString(R.string.detailed_balance,balance));
                            
                        }
                    }
                });
                
                listView.setAdapter(cartAdapter);
                totalText.setText(getResources().getString(R.string.detailed_total,cartItems.size()));

                updateBalance();
            }else{
                //加载为空
                cartItems.clear();
                // With the list now empty, this takes the branch that shows only the empty layout.
                updateBalance();
            }
        }
    };

    @Override
    public void onHide() {

        // When the fragment is hidden in edit mode, it resets to shopping mode with nothing
        // checked.
        if(editMode){
            deleteText.setText(R.string.detailed_commodity_up);
            APP.cartEditMode = false;
            editMode  = false;
            for(int i = 0 ; i < cartItems.size() ; i ++){
                DetailedListAdapter.getCheckedStates().put(i, false);
            }
            selectedCount = 0;
            selectAllBox.setChecked(false);
            deleteLayout.setVisibility(View.GONE);
            shoppingLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onShow() {
        
        // Reloads every time the fragment is shown, choosing local or server data from the current
        // session.
        loadCartData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the login screen, started with request code 0, get no handling here beyond
        // the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        
    }
}
