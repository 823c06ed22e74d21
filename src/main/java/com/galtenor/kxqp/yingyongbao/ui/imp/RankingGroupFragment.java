package com.galtenor.kxqp.yingyongbao.ui.imp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galtenor.kxqp.ui.InitialData;
import com.sollevia.clouds.R;
import com.sollevia.clouds.help.AppInfo;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ranking of the user's apps: the downloaded apps, most played first, one numbered row each.
 */
public class RankingGroupFragment extends Fragment {
    private ListView rankingList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ranking_group, container, false);
        rankingList = root.findViewById(R.id.lv_ranking);
        rankingList.setEmptyView(root.findViewById(R.id.tv_ranking_empty));
        final Context context = inflater.getContext().getApplicationContext();
        // The app lists are read from files, off the main thread.
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                final List<String> rows = rank(InitialData.getInstance(context).getAllApps());
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            rankingList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
                        }
                    }
                });
            }
        });
        return root;
    }

    private static List<String> rank(List<AppInfo> apps) {
        List<AppInfo> sorted = new ArrayList<>(apps);
        Collections.sort(sorted, (a, b) -> Integer.compare(b.getPlayTime(), a.getPlayTime()));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            rows.add((i + 1) + ". " + sorted.get(i).getAppName());
        }
        return rows;
    }
}
