/*
 * Runs one of three blocking HTTP calls inside a coroutine body, chosen by the variant field: a
 * GET that looks up a user by token, a JSON POST reporting this device's profile, display name and
 * IPv4 address, or a JSON POST carrying a status string. invoke asks create for a fresh instance,
 * which copies the argument, client and variant and stores the coroutine scope, then runs
 * invokeSuspend on that copy. Each variant catches network exceptions as a Failure and logs them.
 * It then turns them into an ordinary value: an ApiResult for the lookup, Boolean.FALSE for the
 * two reports.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Multi-variant coroutine for API calls (switch on variant).
 *
 * variant 0: user lookup by token
 * variant 1: client report for a profile
 * variant 2: command status report
 */
public final class ApiRequestCoroutine extends SuspendLambda implements Function2 {
    /**
     * Only used to add request headers through ApiClient.applyHeaders; the calls themselves all go
     * through the shared Http.client.
     */
    public final ApiClient client;
    /**
     * Trimmed before use in variants 0 and 1, but sent unchanged as the status value in the
     * default variant.
     */
    public final String argument; // token / profile / status
    /**
     * Set only by create on the copy it returns; each branch casts it to CoroutineScope but never
     * uses it further.
     */
    public Object scope;
    /**
     * 0 selects the lookup, 1 the client report, and every other value falls to the default
     * branch, the status report.
     */
    public final int variant;

    // variant constructors
    public ApiRequestCoroutine(String argument, ApiClient client, Continuation2 c, int variant) {
        super(2, c);
        this.variant = variant;
        this.argument = argument;
        this.client = client;
    }

    /**
     * Fixes the variant at 2 and takes client before argument, the reverse of the other
     * constructor.
     */
    public ApiRequestCoroutine(ApiClient client, String argument, Continuation2 c) {
        super(2, c);
        this.variant = 2;
        this.client = client;
        this.argument = argument;
    }

    /**
     * All three cases do the same thing: build a copy bound to this continuation and scope, then
     * run its body at once with Unit as the previous result. The instance invoke is called on is
     * never run itself.
     */
    @Override
    public Object invoke(Object scope, Object cont) {
            switch (this.variant) {
        case 0: return ((ApiRequestCoroutine) this.create((Continuation2)cont, (CoroutineScope)scope)).invokeSuspend(kotlin.Unit.INSTANCE);
        case 1: return ((ApiRequestCoroutine) this.create((Continuation2)cont, (CoroutineScope)scope)).invokeSuspend(kotlin.Unit.INSTANCE);
        default: return ((ApiRequestCoroutine) this.create((Continuation2)cont, (CoroutineScope)scope)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
    }

    /**
     * A new instance per call keeps the scope and continuation off the template. The default case
     * goes through the two-argument constructor, so a template with variant 5 produces a copy with
     * variant 2.
     */
    @Override
    public Continuation2 create(Continuation2 c, Object scope) {
switch (this.variant) {
        case 0: {
            ApiRequestCoroutine crt = new ApiRequestCoroutine(argument, client, c, 0);
            crt.scope = scope;
            return crt;
        }
        case 1: {
            ApiRequestCoroutine crt = new ApiRequestCoroutine(argument, client, c, 1);
            crt.scope = scope;
            return crt;
        }
        default: {
            ApiRequestCoroutine crt = new ApiRequestCoroutine(client, argument, c);
            crt.scope = scope;
            return crt;
        }
    }
    }

    @Override
    public Object invokeSuspend(Object previousResult) {
        // Anything thrown in any branch, including a JSONException from put, is rethrown unchanged
        // through sneakyThrow.
        try {
            // Starts true and is cleared only when a report request gets a non-2xx response.
            boolean succeeded = true;
            switch (this.variant) {
                case 0: {
                    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                    // Rethrows only if previousResult is a Failure; with the Unit passed by invoke
                    // it does nothing.
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    String trimmed = StringsKt.trim(this.argument).toString();
                    Object callResult;
                    // A blank token, e.g. "  ", trims to "" and yields a 400 ApiResult with status
                    // bad_request without touching the network.
                    if (trimmed.length() == 0) {
                        callResult = new ApiResult(400, (new JSONObject()).put("status", "bad_request").put("message", "Token ontbreekt").toString());
                    } else {
                        HttpUrl baseUrl = null;
                        try {
                            // The base URL is constant; only a parse failure throws
                            // IllegalArgumentException here, leading to the invalid_url result
                            // below.
                            HttpUrl.Builder urlBuilder = HttpUrl.get("https://lobbyscreen.example/api/user-lookup/").newBuilder();
                            baseUrl = urlBuilder.build();
                        } catch (IllegalArgumentException e) {
                            // an unparsable URL leaves baseUrl null
                        }
                        if (baseUrl != null) {
                            HttpUrl.Builder lookupBuilder = baseUrl.newBuilder();
                            // addQueryParameter percent-encodes the trimmed token, so a token with
                            // spaces or '&' cannot break the query string.
                            lookupBuilder.addQueryParameter("token", trimmed);
                            HttpUrl lookupUrl = lookupBuilder.build();
                            Request.Builder builderAuth = new Request.Builder();
                            builderAuth.url(lookupUrl);
                            ApiClient.applyHeaders(this.client, builderAuth);
                            builderAuth.get();
                            Request req = builderAuth.build();
                            try {
                                OkHttpClient httpClient = Http.client;
                                httpClient.getClass();
                                // execute blocks the calling thread until the response arrives;
                                // I/O errors jump to the outer catch and become a Failure.
                                Response resp = httpClient.newCall(req).execute();
                                try {
                                    int statusCode = resp.code();
                                    ResponseBody responseBody = resp.body();
                                    String bodyText = null;
                                    if (responseBody != null) {
                                        // The whole body is read as text; a missing body gives an
                                        // ApiResult with null text. Any HTTP status, 4xx and 5xx
                                        // included, is returned as-is.
                                        bodyText = responseBody.string();
                                    }
                                    callResult = new ApiResult(statusCode, bodyText);
                                } catch (Throwable t) {
                                    // closeFinally closes the response while keeping t as the main
                                    // exception; the rethrow reaches the outer catch, which wraps
                                    // it.
                                    kotlin.io.CloseableKt.closeFinally(resp, t);
                                    throw t;
                                }
                                // Closed only on the normal path, after the body has been read.
                                resp.close();
                            } catch (Throwable t) {
                                callResult = new Failure(t);
                            }

                            // exceptionOrNull returns a cause only when callResult is a Failure,
                            // so successful ApiResults are not logged.
                            Throwable lookupErr = ResultKt.exceptionOrNull(callResult);
                            if (lookupErr != null) {
                                Log.e("ClientApiClient", "user-lookup error", lookupErr);
                            }

                            if (ResultKt.exceptionOrNull(callResult) != null) {
                                // Every failure, whether connecting or reading, becomes status 0
                                // with network_error, so code 0 signals that no HTTP status was
                                // received.
                                callResult = new ApiResult(0, (new JSONObject()).put("status", "network_error").put("message", "Kan user-lookup niet bereiken").toString());
                            }
                        } else {
                            // Also uses code 0, keeping status values reserved for real HTTP
                            // responses.
                            callResult = new ApiResult(0, (new JSONObject()).put("status", "invalid_url").put("message", "User-lookup URL ongeldig").toString());
                        }
                    }
                    return callResult;
                }

                case 1: {
                    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    String trimmed = StringsKt.trim(this.argument).toString();
                    Object resultVal;
                    if (trimmed.length() == 0) {
                        // An empty profile returns false with no request sent.
                        resultVal = Boolean.FALSE;
                    } else {
                        JSONObject payload = new JSONObject();
                        payload.put("profile", trimmed);
                        // The preferences must be set up before this runs; throwUninitialized
                        // reports that, and the throw null is reached only if that call returns.
                        SharedPreferences observedPrefs = AppState.prefs;
                        if (observedPrefs == null) {
                            AppState.throwUninitialized("prefs");
                            throw null;
                        }

                        String existingName = observedPrefs.getString("hostname", (String) null);
                        String displayName;
                        // The stored hostname is trimmed; a missing or blank value is sent as ""
                        // while "  Hall A " is sent as "Hall A".
                        if (existingName == null || (displayName = StringsKt.trim(existingName).toString()) == null || displayName.length() <= 0) {
                            displayName = null;
                        }
                        payload.put("display_name", displayName == null ? "" : displayName);

                        this.client.getClass();
                        // Used for ip_address when the address search throws.
                        Object fallbackAddress = "unknown";
                        Object hostAddress;
                        Object found = null;
                        try {
                            // Gathers every address of every interface into one list in
                            // enumeration order; a null enumeration fails getClass and is handled
                            // by the catch below.
                            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                            networkInterfaces.getClass();
                            ArrayList interfaces = Collections.list(networkInterfaces);
                            interfaces.getClass();
                            ArrayList candidates = new ArrayList();
                            for (Object networkInterface : interfaces) {
                                candidates.addAll(Collections.list(((NetworkInterface) networkInterface).getInetAddresses()));
                            }
                            Iterator iterator = candidates.iterator();
                            // first non-loopback IPv4 address
                            while (iterator.hasNext()) {
                                Object next = iterator.next();
                                InetAddress address = (InetAddress) next;
                                if (address.isLoopbackAddress()) {
                                    continue;
                                }
                                String candidateAddress = address.getHostAddress();
                                if (candidateAddress != null && !StringsKt.contains(candidateAddress, ":", false)) {
                                    found = next;
                                    break;
                                }
                            }
                            InetAddress selected = (InetAddress) found;
                            // With no qualifying address, or a null text form, the report still
                            // goes out with "unknown".
                            if (selected == null || (hostAddress = selected.getHostAddress()) == null) {
                                hostAddress = "unknown";
                            }
                        } catch (Throwable e) {
                            // Any exception during the search is captured instead of escaping, so
                            // the report is still sent, using fallbackAddress.
                            hostAddress = new Failure(e);
                        }

                        payload.put("ip_address", (String) (!(hostAddress instanceof Failure) ? hostAddress : fallbackAddress));
                        String body = payload.toString();
                        body.getClass();
                        // The JSON text is posted with the application/json media type.
                        RequestBody requestBody = RequestBody.create(body, AppState.toMediaType("application/json"));
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url("https://lobbyscreen.example/zermelo/displays/api/client-report/");
                        ApiClient.applyHeaders(this.client, requestBuilder);
                        requestBuilder.method("POST", requestBody);
                        Request request = requestBuilder.build();
                        try {
                            OkHttpClient httpClient = Http.client;
                            httpClient.getClass();
                            Response response = httpClient.newCall(request).execute();
                            try {
                                // A non-2xx status is logged and gives false; a 2xx status signals
                                // clientReportConfirmed with tryEmit, which does not suspend and
                                // whose result is ignored.
                                if (!response.isSuccessful()) {
                                    Log.w("ClientApiClient", "client-report confirm status=" + response.code());
                                    succeeded = false;
                                } else {
                                    ApiClient.clientReportConfirmed.tryEmit(kotlin.Unit.INSTANCE);
                                }
                            } catch (Throwable t) {
                                kotlin.io.CloseableKt.closeFinally(response, t);
                                throw t;
                            }
                            response.close();
                            // Boxes the flag, true only after a 2xx response.
                            resultVal = succeeded;
                        } catch (Throwable t) {
                            resultVal = new Failure(t);
                        }

                        Throwable throwable = ResultKt.exceptionOrNull(resultVal);
                        if (throwable != null) {
                            Log.e("ClientApiClient", "client-report confirm error", throwable);
                        }

                        Boolean fallback = Boolean.FALSE;
                        // Failures become false, so this variant returns true only after a
                        // successful response.
                        if (resultVal instanceof Failure) {
                            resultVal = fallback;
                        }
                    }
                    return resultVal;
                }

                default: {
                    CoroutineScope coroutineScope = (CoroutineScope) this.scope;
                    kotlin.ResultKt.throwOnFailure(previousResult);
                    JSONObject payload = new JSONObject();
                    // The argument is sent without trimming or checks, unlike the other two
                    // variants.
                    payload.put("status", this.argument);
                    String body = payload.toString();
                    body.getClass();
                    RequestBody requestBody = RequestBody.create(body, AppState.toMediaType("application/json"));
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url("https://lobbyscreen.example/zermelo/displays/api/command-status");
                    ApiClient.applyHeaders(this.client, requestBuilder);
                    requestBuilder.method("POST", requestBody);
                    Request request = requestBuilder.build();
                    Object resultVal;
                    try {
                        OkHttpClient httpClient = Http.client;
                        httpClient.getClass();
                        Response response = httpClient.newCall(request).execute();
                        try {
                            // Unlike the client report, a success here emits nothing; only
                            // failures are logged.
                            if (!response.isSuccessful()) {
                                Log.w("ClientApiClient", "command-status status=" + response.code());
                                succeeded = false;
                            }
                        } catch (Throwable t) {
                            kotlin.io.CloseableKt.closeFinally(response, t);
                            throw t;
                        }
                        response.close();
                        resultVal = succeeded;
                    } catch (Throwable t) {
                        resultVal = new Failure(t);
                    }

                    Throwable throwable = ResultKt.exceptionOrNull(resultVal);
                    if (throwable != null) {
                        Log.e("ClientApiClient", "command-status error", throwable);
                    }

                    Boolean fallback = Boolean.FALSE;
                    // True after a 2xx response, false after a non-2xx response or any exception.
                    return resultVal instanceof Failure ? fallback : resultVal;
                }
            }
        } catch (Throwable undeclared) {
            // Lets checked exceptions leave invokeSuspend without wrapping or a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown itself; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
