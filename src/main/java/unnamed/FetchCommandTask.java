package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

/**
 * Coroutine body shared by four endpoints. caseIndex picks the request. Each branch returns one of
 * three things: the parsed JSON, whatever ApiClient.b returns for the status, or null when
 * anything was thrown.
 */
public final class FetchCommandTask extends SuspendLambda implements Function2 {
    public Object receiver;
    // Selects the endpoint: 0 check-command, 1 client-report, 2 display-assets, else emergency-mode
    public final int caseIndex;
    public final ApiClient client;

    public FetchCommandTask(ApiClient client, Continuation2 continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.client = client;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        switch (this.caseIndex) {
            case 0:
                // All four branches are identical. caseIndex travels through create, so invoke
                // always runs a fresh copy rather than this instance.
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 1:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            case 2:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.a);
            default:
                return ((FetchCommandTask) create((Continuation2) continuation, (CoroutineScope) scope)).invokeSuspend(Unit.a);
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
                CoroutineUtilsKt.j0(previousResult);
                HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
                httpRequestBuilder.s("https://signage.example/zermelo/api/check-command");
                // The emergency-mode branch skips this call and sets its X-API-Key and
                // X-DisplayName headers itself.
                ApiClient.a(client, httpRequestBuilder);
                httpRequestBuilder.g();
                Request2 request = new Request2(httpRequestBuilder);
                Object result;
                try {
                    HttpClient httpClient = Http.a;
                    // The call blocks. The body is read into a string before the response is
                    // closed.
                    Response response = new Call(httpClient, request).c();
                    try {
                        int statusCode = response.f;
                        ResponseBody responseBody = response.i;
                        String body = responseBody != null ? responseBody.g() : null;
                        // When r is false, the status is logged and ApiClient.b's return value
                        // becomes the result as is, without JSON parsing.
                        if (!response.r) {
                            Log.w("ClientApiClient", "check-command status=" + statusCode);
                            result = ApiClient.b(client, statusCode, body);
                        } else {
                            // A success with no body yields null. A body that is not valid JSON
                            // throws JSONException, and the task then returns null.
                            result = body == null ? null : new JSONObject(body);
                        }
                        // A failure while closing replaces a result that was already parsed, so
                        // the caller gets null even after a successful request.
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
                                CloseableKt.i(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    // Errors from the call itself, such as an IOException, land here.
                    result = new Failure(error);
                }
                // Errors are only logged. Callers get null for a failure and cannot tell it apart
                // from a success with no body.
                Throwable failure = ResultKt.a(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "check-command error", failure);
                }
                return result instanceof Failure ? null : result;
            }
            case 1: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                CoroutineUtilsKt.j0(previousResult);
                HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
                httpRequestBuilder.s("https://signage.example/zermelo/api/client-report");
                ApiClient.a(client, httpRequestBuilder);
                httpRequestBuilder.g();
                Request2 request = new Request2(httpRequestBuilder);
                Object result;
                try {
                    HttpClient httpClient = Http.a;
                    Response response = new Call(httpClient, request).c();
                    try {
                        int statusCode = response.f;
                        ResponseBody responseBody = response.i;
                        String body = responseBody != null ? responseBody.g() : null;
                        if (!response.r) {
                            Log.w("ClientApiClient", "client-report status=" + statusCode);
                            result = ApiClient.b(client, statusCode, body);
                        } else if (body == null) {
                            result = null;
                        } else {
                            // Only this branch calls ApiClient.b.j, and only on a success with a
                            // body. The call happens before parsing, so it has already run even if
                            // parsing then fails and null is returned.
                            ApiClient.b.j(Unit.a);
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
                                CloseableKt.i(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.a(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "client-report error", failure);
                }
                return result instanceof Failure ? null : result;
            }
            case 2: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                CoroutineUtilsKt.j0(previousResult);
                HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
                httpRequestBuilder.s("https://signage.example/zermelo/api/display-assets");
                ApiClient.a(client, httpRequestBuilder);
                httpRequestBuilder.g();
                Request2 request = new Request2(httpRequestBuilder);
                Object result;
                try {
                    HttpClient httpClient = Http.a;
                    Response response = new Call(httpClient, request).c();
                    try {
                        int statusCode = response.f;
                        ResponseBody responseBody = response.i;
                        String body = responseBody != null ? responseBody.g() : null;
                        if (!response.r) {
                            Log.w("ClientApiClient", "display-assets status=" + statusCode);
                            result = ApiClient.b(client, statusCode, body);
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
                                CloseableKt.i(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.a(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "display-assets error", failure);
                }
                return result instanceof Failure ? null : result;
            }
            default: {
                CoroutineScope coroutineScope = (CoroutineScope) this.receiver;
                CoroutineUtilsKt.j0(previousResult);
                // AppState.g must be set before this runs. Otherwise this ends in throw null,
                // which sits outside the try, so the exception reaches the caller instead of
                // becoming null.
                SharedPreferences sharedPreferences = AppState.g;
                if (sharedPreferences == null) {
                    AppState.L("prefs");
                    throw null;
                }
                // A missing api_key is still sent, as an empty header.
                String apiKey = sharedPreferences.getString("api_key", null);
                if (apiKey == null) {
                    apiKey = "";
                }
                SharedPreferences hostnamePreferences = AppState.g;
                if (hostnamePreferences == null) {
                    AppState.L("prefs");
                    throw null;
                }
                String hostname = hostnamePreferences.getString("hostname", null);
                // The hostname passes through StringUtils.v0. An empty result counts as missing,
                // and a missing name is sent as an empty X-DisplayName.
                String displayName = hostname != null ? StringUtils.v0(hostname).toString() : null;
                if (displayName == null || displayName.length() <= 0) {
                    displayName = null;
                }
                if (displayName == null) {
                    displayName = "";
                }
                HttpRequestBuilder httpRequestBuilder = new HttpRequestBuilder();
                httpRequestBuilder.s("https://signage.example/zermelo/api/emergency-mode");
                httpRequestBuilder.a("X-API-Key", apiKey);
                httpRequestBuilder.a("X-DisplayName", displayName);
                httpRequestBuilder.g();
                Request2 request = new Request2(httpRequestBuilder);
                Object result;
                try {
                    ClientLock clientLock = ApiClient.a;
                    HttpClient httpClient = Http.a;
                    Response response = new Call(httpClient, request).c();
                    try {
                        int statusCode = response.f;
                        ResponseBody responseBody = response.i;
                        String body = responseBody != null ? responseBody.g() : null;
                        if (!response.r) {
                            Log.w("ClientApiClient", "emergency-mode status=" + statusCode);
                            result = ApiClient.b(client, statusCode, body);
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
                                CloseableKt.i(response, error);
                                throw rethrown;
                            } catch (Throwable closeError) {
                                result = new Failure(closeError);
                            }
                        }
                    }
                } catch (Throwable error) {
                    result = new Failure(error);
                }
                Throwable failure = ResultKt.a(result);
                if (failure != null) {
                    Log.e("ClientApiClient", "emergency-mode error", failure);
                }
                return result instanceof Failure ? null : result;
            }
        }
    }
}
