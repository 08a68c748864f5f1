/*
 * Stand-in for AppUpdate's file provider (com.azhon.appupdate.config.AppUpdateFileProvider): the
 * FileProvider, declared with authority = the application id, through which the downloaded APK is
 * handed to the package installer (paths: res/xml/app_update_file_paths.xml).
 */
package com.azhon.appupdate.config;

import androidx.core.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
