/*
 * Keeps the current account and a history of saved accounts, keyed by game account id, in a
 * process-wide singleton. The first getInstance call with a non-null context sets the file path
 * under the app's files directory and loads the history; later calls skip that load. The file
 * holds a JSON object that maps each account id to that account's toJsonString output. The whole
 * object is Base64-encoded and then encrypted with AESUtil under the key from getKey. Every change
 * to the history rewrites the whole file through saveToFile.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.encrypt.AESUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.FileUtils;
import com.valderia.core.utils.text.JsonUtil;
import com.branelin.sdk.customer.BranelinSDKCustomerManagerInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CommonAccountManager {

    static CommonAccountManager instance;
    private final String AcccountFileName = ".a.pt";
    protected String PATH = null;
    private String myPrivateKey = null;
    /**
     * Insertion-ordered; recency order comes only from getOrderedLoginHistroy.
     */
    private LinkedHashMap<String, CommonAccount> accountHistroyMap = new LinkedHashMap<>();
    private CommonAccount currentAccount = null;

    /**
     * Set after the first load attempt with a non-null context, whether or not that load
     * succeeded.
     */
    Boolean hadInitHistroy = false;

    private CommonAccountManager() {}

    /**
     * initHistroyAccount runs on every call but returns at once after the first load. A null
     * context on the first call defers the load to a later call that passes a context.
     */
    public static CommonAccountManager getInstance(Context context) {
        if(instance != null) {
            instance.initHistroyAccount(context);
            return instance;
        }
        synchronized(CommonAccountManager.class) {
            if(instance != null) {
                instance.initHistroyAccount(context);
                return instance;
            }
            instance = new CommonAccountManager();
            instance.initHistroyAccount(context);
        }

        return instance;
    }

    /**
     * Supplies the key string used both to encrypt and to decrypt the history file; the context is
     * not consulted.
     */
    private String getKey(Context context) {

        return "YOUR_16_BYTE_KEY";

    }


    private void initHistroyAccount(Context context) {

        if (hadInitHistroy) {
            return;
        }

        if (context == null) {
            return;
        }

        synchronized (AcccountFileName) {

            // Checked again inside the lock so that two threads racing past the first check load
            // the file only once.
            if (hadInitHistroy) {
                return;
            }

            try {
                myPrivateKey = getKey(context);
                // PATH stays null until this line runs, and saveToFile refuses to write while it
                // is null.
                PATH = context.getFilesDir().getAbsolutePath() + File.separator + AcccountFileName;
                loadFromFile();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            hadInitHistroy = true;
        }
    }

    /**
     * Returns true when the file is absent, leaving the history empty. Returns false if reading,
     * decryption, Base64 decoding or JSON parsing fails, in which case no entries are added.
     */
    private boolean loadFromFile() {

        FileInputStream fs = null;
        boolean reBuild = false;

        try {
            FileUtils.makeDirs(PATH);
            fs = new FileInputStream(PATH);
        } catch (FileNotFoundException e) {
        }
        if (fs != null) {

            try {
                String ds = FileUtils.readFileAsString(fs);
                String cs = AESUtil.decryptAesEcbP5_128_hex(myPrivateKey, ds);
                cs = Base64.decode(cs, "UTF-8");

                JSONObject jsonObject = new JSONObject(cs);

                // If entries were already in memory before this load, the merged map differs from
                // the file, so it is written back after reading.
                reBuild = accountHistroyMap.size() > 0 ? true : false;

                Iterator<String> keys = jsonObject.keys();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String value = JsonUtil.getString(jsonObject,key,null);
                    try {
                        // A stored entry whose key is already in memory replaces the in-memory
                        // account.
                        accountHistroyMap.put(key,CommonAccount.parseStoreInfo(value));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (reBuild) {
                saveToFile();
            }

            return true;
        }

        return true;
    }



    /**
     * Clears the whole history, including the file, before storing this account, so afterwards the
     * history holds only this account. With a null account the history is still cleared, then the
     * put throws and false is returned.
     */
    private boolean saveAccount(CommonAccount commonAccount) {
        cleanHistroyAccount();
        try {
            accountHistroyMap.put(commonAccount.getGameAccountId(), commonAccount);
            return saveToFile();
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Writes the empty map first and then deletes the file, so no old accounts remain on disk;
     * always returns true.
     */
    public boolean cleanHistroyAccount(){


        accountHistroyMap.clear();
        saveToFile();
        if (PATH != null){
            File file = new File(PATH);
            try{
                if (file.exists() && file.isFile()){
                    file.delete();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Removes the entry by game account id and rewrites the file; returns false if the account is
     * null or the save throws.
     */
    public boolean deleteAccount(CommonAccount commonAccount) {
        try {
            accountHistroyMap.remove(commonAccount.getGameAccountId());
            return saveToFile();
        } catch (Exception e) {
            return false;
        }
    }


    public CommonAccount getCurrentAccount() {
        return currentAccount;
    }


    public int getHistroyAccountLen() {
        return accountHistroyMap.size();
    }


    /**
     * The account with the highest lastLoginTime wins; returns null when the history is empty.
     */
    public CommonAccount getLastAccount(){
        List<CommonAccount> historyAccountList = getOrderedLoginHistroy();
        if (historyAccountList.size() > 0){
            return historyAccountList.get(0);
        }
        return null;
    }

    public List<CommonAccount> getOrderedLoginHistroy(){
        List<CommonAccount> result = new ArrayList<>();
        result.addAll(accountHistroyMap.values());

        Collections.sort(result, new Comparator<CommonAccount>() {
            @Override
            public int compare(CommonAccount object1, CommonAccount object2) {
                // Newest login first, so getLastAccount takes the most recent one.
                return Long.compare(object2.getLastLoginTime(), object1.getLastLoginTime());
            }
        });

        return result;
    }





    /**
     * Returns false before initialization, when the file cannot be opened, or when serialization
     * or encryption throws. Opening the stream replaces the file's previous content.
     */
    protected boolean saveToFile() {
        if (PATH == null) {
            return false;
        }

        FileUtils.makeDirs(PATH);

        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(PATH);
        } catch (Exception e) {
        }

        if (fs != null) {

            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : accountHistroyMap.keySet()) {
                    CommonAccount commonAccount = accountHistroyMap.get(key);
                    jsonObject.put(key,commonAccount.toJsonString());
                }
                String ds = jsonObject.toString();
                // Encoding runs in the reverse order of loadFromFile: JSON, then Base64, then AES
                // to a hex string.
                ds = Base64.encode(ds, "UTF-8");
                ds = AESUtil.encryptAesEcbP5_128_hex(myPrivateKey, ds);
                FileUtils.writeStringToFile(fs, ds);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }  finally {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Publishes the account to the customer manager and to the JMData global parameter account_id,
     * and removes that parameter when the account is null. Only after that, and only if asked,
     * does it replace the saved history with this account.
     */
    public void setCurrentAccount(CommonAccount currentAccount, boolean saveToHistroyAccount) {
        this.currentAccount = currentAccount;
        BranelinSDKCustomerManagerInternal.setCommonAccount(currentAccount);

        if (currentAccount != null){
            JMData.setGlobalParam("account_id",currentAccount.getGameAccountId());
        }else{
            JMData.removeGlobalParam("account_id");
        }

        if (saveToHistroyAccount){
            saveAccount(currentAccount);
        }
    }





}
