/*
 * Shows the questions and answers for one FAQ topic that the launching screen chose. onCreate
 * reads the topic key from the intent's "faq_key" extra and uses it as the toolbar title. It then
 * reads a JSON asset named by a string resource plus ".json", takes the array stored under that
 * key, turns it into FAQModel items with Gson, and hands them to FAQAdapter on a vertical list.
 * The call order matters: the key must be read before configureToolBar and fetchFAQData, and rvFAQ
 * must be bound before the list is set up or filled.
 */
package com.solvivan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivan.R;
import com.solvivan.adapter.faq.FAQAdapter;
import com.solvivan.models.faq.FAQModel;
import com.solvivan.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends HeaderActivity
{
    
    public FAQActivity()
    {
    }
    
    private RecyclerView rvFAQ;
    private Toolbar toolbar, mFaqToolbar;
    private ImageView ivBackIcon;
    private TextView tvContentTitle;
    private View toolbarView;
    private LinearLayout ll_back_arrow;
    
    /**
     * Topic name from the intent; it is both the toolbar title and the property name looked up in
     * the asset's top-level JSON object, and it stays null when the intent carries no extras.
     */
    private String faqKeyData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // Must run before configureToolBar and fetchFAQData, which both read faqKeyData.
        fetchIntentData();
        configureToolBar();
        // Binds rvFAQ, which setUpRecyclerView and setFAQAdapter dereference, so it must precede
        // both.
        initializeViews();
        setUpRecyclerView();
        fetchFAQData();
    }
    
    private void fetchIntentData()
    {
        if (getIntent().getExtras() != null)
        {
            faqKeyData = getIntent().getExtras().getString("faq_key");
            Log.d("faq ", faqKeyData + " ");
        }
    }
    
    private void initializeViews()
    {
        rvFAQ = (RecyclerView) findViewById(R.id.rv_faq);
    }
    
    @Override
    protected void configureToolBar()
    {
        toolbar = (Toolbar) findViewById(R.id.faq_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        // The inflated layout replaces the default title, and its ll_back_arrow container is the
        // back control.
        toolbarView = LayoutInflater.from(this).inflate(R.layout.setting_toolbar_layout, null);
        
        ivBackIcon = (ImageView) toolbarView.findViewById(R.id.iv_back_arrow);
        tvContentTitle = (TextView) toolbarView.findViewById(R.id.tv_setting_title);
        ll_back_arrow = (LinearLayout) toolbarView.findViewById(R.id.ll_back_arrow);
        // Clicks reach onClick below, whose ll_back_arrow case closes the screen.
        ll_back_arrow.setOnClickListener(this);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
        tvContentTitle.setText(faqKeyData);
    }
    
    private void setUpRecyclerView()
    {
        rvFAQ.setLayoutManager(new LinearLayoutManager(this));
    }
    
    private void fetchFAQData()
    {
        // The asset file name is the text of R.string.text_faq with ".json" appended; null or
        // empty content skips the rest, so the list never gets an adapter.
        String strData = Utils.readDataFromAsset(this, getString(R.string.text_faq).concat(".json"));
        if (strData != null && !strData.isEmpty())
        {
            JSONArray faqJSONArray = getFAQData(strData);
            // The array is turned back into text because Gson parses strings here, and the
            // anonymous TypeToken subclass keeps ArrayList<FAQModel> as the runtime type so
            // elements become FAQModel objects.
            ArrayList<FAQModel> faqList = new Gson().fromJson(faqJSONArray.toString(), new TypeToken<ArrayList<FAQModel>>()
            {
            }.getType());
            setFAQAdapter(faqList);
        }
    }
    
    private JSONArray getFAQData(String strFAQData)
    {
        // Starts as an empty array, so invalid JSON or a missing or non-array key yields an empty
        // list instead of null; e.g. {"Billing":[{…},{…}]} with key "Billing" gives two items,
        // while key "Other" gives none.
        JSONArray mJsonArray = new JSONArray();
        try
        {
            JSONObject mJsonObject = new JSONObject(strFAQData);
            mJsonArray = mJsonObject.getJSONArray(faqKeyData);
            
            
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return mJsonArray;
    }
    
    private void setFAQAdapter(ArrayList<FAQModel> mFAQlist)
    {
        FAQAdapter mFAQAdapter = new FAQAdapter(this, mFAQlist);
        rvFAQ.setAdapter(mFAQAdapter);
    }
    
    
    @Override
    public void onClick(View v)
    {
        // The base class handler runs first; this screen then handles only its own back container.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.ll_back_arrow:
                onBackPressed();
                break;
        }
    }
}
