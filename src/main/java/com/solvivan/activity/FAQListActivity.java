/*
 * Lists FAQ topic labels from the faq_labels string array and opens FAQActivity for the tapped
 * one. onCreate sets up a toolbar with a fixed title and binds the list before attaching the
 * adapter and tap handling. A tap's position indexes the same list given to the adapter, and that
 * label is sent as the "faq_key" extra, which FAQActivity shows as its title and uses as the key
 * into its JSON asset. The labels therefore also have to be property names in that asset.
 */
package com.solvivan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.R;
import com.solvivan.adapter.faq.FAQListAdapter;
import com.solvivan.helper.RecyclerItemClickListener;

import java.util.ArrayList;

public class FAQListActivity extends HeaderActivity implements View.OnClickListener
{
    
    public static final String TAG = "FAQListActivity";
    
    
    private RecyclerView rvFaqList;
    private Toolbar toolbar;
    private ImageView ivBackIcon;
    private TextView tvContentTitle;
    private View toolbarView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqlist);
        configureToolBar();
        initializeViews();
        // setListeners has an empty body.
        setListeners();
        setAdapter();
    }
    
    private void initializeViews()
    {
        rvFaqList = (RecyclerView) findViewById(R.id.rv_faq_list);
        rvFaqList.setLayoutManager(new LinearLayoutManager(this));
    }
    
    private void setAdapter()
    {
        // Final so the anonymous listener can read it; the handler indexes this list, the one
        // passed to the adapter, so a position maps to the label shown in that row.
        final ArrayList<String> faqList = getData();
        FAQListAdapter mFAQListAdapter = new FAQListAdapter(this, faqList);
        rvFaqList.setAdapter(mFAQListAdapter);
        
        // Taps are detected by a touch listener on the whole RecyclerView rather than inside the
        // adapter, and the reported position selects the label.
        rvFaqList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                String faqText = faqList.get(position);
                callFAQActivity(faqText);
            }
        }));
    }
    
    private void setListeners()
    {
    
    }
    
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            // The back icon's listener is set in configureToolBar.
            case R.id.iv_back_arrow:
                onBackPressed();
                break;
        }
    }
    
    public ArrayList<String> getData()
    {
        // Copies each label in resource order; an empty array gives an empty list and no rows.
        String[] faqArray = getResources().getStringArray(R.array.faq_labels);
        ArrayList<String> mData = new ArrayList<>();
        for (int i = 0; i < faqArray.length; i++)
        {
            mData.add(faqArray[i]);
        }
        return mData;
    }
    
    private void callFAQActivity(String faqText)
    {
        Intent intent = new Intent(this, FAQActivity.class);
        Bundle b = new Bundle();
        // This key must match the one FAQActivity.fetchIntentData reads, or the next screen gets
        // no topic.
        b.putString("faq_key", faqText);
        intent.putExtras(b);
        startActivity(intent);
    }
    
    @Override
    protected void configureToolBar()
    {
        // Uses the same custom toolbar layout as FAQActivity, but here the back ImageView itself
        // is the click target.
        toolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetsRelative(0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbarView = LayoutInflater.from(this).inflate(R.layout.setting_toolbar_layout, null);
        
        ivBackIcon = (ImageView) toolbarView.findViewById(R.id.iv_back_arrow);
        tvContentTitle = (TextView) toolbarView.findViewById(R.id.tv_setting_title);
        ivBackIcon.setOnClickListener(this);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setCustomView(toolbarView);
        }
        tvContentTitle.setText(getString(R.string.nav_menu_faq_text));
    }

}
