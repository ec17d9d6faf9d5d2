/*
 * Exports records and some reader settings as one JSON object in a file under an app-named folder
 * on external storage, and imports them back. writeArray stores the given array as DataList and
 * the settings as SettingList; readArray parses that layout, saves the settings through
 * BiblePreferences and returns the records as UpdateRecord objects. The folder path is a static
 * field set in the constructor, so deleteLogFile and the file helpers depend on an instance having
 * been built first. BiblePreferences must already have had init called.
 */
package com.example.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.item.UpdateRecord;
import com.caltefen.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportImportUtil {

    /**
     * With LOG_FILE_FORMAT this gives the name bible_.setting, so the full path is the external
     * storage root, then /app_name/, then bible_.setting.
     */
    public static final String LOG_FILE_NAME = "bible_";
    public static final String LOG_FILE_FORMAT = ".setting";
    /**
     * Set by every constructor call to "/" + app_name + "/"; until then it is null and paths would
     * contain the text "null".
     */
    private static String LOG_FOLDER;
    private static ExportImportUtil INSTANCE;
    private Context context;
    /**
     * Keeps the Context from the first call; Contexts passed later are ignored.
     */
    public static ExportImportUtil getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ExportImportUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExportImportUtil(context);
                }
            }
        }
        return INSTANCE;
    }

    public ExportImportUtil(Context context){
        this.context = context;
        LOG_FOLDER="/" + context.getResources().getString(R.string.app_name) + "/";
    }

    /**
     * If the file is missing, creates its folder and an empty file; if it exists, deletes it and
     * returns a File for the now-absent path, which the append-mode writer then recreates, so each
     * export replaces the old content.
     */
    private File getFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + LOG_FOLDER + name);
        if (!file.exists()) {
            // mkdir creates only the last folder level, and its result is ignored.
            file.getParentFile().mkdir();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            deleteLogFile(name);
        return file;
    }

    /**
     * Returns the export file, or null when none exists yet.
     */
    public File isFile(){
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + LOG_FOLDER + LOG_FILE_NAME +LOG_FILE_FORMAT);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    public File isFilePath(){
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + LOG_FOLDER);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    /**
     * Static, so it relies on LOG_FOLDER already set by a constructor.
     */
    public synchronized static void deleteLogFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + LOG_FOLDER + name);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Appends the text followed by a CRLF line end.
     */
    private void addField(PrintWriter pw, String textValue) {
        pw.write(textValue);
        pw.write("\r\n");
    }

    private PrintWriter getPrintWriter(File file) throws IOException {
        return new PrintWriter(new BufferedWriter(new FileWriter(
                file, true)));
    }

    /**
     * On IOException or JSONException the error is only printed and the File is still returned,
     * possibly empty; a null context logs and returns null.
     */
    public File writeArray(JSONArray array) {
        if(context!=null) {
            File file=null;
            try {
                file = getFile(LOG_FILE_NAME + LOG_FILE_FORMAT);
                PrintWriter pw = getPrintWriter(file);

                JSONObject jsonExport = new JSONObject();
                jsonExport.put("DataList", array);

                BiblePreferences preferences = BiblePreferences.getInstance();
                // Reloads from storage so the export reflects saved settings, not unsaved
                // in-memory changes.
                preferences.restore();
                JSONObject jsonSetting = new JSONObject();
                jsonSetting.put("Font", preferences.getFontType());
                jsonSetting.put("NightMode",preferences.isNightMode());
                // These getters apply the resource fallback, so a stored 0 is exported as the
                // effective value.
                jsonSetting.put("Size", preferences.getTextSize());
                jsonSetting.put("Spacing", preferences.getSpacing());
                jsonSetting.put("italic_words", preferences.isItalicWords());
                jsonSetting.put("redletters_mode",preferences.isRedLettersMode());
                jsonSetting.put("screen_stay",preferences.isScreenStay());
                jsonSetting.put("reading_plan",preferences.getReadingPlan());
                jsonExport.put("SettingList",jsonSetting);

                // The whole export is one line of JSON.
                addField(pw, jsonExport.toString());


                pw.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return file;
        }
        else {
            Log.i("", " : EMPTY CONTEXT");
            return null;
        }
    }

    /**
     * Joins the lines with '\n'; on IOException it returns whatever was read, possibly an empty
     * string, which makes the JSONObject constructor in readArray throw JSONException.
     */
    private String ReadTextFromFile(File file){
        //Read text from file
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        }
        catch (IOException e) {
        }
        return text.toString();
    }

    /**
     * Runs the file read on an AsyncTask worker thread.
     */
    private class ReadFileJson extends AsyncTask<File, Void,String> {

        @Override
        protected String doInBackground(File... files) {
            return ReadTextFromFile(files[0]);
        }

    }

    public ArrayList<UpdateRecord> readArray(File file) {
        ArrayList<UpdateRecord> list = new ArrayList<UpdateRecord>();

        try {
            // get blocks the caller until the background read finishes, so the method still
            // returns only after parsing.
            String text = new ReadFileJson().execute(file).get();

            JSONObject jsonexport = new JSONObject(text);
            JSONObject jsonSetting = jsonexport.getJSONObject("SettingList");
            BiblePreferences preferences = BiblePreferences.getInstance();
            // Loading stored values first means fields the file lacks, such as page or verse of
            // day, keep their saved values when save writes every field.
            preferences.restore();
            // A missing or mistyped key throws JSONException before save, yet setters already run
            // have changed the shared in-memory instance.
            preferences.setTextSize((float)jsonSetting.getDouble("Size"));
            preferences.setSpacing((float)jsonSetting.getDouble("Spacing"));
            preferences.setFontType(jsonSetting.getString("Font"));
            preferences.setNightMode(jsonSetting.getBoolean("NightMode"));
            preferences.setItalicWords(jsonSetting.getBoolean("italic_words"));
            preferences.setRedLettersMode(jsonSetting.getBoolean("redletters_mode"));
            preferences.setScreenStay(jsonSetting.getBoolean("screen_stay"));
            preferences.setReadingPlan((float)jsonSetting.getDouble("reading_plan"));
            // Settings are saved before the records are parsed, so a later DataList failure still
            // leaves the imported settings stored.
            preferences.save();

            JSONArray array = jsonexport.getJSONArray("DataList");

            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                UpdateRecord dataClass = new UpdateRecord();
                // id is required; each other field is set only when present and otherwise stays as
                // the new UpdateRecord has it.
                dataClass.setId(jsonObject.getInt("id"));
                if(jsonObject.has("bookmark")) dataClass.setBookmark(jsonObject.getInt("bookmark"));
                if(jsonObject.has("bookmarkDate")) dataClass.setBookmarkDate(jsonObject.getLong("bookmarkDate"));
                if(jsonObject.has("highlight")) dataClass.setHighlight(jsonObject.getInt("highlight"));
                if(jsonObject.has("highlightDate")) dataClass.setHighlightDate(jsonObject.getLong("highlightDate"));
                if(jsonObject.has("note")) dataClass.setNote(jsonObject.getString("note"));
                if(jsonObject.has("noteDate")) dataClass.setNoteDate(jsonObject.getLong("noteDate"));
                if(jsonObject.has("read")) dataClass.setRead(jsonObject.getInt("read"));
                list.add(dataClass);
            }
            // Shown only after every record has parsed.
            Toast.makeText(context, "Done.", Toast.LENGTH_SHORT).show();
        } catch (InterruptedException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (ExecutionException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (JSONException e) {
            Toast.makeText(context, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return list;
    }
}
