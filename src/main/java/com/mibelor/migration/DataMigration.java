/*
 * Describes one data migration in MigrationInfo, built through Builder, and runs it with
 * MigrationExecutor. execute compares the source package with the caller's own package. When they
 * match, it validates or derives the source path for the migration type and calls backup;
 * otherwise it passes the info to migrateFromOtherPackage. MigrationInfo travels as a Parcelable
 * or as a Bundle, using the same key names that DataMigrationProvider reads.
 */
package com.mibelor.migration;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMigration {

    private MigrationInfo migrationInfo;
    private Context context;
    private MigrationExecutor executor;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DataMigration(Context context,MigrationInfo migrationInfo){
        this.migrationInfo = migrationInfo;
        this.context = context;
        executor = new MigrationExecutor(context);
    }

    /**
     * Reports invalid settings by throwing RuntimeException instead of returning an error Bundle,
     * and may overwrite migrationInfo.srcPath for type 1.
     */
    public  Bundle execute() throws IOException, RemoteException {
        String currentPkg = context.getPackageName();
        if (TextUtils.isEmpty(migrationInfo.srcPackageName)){
            throw new RuntimeException("src package name should be set");
        }
        if (currentPkg.equals(migrationInfo.srcPackageName)){
            //local migration with spaces
            if (migrationInfo.migrationType == 1){
                // For type 1, a package name together with a spaceId other than -1 replaces any
                // given srcPath with SpacePathUtil's package path; only when either is missing
                // must srcPath already be set.
                if (!TextUtils.isEmpty(migrationInfo.appPackageName)&&migrationInfo.spaceId!=-1 ){
                    migrationInfo.srcPath = SpacePathUtil.getPackagePath(context,migrationInfo.spaceId,migrationInfo.appPackageName);
                }else if (TextUtils.isEmpty(migrationInfo.srcPath)){
                    throw new RuntimeException("packageName or spaceId or srcPath is invalid");
                }
            }else {
                // Every other type, including the unset value -1, needs an explicit srcPath, and
                // types 2 and 3 also need a package name and a spaceId.
                if (TextUtils.isEmpty(migrationInfo.srcPath)){
                    throw new RuntimeException("srcPath is invalid");
                }
                if ((migrationInfo.migrationType == 2 || migrationInfo.migrationType == 3)
                        && (TextUtils.isEmpty(migrationInfo.appPackageName)||migrationInfo.spaceId==-1)){
                    throw new RuntimeException("packageName or spaceId or srcPat is invalid");
                }
            }
            // Reached only after the checks above pass; a different source package skips them
            // entirely.
            return executor.backup(migrationInfo);
        }else {
            //migration between different packages
            return executor.migrateFromOtherPackage(migrationInfo);
        }


    }


    /**
     * Every setter writes into the same MigrationInfo, so two build calls on one Builder produce
     * DataMigration objects that share and mutate that info.
     */
    public static class Builder{
        private MigrationInfo migrationInfo;
        private Context context;
        public Builder(Context context){
           this.migrationInfo = new MigrationInfo();
           this.context = context;
        }

        public Builder setSrcPackageName(String srcPackageName){
            this.migrationInfo.srcPackageName = srcPackageName;
            return this;
        }


        public Builder setDestPackageName(String destPackageName){
            this.migrationInfo.destPackageName = destPackageName;
            return this;
        }

        public Builder setSrcPath(String srcPath){
            this.migrationInfo.srcPath = srcPath;
            return this;
        }

        public Builder setDestPath(String destPath){
            this.migrationInfo.destPath = destPath;
            return this;
        }

        public Builder setPackageName(String packageName){
            this.migrationInfo.appPackageName = packageName;
            return this;
        }

        public Builder setSpaceId (int spaceId){
            this.migrationInfo.spaceId = spaceId;
            return this;
        }

        public Builder setMigrationType (int migrationType){
            this.migrationInfo.migrationType = migrationType;
            return this;
        }

        public DataMigration build (){
            return new DataMigration(context, this.migrationInfo);
        }

    } //builder

    /**
     * migrationType and spaceId start at -1, the value that execute and DataMigrationProvider
     * treat as unset.
     */
    public static class MigrationInfo implements Parcelable {
        int migrationType = -1;
        String appPackageName;
        int spaceId = -1;
        String srcPackageName;
        String destPackageName;
        String srcPath;
        String destPath;
        String backupDataPath;
        String backupPermissionPath;
        String fileMd5;
        ParcelFileDescriptor parcelFileDescriptor;

        public MigrationInfo(){}

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so a new field must be
         * added to both in the same position.
         */
        protected MigrationInfo(Parcel in) {
            migrationType = in.readInt();
            appPackageName = in.readString();
            spaceId = in.readInt();
            srcPackageName = in.readString();
            destPackageName = in.readString();
            srcPath = in.readString();
            destPath = in.readString();
            backupDataPath = in.readString();
            backupPermissionPath = in.readString();
            fileMd5 = in.readString();
            parcelFileDescriptor = in.readParcelable(ParcelFileDescriptor.class.getClassLoader());

        }


        /**
         * Missing int keys fall back to -1, matching the field defaults, while missing strings
         * stay null; extras itself must not be null.
         */
        public static MigrationInfo fromBundle(Bundle extras) {
            MigrationInfo mi = new MigrationInfo();
            mi.migrationType = extras.getInt("migration_type",-1);
            mi.appPackageName = extras.getString("app_package_name");
            mi.spaceId = extras.getInt("app_space_id",-1);
            mi.srcPackageName = extras.getString("src_package_name");
            mi.destPackageName = extras.getString("dest_package_name");
            mi.destPath = extras.getString("dest_file_path");
            mi.srcPath = extras.getString("src_file_path");
            mi.backupDataPath = extras.getString("backup_data_path");
            mi.backupPermissionPath = extras.getString("backup_permission_path");
            mi.fileMd5 = extras.getString("file_md5");
            mi.parcelFileDescriptor = extras.getParcelable("parcel_file_descriptor");
            return mi;
        }

        /**
         * Uses the same keys as fromBundle, so a round trip keeps every field, including the file
         * descriptor.
         */
        public Bundle toBundle (){
            Bundle b = new Bundle();
            b.putInt("migration_type",migrationType);
            b.putString("app_package_name",appPackageName);
            b.putInt("app_space_id",spaceId);
            b.putString("src_package_name",srcPackageName);
            b.putString("dest_package_name",destPackageName);
            b.putString("dest_file_path",destPath);
            b.putString("src_file_path",srcPath);
            b.putString("backup_data_path",backupDataPath);
            b.putString("backup_permission_path",backupPermissionPath);
            b.putString("file_md5",fileMd5);
            b.putParcelable("parcel_file_descriptor",parcelFileDescriptor);
            return b;
        }

        public static final Creator<MigrationInfo> CREATOR = new Creator<MigrationInfo>() {
            @Override
            public MigrationInfo createFromParcel(Parcel in) {
                return new MigrationInfo(in);
            }

            @Override
            public MigrationInfo[] newArray(int size) {
                return new MigrationInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // The JSON form leaves out the file descriptor; if building the JSON throws,
            // Object.toString is returned instead.
            String str = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("type",migrationType);
                obj.put("appPackageName",appPackageName);
                obj.put("spaceId",spaceId);
                obj.put("srcPackageName",srcPackageName);
                obj.put("destPackageName",destPackageName);
                obj.put("srcPath",srcPath);
                obj.put("destPath",destPath);
                obj.put("backupDataPath",backupDataPath);
                obj.put("backupPermissionPath",backupPermissionPath);
                obj.put("fileMd5",fileMd5);
                str = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return str!=null?str:super.toString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(migrationType);
            dest.writeString(appPackageName);
            dest.writeInt(spaceId);
            dest.writeString(srcPackageName);
            dest.writeString(destPackageName);
            dest.writeString(srcPath);
            dest.writeString(destPath);
            dest.writeString(backupDataPath);
            dest.writeString(backupPermissionPath);
            dest.writeString(fileMd5);
            dest.writeParcelable(parcelFileDescriptor,flags);
        }
    }



}
