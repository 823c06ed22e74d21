/*
 * Exposes data migration through ContentProvider.call. Four method names route to backup,
 * recovery, app-list and app-config handlers, and the remaining provider operations return null or
 * 0. Backup and recovery rebuild a MigrationInfo from the extras, fill in the source or
 * destination path for the migration type through SpacePathUtil, then run MigrationExecutor. The
 * list and config queries go through an IMainRouter service. Results from these handlers are
 * Bundles from MigrationExecutor.createResult, with 0 and a message on failure or 1 and data on
 * success.
 */
package com.mibelor.migration;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import io.github.prototypez.appjoint.AppJoint;
import io.github.prototypez.service.main.IMainRouter;

import java.io.File;

public class DataMigrationProvider extends ContentProvider {

    private MigrationExecutor migrationExecutor;
    /**
     * Stays null in packages whose name contains ".b64" or ".b32", and the list and config
     * handlers then report that they are unsupported.
     */
    private IMainRouter mainRouter;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Created for every package, so backup and recovery work even where mainRouter is absent.
        migrationExecutor = new MigrationExecutor(getContext());
        if (!getContext().getPackageName().contains(".b64") && !getContext().getPackageName().contains(".b32")){
            mainRouter = (IMainRouter) AppJoint.service(IMainRouter.class);
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Method names other than these four fall through to ContentProvider's default call.
        if ("method.backup.data".equals(method)){
            return backupData(extras);
        }else if ("method.recovery.data".equals(method)){
            return recoverData(extras);
        }else if ("method.get.app.list".equals(method)){
            return getAppList();
        }else if ("method.get.app.config".equals(method)){
            return getAppConfig(extras);
        }
        return super.call(method, arg, extras);
    }

    private Bundle getAppConfig(Bundle extras) {
        // Built from the extras only to read appPackageName and spaceId for the router.
        DataMigration.MigrationInfo mi = DataMigration.MigrationInfo.fromBundle(extras);
        if (mainRouter == null){
            return MigrationExecutor.createResult(0,"can not support app config",null);
        }
        String appConfig = mainRouter.getAppConfigInJson(getContext(),mi.appPackageName,mi.spaceId);
        return MigrationExecutor.createResult(1,null,appConfig);
    }

    private Bundle getAppList() {
        Log.d("DataMigrationProvider", String.format("DataMigrationProvider/call:thread(%s)", Thread.currentThread().getName()));
        Log.d("DataMigrationProvider", String.format("DataMigrationProvider/call:thread(%s) mainModule(%s)", Thread.currentThread().getName(), mainRouter));
        if (mainRouter == null){
            return MigrationExecutor.createResult(0,"can not support app list",null);
        }
        String appslist = mainRouter.getAppListInJson(getContext());
        Log.d("DataMigrationProvider", String.format("DataMigrationProvider/call:thread(%s) appListString(%s)", Thread.currentThread().getName(), appslist));
        return MigrationExecutor.createResult(1,null,appslist);
    }

    private Bundle recoverData(Bundle extras) {

        DataMigration.MigrationInfo mi = DataMigration.MigrationInfo.fromBundle(extras);
        // Type 1 targets the package path, type 3 the package directory and type 2 the base.apk
        // file inside that directory. A given destPath is used only when the package name or
        // spaceId is missing. For example, type 2 with both set yields getPackageDir(...) +
        // File.separator + "base.apk".
        if (mi.migrationType == 1){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1 ){
                mi.destPath = SpacePathUtil.getPackagePath(getContext(),mi.spaceId,mi.appPackageName);
            }else if (TextUtils.isEmpty(mi.destPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or destPath is invalid",null);
            }
        }else if(mi.migrationType == 3){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1 ){
                mi.destPath = SpacePathUtil.getPackageDir(getContext(),mi.spaceId,mi.appPackageName);
            }else if (TextUtils.isEmpty(mi.destPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or destPath is invalid",null);
            }
        }else if (2 == mi.migrationType){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1){
                mi.destPath = SpacePathUtil.getPackageDir(getContext(),mi.spaceId,mi.appPackageName)+ File.separator +"base.apk";
            }else if (TextUtils.isEmpty(mi.destPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or destPath is invalid",null);
            }
        } else{
            // Any type other than 1, 2 or 3, including the unset -1, is rejected before the
            // executor is reached.
            return MigrationExecutor.createResult(0,"migration type is invalid",null);
        }
        return migrationExecutor.recover(mi);
    }

    private Bundle backupData(Bundle extras) {
        DataMigration.MigrationInfo mi = DataMigration.MigrationInfo.fromBundle(extras);
        // Mirrors recoverData but fills srcPath, using the same per-type rules and messages.
        if (mi.migrationType == 1){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1 ){
                mi.srcPath = SpacePathUtil.getPackagePath(getContext(),mi.spaceId,mi.appPackageName);
            }else if (TextUtils.isEmpty(mi.srcPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or srcPath is invalid",null);
            }
        }else if(mi.migrationType == 3){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1 ){
                mi.srcPath = SpacePathUtil.getPackageDir(getContext(),mi.spaceId,mi.appPackageName);
            }else if (TextUtils.isEmpty(mi.srcPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or srcPath is invalid",null);
            }
        }else if (2 == mi.migrationType){
            if (!TextUtils.isEmpty(mi.appPackageName)&&mi.spaceId!=-1){
                mi.srcPath = SpacePathUtil.getPackageDir(getContext(),mi.spaceId,mi.appPackageName)+ File.separator +"base.apk";
            }else if (TextUtils.isEmpty(mi.srcPath)){
                return MigrationExecutor.createResult(0,"packageName or spaceId or srcPath is invalid",null);
            }
        }else{
            return MigrationExecutor.createResult(0,"migration type is invalid",null);
        }
        // Exceptions from backup come back as a failure Bundle whose message is the exception's
        // text, instead of reaching the caller.
        try {
            return migrationExecutor.backup(mi);
        } catch (Exception e) {
            e.printStackTrace();
            return MigrationExecutor.createResult(0,e.toString(),null);
        }


    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
