/*
 * Stores the app's small settings, progress flags and cached values in Android SharedPreferences,
 * with one static getter and setter pair for each value. The two methods of a pair always use the
 * same preferences file name and the same key. Many pairs give the file and the key the same name.
 * Some pairs add an id argument to both the file name and the key, which makes one file per id.
 * Others keep one shared file and add the id only to the key. Many setters call clear() before
 * put, which empties the whole file, and then call apply(). Every getter returns a fixed default
 * when the key is absent, so callers can read a value before it has ever been written.
 */
package com.example.yuanren123.learnjanpanese.util;

import android.content.Context;
import android.content.SharedPreferences;

import static android.content.Context.MODE_PRIVATE;

public class SharedPreferencesUtils {
    /**
     * Returns true until setFirstAgreement has run, because an absent key falls back to the
     * default true.
     */
    public static boolean getFirstAgreement(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isFirstAgreement", MODE_PRIVATE);
        return sp.getBoolean("isFirstAgreement", true);
    }

    /**
     * Writes false. No method here writes true back to this key, so after this runs
     * getFirstAgreement returns false on every later call.
     */
    public static void setFirstAgreement(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isFirstAgreement", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() empties the whole "isFirstAgreement" file before the put. That file holds only
        // this one key, so the net effect is a plain overwrite.
        editor.clear();
        editor.putBoolean("isFirstAgreement", false);
        // apply() updates the in-memory map at once and writes to disk in the background. A getter
        // called right after this therefore already sees false.
        editor.apply();
    }

    //判断试听课听力考试是否已经保存了此试卷的成绩,是否完成了试听考试
    public static boolean getAuditionTestListeningTest(Context context, String resources_id) {
        // Both the file name and the key include resources_id, so each paper gets its own file.
        // For example, id "5" reads the key "AuditionTestListeningTest5" from a file of the same
        // name. The default false means nothing has been recorded for that id.
        SharedPreferences sp = context.getSharedPreferences("AuditionTestListeningTest" + resources_id, MODE_PRIVATE);
        return sp.getBoolean("AuditionTestListeningTest" + resources_id, false);
    }

    /**
     * Writes true for the given paper, and it is the writer that getAuditionTestListeningTest
     * reads from even though the names differ. Nothing in this class sets the flag back to false.
     */
    public static void saveAuditionTestTest(Context context, String resources_id) {
        SharedPreferences sp = context.getSharedPreferences("AuditionTestListeningTest" + resources_id, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The file belongs to a single id, so clear() here removes only this paper's own entry and
        // leaves the flags of other papers alone.
        editor.clear();
        editor.putBoolean("AuditionTestListeningTest" + resources_id, true);
        editor.apply();
    }

    /****下载**/

    public static boolean getIsDownLoadComplete(Context context, String advId) {
        // Reads a per-advId file and returns false until saveIsDownLoadComplete has run for the
        // same advId string.
        SharedPreferences sp = context.getSharedPreferences("IsDownLoadComplete" + advId, MODE_PRIVATE);
        return sp.getBoolean("IsDownLoadComplete" + advId, false);
    }

    /**
     * There is no clear() here, but the per-advId file holds only this one key, so the put alone
     * sets the flag to true.
     */
    public static void saveIsDownLoadComplete(Context context, String advId) {
        SharedPreferences sp = context.getSharedPreferences("IsDownLoadComplete" + advId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsDownLoadComplete" + advId, true);
        editor.apply();
    }

    /****保存开屏页显示的规则****/

    public static String getAdvShowRules(Context context, String advId) {
        // Returns the rule stored for advId as a String. If nothing has been saved under that
        // exact advId, it returns "9999".
        SharedPreferences sp = context.getSharedPreferences("AdvShowRules" + advId, MODE_PRIVATE);
        return sp.getString("AdvShowRules" + advId, "9999");
    }

    /**
     * Stores day as given, with no check. Passing null to putString removes the key, so afterwards
     * getAdvShowRules returns "9999" again.
     */
    public static void saveAdvShowRule(Context context, String advId, String day) {
        SharedPreferences sp = context.getSharedPreferences("AdvShowRules" + advId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AdvShowRules" + advId, day);
        editor.apply();
    }

    /****保存开屏页显示的规则****/

    public static Long getAdvShowRulesDate(Context context, String advId) {
        // Returns 0L when nothing is stored for advId. getLong returns a primitive that is then
        // boxed, so the Long result is never null.
        SharedPreferences sp = context.getSharedPreferences("AdvShowRulesDate" + advId, MODE_PRIVATE);
        return sp.getLong("AdvShowRulesDate" + advId, 0L);
    }

    /**
     * day is a boxed Long that putLong unboxes, so a null day throws NullPointerException before
     * anything is written.
     */
    public static void saveAdvShowRuleDate(Context context, String advId, Long day) {
        SharedPreferences sp = context.getSharedPreferences("AdvShowRulesDate" + advId, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("AdvShowRulesDate" + advId, day);
        editor.apply();
    }

    /***保存 Individualization ****/
    public static String getIndividualization(Context context) {
        // Returns "0" until saveIndividualization has stored a value.
        SharedPreferences sp = context.getSharedPreferences("saveIndividualization", MODE_PRIVATE);
        return sp.getString("saveIndividualization", "0");
    }

    /**
     * Clears and then puts. The file holds only this key, so earlier values are simply replaced.
     */
    public static void saveIndividualization(Context context, String Individualization) {
        SharedPreferences sp = context.getSharedPreferences("saveIndividualization", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("saveIndividualization", Individualization);
        editor.apply();
    }

    /**
     * Returns the string "-1" until saveLessonId runs, which lets callers tell an unset value from
     * any stored id.
     */
    public static String getLessonId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LessonId", MODE_PRIVATE);
        return sp.getString("LessonId", "-1");
    }

    /**
     * clear() only affects the "LessonId" file, so the separate value saved by saveLessonIdTwo is
     * left untouched.
     */
    public static void saveLessonId(Context context, String LessonId) {
        SharedPreferences sp = context.getSharedPreferences("LessonId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("LessonId", LessonId);
        editor.apply();
    }


    /**
     * Reads the separate "LessonIdTwo" file, so this value and getLessonId never overwrite each
     * other. It also defaults to "-1".
     */
    public static String getLessonIdTwo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LessonIdTwo", MODE_PRIVATE);
        return sp.getString("LessonIdTwo", "-1");
    }

    /**
     * Replaces the single stored value in the "LessonIdTwo" file.
     */
    public static void saveLessonIdTwo(Context context, String LessonId) {
        SharedPreferences sp = context.getSharedPreferences("LessonIdTwo", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("LessonIdTwo", LessonId);
        editor.apply();
    }

    //判断听力考试是否已经保存了此试卷的成绩
    public static boolean getListeningTest(Context context, String resources_id) {
        // Works per id like the audition flag but uses the prefix "ListeningTest". The two flags
        // for the same resources_id are therefore stored in different files and stay independent.
        SharedPreferences sp = context.getSharedPreferences("ListeningTest" + resources_id, MODE_PRIVATE);
        return sp.getBoolean("ListeningTest" + resources_id, false);
    }

    /**
     * Sets the flag for this paper to true. The file belongs to one id, so clear() cannot touch
     * the flags of other papers.
     */
    public static void saveListeningTest(Context context, String resources_id) {
        SharedPreferences sp = context.getSharedPreferences("ListeningTest" + resources_id, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("ListeningTest" + resources_id, true);
        editor.apply();
    }

    //获取听力闯关当前数
    public static int getHearingNumber(Context context, String Uid) {
        // Every Uid shares the single file "HearingNumber", and the Uid appears only in the key.
        // For example, Uid "7" reads "HearingNumber7" and gets 0 if that key is absent.
        SharedPreferences sp = context.getSharedPreferences("HearingNumber", MODE_PRIVATE);
        return sp.getInt("HearingNumber" + Uid, 0);
    }

    //保存考试的第几回
    public static void saveBankTestNumber(Context context, String gid, int number) {
        // gid is appended to the key inside the shared "BankTestNumber" file. There is no clear()
        // here, so the numbers for different gid values are kept side by side.
        SharedPreferences sp = context.getSharedPreferences("BankTestNumber", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("BankTestNumber" + gid, number);
        editor.apply();
    }

    //获取考试的第几回
    public static int getBankTestNumber(Context context, String gid) {
        // The default is -1 rather than 0, so a number that was never saved can be told apart from
        // a saved 0.
        SharedPreferences sp = context.getSharedPreferences("BankTestNumber", MODE_PRIVATE);
        return sp.getInt("BankTestNumber" + gid, -1);
    }

    //保存听力闯关当前数
    public static void saveHearingNumber(Context context, String Uid, int number) {
        // Uses the same shared file that getHearingNumber reads, with the Uid in the key.
        SharedPreferences sp = context.getSharedPreferences("HearingNumber", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() wipes every key in the shared "HearingNumber" file, not just this Uid's key. For
        // example, saving for Uid "7" deletes the value stored for Uid "8", and getHearingNumber
        // then returns 0 for "8". Only the most recently saved Uid keeps its number.
        editor.clear();
        editor.putInt("HearingNumber" + Uid, number);
        editor.apply();
    }
    //获取听力闯关小关数
    public static int getHearingSmallNumber(Context context, String Uid) {
        // Shared "HearingSmallNumber" file with the Uid in the key; returns 0 when that Uid's key
        // is absent.
        SharedPreferences sp = context.getSharedPreferences("HearingSmallNumber", MODE_PRIVATE);
        return sp.getInt("HearingSmallNumber" + Uid, 0);
    }

    //保存听力闯关小关数
    public static void saveHearingSmallNumber(Context context, String Uid, int number) {
        SharedPreferences sp = context.getSharedPreferences("HearingSmallNumber", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // As in saveHearingNumber, clear() empties the whole shared file, so only the last Uid
        // saved here keeps its small-stage number.
        editor.clear();
        editor.putInt("HearingSmallNumber" + Uid, number);
        editor.apply();
    }

    //获取听力闯关选择回数
    public static int getChoiceNumber(Context context, String Uid) {
        // Shared "ChoiceNumber" file with a per-Uid key; returns 0 when the key is absent.
        SharedPreferences sp = context.getSharedPreferences("ChoiceNumber", MODE_PRIVATE);
        return sp.getInt("ChoiceNumber" + Uid, 0);
    }

    //保存听力闯关选择回数
    public static void saveChoiceNumber(Context context, String Uid, int number) {
        SharedPreferences sp = context.getSharedPreferences("ChoiceNumber", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() again empties the shared file, so a save for one Uid drops the stored choice
        // numbers of every other Uid.
        editor.clear();
        editor.putInt("ChoiceNumber" + Uid, number);
        editor.apply();
    }

    /**
     * Returns 0L until setStartTime has stored a value.
     */
    public static Long getStartTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("StartTime", MODE_PRIVATE);
        return sp.getLong("StartTime", 0L);
    }

    /**
     * StartTime is a boxed Long, so null causes a NullPointerException when putLong unboxes it.
     */
    public static void setStartTime(Context context, Long StartTime) {
        SharedPreferences sp = context.getSharedPreferences("StartTime", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putLong("StartTime", StartTime);
        editor.apply();
    }

    /**
     * Returns "0" rather than an empty string when no cookies have been stored.
     */
    public static String getCookies(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Cookies", MODE_PRIVATE);
        return sp.getString("Cookies", "0");
    }

    /**
     * This is the writer paired with getCookies, despite the extra U in its name. It replaces the
     * single stored string.
     */
    public static void setUCookies(Context context, String Cookies) {
        SharedPreferences sp = context.getSharedPreferences("Cookies", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("Cookies", Cookies);
        editor.apply();
    }

    /**
     * Reads from the shared "isUpdate" file with code appended to the key, and returns false for
     * any code that has not been set.
     */
    public static boolean isUpdate(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences("isUpdate", MODE_PRIVATE);
        return sp.getBoolean("isUpdate" + code, false);
    }

    public static void setIsUpdate(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences("isUpdate", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() removes the flags of every other code in the shared file. For example,
        // setIsUpdate("3") followed by setIsUpdate("4") makes isUpdate("3") return false again.
        // Only the last code passed here reads as true.
        editor.clear();
        editor.putBoolean("isUpdate" + code, true);
        editor.apply();
    }

    /**
     * Returns "0" until saveMyLessonId has run.
     */
    public static String getMyLessonId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyLessonId", MODE_PRIVATE);
        return sp.getString("MyLessonId", "0");
    }

    /**
     * No clear(). The file holds only the "MyLessonId" key, so the put overwrites it.
     */
    public static void saveMyLessonId(Context context, String number) {
        SharedPreferences sp = context.getSharedPreferences("MyLessonId", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MyLessonId", number);
        editor.apply();
    }

    /**
     * Shared "GkTest" file with code in the key. It returns the string "0,0" when that code has
     * nothing stored.
     */
    public static String getSaveGkTest(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences("GkTest", MODE_PRIVATE);
        return sp.getString("GkTest" + code, "0,0");
    }

    /**
     * No clear() is called, so the values for different codes coexist in the shared file.
     */
    public static void SaveGkTest(Context context, String code, String number) {
        SharedPreferences sp = context.getSharedPreferences("GkTest", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("GkTest" + code, number);
        editor.apply();
    }

    /**
     * Uses the file and key "Mobile1", which are separate from the "Mobile" entry read by
     * getContactMobile, so the two phone values do not collide. Returns "0" when unset.
     */
    public static String getMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mobile1", MODE_PRIVATE);
        return sp.getString("Mobile1", "0");
    }

    /**
     * Overwrites the single "Mobile1" value without clearing.
     */
    public static void SaveMobile(Context context, String number) {
        SharedPreferences sp = context.getSharedPreferences("Mobile1", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("Mobile1", number);
        editor.apply();
    }

    /**
     * Returns "86" until SaveAreaCode stores something else.
     */
    public static String getAreaCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("AreaCode", MODE_PRIVATE);
        return sp.getString("AreaCode", "86");
    }

    /**
     * Overwrites the single "AreaCode" value.
     */
    public static void SaveAreaCode(Context context, String areaCode) {
        SharedPreferences sp = context.getSharedPreferences("AreaCode", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("AreaCode", areaCode);
        editor.apply();
    }

    /**
     * Uses its own shared "GkTestScore" file. A code's score and its "GkTest" value are stored in
     * different files and never overwrite each other. Returns "0,0" when nothing is stored for the
     * code.
     */
    public static String getSaveGkTestScore(Context context, String code) {
        SharedPreferences sp = context.getSharedPreferences("GkTestScore", MODE_PRIVATE);
        return sp.getString("GkTestScore" + code, "0,0");
    }

    /**
     * No clear(), so the scores for many codes are kept together in the file.
     */
    public static void SaveGkTestScore(Context context, String code, String number) {
        SharedPreferences sp = context.getSharedPreferences("GkTestScore", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("GkTestScore" + code, number);
        editor.apply();
    }

    /**
     * Returns false until setIsScoring has run.
     */
    public static boolean isScoring(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isScoring", MODE_PRIVATE);
        return sp.getBoolean("isScoring", false);
    }

    /**
     * Can only write true. Nothing in this class writes false to this key.
     */
    public static void setIsScoring(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isScoring", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("isScoring", true);
        editor.apply();
    }


    /**
     * Returns false until setIsFile stores a value.
     */
    public static boolean getIsFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IsFile", MODE_PRIVATE);
        return sp.getBoolean("IsFile", false);
    }

    /**
     * Stores the given boolean, so this flag, unlike setIsScoring, can be switched either way.
     */
    public static void setIsFile(Context context, boolean isFile) {
        SharedPreferences sp = context.getSharedPreferences("IsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("IsFile", isFile);
        editor.apply();
    }

    /**
     * Returns an empty string when no URL has been saved.
     */
    public static String getFileUrl(Context context) {
        SharedPreferences sp = context.getSharedPreferences("FileUrl", MODE_PRIVATE);
        return sp.getString("FileUrl", "");
    }

    /**
     * Replaces the single stored URL.
     */
    public static void setFileUrl(Context context, String FileUrl) {
        SharedPreferences sp = context.getSharedPreferences("FileUrl", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("FileUrl", FileUrl);
        editor.apply();
    }

    /**
     * Returns false until setInformationLogin has run.
     */
    public static boolean isInformationLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isInformationLogin", MODE_PRIVATE);
        return sp.getBoolean("isInformationLogin", false);
    }

    /**
     * Writes only true, so this flag can go from false to true but not back.
     */
    public static void setInformationLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("isInformationLogin", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("isInformationLogin", true);
        editor.apply();
    }

    /**
     * Returns false until setIsNewUser has run.
     */
    public static boolean getIsNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newUser", MODE_PRIVATE);
        return sp.getBoolean("newUser", false);
    }

    /**
     * Writes only true into the "newUser" file.
     */
    public static void setIsNewUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("newUser", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("newUser", true);
        editor.apply();
    }

    /**
     * Returns an empty string until setMac_id stores a value.
     */
    public static String getMac_id(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac_id", MODE_PRIVATE);
        return sp.getString("mac_id", "");
    }

    /**
     * Replaces the single stored value.
     */
    public static void setMac_id(Context context, String mac_id) {
        SharedPreferences sp = context.getSharedPreferences("mac_id", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("mac_id", mac_id);
        editor.apply();
    }

    /**
     * Defaults to true, so it reads as true until setWordsResult(false) is called.
     */
    public static boolean getWordsResult(Context context) {
        SharedPreferences sp = context.getSharedPreferences("WordsResult", MODE_PRIVATE);
        return sp.getBoolean("WordsResult", true);
    }

    /**
     * Stores the given boolean, replacing the previous one.
     */
    public static void setWordsResult(Context context, boolean result) {
        SharedPreferences sp = context.getSharedPreferences("WordsResult", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("WordsResult", result);
        editor.apply();
    }

    /**
     * Returns 0 until setUserLevel has run.
     */
    public static int getUserLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserLevel", MODE_PRIVATE);
        return sp.getInt("UserLevel", 0);
    }

    /**
     * Stores the level as an int with no range check.
     */
    public static void setUserLevel(Context context, int level) {
        SharedPreferences sp = context.getSharedPreferences("UserLevel", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("UserLevel", level);
        editor.apply();
    }

    /**
     * Returns an empty string until setUserBadge stores a value.
     */
    public static String getUserBadge(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UserBadge", MODE_PRIVATE);
        return sp.getString("UserBadge", "");
    }

    /**
     * Replaces the single stored badge string.
     */
    public static void setUserBadge(Context context, String Badge) {
        SharedPreferences sp = context.getSharedPreferences("UserBadge", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("UserBadge", Badge);
        editor.apply();
    }

    /**
     * The file and the key are both named "getIsSetSex". The default is false.
     */
    public static boolean getIsSetSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", MODE_PRIVATE);
        return sp.getBoolean("getIsSetSex", false);
    }

    /**
     * One of two writers to this key; this one stores true.
     */
    public static void setIsSetSex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("getIsSetSex", true);
        editor.apply();
    }

    /**
     * Stores false into the same file and key, which is the only way shown here to undo
     * setIsSetSex.
     */
    public static void setIsSetSexFalse(Context context) {
        SharedPreferences sp = context.getSharedPreferences("getIsSetSex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("getIsSetSex", false);
        editor.apply();
    }

    /**
     * Uses the file and key "setIsShowTip", which getIsShowTip reads, and writes true.
     */
    public static void setIsShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsShowTip", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("setIsShowTip", true);
        editor.apply();
    }

    /**
     * Returns false until setIsShowTip has run.
     */
    public static boolean getIsShowTip(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsShowTip", MODE_PRIVATE);
        return sp.getBoolean("setIsShowTip", false);
    }


    /**
     * Stores the given choice under "setIsVoice" in a file of the same name.
     */
    public static void setIsVoice(Context context, boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("setIsVoice", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("setIsVoice", choose);
        editor.apply();
    }

    /**
     * Returns false when no choice has been stored.
     */
    public static boolean getIsVoice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("setIsVoice", MODE_PRIVATE);
        return sp.getBoolean("setIsVoice", false);
    }

    /**
     * Stores num under "Video", replacing the previous value.
     */
    public static void setVideo(Context context, int num) {
        SharedPreferences sp = context.getSharedPreferences("Video", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("Video", num);
        editor.apply();
    }

    /**
     * Returns 0 until setVideo has run.
     */
    public static int getVideo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Video", MODE_PRIVATE);
        return sp.getInt("Video", 0);
    }


    /**
     * Prefix shared by getErrorCode and saveErrorCode. Adding wid to it gives one file and one key
     * per wid.
     */
    private static final String ERROR_CODE = "error_code";

    /**
     * Defaults to true, so every wid reads true until saveErrorCode is called for that exact wid
     * string.
     */
    public static boolean getErrorCode(Context context, String wid) {
        SharedPreferences sp = context.getSharedPreferences(ERROR_CODE + wid, MODE_PRIVATE);
        return sp.getBoolean(ERROR_CODE + wid, true);
    }

    /**
     * Writes false for this wid. The file belongs to one wid, so clear() leaves other wids'
     * entries alone.
     */
    public static void saveErrorCode(Context context, String wid) {
        SharedPreferences sp = context.getSharedPreferences(ERROR_CODE + wid, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean(ERROR_CODE + wid, false);
        editor.apply();
    }

    /**
     * Returns the string "0" until setUid has stored a value.
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Uid", MODE_PRIVATE);
        return sp.getString("Uid", "0");
    }

    /**
     * Replaces the single stored uid.
     */
    public static void setUid(Context context, String uid) {
        SharedPreferences sp = context.getSharedPreferences("Uid", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("Uid", uid);
        editor.apply();
    }

    /**
     * Defaults to true, so it reads as true until setIsFirstInstall stores something else.
     */
    public static boolean getIsFirstInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences("IsFirstInstall", MODE_PRIVATE);
        return sp.getBoolean("IsFirstInstall", true);
    }

    /**
     * Stores the given boolean, so this flag can be set in either direction.
     */
    public static void setIsFirstInstall(Context context, boolean IsFirstInstall) {
        SharedPreferences sp = context.getSharedPreferences("IsFirstInstall", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("IsFirstInstall", IsFirstInstall);
        editor.apply();
    }

    /**
     * Prefix that goFirst adds the tel value to, forming both the file name and the key.
     */
    private static final String IS_FIRST = "is_first";

    /**
     * Writes false under "is_first" plus tel, in a file that belongs to that one tel value.
     */
    public static void goFirst(Context context, String tel) {
        SharedPreferences sp = context.getSharedPreferences(IS_FIRST + tel, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean(IS_FIRST + tel, false);
        editor.apply();
    }


    //判断背单词是否完成
    public static void setIsCompleteWords(Context context, Boolean Complete, String bid) {
        // One file per bid. Complete is a boxed Boolean, so a null argument throws
        // NullPointerException when putBoolean unboxes it.
        SharedPreferences sp = context.getSharedPreferences("isCompleteWords" + bid, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("isCompleteWords" + bid, Complete);
        editor.apply();
    }

    /**
     * Returns false for any bid not yet marked by setIsCompleteWords.
     */
    public static boolean getIsCompleteWords(Context context, String bid) {
        SharedPreferences sp = context.getSharedPreferences("isCompleteWords" + bid, MODE_PRIVATE);
        return sp.getBoolean("isCompleteWords" + bid, false);
    }

    /**
     * One file per id. A null result throws NullPointerException on unboxing.
     */
    public static void setNoticeShow(Context context, String id, Boolean result) {
        SharedPreferences sp = context.getSharedPreferences("NoticeShow" + id, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("NoticeShow" + id, result);
        editor.apply();
    }

    /**
     * Defaults to true, so each id reads true until setNoticeShow stores false for it.
     */
    public static boolean getNoticeShow(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("NoticeShow" + id, MODE_PRIVATE);
        return sp.getBoolean("NoticeShow" + id, true);
    }

    /**
     * One file per date string, with prefix "getSignComplete". Each distinct string is a separate
     * entry, and each defaults to false.
     */
    public static boolean getSignComplete(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("getSignComplete" + date, MODE_PRIVATE);
        return sp.getBoolean("getSignComplete" + date, false);
    }

    /**
     * Marks the given date string as true. The file belongs to one date, so earlier dates keep
     * their own flags.
     */
    public static void setSignComplete(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("getSignComplete" + date, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("getSignComplete" + date, true);
        editor.apply();
    }

    /**
     * Writes true into a file for this one date, under the prefix "RankTips".
     */
    public static void setRankTips(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("RankTips" + date, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("RankTips" + date, true);
        editor.apply();
    }

    /**
     * Returns false for any date string that setRankTips has not marked.
     */
    public static boolean getRankTips(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("RankTips" + date, MODE_PRIVATE);
        return sp.getBoolean("RankTips" + date, false);
    }


    //获取联系方式
    public static String getContactWx(Context context) {
        // Each contact value has its own file, here "Wx". Returns an empty string when unset.
        SharedPreferences sp = context.getSharedPreferences("Wx", MODE_PRIVATE);
        return sp.getString("Wx", "");
    }

    /**
     * Separate "QQ" file. Returns an empty string when unset.
     */
    public static String getContactQQ(Context context) {
        SharedPreferences sp = context.getSharedPreferences("QQ", MODE_PRIVATE);
        return sp.getString("QQ", "");
    }

    /**
     * The "Mobile" file, which is distinct from "Mobile1" used by getMobile and SaveMobile.
     */
    public static String getContactMobile(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Mobile", MODE_PRIVATE);
        return sp.getString("Mobile", "");
    }

    //保存联系方式
    public static void setContactWx(Context context, String Wx) {
        // clear() affects only the "Wx" file, so the QQ and Mobile values survive.
        SharedPreferences sp = context.getSharedPreferences("Wx", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("Wx", Wx);
        editor.apply();
    }

    public static void setContactQQ(Context context, String QQ) {
        // Replaces only the value in the "QQ" file.
        SharedPreferences sp = context.getSharedPreferences("QQ", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("QQ", QQ);
        editor.apply();
    }

    public static void setContactMobile(Context context, String Mobile) {
        // Replaces only the value in the "Mobile" file. The "Mobile1" value is untouched.
        SharedPreferences sp = context.getSharedPreferences("Mobile", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("Mobile", Mobile);
        editor.apply();
    }

    /**
     * Returns an empty string until saveOid has run.
     */
    public static String getOid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Oid", MODE_PRIVATE);
        return sp.getString("Oid", "");
    }

    /**
     * Replaces the single stored string.
     */
    public static void saveOid(Context context, String Oid) {
        SharedPreferences sp = context.getSharedPreferences("Oid", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("Oid", Oid);
        editor.apply();
    }

    /**
     * Returns 0 until saveLid has run.
     */
    public static int getLid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lid", MODE_PRIVATE);
        return sp.getInt("lid", 0);
    }

    /**
     * Stores the int as given.
     */
    public static void saveLid(Context context, int lid) {
        SharedPreferences sp = context.getSharedPreferences("lid", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("lid", lid);
        editor.apply();
    }

    /**
     * Returns an empty string until saveCourseName has run.
     */
    public static String getCourseName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseName", MODE_PRIVATE);
        return sp.getString("courseName", "");
    }

    /**
     * Replaces the single stored name.
     */
    public static void saveCourseName(Context context, String courseName) {
        SharedPreferences sp = context.getSharedPreferences("courseName", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("courseName", courseName);
        editor.apply();
    }

    /**
     * Stored in the "courseOPrice" file, separate from "courseDPrice". Each returns 0 when unset.
     */
    public static int getCourseOPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseOPrice", MODE_PRIVATE);
        return sp.getInt("courseOPrice", 0);
    }

    /**
     * Stores the int as given, with no range check.
     */
    public static void saveCourseOPrice(Context context, int coursePrice) {
        SharedPreferences sp = context.getSharedPreferences("courseOPrice", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("courseOPrice", coursePrice);
        editor.apply();
    }

    /**
     * Reads the separate "courseDPrice" file and returns 0 when unset.
     */
    public static int getCourseDPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("courseDPrice", MODE_PRIVATE);
        return sp.getInt("courseDPrice", 0);
    }

    /**
     * Stores the int as given, replacing the previous value.
     */
    public static void saveCourseDPrice(Context context, int coursePrice) {
        SharedPreferences sp = context.getSharedPreferences("courseDPrice", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("courseDPrice", coursePrice);
        editor.apply();
    }

    /**
     * The file and key are both "CouponDPrice", which getCouponPrice reads. The int is stored as
     * given.
     */
    public static void SaveCouponPrice(Context context, int CouponDPrice) {
        SharedPreferences sp = context.getSharedPreferences("CouponDPrice", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("CouponDPrice", CouponDPrice);
        editor.apply();
    }

    /**
     * Returns 0 when no coupon price has been saved.
     */
    public static int getCouponPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CouponDPrice", MODE_PRIVATE);
        return sp.getInt("CouponDPrice", 0);
    }

    /**
     * The parameter named CouponDPrice is stored as a String under the key "CouponID", which is
     * what getCouponId reads.
     */
    public static void SaveCouponId(Context context, String CouponDPrice) {
        SharedPreferences sp = context.getSharedPreferences("CouponID", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("CouponID", CouponDPrice);
        editor.apply();
    }

    /**
     * Returns an empty string when no coupon id has been saved.
     */
    public static String getCouponId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CouponID", MODE_PRIVATE);
        return sp.getString("CouponID", "");
    }

    /**
     * Reads "Timer", defaulting to an empty string.
     */
    public static String getTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Timer", MODE_PRIVATE);
        String timer = sp.getString("Timer", "");
        // Maps both an absent key and a stored empty string to "0", so callers never receive "".
        // For example, a stored "" returns "0", while a stored "30" returns "30".
        if (timer.equals("")) {
            return "0";
        } else {
            return timer;
        }
    }

    /**
     * 选择结果记录
     **/
    public static void ChooseResult(Context context, boolean choose) {
        // The file is "ChooseResult" but the key is "choose", so any reader must use both names
        // exactly.
        SharedPreferences sp = context.getSharedPreferences("ChooseResult", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("choose", choose);
        editor.apply();
    }

    /**
     * Returns false until ChooseResult has stored a value.
     */
    public static boolean Choose(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ChooseResult", MODE_PRIVATE);
        return sp.getBoolean("choose", false);
    }

    /**
     * Stores the value under the key "show" in the file "SetShow".
     */
    public static void SetShow(Context context, boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetShow", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("show", choose);
        editor.apply();
    }

    /**
     * Returns false until SetShow has been called.
     */
    public static boolean GetSetShow(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetShow", MODE_PRIVATE);
        return sp.getBoolean("show", false);
    }


    /**
     * Stores the value under the key "type1" in its own file "SetType1".
     */
    public static void SetType1(Context context, boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetType1", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("type1", choose);
        editor.apply();
    }

    /**
     * Defaults to true, so type 1 reads as enabled until SetType1(false) is called.
     */
    public static boolean GetSetType1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetType1", MODE_PRIVATE);
        return sp.getBoolean("type1", true);
    }

    /**
     * Stores the value under "type2" in the separate file "SetType2".
     */
    public static void SetType2(Context context, boolean choose) {
        SharedPreferences sp = context.getSharedPreferences("SetType2", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putBoolean("type2", choose);
        editor.apply();
    }

    /**
     * Also defaults to true when nothing is stored.
     */
    public static boolean GetSetType2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SetType2", MODE_PRIVATE);
        return sp.getBoolean("type2", true);
    }

    /**
     * Stores the float under "speed" in the file "Speed".
     */
    public static void SaveSpeed(Context context, float choose) {
        SharedPreferences sp = context.getSharedPreferences("Speed", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putFloat("speed", choose);
        editor.apply();
    }

    /**
     * Returns 1.0f when no speed has been saved.
     */
    public static float getSpeed(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Speed", MODE_PRIVATE);
        return sp.getFloat("speed", 1.0f);
    }

    /**
     * Stores the int under the key "progress" in the file "Seek".
     */
    public static void seek(Context context, int choose) {
        SharedPreferences sp = context.getSharedPreferences("Seek", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt("progress", choose);
        editor.apply();
    }

    /**
     * Returns -1 when nothing is stored, so an unset value can be told apart from a saved position
     * of 0.
     */
    public static int getSeek(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Seek", MODE_PRIVATE);
        return sp.getInt("progress", -1);
    }

    /**
     * Stores the value under the key "bid" in the file "Bid".
     */
    public static void SaveBid(Context context, String choose) {
        SharedPreferences sp = context.getSharedPreferences("Bid", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putString("bid", choose);
        editor.apply();
    }

    /**
     * Returns an empty string until SaveBid has run.
     */
    public static String getSBid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("Bid", MODE_PRIVATE);
        return sp.getString("bid", "");
    }

    /**
     * Shared "Version" file in which the bid itself is the key, with no prefix. Returns "0" for a
     * bid that has no saved version.
     */
    public static String getVersion(Context context, String bid) {
        SharedPreferences sp = context.getSharedPreferences("Version", MODE_PRIVATE);
        return sp.getString(bid, "0");
    }

    /**
     * The argument order is version then bid, the reverse of how getVersion takes bid. No clear()
     * is called, so versions for many bids coexist.
     */
    public static void saveVersion(Context context, String version, String bid) {
        SharedPreferences sp = context.getSharedPreferences("Version", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bid, version);
        editor.apply();
    }

    /**
     * Reads the "BookComplete" file with the bid as the key, and returns false when that key is
     * absent.
     */
    public static boolean getBookComplete(Context context, String bid) {
        SharedPreferences sp = context.getSharedPreferences("BookComplete", MODE_PRIVATE);
        return sp.getBoolean(bid, false);
    }

    /**
     * Shared "CutData" file keyed by the bare bid. Returns "0" when nothing is stored.
     */
    public static String getCutData(Context context, String bid) {
        SharedPreferences sp = context.getSharedPreferences("CutData", MODE_PRIVATE);
        return sp.getString(bid, "0");
    }

    /**
     * No clear(), so the entries for different bids are kept together.
     */
    public static void saveCutData(Context context, String bid, String result) {
        SharedPreferences sp = context.getSharedPreferences("CutData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bid, result);
        editor.apply();
    }

    /**
     * Returns false until saveUpdateDataBase has run.
     */
    public static boolean updateDataBase(Context context) {
        SharedPreferences sp = context.getSharedPreferences("updateDataBase", MODE_PRIVATE);
        return sp.getBoolean("updateDataBase", false);
    }

    /**
     * Writes only true, so once set this flag reads true on every later call.
     */
    public static void saveUpdateDataBase(Context context) {
        SharedPreferences sp = context.getSharedPreferences("updateDataBase", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("updateDataBase", true);
        editor.apply();
    }

    /**
     * Defaults to true, so the switch reads as checked until false is stored.
     */
    public static boolean getswPrivacyChecked(Context context) {
        SharedPreferences sp = context.getSharedPreferences("swPrivacyChecked", MODE_PRIVATE);
        return sp.getBoolean("swPrivacyChecked", true);
    }

    /**
     * checked is a boxed Boolean, so null throws NullPointerException when it is unboxed.
     */
    public static void setswPrivacyChecked(Context context, Boolean checked) {
        SharedPreferences sp = context.getSharedPreferences("swPrivacyChecked", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("swPrivacyChecked", checked);
        editor.apply();
    }

    /**
     * Returns a fixed Chinese placeholder string when no nickname has been stored.
     */
    public static String getNickName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("nickname", MODE_PRIVATE);
        return sp.getString("nickname", "未设置");
    }

    /**
     * Overwrites the single nickname value without clearing the file.
     */
    public static void setNickName(Context context, String nikname) {
        SharedPreferences sp = context.getSharedPreferences("nickname", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nickname", nikname);
        editor.apply();
    }


    /**
     * getInt returns a primitive that is autoboxed, so the Integer result is never null. It is 0
     * when unset.
     */
    public static Integer getVedioepi(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vedioEpi", MODE_PRIVATE);
        return sp.getInt("vedioEpi", 0);
    }

    /**
     * A null vedioEpi throws NullPointerException when putInt unboxes it.
     */
    public static void setVedioepi(Context context, Integer vedioEpi) {
        SharedPreferences sp = context.getSharedPreferences("vedioEpi", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("vedioEpi", vedioEpi);
        editor.apply();
    }

    /**
     * Returns 0L until saveVedioProcess has stored a value.
     */
    public static Long getVedioProcess(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vedioProcess", MODE_PRIVATE);
        return sp.getLong("vedioProcess", 0L);
    }

    /**
     * A null vedioProcess throws NullPointerException on unboxing. Otherwise the put overwrites
     * the single stored value.
     */
    public static void saveVedioProcess(Context context, Long vedioProcess) {
        SharedPreferences sp = context.getSharedPreferences("vedioProcess", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("vedioProcess", vedioProcess);
        editor.apply();
    }
}
