/*
 * Wraps one Room database of messages named msg_db, returning every stored item or inserting a
 * batch through its DAO.
 */
package com.sollevia.daclouddual.main.repository;

import android.content.Context;

import androidx.room.Room;

import com.sollevia.daclouddual.main.data.MsgItemBean;
import com.sollevia.daclouddual.main.database.MsgDatabase;

import java.util.List;

public class MsgRepository {

    private static volatile MsgRepository instance;
    private MsgDatabase database;
    private Context context;



    private MsgRepository(Context context){
        this.context=context;
        // With destructive fallback, a schema version change that has no migration drops the
        // stored messages. The builder does not allow main-thread queries, so getMsgs and saveMsgs
        // must run on a background thread.
        database= Room.databaseBuilder(context, MsgDatabase.class, "msg_db")
                .fallbackToDestructiveMigration()
                .build();
    }


    public static MsgRepository getInstance(Context context){
        if(instance==null){
            synchronized (MsgRepository.class){
                if(instance==null){
                    // Keeps the application context so the singleton holds no Activity; the given
                    // context is used only if that is null.
                    Context c=context.getApplicationContext();
                    c=c==null?context:c;
                    instance=new MsgRepository(c);
                }
            }
        }
        return instance;
    }



    public List<MsgItemBean> getMsgs() {
        return database.msgDao().getAll();
    }


    public void saveMsgs(List<MsgItemBean> items) {
        if(items==null || items.size()==0){
            return;
        }
        database.msgDao().insert(items);
    }





}
