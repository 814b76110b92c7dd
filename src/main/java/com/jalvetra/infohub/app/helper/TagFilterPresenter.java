/*
 * Keeps three tag lists for the category screen (enabled, available and selected) and pushes each
 * change to MainActivity. updateSelected and updateLists must both run before setChecked, which
 * copies all three lists and so needs them non-null. Checking or unchecking a tag moves it between
 * the lists and adds it to or removes it from the suggestion repository. A filter string drives
 * the hint repository, whose results come back through onItemsLoaded and are merged with matching
 * category names.
 */
package com.jalvetra.infohub.app.helper;

import com.jalvetra.infohub.app.MainActivity;
import com.jalvetra.infohub.app.comment.ListCallback;
import com.jalvetra.infohub.app.data.repository.HintRepository;
import com.jalvetra.infohub.app.data.repository.SuggestionRepository;
import com.jalvetra.infohub.app.util.NewsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagFilterPresenter implements ListCallback<String>, CategorySelectionListener {
    private MainActivity activity;
    private SuggestionRepository subscriptionStore;
    private HintRepository tagSearchLoader;
    private List<String> availableTags;
    private List<String> enabledTags;
    private List<String> selectedTags;

    private String filterText;

    public TagFilterPresenter(MainActivity activityRef,String language){
        activity=activityRef;
        subscriptionStore=new SuggestionRepository(this,language);
        tagSearchLoader=new HintRepository(NewsCache.getLanguage(language),this);
    }

    public void load(){
        subscriptionStore.refresh();
    }
    public void updateSelected(List<String> list){
        selectedTags=list;
        activity.setupFragment(selectedTags);
    }
    public void updateLists(List<String> enabledList,List<String> availableList){
        enabledTags=enabledList;
        availableTags=availableList;
        activity.setupSearchAdapter(enabledTags, availableTags);
    }
    /**
     * Removes only the first equal entry, and tells the activity to reset its categories only when
     * an entry was found.
     */
    private void removeFromList(String tag,ArrayList<String> list){
        for(int i=0;i<list.size();i++){
            if(list.get(i).compareTo(tag)==0){
                list.remove(i);
                activity.resetCategories(list);
                break;
            }
        }
    }
    public void setChecked(String tag,boolean isChecked){
        // Works on copies and swaps them in at the end, so the fields change only after every edit
        // is done.
        ArrayList<String> enabledList=new ArrayList<>(enabledTags);
        ArrayList<String> availableList=new ArrayList<>(availableTags);
        ArrayList<String> selectedList=new ArrayList<>(selectedTags);
        if(isChecked){
            for(int i=0;i<availableList.size();i++){
                if(availableList.get(i).compareTo(tag)==0){
                    availableList.remove(i);
                    break;
                }
            }
            selectedList.add(tag);
            activity.addCategory(selectedList);
            enabledList.add(tag);
            subscriptionStore.addEntry(tag);
        }
        else {
            for(int i=0;i<enabledList.size();i++){
                if(enabledList.get(i).compareTo(tag)==0){
                    removeFromList(tag,selectedList);
                    enabledList.remove(i);
                    subscriptionStore.removeEntry(tag);
                    break;
                }
            }
            // An unchecked tag returns to the available list only if NewsCache knows it as a
            // category; other tags simply drop out.
            if(NewsCache.getCategoryName(tag)!=null) {
                availableList.add(tag);
            }
        }
        enabledTags=enabledList;
        availableTags=availableList;
        selectedTags=selectedList;
        activity.updateSearchResults(enabledTags, availableTags);
    }
    public void setFilter(String filter){
        tagSearchLoader.search(filter);
        // Stored lower-cased to match the lowercase keys of NewsCache's name map, so matching
        // ignores case.
        filterText=filter.toLowerCase();
    }
    public void clearFilter(){
        tagSearchLoader.cancel();
        filterText=null;
    }
    /**
     * Drops every reference, including the activity; methods such as load, setChecked and
     * setFilter use these fields, so this must be the last call.
     */
    public void release(){
        if(subscriptionStore!=null){
            subscriptionStore.release();
            subscriptionStore=null;
        }
        if(tagSearchLoader!=null){
            tagSearchLoader.release();
            tagSearchLoader=null;
        }
        if(activity!=null){
            activity=null;
        }
    }

    /**
     * Returns null when no filter is set. Otherwise, for the filter "sp", a category key "sports"
     * adds its name if that name is available and not enabled. Each loaded tag whose lower-case
     * form is not a known category key is then added, so "Tennis" is included unless "tennis" is a
     * key.
     */
    private List<String> buildSuggestions(List<String> list){
        List<String> strings=null;
        if(filterText!=null) {
            strings = new ArrayList<>();
            Map<String, String> nameMap = NewsCache.getLowercaseNameMap();
            for (Map.Entry<String, String> entry : nameMap.entrySet()) {
                if (entry.getKey().contains(filterText)) {
                    // Only suggest matching categories that are available but not yet enabled
                    String name = entry.getValue();
                    if (!enabledTags.contains(name) && availableTags.contains(name))
                        strings.add(name);
                }
            }
            if (list != null){
                for(String tag:list){
                    if(nameMap.get(tag.toLowerCase())==null){
                        strings.add(tag);
                    }
                }
            }
        }
        return strings;
    }

    @Override
    public void onItemsLoaded(List<String> list) {
        activity.showSearchResults(buildSuggestions(list));
    }
}
