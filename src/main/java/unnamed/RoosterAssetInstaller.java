/*
 * Sets up the timetable folder in app storage and keeps its client configuration file current.
 * installRooster creates files/rooster and copies the full asset tree there through the recursive
 * copyAssets, unless a marker file shows that an earlier copy succeeded. It then makes the data
 * folders, the placeholder data files and a default client-config.json. updateClientConfig later
 * rewrites that file with a trimmed display name and a Base64 license key, keeping other existing
 * values. Both save JSON through writeJsonFile and pass checked exceptions on unchanged through
 * sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Installeert de meegeleverde rooster-assets en de standaard data-bestanden in de app-opslag.
public abstract class RoosterAssetInstaller {

   /**
    * Each name is created under rooster/data with an empty data response when it is missing; files
    * already present are never overwritten.
    */
   public static final List dataFileNames = CollectionsKt.listOf(new String[]{"daytimetables.json", "timetableoverrides.json", "departmentsofbranches.json", "weektimetables.json", "timeslots.json", "timeslotnames.json"});

   // Kopieert de assets onder het gegeven pad recursief naar de doelmap.
   public static void copyAssets(Context context, String path, File targetDir) throws IOException {
      // AssetManager.list gives an empty array for a file path, so an empty child list is taken to
      // mean that path names a single asset file.
      String[] names = context.getAssets().list(path);
      List children;
      if(names != null) {
         children = ArraysKt.toList(names);
      } else {
         children = null;
      }

      List empty = CollectionsKt.emptyList();
      if(children == null) {
         children = empty;
      }

      String fileName;
      if(children.isEmpty()) {
         // With a blank path and no children there is nothing to copy. Otherwise the last path
         // segment becomes the file name: "img/a.png" has its last slash at index 3, giving
         // "a.png".
         if(!StringsKt.isBlank(path)) {
            int slash = StringsKt.lastIndexOf(path, '/', StringsKt.getLastIndex(path), false);
            if(slash == -1) {
               fileName = path;
            } else {
               fileName = path.substring(slash + 1, path.length());
            }

            File target = new File(targetDir, fileName);
            InputStream input = context.getAssets().open(path);
            Throwable inputError = null;

            try {
               FileOutputStream output = new FileOutputStream(target);
               Throwable outputError = null;

               try {
                  // Copies with an 8192-byte buffer. closeFinally closes the stream and attaches
                  // any close failure to an earlier error as suppressed, so the first error is not
                  // hidden.
                  ByteStreamsKt.copyTo(input, output, 8192);
               } catch (Throwable copyError) {
                  outputError = copyError;
                  throw copyError;
               } finally {
                  CloseableKt.closeFinally(output, outputError);
               }
            } catch (Throwable openError) {
               inputError = openError;
               throw openError;
            } finally {
               CloseableKt.closeFinally(input, inputError);
            }
         }
      } else {
         for(String child : (List<String>) children) {
            // At the root the child name is used as it is; deeper levels join with a slash, so
            // path "data" and child "img" give "data/img".
            String childPath = path.length() == 0 ? child : path + "/" + child;
            // Listing the child tells a file (no entries) from a folder (entries) before the loop
            // decides whether to copy or recurse.
            String[] childNames = context.getAssets().list(childPath);
            List grandChildren;
            if(childNames != null) {
               grandChildren = ArraysKt.toList(childNames);
            } else {
               grandChildren = null;
            }

            if(grandChildren == null) {
               grandChildren = empty;
            }

            File childFile;
            if(grandChildren.isEmpty()) {
               childFile = new File(targetDir, child);
               // A root child that is a full path (e.g. "img/a.png") needs its folders first.
               childFile.getParentFile().mkdirs();
               InputStream input = context.getAssets().open(childPath);
               Throwable inputError = null;

               try {
                  FileOutputStream output = new FileOutputStream(childFile);
                  Throwable outputError = null;

                  try {
                     ByteStreamsKt.copyTo(input, output, 8192);
                  } catch (Throwable copyError) {
                     outputError = copyError;
                     throw copyError;
                  } finally {
                     CloseableKt.closeFinally(output, outputError);
                  }
               } catch (Throwable openError) {
                  inputError = openError;
                  throw openError;
               } finally {
                  CloseableKt.closeFinally(input, inputError);
               }
            } else {
               // A folder child gets a matching folder in targetDir and is copied by recursion, so
               // the target mirrors the asset layout.
               childFile = new File(targetDir, child);
               // A directory that cannot be created ends the copy with an error, so the install
               // marker is not written and the copy is retried.
               if(!childFile.exists() && !childFile.mkdirs()) {
                  Diagnostics.warn(childFile.getAbsolutePath(), "Kon map niet aanmaken: ");
                  throw new IOException("Kon map niet aanmaken: " + childFile.getAbsolutePath());
               }

               copyAssets(context, childPath, childFile);
            }
         }
      }

   }

   /**
    * Can be called on every start: each step checks for existing files first, so only missing
    * parts are created. When client-config.json is missing, AppState.prefs must already be
    * initialized.
    */
   public static void installRooster(Context context) {
      try {
         File rootDir = new File(context.getFilesDir(), "rooster");
         // If the root folder cannot be created, the error is only logged and nothing else is set
         // up.
         if(!rootDir.exists() && !rootDir.mkdirs()) {
            Log.e("RoosterInstaller", "Kon rooster-root niet aanmaken: " + rootDir.getAbsolutePath());
         } else {
            // The copy runs only while this marker is absent. The marker is written after
            // copyAssets returns, so a copy that threw is tried again on the next call.
            File marker = new File(rootDir, ".assets_installed_v1");
            if(!marker.exists()) {
               Object result;
               // Errors from the copy or from the marker write are caught and only logged below,
               // so the data folders and files are still set up.
               try {
                  copyAssets(context, "", rootDir);
                  FilesKt.writeText(marker, "ok", Charsets.UTF_8);
                  result = kotlin.Unit.INSTANCE;
               } catch (Throwable copyError) {
                  result = new Failure(copyError);
               }

               Throwable failure = ResultKt.exceptionOrNull(result);
               if(failure != null) {
                  Log.e("RoosterInstaller", "Fout bij kopieren rooster assets", failure);
               }
            }

            File dataDir = new File(rootDir, "data");
            // Builds data/img/leerlingen one level at a time; the results of these mkdirs calls
            // are not checked.
            if(!dataDir.exists()) {
               dataDir.mkdirs();
            }

            File imgDir = new File(dataDir, "img");
            if(!imgDir.exists()) {
               imgDir.mkdirs();
            }

            File studentsDir = new File(imgDir, "leerlingen");
            if(!studentsDir.exists()) {
               studentsDir.mkdirs();
            }

            for(String fileName : (List<String>) dataFileNames) {
               File dataFile = new File(dataDir, fileName);
               if(!dataFile.exists()) {
                  FilesKt.writeText(dataFile, "{\"response\":{\"data\":[]}}", Charsets.UTF_8);
               }
            }

            // The default config is written only when none exists; after that, only
            // updateClientConfig changes it.
            File configFile = new File(dataDir, "client-config.json");
            if(!configFile.exists()) {
               JSONObject config = new JSONObject();
               config.put("version", "1.0.0");
               // If prefs is not set, throwUninitialized is called and throw null raises a
               // NullPointerException, which the outer catch passes on through sneakyThrow.
               SharedPreferences prefs = AppState.prefs;
               if(prefs == null) {
                  AppState.throwUninitialized("prefs");
                  throw null;
               }

               // The stored hostname is trimmed, and a null or blank value becomes an empty
               // string, so " pc-12 " gives "pc-12". The same rule fills computer_name below.
               String hostname = prefs.getString("hostname", null);
               String displayName = null;
               if(hostname != null) {
                  String trimmed = StringsKt.trim(hostname).toString();
                  if(trimmed.length() > 0) {
                     displayName = trimmed;
                  }
               }

               config.put("display_name", displayName == null ? "" : displayName);
               prefs = AppState.prefs;
               if(prefs == null) {
                  AppState.throwUninitialized("prefs");
                  throw null;
               }

               hostname = prefs.getString("hostname", null);
               String computerName = null;
               if(hostname != null) {
                  String trimmed = StringsKt.trim(hostname).toString();
                  if(trimmed.length() > 0) {
                     computerName = trimmed;
                  }
               }

               config.put("computer_name", computerName == null ? "" : computerName);
               // Both license key fields start empty; updateClientConfig later fills them with the
               // same encoded key.
               config.put("license_key", "");
               JSONObject section = new JSONObject();
               section.put("method", "token");
               section.put("licenseKey", "");
               section.put("schoolIps", new JSONArray());
               config.put("authentication", section);
               section = new JSONObject();
               section.put("somtodayAuthorized", false);
               section.put("xeduleAuthorized", false);
               section.put("webuntisAuthorized", false);
               section.put("selfRegistrationEnabled", false);
               config.put("capabilities", section);
               config.put("self_registration_enabled", false);
               section = new JSONObject();
               // The lookup endpoint is fixed here, and updateClientConfig never changes the data
               // section.
               section.put("userLookupEndpoint", "https://school-service.example/api/user-lookup/");
               config.put("data", section);
               writeJsonFile(configFile, config);
            }
         }
      } catch (Throwable error) {
         // Any failure, checked or not, leaves this method as the original throwable.
         throw sneakyThrow(error);
      }
   }

   /**
    * display_name, computer_name and both license key fields are always replaced. The
    * authentication method, schoolIps, the capability flags and self_registration_enabled are only
    * added when missing.
    */
   public static void updateClientConfig(Context context, String licenseKey, String displayName) {
      try {
         File dataDir = new File(context.getFilesDir(), "rooster/data");
         // As in installRooster, a data folder that cannot be made is only logged, and the update
         // is skipped.
         if(!dataDir.exists() && !dataDir.mkdirs()) {
            Log.e("RoosterInstaller", "Kon data-map niet aanmaken: " + dataDir.getAbsolutePath());
         } else {
            File configFile = new File(dataDir, "client-config.json");
            Object result;
            try {
               if(configFile.exists()) {
                  result = new JSONObject(FilesKt.readText(configFile, Charsets.UTF_8));
               } else {
                  result = new JSONObject();
               }
            } catch (Throwable parseError) {
               result = new Failure(parseError);
            }

            // A missing file starts from an empty object. An unreadable or invalid file is logged
            // and replaced, so all of its earlier keys are dropped.
            Throwable failure = ResultKt.exceptionOrNull(result);
            if(failure != null) {
               Log.w("RoosterInstaller", "Bestaande client-config ongeldig, herstel met basisstructuur", failure);
               result = new JSONObject();
            }

            JSONObject config = (JSONObject)result;
            // The trimmed display name fills both display_name and computer_name.
            String name = StringsKt.trim(displayName).toString();
            byte[] keyBytes = StringsKt.trim(licenseKey).toString().getBytes(Charsets.UTF_8);
            // Flag 2 is Base64.NO_WRAP, so the encoded key has no line breaks; a key " abc " is
            // trimmed and encoded as "YWJj".
            String encodedKey = Base64.encodeToString(keyBytes, 2);
            config.put("display_name", name);
            config.put("computer_name", name);
            config.put("license_key", encodedKey);
            // optJSONObject yields null when the key is missing or holds a non-object value, and
            // either case gets a fresh object.
            JSONObject authentication = config.optJSONObject("authentication");
            if(authentication == null) {
               authentication = new JSONObject();
               config.put("authentication", authentication);
            }

            // optString returns an empty string for a missing key, so a missing or blank method
            // becomes "token" while any other method is kept.
            String method = authentication.optString("method");
            if(StringsKt.isBlank(method)) {
               authentication.put("method", "token");
            }

            authentication.put("licenseKey", encodedKey);
            if(!authentication.has("schoolIps")) {
               authentication.put("schoolIps", new JSONArray());
            }

            JSONObject capabilities = config.optJSONObject("capabilities");
            if(capabilities == null) {
               capabilities = new JSONObject();
               config.put("capabilities", capabilities);
            }

            // Existing capability values, including true ones, are left alone; only absent flags
            // default to false.
            if(!capabilities.has("selfRegistrationEnabled")) {
               capabilities.put("selfRegistrationEnabled", false);
            }

            if(!capabilities.has("somtodayAuthorized")) {
               capabilities.put("somtodayAuthorized", false);
            }

            if(!capabilities.has("xeduleAuthorized")) {
               capabilities.put("xeduleAuthorized", false);
            }

            if(!capabilities.has("webuntisAuthorized")) {
               capabilities.put("webuntisAuthorized", false);
            }

            if(!config.has("self_registration_enabled")) {
               config.put("self_registration_enabled", false);
            }

            writeJsonFile(configFile, config);
         }
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   // Schrijft eerst naar een .tmp-bestand en hernoemt dat daarna naar het doelbestand.
   public static void writeJsonFile(File file, JSONObject json) throws IOException, JSONException {
      File tempFile = new File(file.getParentFile(), file.getName() + ".tmp");
      // toString(2) indents nested values by two spaces.
      String text = json.toString(2);
      FilesKt.writeText(tempFile, text, Charsets.UTF_8);
      // If the old file cannot be deleted, the rename is skipped, so the old content stays and the
      // new text exists only in the .tmp file. On either failure Diagnostics.warn is called, and
      // this method itself raises no exception for it.
      if(file.exists() && !file.delete()) {
         Diagnostics.warn(file.getAbsolutePath(), "Kon oude file niet verwijderen: ");
      } else if(!tempFile.renameTo(file)) {
         Diagnostics.warn(file.getAbsolutePath(), "Kon tijdelijke file niet hernoemen naar: ");
      }
   }

   // Laat gecontroleerde exceptions doorgaan zonder ze te declareren.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to the erased type T is not checked at run time, so the original throwable is
      // thrown unchanged. The RuntimeException return type lets callers write throw
      // sneakyThrow(e).
      throw (T) thrown;
   }
}
