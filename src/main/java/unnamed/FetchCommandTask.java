/*
 * Runs one blocking GET against one of four API endpoints and turns the outcome into a plain value
 * for the coroutine caller. invoke builds a fresh task through create, which copies the client and
 * caseIndex and stores the scope as receiver, then runs invokeSuspend on that copy at once. Cases
 * 0 to 2 take their headers from ApiClient.applyHeaders, while the emergency-mode case builds
 * X-API-Key and X-DisplayName itself from AppState.prefs. Once the request is under way, each case
 * reads the whole body, closes the response, wraps anything thrown in a Failure, logs it and
 * returns null in its place.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Coroutine body shared by four endpoints. caseIndex picks the request. Each branch returns one of
 * three things: the parsed JSON, what ApiClient.errorResult returns for the status, or null when
 * anything was thrown.
 */
public final class FetchCommandTask extends SuspendLambda implements Function2 {
    /**
     * Set by create on the new task to the scope it was given.
     */
    public Object receiver;
    // Selects the endpoint: 0 check-command, 1 client-report, 2 display-assets, else emergency-mode
    public final int caseIndex;
    /**
     * Supplies the shared headers for cases 0 to 2 and the error value for all four cases.
     */
    public final ApiClient client;

    /**
     * The arity 2 passed to super matches the (scope, continuation) pair that invoke receives.
     */
    public FetchCommandTask(ApiClient client, Continuation2 continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.client = client;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // All branches do the same thing; create carries caseIndex over to the new task, so this
        // switch does not change which endpoint runs.
        switch (this.caseIndex) {
            case 0:
                // Each call runs on a new task, so receiver is never shared between invocations.
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 1:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 2:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation2 create(Continuation2 continuation, Object scope) {
        switch (this.caseIndex) {
            case 0: {
                FetchCommandTask task = new FetchCommandTask(this.client, continuation, 0);
                task.receiver = scope;
                return task;
            }
            case 1: {
                FetchCommandTask task = new FetchCommandTask(this.client, continuation, 1);
                task.receiver = scope;
                return task;
            }
            case 2: {
                FetchCommandTask task = new FetchCommandTask(this.client, continuation, 2);
                task.receiver = scope;
                return task;
            }
            default: {
                // Any caseIndex outside 0 to 2 is normalised to 3, which invokeSuspend also sends
                // to the emergency-mode branch.
                FetchCommandTask task = new FetchCommandTask(this.client, continuation, 3);
                task.receiver = scope;
                return task;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object previousResult) {
        int caseIndex = this.caseIndex;
        ApiClient client = this.client;
        switch (caseIndex) {
            case 0: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                // Rethrows if the value passed in is a failed result, before any request is built.
                kotlin.ResultKt.throwOnFailure(previousResult);
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url("https://signage.example/zermelo/api/check-command");
                // Adds the client's shared headers; the emergency-mode branch sets its own
                // instead.
                ApiClient.applyHeaders(client, httpRequestBuilder);
                httpRequestBuilder.get();
                Request request = httpRequestBuilder.build();
                Object result;
                try {
                    OkHttpClient httpClient = Http.client;
                    // execute blocks the calling thread until the response arrives; connection
                    // errors throw and reach the outer catch as a Failure.
                    Response response = httpClient.newCall(request).execute();
                    try {
                        int statusCode = response.code();
                        ResponseBody responseBody = response.body();
                        // The whole body is read as text before the status check, so error bodies
                        // reach errorResult too; a null body gives null text.
                        String body = responseBody != null ? responseBody.string() : null;
                        // When isSuccessful is false, the status is logged and errorResult's value
                        // becomes the result as is, without JSON parsing.
                        if (!response.isSuccessful()) {
                            Log.w("ClientApiClient", "check-command status=" + statusCode);
                            result = ApiClient.errorResult(client, statusCode, body);
                        } else {
                            // A body that is not a JSON object makes the JSONObject constructor
                            // throw, which ends as a Failure and a null return.
                            result = body == null ? null : new JSONObject(body);
                        }
                        try {
                            // A close failure replaces even a parsed result with a Failure, so the
                            // call returns null.
                            response.close();
                        } catch (Throwable closeError) {
                            result = new Failure(closeError);
                        }
                    } catch (Throwable error) {
                        // An error from reading or parsing is rethrown and caught at once so
                        // closeFinally closes the response with that error attached; every path
                        // through this block stores a Failure, holding the original error or
                        // whatever closing threw.
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            try {
                                kotlin.io.CloseableKt.closeFinally(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    // Catches failures from building or executing the call, before any response
                    // exists.
                    result = new Failure(error);
                }
                // exceptionOrNull yields the Throwable inside a Failure and null for plain values,
                // so only thrown errors are logged here; error statuses were logged as warnings
                // above.
                Throwable failure = ResultKt.exceptionOrNull(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "check-command error", failure);
                }
                // A successful response with no body also returns null, so the caller cannot tell
                // it apart from a thrown error.
                return result instanceof Failure ? null : result;
            }
            // Same request and error handling as case 0, differing only in the path, the log tags
            // and the confirmation emitted on success.
            case 1: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                kotlin.ResultKt.throwOnFailure(previousResult);
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url("https://signage.example/zermelo/api/client-report");
                ApiClient.applyHeaders(client, httpRequestBuilder);
                httpRequestBuilder.get();
                Request request = httpRequestBuilder.build();
                Object result;
                try {
                    OkHttpClient httpClient = Http.client;
                    Response response = httpClient.newCall(request).execute();
                    try {
                        int statusCode = response.code();
                        ResponseBody responseBody = response.body();
                        String body = responseBody != null ? responseBody.string() : null;
                        if (!response.isSuccessful()) {
                            Log.w("ClientApiClient", "client-report status=" + statusCode);
                            result = ApiClient.errorResult(client, statusCode, body);
                        } else if (body == null) {
                            result = null;
                        } else {
                            // Only this branch emits clientReportConfirmed, and only on a success with a
                            // body. The call happens before parsing, so it has already run even if
                            // parsing then fails and null is returned.
                            ApiClient.clientReportConfirmed.tryEmit(kotlin.Unit.INSTANCE);
                            result = new JSONObject(body);
                        }
                        try {
                            response.close();
                        } catch (Throwable closeError) {
                            result = new Failure(closeError);
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            try {
                                kotlin.io.CloseableKt.closeFinally(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.exceptionOrNull(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "client-report error", failure);
                }
                return result instanceof Failure ? null : result;
            }
            // Identical to case 0 apart from the path and the log tags.
            case 2: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                kotlin.ResultKt.throwOnFailure(previousResult);
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url("https://signage.example/zermelo/api/display-assets");
                ApiClient.applyHeaders(client, httpRequestBuilder);
                httpRequestBuilder.get();
                Request request = httpRequestBuilder.build();
                Object result;
                try {
                    OkHttpClient httpClient = Http.client;
                    Response response = httpClient.newCall(request).execute();
                    try {
                        int statusCode = response.code();
                        ResponseBody responseBody = response.body();
                        String body = responseBody != null ? responseBody.string() : null;
                        if (!response.isSuccessful()) {
                            Log.w("ClientApiClient", "display-assets status=" + statusCode);
                            result = ApiClient.errorResult(client, statusCode, body);
                        } else {
                            result = body == null ? null : new JSONObject(body);
                        }
                        try {
                            response.close();
                        } catch (Throwable closeError) {
                            result = new Failure(closeError);
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            try {
                                kotlin.io.CloseableKt.closeFinally(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.exceptionOrNull(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "display-assets error", failure);
                }
                return result instanceof Failure ? null : result;
            }
            default: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                kotlin.ResultKt.throwOnFailure(previousResult);
                // AppState.prefs must be set before this runs. Otherwise throwUninitialized throws here,
                // which sits outside the try, so the exception reaches the caller instead of
                // becoming null.
                SharedPreferences sharedPreferences = AppState.prefs;
                if (sharedPreferences == null) {
                    AppState.throwUninitialized("prefs");
                    throw null;
                }
                // A missing api_key is still sent, as an empty X-API-Key header.
                String apiKey = sharedPreferences.getString("api_key", null);
                if (apiKey == null) {
                    apiKey = "";
                }
                SharedPreferences hostnamePreferences = AppState.prefs;
                if (hostnamePreferences == null) {
                    AppState.throwUninitialized("prefs");
                    throw null;
                }
                String hostname = hostnamePreferences.getString("hostname", null);
                // The hostname is trimmed. An empty result counts as missing,
                // and a missing name is sent as an empty X-DisplayName.
                String displayName = hostname != null ? StringsKt.trim(hostname).toString() : null;
                if (displayName == null || displayName.length() <= 0) {
                    displayName = null;
                }
                // For example, a stored hostname of "  lobby " is sent as "lobby", and one made
                // only of spaces is sent as an empty header.
                if (displayName == null) {
                    displayName = "";
                }
                Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url("https://signage.example/zermelo/api/emergency-mode");
                // applyHeaders is not called in this branch, so these two headers are the only
                // ones it sets.
                httpRequestBuilder.header("X-API-Key", apiKey);
                httpRequestBuilder.header("X-DisplayName", displayName);
                httpRequestBuilder.get();
                Request request = httpRequestBuilder.build();
                Object result;
                try {
                    OkHttpClient httpClient = Http.client;
                    Response response = httpClient.newCall(request).execute();
                    try {
                        int statusCode = response.code();
                        ResponseBody responseBody = response.body();
                        String body = responseBody != null ? responseBody.string() : null;
                        if (!response.isSuccessful()) {
                            Log.w("ClientApiClient", "emergency-mode status=" + statusCode);
                            // An error status still goes through errorResult with the client, even
                            // though this branch built its own headers.
                            result = ApiClient.errorResult(client, statusCode, body);
                        } else {
                            result = body == null ? null : new JSONObject(body);
                        }
                        try {
                            response.close();
                        } catch (Throwable closeError) {
                            result = new Failure(closeError);
                        }
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } catch (Throwable rethrown) {
                            try {
                                kotlin.io.CloseableKt.closeFinally(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.exceptionOrNull(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "emergency-mode error", failure);
                }
                // As in the other branches, a Failure is reduced to null after being logged.
                return result instanceof Failure ? null : result;
            }
        }
    }
}
