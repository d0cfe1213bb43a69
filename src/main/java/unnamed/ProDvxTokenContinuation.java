/*
 * Three coroutine bodies share one class and are told apart by kind. invoke builds a fresh
 * instance through create, which carries kind and the captured object into it, and runs
 * invokeSuspend on that copy with Unit. Kind 0 decides whether the device qualifies, from its
 * manufacturer name or the installed version of a vendor API package; kind 1 checks the stored
 * license key and hostname against TokenStore patterns, posts them as JSON to the device-token
 * endpoint and returns the trimmed token or null; kind 2 returns what the uploader's errorSink
 * produces. Every throwable leaving invokeSuspend is rethrown unchanged.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * Suspend lambda with three bodies chosen by kind. For kind 0 captured holds a ProDvxAppUpdateClient,
 * for kind 2 a ScreenshotUploader, and for kind 1 the receiver passed to create.
 */
public final class ProDvxTokenContinuation extends SuspendLambda implements Function2 {
    public final int kind;
    /**
     * Not final because kind 1's create stores the receiver here after construction.
     */
    public Object captured;

    public ProDvxTokenContinuation(Object captured, Continuation2 completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.captured = captured;
    }

    /**
     * All three cases do the same work, since create already picks the copy for the current kind;
     * each call runs on a fresh instance rather than this one.
     */
    @Override
    public final Object invoke(Object receiver, Object completion) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = (CoroutineScope) receiver;
        Continuation2 cont = (Continuation2) completion;
        switch (kind) {
            case 0:
                ProDvxTokenContinuation state = (ProDvxTokenContinuation) create(cont, scope);
                return state.invokeSuspend(unit);
            case 1:
                ProDvxTokenContinuation state2 = (ProDvxTokenContinuation) create(cont, scope);
                return state2.invokeSuspend(unit);
            default:
                ProDvxTokenContinuation state3 = (ProDvxTokenContinuation) create(cont, scope);
                return state3.invokeSuspend(unit);
        }
    }

    /**
     * For kinds 0 and 2 the copy takes over this instance's captured object; for kind 1 it drops
     * that and keeps the receiver, which invoke passes as the coroutine scope.
     */
    @Override
    public final Continuation2 create(Continuation2 cont, Object receiver) {
        switch (this.kind) {
            case 0:
                return new ProDvxTokenContinuation((ProDvxAppUpdateClient) this.captured, cont, 0);
            case 1:
                // The two-argument constructor sets kind to 1 itself; the 2 is the arity.
                ProDvxTokenContinuation state2 = new ProDvxTokenContinuation(2, cont);
                state2.captured = receiver;
                return state2;
            default:
                return new ProDvxTokenContinuation((ScreenshotUploader) this.captured, cont, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int kind = this.kind;
            Object token;
            String boundary = "";
            switch (kind) {
                case 0:
                    // A ProDVX device, or one with a recent enough ProDVX API package installed
                    kotlin.ResultKt.throwOnFailure(obj);
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer == null) {
                        manufacturer = boundary;
                    }
                    Locale locale = Locale.ROOT;
                    manufacturer.getClass();
                    // Locale.ROOT keeps the lowercasing free of locale rules such as the Turkish
                    // dotted and dotless i, so an upper-case manufacturer name still matches under
                    // any default locale.
                    String lower = manufacturer.toLowerCase(locale);
                    lower.getClass();
                    Boolean result;
                    // A substring match on the lowered name is enough to return true without
                    // consulting the package manager.
                    if (StringsKt.contains(lower, "prodvx", false)) {
                        result = Boolean.TRUE;
                    } else {
                        try {
                            PackageInfo packageInfo = ((ProDvxAppUpdateClient) this.captured).appContext.getPackageManager().getPackageInfo("com.prodvx.api", 0);
                            // From API 28 the long version code is read and cast to int, keeping
                            // its low 32 bits; earlier releases use the versionCode field. With
                            // the threshold of 23, version 22 gives false and 23 gives true.
                            int versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode;
                            boolean isDevice = versionCode >= 23;
                            result = Boolean.valueOf(isDevice);
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package means false; any other exception reaches the outer
                            // catch and is rethrown.
                            result = Boolean.valueOf(false);
                        }
                    }
                    return result;
                case 1:
                    // Requests a device token for the stored license key and hostname
                    CoroutineScope scope = (CoroutineScope) this.captured;
                    kotlin.ResultKt.throwOnFailure(obj);
                    // Preferences are read twice; if either read finds them null, the path ends at
                    // throwUninitialized and, should that return, at throw null, which raises
                    // NullPointerException.
                    SharedPreferences sharedPreferences = AppState.prefs;
                    Object nullCheck = null;
                    if (sharedPreferences != null) {
                        String rawKey = sharedPreferences.getString("api_key", null);
                        // A null key becomes empty; the key is trimmed and upper-cased with
                        // Locale.ROOT, so " ab12 " is checked as "AB12".
                        String trimmed = StringsKt.trim(rawKey != null ? rawKey : boundary).toString();
                        Locale locale2 = Locale.ROOT;
                        trimmed.getClass();
                        String key = trimmed.toUpperCase(locale2);
                        key.getClass();
                        SharedPreferences hostnamePrefs = AppState.prefs;
                        if (hostnamePrefs != null) {
                            String hostnameRaw = hostnamePrefs.getString("hostname", null);
                            String resolvedHostname = null;
                            if (hostnameRaw != null) {
                                String trimmedHost = StringsKt.trim(hostnameRaw).toString();
                                if (trimmedHost.length() > 0) {
                                    resolvedHostname = trimmedHost;
                                }
                            }
                            String effectiveHostname = resolvedHostname != null ? resolvedHostname : boundary;
                            String hostname = StringsKt.trim(effectiveHostname).toString();
                            // Only when both values match is a request sent; otherwise the warning
                            // below is logged and null is returned.
                            if (TokenStore.tokenPattern.matches(key) && TokenStore.clientIdPattern.matches(hostname)) {
                                JSONObject json = new JSONObject();
                                json.put("license_key", key);
                                json.put("hostname", hostname);
                                int buildFlag = BuildInfo.buildFlag;
                                String jsonString = json.toString();
                                jsonString.getClass();
                                okhttp3.MediaType.Companion mediaType = okhttp3.MediaType.Companion;
                                okhttp3.MediaType jsonMedia = AppState.toMediaType("application/json");
                                // The JSON object's text becomes the POST body, tagged with the
                                // application/json media type.
                                okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(jsonString, jsonMedia);
                                okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                                requestBuilder.url("https://backend.example/api/android/device-token/");
                                requestBuilder.method("POST", requestBody);
                                okhttp3.Request request = requestBuilder.build();
                                Object attemptResult;
                                try {
                                    okhttp3.OkHttpClient httpClient = Http.client;
                                    httpClient.getClass();
                                    okhttp3.Call call = httpClient.newCall(request);
                                    Response response = Http.execute(call);
                                    try {
                                        // A non-success status is logged with its code and yields
                                        // null instead of an exception.
                                        if (!response.isSuccessful()) {
                                            Log.w("ProDvxTokenProvider", "Token-endpoint faalt met HTTP " + response.code());
                                            attemptResult = null;
                                        } else {
                                            okhttp3.ResponseBody body = response.body();
                                            // The whole body is read as one string; a missing body
                                            // counts as empty, and an empty trimmed text yields
                                            // null without parsing.
                                            String responseText = body != null ? body.string() : null;
                                            if (responseText == null) {
                                                responseText = boundary;
                                            }
                                            String cleanedText = StringsKt.trim(responseText).toString();
                                            if (cleanedText.length() == 0) {
                                                attemptResult = null;
                                            } else {
                                                // Text that is not valid JSON throws JSONException
                                                // here, which the outer catch turns into a logged
                                                // failure and a null token.
                                                JSONObject responseJson = new JSONObject(cleanedText);
                                                // A missing or false valid flag yields null
                                                // regardless of any token in the response.
                                                boolean isValid = responseJson.optBoolean("valid", false);
                                                if (!isValid) {
                                                    attemptResult = null;
                                                } else {
                                                    String tokenValue = responseJson.optString("token", boundary);
                                                    tokenValue.getClass();
                                                    String cleanedToken = StringsKt.trim(tokenValue).toString();
                                                    // For {"valid":true,"token":" abc "} the result is
                                                    // "abc"; a token that is missing or only spaces
                                                    // gives null.
                                                    String tokenString = cleanedToken.length() <= 0 ? null : cleanedToken;
                                                    attemptResult = tokenString;
                                                }
                                            }
                                        }
                                    } catch (Throwable t) {
                                        // On any error the response is closed with that error as
                                        // context and the error is rethrown to the outer catch.
                                        CloseableKt.closeFinally(response, t);
                                        throw t;
                                    }
                                    response.close();
                                } catch (Throwable t) {
                                    // Any throwable from building the call, executing it or
                                    // reading the response is caught here, so errors in the
                                    // request step give null rather than an exception.
                                    attemptResult = new Failure(t);
                                }
                                Throwable failure = ResultKt.exceptionOrNull(attemptResult);
                                if (failure != null) {
                                    Log.w("ProDvxTokenProvider", "Token-endpoint request mislukt", failure);
                                }
                                // A Failure maps to null; otherwise the value is the token string
                                // or null from the checks above.
                                boolean failed = attemptResult instanceof Failure;
                                Object tokenOrNull = failed ? null : attemptResult;
                                token = tokenOrNull;
                            } else {
                                Log.w("ProDvxTokenProvider", "Kan ProDVX-token niet ophalen: ongeldige of ontbrekende licentie/hostname.");
                                token = nullCheck;
                            }
                            return token;
                        }
                        AppState.throwUninitialized("prefs");
                        throw null;
                    }
                    AppState.throwUninitialized("prefs");
                    throw null;
                default:
                    kotlin.ResultKt.throwOnFailure(obj);
                    return ((ScreenshotUploader) this.captured).errorSink.perform();
            }
        } catch (Throwable throwable) {
            // rethrowUnchecked throws the original throwable itself, so checked exceptions pass
            // through undeclared; the throw keyword only satisfies the compiler.
            throw rethrowUnchecked(throwable);
        }
    }

    public ProDvxTokenContinuation(int arity, Continuation2 completion) {
        super(arity, completion);
        this.kind = 1;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the throwable leaves exactly as it came in,
        // checked or not.
        throw (T) throwable;
    }
}
