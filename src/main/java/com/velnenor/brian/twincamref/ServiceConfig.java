/*
 * Supplies the account, key file path and source folder used for sync requests.
 */
package com.velnenor.brian.twincamref;

public class ServiceConfig {
    static String serviceAccountEmail = "YOUR_SERVICE_ACCOUNT_EMAIL";
    static String keyFilePath = "res/raw/key.p12";
    String appFolder = "HDTouring";
    }
