/*
 * Declares the Room database that exposes MsgDao through msgDao().
 */
package com.sollevia.daclouddual.main.database;

import androidx.room.RoomDatabase;

public abstract class MsgDatabase  extends RoomDatabase {
    public abstract MsgDao msgDao();
}
