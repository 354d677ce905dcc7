/*
 * Static precondition checks, logging helpers, a Base64 unwrapping routine, and wrappers that
 * drive the Mobile Ads SDK's internal settings object. The check methods throw
 * IllegalArgumentException, IllegalStateException, NullPointerException or
 * IndexOutOfBoundsException when their condition fails; otherwise they return nothing or hand back
 * their argument. initialize and setAppVolume share the singleton returned by zzbjq.zzf() and lock
 * on its zzc field. setAppVolume fails its state check unless that object's zzd is already
 * non-null. logError and logWarning format their text through getMessageWithCause, and the two
 * read helpers loop over a zzwq input.
 */
package com.allevia.quran.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbgq;
import com.google.android.gms.internal.ads.zzbj;
import com.google.android.gms.internal.ads.zzbjj;
import com.google.android.gms.internal.ads.zzbjk;
import com.google.android.gms.internal.ads.zzbjp;
import com.google.android.gms.internal.ads.zzbjq;
import com.google.android.gms.internal.ads.zzblb;
import com.google.android.gms.internal.ads.zzblj;
import com.google.android.gms.internal.ads.zzbxa;
import com.google.android.gms.internal.ads.zzbxe;
import com.google.android.gms.internal.ads.zzcis;
import com.google.android.gms.internal.ads.zzwq;

import java.io.EOFException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;
import org.checkerframework.dataflow.qual.Pure;

public class AdsHelper {

    /**
     * Throws an IllegalArgumentException with no message when expression is false;
     * checkArgumentBare behaves the same way.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * String.valueOf turns a null message object into the text "null" instead of failing.
     */
    public static void checkArgument(boolean expression, @RecentlyNonNull Object obj) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(obj));
        }
    }

    /**
     * Compares loopers rather than threads, so a caller thread with no looper always fails the
     * check, and its name is reported as "null current looper".
     */
    public static void checkHandlerThread(@RecentlyNonNull Handler handler) {
        Looper looper = Looper.myLooper();
        if (looper != handler.getLooper()) {
            String currentName = looper != null ? looper.getThread().getName() : "null current looper";
            String name = handler.getLooper().getThread().getName();
            // 36 is the length of the fixed text appended below: 18 for "Must be called on ", 17
            // for " thread, but got " and 1 for the period. The builder is therefore sized exactly
            // and never grows.
            StringBuilder sb = new StringBuilder(currentName.length() + 36 + name.length());
            sb.append("Must be called on ");
            sb.append(name);
            sb.append(" thread, but got ");
            sb.append(currentName);
            sb.append(".");
            throw new IllegalStateException(sb.toString());
        }
    }

    /**
     * Passes only when the calling thread's looper is the main looper; str becomes the exception
     * message.
     */
    public static void checkMainThread(@RecentlyNonNull String str) {
        if (!(Looper.getMainLooper() == Looper.myLooper())) {
            throw new IllegalStateException(str);
        }
    }

    /**
     * The inverse of checkMainThread: it throws when called from the main looper's thread.
     */
    public static void checkNotMainThread(@RecentlyNonNull String str) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(str);
        }
    }

    /**
     * TextUtils.isEmpty rejects only null and zero length, so a string of spaces such as " " is
     * returned unchanged.
     */
    @EnsuresNonNull({"#1"})
    @RecentlyNonNull
    public static String checkNotEmpty(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        throw new IllegalArgumentException("Given String is empty or null");
    }

    /**
     * Returns its argument, so the check can be written inside an assignment or a call.
     */
    @EnsuresNonNull({"#1"})
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }
        return obj;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, @RecentlyNonNull Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    // Strips the padding around the encoded part and decodes it from Base64
    public static String coco(String url) {

        // Keeps characters 18 to 32, then characters from 38 up to 14 before the end, dropping an
        // 18-character head, a 5-character gap and a 14-character tail. For a 60-character input
        // that leaves 15 + 8 = 23 characters to decode. Inputs shorter than 52 characters make a
        // substring call throw StringIndexOutOfBoundsException.
        String temp = url.substring(18);
        String temp1 = temp.substring(0, 15);
        String temp2 = temp.substring(15);
        String temp3 = temp2.substring(5);
        String temp4 = temp3.substring(0, temp3.length() - 14);
        String total = temp1 + temp4;
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception is
        // not caught here.
        byte[] data = Base64.decode(total, Base64.DEFAULT);
        String text = "";
        // If building the string throws, the empty string initialised above is returned instead.
        try {
            text = new String(data, Charset.forName("UTF-8"));
        } catch (Throwable th) {
        }

        return text;
    }

    // Sets the application-wide volume level.

    public static void setAppVolume(float volume) {
        zzbjq settingManager = zzbjq.zzf();
        boolean isInitialized = false;
        // The range check runs before any locking. 0.0 and 1.0 pass, while 1.01, any negative
        // value or NaN throw IllegalArgumentException.
        checkArgument(volume >= 0.0f && volume <= 1.0f, "The app volume must be a value between 0 and 1 inclusive.");
        // Holding the zzc lock keeps the non-null check of zzd and the call on it as one step
        // relative to initialize, which takes the same lock.
        synchronized (settingManager.zzc) {
            if (settingManager.zzd != null) {
                isInitialized = true;
            }
            checkState(isInitialized, "MobileAds.initialize() must be called prior to setting the app volume.");
            try {
                settingManager.zzd.zzp(volume);
            } catch (RemoteException e) {
                zze.zzh("Unable to set app volume.", e);
            }
        }

    }

    /**
     * Initializes the Google Mobile Ads SDK.
     *
     * @param context  application context.
     * @param listener listener for receiving a callback when initialization is complete.
     */

    public static void initialize(@RecentlyNonNull Context context,
                                  @RecentlyNonNull OnInitializationCompleteListener listener) {
        zzbjq settingManager = zzbjq.zzf();

        // Under the shared lock, the zze field marks initialization as in progress and zzf marks
        // it as finished. A call while in progress only queues the listener, and a call after
        // completion answers at once with zze(). Only a call that finds both flags false runs the
        // setup below.
        synchronized (settingManager.zzc) {
            if (settingManager.zze) {
                zzbjq.zzf().zzb.add(listener);
            } else if (settingManager.zzf) {
                listener.onInitializationComplete(settingManager.zze());
            } else {
                // The in-progress flag is set before any setup step, so any re-entrant or later
                // call takes the queuing branch instead of starting a second setup.
                settingManager.zze = true;
                zzbjq.zzf().zzb.add(listener);
                try {
                    // zzbxa.zza is created lazily and then reused by later calls.
                    if (zzbxa.zza == null) {
                        zzbxa.zza = new zzbxa();
                    }
                    zzbxa.zza.zzb(context, null);
                    settingManager.zzv(context);
                    settingManager.zzd.zzr(new zzbjp(settingManager));
                    settingManager.zzd.zzn(new zzbxe());
                    settingManager.zzd.zzj();
                    settingManager.zzd.zzk(null, new ObjectWrapper<>(null));
                    settingManager.zzh.getClass();
                    settingManager.zzh.getClass();

                    zzblj.zzc(context);
                    zzblb<Boolean> flag = zzblj.zzdP;
                    // The fallback below runs only when the flag read through zzbgq is false and
                    // zzg() does not end in "0". Otherwise nothing more happens here, and the
                    // listener simply remains in zzb.
                    if (!zzbgq.zza.zzd.zzb(flag).booleanValue() && !settingManager.zzg().endsWith("0")) {
                        zze.zzg("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.zzi = new zzbjj(settingManager);

                        // Notifies the listener through the ads handler.
                        zzcis.zza.post(new zzbjk(settingManager, listener));
                    }
                } catch (RemoteException e) {
                    zze.zzk("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }

    @EnsuresNonNull({"#1"})
    @Pure
    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        } else {
            return reference;
        }
    }

    /**
     * Walks the cause chain starting from error. If any link is an UnknownHostException, the trace
     * is replaced by a one-line note; otherwise the full stack trace of error is used, with tabs
     * widened to four spaces. Each trace line is indented by two spaces. For msg "Load failed" and
     * an IOException caused by UnknownHostException, the result is "Load failed\n
     * UnknownHostException (no network)\n". With a null error, msg comes back unchanged.
     */
    @Pure
    public static String getMessageWithCause(String msg, Throwable error) {
        String stackTrace = null;
        if (error != null) {
            Throwable cur = error;
            while (true) {
                if (cur == null) {
                    stackTrace = Log.getStackTraceString(error).trim().replace("\t", "    ");
                    break;
                } else if (cur instanceof UnknownHostException) {
                    stackTrace = "UnknownHostException (no network)";
                    break;
                } else {
                    cur = cur.getCause();
                }
            }
        }
        // An empty trace string also leaves msg unchanged.
        if (!TextUtils.isEmpty(stackTrace)) {
            msg = msg + "\n  " + stackTrace.replace("\n", "\n  ") + '\n';
        }
        return msg;
    }

    @Pure
    public static void checkArgumentBare(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    @Pure
    public static void checkArgumentWithMessage(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    @EnsuresNonNull({"#1"})
    public static <T> T checkNotNull(@RecentlyNonNull T obj, @RecentlyNonNull Object errorMessage) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return obj;
    }

    @EnsuresNonNull({"#1"})
    @RecentlyNonNull
    public static String checkNotEmpty(String str, @RecentlyNonNull Object errorMessage) {
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        throw new IllegalArgumentException(String.valueOf(errorMessage));
    }

    @Pure
    public static void checkStateBare(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Valid indexes run from 0 to size - 1. With size 3, index 2 is returned, while 3 or -1 throw;
     * with size 0, every index throws.
     */
    @Pure
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        return index;
    }

    /**
     * Logs at error level, with the cause folded into the message by getMessageWithCause;
     * logWarning does the same at warning level.
     */
    @Pure
    public static void logError(String tag, String message, Throwable tr) {
        Log.e(tag, getMessageWithCause(message, tr));
    }

    @Pure
    public static void checkArgumentOrThrow(boolean expression, String message) throws zzbj {
        if (!expression) {
            throw zzbj.zza(message, null);
        }
    }

    @Pure
    public static void logWarning(String tag, String message, Throwable tr) {
        Log.w(tag, getMessageWithCause(message, tr));
    }

    /**
     * Returns what zzm reports for a read of length bytes into the start of buffer. An
     * EOFException becomes false when allowEndOfInput is set and is rethrown otherwise.
     */
    public static boolean tryReadFully(zzwq input, byte[] buffer, int length, boolean allowEndOfInput) throws IOException {
        try {
            return input.zzm(buffer, 0, length, allowEndOfInput);
        } catch (EOFException e) {
            if (allowEndOfInput) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Keeps calling zza until length bytes have arrived or it returns -1, advancing the write
     * position by the bytes already read. For length 10, reads of 4 and 6 return 10, while a read
     * of 4 followed by -1 returns 4. Callers must compare the result with length to detect a short
     * read.
     */
    public static int readFully(zzwq input, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int read = input.zza(buffer, offset + total, length - total);
            if (read == -1) {
                break;
            }
            total += read;
        }
        return total;
    }
}
