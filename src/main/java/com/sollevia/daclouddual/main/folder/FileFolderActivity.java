/*
 * Lists folders supplied by the view model in a vertical list. Each onResume asks the view model
 * to reload, so returning from a subfolder refreshes the list. The first non-null list creates the
 * adapter, click handler, divider and layout manager. Later lists only replace the adapter's data.
 * Tapping a folder opens SubFolderActivity with the folder's name under "dir" and plays a slide
 * animation.
 */
package com.sollevia.daclouddual.main.folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.FileFolderItemData;
import com.sollevia.daclouddual.main.folder.adapter.FolderAdapter;
import com.sollevia.daclouddual.main.setup.DividerDecoration;
import com.sollevia.databinding2.BaseRecyclerTitleBinding;

import java.util.List;

public class FileFolderActivity extends BaseMainActivity<FileFolderViewModel, BaseRecyclerTitleBinding> {

    /**
     * Null until the first list arrives, so it also marks whether the one-time recycler setup has
     * been done.
     */
    private FolderAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_folder;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void afterSetup() {
        super.afterSetup();
        viewModel.files.observe(this,new Observer<List<FileFolderItemData>>(){

            @Override
            public void onChanged(List<FileFolderItemData> fileFolderItemData) {
                // Null lists are skipped, leaving the current contents on screen.
                if(fileFolderItemData!=null) {
                    if(adapter==null) {
                        adapter = new FolderAdapter(getHostContext(), fileFolderItemData);
                        binding.mainRecycler.setAdapter(adapter);
                        adapter.setItemListener(new FolderAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(FileFolderItemData data) {
                                Intent intent=new Intent(FileFolderActivity.this,SubFolderActivity.class);
                                // Only the folder's name is passed on, not the whole item.
                                intent.putExtra("dir",data.name);
                                startActivity(intent);
                                // Called right after startActivity so the slide animation applies
                                // to this transition.
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                            }
                        });
                        // Added only in the first-time branch, so repeated loads on resume do not
                        // stack extra dividers.
                        binding.mainRecycler.addItemDecoration(new DividerDecoration(getHostContext(),R.drawable.bg_item_decoration));
                        binding.mainRecycler.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL,false));
                    }
                    else {
                        // Later loads reuse the existing adapter and its listener.
                        adapter.updateData(fileFolderItemData);
                    }
                }
            }
        });
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so the list is loaded here rather than in
        // initData.
        viewModel.loadFiles(this,true);
    }
}
