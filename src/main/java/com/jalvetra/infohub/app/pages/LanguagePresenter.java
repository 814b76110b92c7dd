/*
 * Shows a back button and a RecyclerView list of languages backed by a LocaleManager, and restarts
 * the hosting activity when the adapter reports a change. createView builds the screen once.
 * release detaches the adapter and layout manager and removes the view so it can be built again.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.adapter.LanguageAdapter;
import com.jalvetra.infohub.app.ui.ViewProvider;
import com.jalvetra.infohub.app.util.LocaleManager;
import com.jalvetra.infohub.app.util.NewsCache;

public class LanguagePresenter implements ViewProvider {

    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private Activity activity;
    private LocaleManager languageSettings;
    private LinearLayoutManager layoutManager;
    private View view;

    public LanguagePresenter(Activity activity,LocaleManager languageSettings){
        this.activity=activity;
        this.languageSettings=languageSettings;
    }
    @Override
    public View createView(ViewGroup container){
        // While a view exists, further calls return null rather than building a second view.
        if(view!=null){
            return null;
        }else{
            Log.d("LanguagePresenter","offerView");
            view = activity.getLayoutInflater().inflate(R.layout.infohub_language_page, container, false);
            // The cast requires the activity passed to the constructor to be a MainActivity.
            view.findViewById(R.id.infohub_language_view_back_button).setOnClickListener(v->{
                ((MainActivity)activity).backToPreviousPanel();
            });
            recyclerView=view.findViewById(R.id.infohub_language_page_recycleview);
            layoutManager=new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            adapter=new LanguageAdapter(activity,languageSettings);
            // After a change the list is redrawn and cached news categories are cleared so the
            // restarted activity does not reuse them. The activity is then finished and relaunched
            // with its own intent. setFlags replaces any flags that intent carried with
            // no-animation alone.
            adapter.setListener(()->{
                adapter.notifyDataSetChanged();
                Intent intent = activity.getIntent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                NewsCache.clearCategories();
                activity.finish();
                activity.startActivity(intent);
            });
            recyclerView.setAdapter(adapter);
            return view;
        }

    }

    @Override
    public void release(){
        Log.d("LanguagePresenter","cleanView");
        // Skipped entirely if no view was created; otherwise the recycler is emptied before the
        // view leaves its parent.
        if(view!=null){
            recyclerView.setAdapter(null);
            adapter=null;
            recyclerView.setLayoutManager(null);
            layoutManager=null;
            recyclerView=null;
            ((ViewGroup)view.getParent()).removeView(view);
            view=null;
        }

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public View getView() {
        return view;
    }
}
