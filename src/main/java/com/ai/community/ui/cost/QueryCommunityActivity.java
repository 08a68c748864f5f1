/*
 * Lets the user search a list of communities and returns the one tapped to the activity that
 * started this screen. On start it fills QueryCommunityAdapter with ten generated communities.
 * Each text change in the search box goes straight to the adapter's Filter. The cancel button
 * clears the box, which runs the filter again with empty text. A row tap puts the Community under
 * the extra "result", sets RESULT_OK and closes the screen; PaymentTypeActivity reads that extra
 * for request code 402.
 */
package com.ai.community.ui.cost;

import app.data.model.Community;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.community.R;
import com.ai.community.ui.base.RequestActivity;

import java.util.ArrayList;
import java.util.List;

public class QueryCommunityActivity extends RequestActivity implements QueryCommunityAdapter.OnCommunityClickListener, View.OnClickListener {

    public EditText searchInput;
    public RecyclerView recyclerView;

    public QueryCommunityAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_community;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_query_community);
        findViewById(R.id.iv_back).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new QueryCommunityAdapter();
        // The adapter attaches click handlers only when a listener is set, so the listener must be
        // set before rows are bound.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        searchInput = ((EditText) findViewById(R.id.et_query_community_search));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Filter does the matching on a worker thread and
                // delivers results on the UI thread, so rapid typing queues a new filter pass each
                // time.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires onTextChanged with empty text, and the filter treats
                // empty text as "show everything".
                searchInput.setText("");
            }
        });

        loadCommunities();
    }

    private void loadCommunities() {
        List<Community> list = new ArrayList<>();
        // Even indices get the first name and odd indices the second, each with the index
        // appended. For example, i = 3 gives "邻乐汇小区3".
        for (int i = 0; i < 10; i++) {
            Community community = new Community();
            if (i % 2 == 0) {
                community.communityName = "晨光社区" + i;
            } else {
                community.communityName = "邻乐汇小区" + i;
            }
            list.add(community);
        }
        // setItems also copies this list into the adapter's filter source, so it must run before
        // any search.
        adapter.setItems(list);
    }

    @Override
    public void onCommunityClick(Community community) {
        Intent intent = new Intent();
        // The Community is stored as a Parcelable, matching the getParcelableExtra call on the
        // receiving side.
        intent.putExtra("result", community);
        setResult(RESULT_OK, intent);
        // setResult has to come before closing, or the caller gets no data.
        onBackPressed();
    }
}
