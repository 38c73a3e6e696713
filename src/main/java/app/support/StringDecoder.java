/*
 * Collects static helpers used across the app: null and arity checks, coroutine context merging
 * and coroutine start-up, nested-scroll and edge-effect calls that fall back on older platform
 * versions, and TextView padding and text-metrics helpers. It also shifts strings against a key
 * table, reads binary path data and parcelables from streams, and decides from stored preference
 * times whether ads may be shown. The drawing helpers render a chart frame, a smoothed curve
 * through points, and a movement arrow with time labels. drawForecastArrow calls computeArrows
 * once per candidate period and keeps the first layout that fits. Each of the null and arity
 * checks passes this class's name to trimStackTrace, so the exceptions they throw start at the
 * calling method.
 */
package app.support;

import coroutines.ContextKey;
import coroutines.CoroutineContext;
import coroutines.ContextElement;
import coroutines.Continuation;
import coroutines.ElementKey;
import coroutines.ContextFolder;
import coroutines.EmptyCoroutineContext;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.appcompat.widget.FloatMatrix;
import androidx.core.widget.TextViewCompat;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.fragment.app.d1_2;

import ads.AdKind;
import kotlin.Unit;
import app.topics.TopicsRequest;
import app.regen.ui.PrefsKeys;
import app.regen.ui.KeyTable;
import app.regen.ui.ServerTask;

import com.lantanix.regenvorschau.showforecast.ForecastData;
import com.lantanix.regenvorschau.showforecast.LabelBox;
import com.lantanix.regenvorschau.showforecast.LabelLayout;
import com.lantanix.regenvorschau.showforecast.ScrollState;

import continuations.BaseContinuationImpl;
import continuations.ContinuationImpl;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;

import dispatch.ContextKeys;
import dispatch.CopyFolder;
import dispatch.CopyableElementCheck;
import dispatch.CoroutineDispatcher;
import dispatch.CoroutineExceptionHandler;
import dispatch.CoroutineExceptions;
import dispatch.Dispatchers;
import dispatch.JobImpl;
import dispatch.LaunchedCoroutine;
import dispatch.UndispatchedKey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import handlers.ExceptionHandlerImpl;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.reflect.KClass;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.FunctionBase;

import scopes.ContextScope;
import scopes.DispatchSupport;
import scopes.DispatchedContinuation;

import viewcompat.IntPair;
import viewcompat.UnhandledKeyEventManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Only runSuspend is an instance member; every other member is static and is used without an
 * instance.
 */
public abstract class StringDecoder {
  public static boolean enabled;
  public static Method reflectedMethod;

  /**
   * Removing a key from a single element gives the empty context when the key is the element's
   * own, and otherwise the element unchanged, because there is nothing else in it to remove. A
   * null key fails in checkParameterNotNull before getKey is compared.
   */
  public static CoroutineContext minusKey(ContextElement elementVar, ContextKey contextKey) {
    checkParameterNotNull(contextKey, "key");
    return (objectsEqual(elementVar.getKey(), contextKey)) ? EmptyCoroutineContext.instance : elementVar;
  }

  /**
   * Returns the parent's own answer. A parent built against an interface without this method
   * raises AbstractMethodError, which is logged and reported as not consumed.
   */
  public static boolean onNestedFling(ViewParent viewParent, View view, float f, float f2, boolean z) {
    try {
      return viewParent.onNestedFling(view, f, f2, z);
    } catch (AbstractMethodError e) {
      Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedFling", e);
      return false;
    }
  }

  /**
   * Same fallback as onNestedFling: AbstractMethodError is logged and the fling counts as not
   * consumed.
   */
  public static boolean onNestedPreFling(ViewParent viewParent, View view, float f, float f2) {
    try {
      return viewParent.onNestedPreFling(view, f, f2);
    } catch (AbstractMethodError e) {
      Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedPreFling", e);
      return false;
    }
  }

  /**
   * Parents implementing NestedScrollingParent2 get the typed call with i3. Any other parent only
   * receives type 0, the touch type, and other types are dropped, so iArr stays as the caller left
   * it.
   */
  public static void onNestedPreScroll(ViewParent viewParent, View view, int i, int i2, int[] iArr, int i3) {
    if (viewParent instanceof NestedScrollingParent2) {
      ((NestedScrollingParent2) viewParent).onNestedPreScroll(view, i, i2, iArr, i3);
      return;
    }
    if (i3 == 0) {
      try {
        viewParent.onNestedPreScroll(view, i, i2, iArr);
      } catch (AbstractMethodError e) {
        Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedPreScroll", e);
      }
    }
  }

  public static void onNestedScroll(ViewParent viewParent, View view, int i, int i2, int i3, int i4, int i5, int[] iArr) {
    if (viewParent instanceof NestedScrollingParent3) {
      ((NestedScrollingParent3) viewParent).onNestedScroll(view, i, i2, i3, i4, i5, iArr);
      return;
    }
    // Before forwarding to a parent without the consumed-array variant, the whole unconsumed
    // distance is added to iArr, so callers treat it as consumed; e.g. iArr {0,0} with i3=5 and
    // i4=-2 becomes {5,-2}.
    iArr[0] = iArr[0] + i3;
    iArr[1] = iArr[1] + i4;
    // From here the same type filter as in onNestedPreScroll applies: NestedScrollingParent2 gets
    // the typed call, and other parents only type 0.
    if (viewParent instanceof NestedScrollingParent2) {
      ((NestedScrollingParent2) viewParent).onNestedScroll(view, i, i2, i3, i4, i5);
    } else if (i5 == 0) {
      try {
        viewParent.onNestedScroll(view, i, i2, i3, i4);
      } catch (AbstractMethodError e) {
        Log.e("ViewParentCompat", "ViewParent " + viewParent + " does not implement interface method onNestedScroll", e);
      }
    }
  }

  /**
   * On API 31 and later the edge effect reports how much of the pull it used. Older versions give
   * no such result, so the whole delta f is returned as if it were all used.
   */
  public static float pullEdge(EdgeEffect edge, float f, float f2) {
    if (Build.VERSION.SDK_INT >= 31) {
      return edge.onPullDistance(f, f2);
    }
    edge.onPull(f, f2);
    return f;
  }

  /**
   * Adding an element to a context is the general merge with the element as the left side.
   */
  public static CoroutineContext plusContext(ContextElement contextElement, CoroutineContext contextVar) {
    checkParameterNotNull(contextVar, "context");
    return combineContexts(contextElement, contextVar);
  }

  /**
   * Folds each element of contextVar2 into contextVar through mergeFolder. Adding the empty
   * context short-circuits and returns contextVar unchanged.
   */
  public static CoroutineContext combineContexts(CoroutineContext contextVar, CoroutineContext contextVar2) {
    checkParameterNotNull(contextVar2, "context");
    return (contextVar2 != EmptyCoroutineContext.instance) ? (CoroutineContext) contextVar2.fold(contextVar, ContextFolder.mergeFolder) : contextVar;
  }

  /**
   * Reads a command character and then its float operands, until an 'e' ends the path. Upper-case
   * M, L and C take absolute coordinates, lower-case m and l relative ones. Each float is four
   * bytes as DataInputStream reads them. At end of stream read() returns -1, which casts to char
   * 0xFFFF and falls into the default branch, so a stream that stops between commands ends in
   * IOException instead of a partial path.
   */
  public static Path readPath(DataInputStream in) throws IOException{
    char c;
    Path mPath = new Path();
    do {
      switch (c = (char) in.read()) {
        case 'C':
          mPath.cubicTo(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
          break;
        case 'L':
          mPath.lineTo(in.readFloat(), in.readFloat());
          break;
        case 'l':
          mPath.rLineTo(in.readFloat(), in.readFloat());
          break;
        case 'M':
          mPath.moveTo(in.readFloat(), in.readFloat());
          break;
        case 'Z':
          mPath.close();
          break;
        case 'e':
          break;
        case 'm':
          mPath.rMoveTo(in.readFloat(), in.readFloat());
          break;
        default:
          throw new IOException(decode("Srnomrp\u001dt]wf!bqkqdob", true, KeyTable.keys));
      }
    } while (c != 'e');
    return mPath;
  }

  /**
   * Swaps from both ends inward over arr[offset .. offset+length-1]; e.g. {1,2,3,4} with offset 1
   * and length 3 becomes {1,4,3,2}. Lengths below 2 leave the array untouched.
   */
  public static void reverseBytes(byte[] arr, int offset, int length) {
    if (length < 2) return;
    int l = offset, r = offset + length - 1;
    while (l < r) {
      byte b = arr[l];
      arr[l++] = arr[r];
      arr[r--] = b;
    }
  }

  /**
   * Drops every frame up to and including the last one whose class name equals packageName, so the
   * trace begins at the frame after it. When no frame matches, lastix stays -1 and the whole trace
   * is kept.
   */
  public static void trimStackTrace(String packageName, RuntimeException e) {
    StackTraceElement[] fullStack = e.getStackTrace();
    int endix = fullStack.length, lastix = -1;
    for (int ix = 0; ix < endix; ix++)
      if (packageName.equals(fullStack[ix].getClassName()))
        lastix = ix;
    e.setStackTrace(Arrays.copyOfRange(fullStack, lastix + 1, endix));
  }

  /**
   * Font top (with font padding) and ascent are both negative, so i + i2 is the gap left above the
   * glyphs; e.g. ascent -20 and i=30 give a top padding of 10. When i does not exceed that
   * distance the padding is left unchanged. Negative heights are rejected on every API level,
   * before the platform call on API 28 and later.
   */
  public static void setFirstBaselineToTopHeight(TextView textView, int i) {
    if (i < 0) {
      throw new IllegalArgumentException();
    }
    int i2;
    Paint.FontMetricsInt currentFontMetrics;
    if (Build.VERSION.SDK_INT >= 28) {
      textView.setFirstBaselineToTopHeight(i);
      return;
    }
    TextPaint currentPaint = textView.getPaint();
    if (textView.getIncludeFontPadding()) {
      currentFontMetrics = currentPaint.getFontMetricsInt();
      i2 = currentFontMetrics.top;
    } else {
      currentFontMetrics = currentPaint.getFontMetricsInt();
      i2 = currentFontMetrics.ascent;
    }
    if (i > Math.abs(i2)) {
      textView.setPadding(
        textView.getPaddingLeft(),
        (i + i2),
        textView.getPaddingRight(),
        textView.getPaddingBottom());
    }
  }

  /**
   * Bottom counterpart of the top helper. Descent and bottom are positive, so e.g. descent 8 with
   * iReserveHeight 12 sets a bottom padding of 4. Heights up to the descent leave padding
   * unchanged. There is no platform branch here; every API level uses the padding path.
   */
  public static void setLastBaselineToBottomHeight(TextView textView, int iReserveHeight) {
    if (iReserveHeight < 0) {
      throw new IllegalArgumentException();
    }
    TextPaint tp = textView.getPaint();
    int iDescent = textView.getIncludeFontPadding()
      ? tp.getFontMetricsInt().bottom
      : tp.getFontMetricsInt().descent;
    if (iReserveHeight > Math.abs(iDescent)) {
      textView.setPadding(
        textView.getPaddingLeft(),
        textView.getPaddingTop(),
        textView.getPaddingRight(),
        (iReserveHeight - iDescent));
    }
  }

  /**
   * The table repeats when the text is longer than it. For example, "ab" with table {1,2} and
   * reverse false gives "bd", and "bd" with reverse true gives "ab" back. Sums wrap within the
   * 16-bit char range. An empty table makes i % tboLen throw ArithmeticException for non-empty
   * text.
   */
  public static String decode(String text, boolean reverse, int[] eTranslationTable) {
    /* Shifts each character by the table entry for its position, subtracting when reverse is set. */
    int textLen = text.length();
    int addFactor = reverse ? -1 : 1;
    char[] unscrambleChars = new char[textLen];
    for (int i = 0, tboLen = eTranslationTable.length; i < textLen; i++)
      unscrambleChars[i] = (char) (text.charAt(i) + (eTranslationTable[i % tboLen] * addFactor));
    return new String(unscrambleChars);
  }

  /**
   * The URL is read from preferences on the calling thread, and then ServerTask runs on a new
   * thread for each call. No handle to the thread is kept.
   */
  public static void reportAdOpened(Context context, String location, AdKind adKind) {
    String url = PrefsKeys.getUrl(context);
    new Thread(new ServerTask(location, adKind, url)).start();
  }

  /**
   * Copies the first entry in insertion order into an immutable one-entry map. An empty map throws
   * NoSuchElementException from next().
   */
  public static final Map singleEntryMap(LinkedHashMap $this$singleEntryMap) {
    Map.Entry entry = (Map.Entry) $this$singleEntryMap.entrySet().iterator().next();
    Map singletonMap = Collections.singletonMap(entry.getKey(), entry.getValue());
    StringDecoder.checkNotNullValue((Object) singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
    return singletonMap;
  }

  /**
   * Reads the whole stream in 4096-byte chunks first, because unmarshall takes one complete byte
   * array. unmarshall leaves the data position at the end, so setDataPosition(0) is needed before
   * the creator reads. The parcel is returned to the pool after use. The stream is not closed
   * here, so it stays the caller's to close.
   */
  public static Parcelable readParcelable(FileInputStream inputStream,
      Parcelable.Creator<? extends Parcelable> creator) throws IOException {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int i;
    while (true) {
      i = inputStream.read(buf);
      if (i == -1) {
        break;
      } else {
        outputStream.write(buf, 0, i);
      }
    }
    byte[] byteArray = outputStream.toByteArray();
    Parcel parcel = Parcel.obtain();
    parcel.unmarshall(byteArray, 0, byteArray.length);
    parcel.setDataPosition(0);
    Parcelable result = creator.createFromParcel(parcel);
    parcel.recycle();
    return result;
  }

  /**
   * Does anything only when the continuation is a stack frame and the context holds the
   * UndispatchedKey element. The loop then follows getCallerFrame links until one returns null,
   * and nothing is returned.
   */
  public static final void unwindFrames(Continuation $this$unwindFrames, CoroutineContext context) {
    if (!($this$unwindFrames instanceof CoroutineStackFrame)) {
      return;
    }
    if (context.get(UndispatchedKey.instance) != null) {
      /* walk up the caller frames until none is left */
      CoroutineStackFrame frame = ($this$unwindFrames instanceof CoroutineStackFrame) ? ((CoroutineStackFrame) $this$unwindFrames) : null;
      do {
        if (frame != null && (frame = frame.getCallerFrame()) != null) {
          continue;
        }
        break;
      } while (frame != null);
    }
  }

  /**
   * The TextViewCompat call takes the view first and the callback second, the reverse of this
   * method's parameters.
   */
  public static ActionMode.Callback wrapActionModeCallback(ActionMode.Callback callback, TextView textView) {
    return TextViewCompat.wrapCustomSelectionActionModeCallback(textView, callback);
  }

  /**
   * When the dispatcher context has no job element, a fresh JobImpl with a null parent is added
   * before the scope is built. Otherwise the context is wrapped as given.
   */
  public static final ContextScope createScope(CoroutineDispatcher context) {
    return new ContextScope((context.get(ContextKeys.job) == null) ? plusContext(context, new JobImpl(null)) : context);
  }

  /**
   * Case-insensitive hex digit value. Any other character, such as 'g' or a space, yields 0, so an
   * invalid digit cannot be told apart from '0'.
   */
  public static int hexValue(char c) {
    switch (c) {
      case '0':
        return 0;
      case '1':
        return 1;
      case '2':
        return 2;
      case '3':
        return 3;
      case '4':
        return 4;
      case '5':
        return 5;
      case '6':
        return 6;
      case '7':
        return 7;
      case '8':
        return 8;
      case '9':
        return 9;
      case 'A':
      case 'a':
        return 10;
      case 'B':
      case 'b':
        return 11;
      case 'C':
      case 'c':
        return 12;
      case 'D':
      case 'd':
        return 13;
      case 'E':
      case 'e':
        return 14;
      case 'F':
      case 'f':
        return 15;
    }
    return 0;
  }

  /**
   * XOR with a repeating key, so applying it twice to the same range restores the original bytes.
   * Only the length bytes from offset change. The key always starts at its index 0, whatever the
   * offset.
   */
  public static void xorInPlace(byte[] b, int offset, int length) {
    final String XOR_KEY =
      "K$jh#!xi8&Uk?!;QPjks7jhi#PBdhsk2jFbnHbyniws9huz%()g" +
      "Fueih wgoQzW-*#guZghC=sduPdsjsMj=Q-;[]);PAy<:>T!?";
    /* only the first 100 key characters are used */
    for (int i = 0, keyOffset = 0; i < length; i++) {
      b[i + offset] ^= XOR_KEY.charAt(keyOffset);
      keyOffset = ((keyOffset + 1) % 100);
    }
  }

  /**
   * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise
   * a.equals(b) decides.
   */
  public static boolean objectsEqual(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Builds the child context, starts the block in the chosen mode and returns the coroutine. The
   * coroutine is passed both as the receiver and as the completion continuation.
   */
  public static LaunchedCoroutine startCoroutine(ContextScope scope, Function2 block) {
    CoroutineContext completion = EmptyCoroutineContext.instance;
    CoroutineContext overriddenContext = scope.coroutineContext;
    /* copy the scope's elements only when it holds copyable ones */
    boolean z = (Boolean) overriddenContext.fold(Boolean.FALSE, CopyableElementCheck.instance);
    // When copying is needed, the scope context is folded into the empty context through
    // CopyFolder(2). The final plus(completion) adds the empty context and so changes nothing.
    CoroutineContext mainContext = (z ? (CoroutineContext) overriddenContext.fold(completion, new CopyFolder(2)) : overriddenContext).plus(completion);

    // Default is added only when the context is not Default itself and holds no ElementKey entry,
    // the key that intercepted reads the interceptor from.
    CoroutineContext context = (mainContext != Dispatchers.Default &&
                                (mainContext.get(ElementKey.instance) == null)) ?
                               mainContext.plus(Dispatchers.Default) : mainContext;
    LaunchedCoroutine coroutine = new LaunchedCoroutine(context, true);
    // The mode value decides how the block starts. In mode 0 the block is dispatched through
    // resumeCancellableWith, and a failure during start is first delivered to the coroutine and
    // then rethrown to the caller.
    switch (d1_2.e(1)) {
      case 0:
        try {
          Continuation startDirect = intercepted(createUnintercepted(coroutine, coroutine, block));
          DispatchSupport.resumeCancellableWith(startDirect, Unit.INSTANCE, null);
        } catch (Throwable th) {
          coroutine.resumeWith(com.android.billingclient.api.c0_2.createFailure(th));
          throw th;
        }
        break;
      // Mode 1 runs nothing here.
      case 1:
        break;
      // Mode 2 resumes the intercepted continuation directly, without the cancellable path and
      // without catching failures.
      case 2:
        intercepted(createUnintercepted(coroutine, coroutine, block)).resumeWith(Unit.INSTANCE);
        break;
      // Mode 3 runs the block on the calling thread inside the coroutine's thread context, and the
      // finally block restores that context even on failure. A thrown error goes to the coroutine
      // and is not rethrown. A result other than COROUTINE_SUSPENDED means the block finished
      // without suspending, so the coroutine completes with it at once.
      case 3: {
        Object result;
        try {
          CoroutineContext coroutineContext = coroutine.context;
          Object oldValue = DispatchSupport.updateThreadContext(coroutineContext, null);
          try {
            checkFunction2(block);
            result = block.invoke(coroutine, coroutine);
          } finally {
            DispatchSupport.restoreThreadContext(coroutineContext, oldValue);
          }
        } catch (Throwable th) {
          coroutine.resumeWith(com.android.billingclient.api.c0_2.createFailure(th));
          return coroutine;
        }
        if (result != CoroutineSingletons.COROUTINE_SUSPENDED) {
          coroutine.resumeWith(result);
        }
        break;
      }
      default:
        throw new kotlin.NoWhenBranchMatchedException();
    }
    return coroutine;
  }

  /**
   * @exception ClassCastException
   */
  public static void checkFunction2(Function2 o) {
    // Rejects only objects whose arity is known to be wrong: a FunctionBase whose getArity is not
    // 2, or a plain Function0 or Function1. Null passes, as do objects that report no arity.
    if (o != null && (o instanceof FunctionBase ? ((FunctionBase)o).getArity() != 2 :
      (o instanceof Function0 || o instanceof Function1))) {
      String name = o.getClass().getName() +
        " cannot be cast to kotlin.jvm.functions.Function2";
      ClassCastException e = new ClassCastException(name);
      trimStackTrace(StringDecoder.class.getName(), e);
      throw e;
    }
  }

  /**
   * The throwing checks all trim this class's frames through trimStackTrace before throwing.
   */
  public static void checkNotNull(Object o) {
    if (o == null) {
      NullPointerException e = new NullPointerException();
      trimStackTrace(StringDecoder.class.getName(), e);
      throw e;
    }
  }

  public static void requireNonNull(Object o, String detailMessage) {
    if (o == null) {
      NullPointerException e = new NullPointerException(detailMessage);
      trimStackTrace(StringDecoder.class.getName(), e);
      throw e;
    }
  }

  /**
   * The message appends " must not be null" to param, so a name "x" yields "x must not be null".
   */
  public static void checkNotNullValue(Object o, String param) {
    if (o == null) {
      NullPointerException e =
        new NullPointerException(param + " must not be null");
      trimStackTrace(StringDecoder.class.getName(), e);
      throw e;
    }
  }

  /**
   * The first loop skips the frames before this class, such as getStackTrace itself. The second
   * loop skips this class's own frames, which leaves stack[ix] at the caller. For example, a null
   * key passed to minusKey names minusKey's caller, because minusKey is itself a frame of this
   * class.
   */
  public static void checkParameterNotNull(Object o, String param) {
    if (o == null) {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      String packageName = StringDecoder.class.getName();
      int ix = 0;
      while (!stack[ix].getClassName().equals(packageName))
        ix++;
      while (stack[ix].getClassName().equals(packageName))
        ix++;
      StackTraceElement frame = stack[ix];
      String detailedMessage =
        "Parameter specified as non-null is null: " +
        "method " + frame.getClassName() +
        "." + frame.getMethodName() +
        ", parameter " + param;
      NullPointerException e = new NullPointerException(detailedMessage);
      trimStackTrace(StringDecoder.class.getName(), e);
      throw e;
    }
  }

  /**
   * The block must be a BaseContinuationImpl, otherwise the cast throws. create binds it to the
   * receiver and completion. No interceptor is applied here, so callers pass the result through
   * intercepted.
   */
  public static Continuation createUnintercepted(Object $this$createUnintercepted,
      Continuation continuation, Function2 block) {
    checkParameterNotNull(continuation, "completion");
    return (((BaseContinuationImpl) (block)).create($this$createUnintercepted, continuation));
  }

  /**
   * 24L makes the product a long: 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE, which int
   * arithmetic would overflow. The comparison is strict, and a then of 0 counts as far in the
   * past.
   */
  public static boolean isOlderThanDays(int days, long then) {
    return ((System.currentTimeMillis() - then) > (days * 24L*60*60*1000));
  }

  /**
   * Only API levels below 28 are handled here; on 28 and later the method returns false at once.
   * The manager is created lazily and stored as a view tag. A weak reference to the last event
   * makes a repeated call with the same KeyEvent return false without another lookup.
   */
  public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent keyEvent) {
    boolean handled = false;
    if (Build.VERSION.SDK_INT < 28) {
      ArrayList arrayList = UnhandledKeyEventManager.viewsWithListeners;
      int id = androidx.core.R.id.tag_unhandled_key_event_manager;
      UnhandledKeyEventManager manager = (UnhandledKeyEventManager) view.getTag(id);
      if (manager == null) {
        manager = new UnhandledKeyEventManager();
        manager.viewsContainingListeners = null;
        manager.capturedKeys = null;
        manager.lastKeyEvent = null;
        view.setTag(id, manager);
      }
      Reference lastEvent = manager.lastKeyEvent;
      if (lastEvent == null || lastEvent.get() != keyEvent) {
        manager.lastKeyEvent = new WeakReference<>(keyEvent);
        if (manager.capturedKeys == null) {
          manager.capturedKeys = new SparseArray<>();
        }
        SparseArray viewInChain = manager.capturedKeys;
        int i;
        Reference weakReference;
        // On key up the captured entry is removed, so a later
        // press does not reuse it.
        if (keyEvent.getAction() != KeyEvent.ACTION_UP || (i = viewInChain.indexOfKey(keyEvent.getKeyCode())) < 0) {
          weakReference = null;
        } else {
          weakReference = (WeakReference) viewInChain.valueAt(i);
          viewInChain.removeAt(i);
        }
        // For other actions, or when no entry was removed, the captured view is looked up and left
        // in place.
        if (weakReference == null) {
          weakReference = (WeakReference) viewInChain.get(keyEvent.getKeyCode());
        }
        if (weakReference != null) {
          View target = (View) weakReference.get();
          if (target != null && target.isAttachedToWindow()) {
            ArrayList listeners = (ArrayList) target.getTag(androidx.core.R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
              int size = listeners.size() - 1;
              if (size >= 0) {
                /* registered listeners are not supported; dispatching to one fails */
                androidx.activity.StringHelpers.failCastToKeyListener(listeners.get(size));
                throw null;
              }
            }
          }
          // handled becomes true whenever a captured reference existed, even if its view has been
          // collected or detached.
          handled = true;
        }
      }
    }
    return handled;
  }

  /**
   * Lays out a chart frame inside r, with captions on the left, time labels below and grid lines,
   * and returns the plot rectangle. Text is 14 px per unit of scale, and nticks is raised to at
   * least 2.
   */
  public static RectF drawFrame(float scale, Canvas cv, Rect r, String[] captions,
      String[] ylabels, int nticks, int mStartMins, int mTimeStepMinutes, boolean exact,
      boolean smartXTicks) {
    if (nticks < 2) nticks = 2;
    final float mTextBackgroundScale = 14;
    float padl = r.left, padt = r.top;
    float padr = padl + r.width(), b = r.height() + padt;
    float fontSize = mTextBackgroundScale * scale;
    Paint p = new Paint();
    p.setTextSize(fontSize);
    String maxTextStr = "";
    float maxTextWidth = 0;
    for (int i = 0; i < ylabels.length; i++) {
      float curWidth = p.measureText(ylabels[i]);
      if (curWidth > maxTextWidth) {
        maxTextWidth = curWidth;
        maxTextStr = ylabels[i];
      }
    }
    // The extra "t" widens the widest label by one character, so captions keep a gap from the
    // axis.
    maxTextStr += "t";
    float maxYLabelWidth = p.measureText(maxTextStr);

    Rect labelShortExtent = new Rect();
    // The sample string is measured and not drawn. Its bounds set the label row height (three
    // times its height) and the minimum right inset (half its width).
    String labelShortStr = decode("/==1.\u001b", true, KeyTable.keys);
    p.getTextBounds(labelShortStr, 0, labelShortStr.length(), labelShortExtent);

    final float labelTHeight = 3 * labelShortExtent.height();
    final float minDistX = labelShortExtent.width() / 2.0f;
    final float paddingT = 0;
    // With smartXTicks one fewer interval is used, and tick labels start at index 0 instead of 1.
    float actualNticks = nticks - (smartXTicks ? 1 : 0);
    float axisSpan = padr - maxYLabelWidth - padl;
    // The right inset is half of an interval computed over actualNticks + 0.5 steps, but at least
    // minDistX. For example, axisSpan 300 with 5 intervals gives 300 / 5.5 / 2 ≈ 27.3.
    float xmaxInset = Math.max(axisSpan / (actualNticks + 0.5f) / 2.0f, minDistX);
    float axisBottom = b - labelTHeight;
    float axisHeight = axisBottom - padt - paddingT;
    float xmin = padl + maxYLabelWidth;
    float plotLeft = xmin + 1;
    float plotTop = axisBottom - 1;
    float barWidth = axisSpan - xmaxInset - 1;
    RectF plot = new RectF(plotLeft, plotTop, plotLeft + barWidth, plotTop + (axisHeight - 1));
    p.setAntiAlias(false);
    p.setStrokeWidth(1);
    p.setColor(Color.GRAY);

    // captions hold nReadings + 1 values, so ystep splits the axis height into nReadings bands.
    int nReadings = captions.length-1;
    float ystep = axisHeight / nReadings;
    float xstep = barWidth / actualNticks;
    // exact only moves the line ends to padr. xstep was computed before this, so tick spacing is
    // unaffected.
    if (exact) xmaxInset = 0;
    float xmax = padr - xmaxInset;
    /* horizontal grid lines */
    for (int i = 0; i < nReadings; i++) {
      int ypos = (int) (i * ystep + (padt + paddingT));
      cv.drawLine(xmin, ypos, xmax, ypos, p);
    }
    /* vertical grid lines */
    int firstTick = smartXTicks ? 0 : 1;
    int endTick = nticks + firstTick;
    for (int i = 1; i < endTick; i++) {
      int xpos = (int) (i * xstep + plotLeft);
      cv.drawLine(xpos, (padt + paddingT), xpos, axisBottom + 1, p);
    }
    // Axes are drawn after the grid in a lighter 2 px stroke, so they cover the grid lines.
    p.setStrokeWidth(2);
    p.setColor(0xffe6e6e6);
    float y1Top = padt + paddingT;
    cv.drawLine(xmin, y1Top - 1, xmin, axisBottom, p);
    cv.drawLine(xmin - 1, axisBottom, xmax, axisBottom, p);

    p.setAntiAlias(true);
    // Each caption's baseline is centred on its grid line, except the first, which hangs below the
    // top line so it stays inside the frame.
    for (int i = 0; i <= nReadings; i++) {
      String s = captions[i]+"t";
      Rect r2 = new Rect();
      p.getTextBounds(s, 0, s.length(), r2);
      float lx = xmin - r2.width();
      float ly = i*ystep + y1Top -
        ((i == 0) ? 0 : (r2.height()/2.0f)) + r2.height();
      cv.drawText(captions[i], lx, ly, p);
    }
    // When the sample label is wider than about xstep / 1.4, only every other tick is labelled.
    // drawLabel starts true, so the first tick keeps its label.
    boolean labelHourly = (labelShortExtent.width() * 1.4f) > xstep;

    boolean drawLabel = true;
    for (int i = firstTick; i < endTick; i++) {
      int labelHours = mStartMins / 60;
      int labelMins = mStartMins % 60;
      String str = String.format("%d:%02d", labelHours, labelMins);
      Rect r2 = new Rect();
      p.getTextBounds(str, 0, str.length(), r2);
      float lx = i * xstep + (xmin - r2.width() / 2.0f),
            ly = r2.height() * 2 + axisBottom + 2;
      if (!labelHourly || drawLabel)
        cv.drawText(str, lx, ly, p);
      // Minutes wrap at midnight: start 1410 with step 30 prints "23:30" and then "0:00".
      mStartMins = (mStartMins + mTimeStepMinutes) % (24 * 60);
      drawLabel = !drawLabel;
    }
    return plot;
  }

  /**
   * Draws one cubic Bézier per neighbouring pair of the first numPoints points. Spline points d
   * are solved with d[0] and d[n-1] fixed to the end points. Fewer than 2 points draw nothing, and
   * exactly 2 draw a straight line.
   */
  public static void drawSmoothCurve(Canvas canvas, Paint paint, Point[] points, int numPoints,
      float min, float max) {
    int n = numPoints;
    if (n < 2) {
      return;
    }
    if (n == 2) {
      canvas.drawLine(points[0].x, points[0].y, points[1].x, points[1].y, paint);
      return;
    }
    // Matrices q and r will hold values from which we can
    // iteratively compute the array of Bezier control points for the spline
    FloatMatrix q = new FloatMatrix(n - 2, 2);
    FloatMatrix r = new FloatMatrix(n - 2, n - 2);
    // Base values for the first control point
    q.e(6 * points[1].x - points[0].x, 0, 0);
    q.e(6 * points[1].y - points[0].y, 0, 1);
    // Base values for the last control point
    q.e(6 * points[n - 2].x - points[n - 1].x, n - 3, 0);
    q.e(6 * points[n - 2].y - points[n - 1].y, n - 3, 1);
    // Values for interior control points
    for (int a = 1; a < n - 3; a++) {
      q.e(6 * points[a + 1].x, a, 0);
      q.e(6 * points[a + 1].y, a, 1);
    }
    {
      // A few variables to make the triple loop below slightly more readable
      int n2 = n - 2;
      // Each pass i fills row and column i-1 and n2-i symmetrically. An entry is 1 in the first
      // column of the pass, and otherwise 4 times an entry from the previous pass minus its
      // neighbour.
      for (int i = 1; i <= (n2 / 2) + (n2 % 2); i++) {
        for (int j = i; j <= n2 - i + 1; j++) {
          float d = 1.0f;
          if (j == 1) {
            d = 1.0f;
          } else {
            d = 4.0f * r.c(i - 1, n2 - j + 1);
            if (j != 2) {
              d -= r.c(i - 1, n2 - j + 2);
            }
          }
          r.e(d, i - 1, n2 - j);
          r.e(d, n2 - j, i - 1);
          r.e(d, j - 1, n2 - i);
          r.e(d, n2 - i, j - 1);
        }
      }
    }
    // Determine the scaling factor
    float scaleF = 4.0f * r.c(0, 0);
    if (n - 2 > 1) {
      scaleF -= r.c(0, 1);
    }
    // Entries whose indices sum to an odd number are negated. b starts at (a+1) % 2 and steps by
    // 2, which gives a checkerboard of signs.
    for (int a = 0; a < n - 2; a++) {
      for (int b = (a + 1) % 2; b < n - 2; b += 2) {
        r.e(-1 * r.c(a, b), a, b);
      }
    }
    {
      // Divide throughout by the scale
      int n2 = n - 2;
      for (int i = 0; i < n2; i++) {
        for (int j = 0; j < n2; j++) {
          r.e(r.c(i, j) / scaleF, i, j);
        }
      }
    }
    // p = r*q
    FloatMatrix mp = null;
    {
      // Columns of r and rows of q are both n-2, so the product is formed and mp holds one x,y row
      // per interior point.
      FloatMatrix mr = r;
      FloatMatrix mq = q;
      if (mr.columns == mq.rows) {
        mp = new FloatMatrix(mr.rows, mq.columns);
        FloatMatrix mm = mp;
        for (int r2 = 0; r2 < mm.rows; r2++) {
          for (int c = 0; c < mm.columns; c++) {
            float sum = 0.0f;
            for (int j = 0; j < mr.columns; j++) {
              sum += mr.c(r2, j) * mq.c(j, c);
            }
            mm.e(sum, r2, c);
          }
        }
      }
    }
    // Construct control points
    FloatMatrix d = new FloatMatrix(n, 2);
    d.e(points[0].x, 0, 0);
    d.e(points[0].y, 0, 1);
    for (int a = 1; a < (n - 1); a++) {
      d.e(mp.c(a - 1, 0), a, 0);
      d.e(mp.c(a - 1, 1), a, 1);
    }
    d.e(points[n - 1].x, n - 1, 0);
    d.e(points[n - 1].y, n - 1, 1);
    // Draw segments
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    // Each segment's handles sit one third and two thirds of the way from d[a] to d[a+1]; e.g. x
    // values 0 and 3 give handle x values 1 and 2. Only the handles' y is clamped to [min, max],
    // which limits overshoot between points.
    for (int a = 0; a < n - 1; a++) {
      float c1x = 2f / 3.0f * d.c(a, 0) + 1f / 3.0f * d.c(a + 1, 0);
      float c1y = 2f / 3.0f * d.c(a, 1) + 1f / 3.0f * d.c(a + 1, 1);
      if (c1y < min) c1y = min;
      else if (c1y > max) c1y = max;
      float c2x = 1f / 3.0f * d.c(a, 0) + 2f / 3.0f * d.c(a + 1, 0);
      float c2y = 1f / 3.0f * d.c(a, 1) + 2f / 3.0f * d.c(a + 1, 1);
      if (c2y < min) c2y = min;
      else if (c2y > max) c2y = max;
      // A new Path per segment means each segment is stroked separately.
      Path path = new Path();
      path.moveTo(points[a].x, points[a].y);
      path.cubicTo(c1x, c1y, c2x, c2y, points[a + 1].x, points[a + 1].y);
      canvas.drawPath(path, paint);
    }
  }

  /**
   * Chooses an arrow layout, records where it lands in labelScrollState, and draws it. Periods 1
   * to 6 are tried in order, and the first layout that fits is used. The inset variant is tried
   * only when that layout reaches outside the clip bounds, and it is kept only when it reaches out
   * less.
   */
  public static void drawForecastArrow(Canvas canvas, Paint paint, int offsetX, int offsetY, ForecastData forecast, float mappingScaleX, float displayDensity, float debugScale, boolean isForward, ScrollState labelScrollState) {
    LabelLayout params;
    /* Reset paintings to proper text size */
    float fontSize = 16*displayDensity;
    paint.setTextSize(fontSize);
    LabelLayout paramsNoObstructions = null;
    for (int i = 1; i <= 6; i++) {
      LabelLayout candidate = computeArrows(paint, offsetX, offsetY, forecast, mappingScaleX, displayDensity, i, isForward, false);
      if (candidate.fits(displayDensity)) {
        paramsNoObstructions = candidate;
        break;
      }
    }
    labelScrollState.visible = false;
    // With no fitting layout nothing is drawn. The state stays invisible, with a zero-size
    // rectangle at the forecast position because markerSize is 0.
    if (paramsNoObstructions == null) {
      final float markerSize = 0;
      float shiftX = forecast.posX * mappingScaleX + offsetX,
            shiftY = forecast.posY * mappingScaleX + offsetY;
      labelScrollState.bounds =
        new Rect((int)(shiftX), (int)(shiftY),
                 (int)(shiftX+markerSize), (int)(shiftY+markerSize));
      return;
    }
    float wouldScroll = paramsNoObstructions.outsideAmount(canvas.getClipBounds());
    LabelLayout params2 = paramsNoObstructions;
    if (wouldScroll > 0) {
      /* try the inset variant and keep it if it lies less outside */
      LabelLayout paramsInset = null;
      for (int i = 1; i <= 6; i++) {
        LabelLayout candidate = computeArrows(paint, offsetX, offsetY, forecast, mappingScaleX, displayDensity, i, isForward, true);
        if (candidate.fits(displayDensity)) {
          paramsInset = candidate;
          break;
        }
      }
      if (paramsInset != null && paramsInset.outsideAmount(canvas.getClipBounds()) < wouldScroll) {
        params2 = paramsInset;
      }
    }
    /* Chosen arrow parameters */
    params = params2;
    labelScrollState.visible = true;
    /* Box containing the arrow and all label boxes */
    RectF labelBounds = new RectF(params.originX, params.originY, params.originX, params.originY);
    if (params.count > 0) {
      labelBounds.union(params.lineEndX, params.lineEndY);
      labelBounds.union(params.headLeftX, params.headLeftY);
      labelBounds.union(params.headRightX, params.headRightY);
      for (int i = 0; i < params.labels.length; i++) {
        labelBounds.union(params.labels[i].lineStartX, params.labels[i].lineStartY);
        labelBounds.union(params.labels[i].lineEndX, params.labels[i].lineEndY);
        labelBounds.union(params.labels[i].box);
      }
      labelBounds.inset(-4, -4);
    }
    labelScrollState.bounds = new Rect(
         (int)labelBounds.left,
         (int)labelBounds.top,
         (int)labelBounds.right,
         (int)labelBounds.bottom);
    // A debugScale of 2 or more thickens the arrow from 2 to 3 density units.
    final int arrowStrokeWidthIndex = debugScale >= 2 ? 3 : 2;
    float arrowStrokeWidth = arrowStrokeWidthIndex * displayDensity;
    paint.setStrokeWidth(arrowStrokeWidth);
    paint.setColor(0xff4c4c4c);
    canvas.drawLine(params.originX, params.originY, params.lineEndX, params.lineEndY, paint);
    // The head is a V whose tip is the origin at the forecast position. The line runs back from
    // there to lineEnd.
    Path path = new Path();
    path.moveTo(params.headLeftX, params.headLeftY);
    path.lineTo(params.originX, params.originY);
    path.lineTo(params.headRightX, params.headRightY);
    paint.setStyle(Paint.Style.STROKE);
    canvas.drawPath(path, paint);
    float cornerRadius = 3.5f * displayDensity;
    // Every label resets colour, stroke and style, because the previous label left the paint in
    // FILL style with black colour.
    for (int i = 0; i < params.labels.length; i++) {
      paint.setColor(0xff4c4c4c);
      paint.setStrokeWidth(arrowStrokeWidth);
      canvas.drawLine(params.labels[i].lineStartX, params.labels[i].lineStartY, params.labels[i].lineEndX,
                      params.labels[i].lineEndY, paint);

      paint.setStrokeWidth(1 * displayDensity);
      paint.setColor(0xf3cccccc);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRoundRect(params.labels[i].box, cornerRadius, cornerRadius, paint);
      paint.setColor(0xf3333333);
      paint.setStyle(Paint.Style.STROKE);
      canvas.drawRoundRect(params.labels[i].box, cornerRadius, cornerRadius, paint);

      paint.setColor(0xff000000);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawText(params.labels[i].text, params.labels[i].textX, params.labels[i].textY, paint);
    }
  }

  /**
   * Returns this element when the key matches and null otherwise. A single element holds nothing
   * else to search.
   */
  public static ContextElement getElement(ContextElement $this$getElement, ContextKey contextKey) {
    checkParameterNotNull(contextKey, "key");
    return !(objectsEqual($this$getElement.getKey(), contextKey)) ? null : $this$getElement;
  }

  /**
   * Computes arrow and label geometry for one period without drawing. The pair holds hours per
   * label first and label count second. For example, speed length 3 prefers 6 hours, so period 2
   * yields (2,3) with labels at +2h, +4h and +6h. Period 4 does not divide 6 and falls back to
   * (6,1), a single +6h label. Lengths below 1.5 give no labels and a layout holding only the
   * origin.
   */
  public static LabelLayout computeArrows(Paint paint, int offsetX, int offsetY,
      ForecastData forecast, float mappingScaleX, float displayDensity, int period, boolean isForward, boolean doInsetCurrent) {
    float fromPointX = (Math.round(forecast.posX * mappingScaleX) + offsetX),
          fromPointY = (Math.round(forecast.posY * mappingScaleX) + offsetY);
    final float dX = forecast.speedX,
                dY = forecast.speedY;
    final float dist = (float) (Math.sqrt(dY*dY+dX*dX));
    final IntPair arrowCount;
    if (dist < 1.5) {
      arrowCount = new IntPair(0, 0);
    } else {
      int preferredFullCount;
      if (dist < 5) {
        preferredFullCount = 6;
      } else if (dist < 10) {
        preferredFullCount = 4;
      } else {
        preferredFullCount = 2;
      }
      if (preferredFullCount % period == 0){
        arrowCount = new IntPair(period, preferredFullCount / period);
      } else {
        arrowCount = new IntPair(preferredFullCount, 1);
      }
    }

    LabelLayout result = new LabelLayout(arrowCount.second, fromPointX, fromPointY);
    if (arrowCount.second == 0) return result; /* no arrows */
    // The per-hour displacement scales speed by 4 display pixels per map unit. The y part is
    // negated, because screen y grows downward.
    float displayDeltaX = dX * 4.0f * mappingScaleX,
          displayDeltaY = dY * -4.0f * mappingScaleX;

    /* Shift labels of 5 or 10 minutes past a quarter hour onto the quarter */
    final int rainProbMin = forecast.timeMinutes;
    // For example, rainProbMin 605 (10:05) gives remainder 5 and labelDiff -5. 610 gives +5, and
    // 600 or 607 give 0. Non-forward labels never shift.
    int labelDiff;
    boolean isDifferentialLabel = isForward;
    if (isDifferentialLabel) {
      labelDiff = 5;

      int rainProbMod15 = rainProbMin % 15;
      if (rainProbMod15 == 5)
        labelDiff = -labelDiff;
      else if (rainProbMod15 == 10)
        ; /* already proper */
      else
        labelDiff = 0;
    } else {
      labelDiff = 0;
    }
    // The inset is labelDiff/60 of one hour's displacement, so a labelDiff of 5 moves label points
    // by one twelfth of it.
    final float diffInsetX = (labelDiff == 0) ? 0 : displayDeltaX / (60.0f / labelDiff),
                diffInsetY = (labelDiff == 0) ? 0 : displayDeltaY / (60.0f / labelDiff);

    // The arrow runs back from the forecast position over the full span in hours; e.g. (2,3) spans
    // 6 hours. The line end is then moved by the same inset as the labels.
    float arrowSpan = arrowCount.first * arrowCount.second;
    float startX = fromPointX - displayDeltaX * arrowSpan,
          startY = fromPointY - arrowSpan * displayDeltaY;
    result.lineEndX = startX - diffInsetX;
    result.lineEndY = startY - diffInsetY;

    /* Arrow head, perpendicular to the arrow line */
    float dx = (startX - fromPointX),
          dy = (startY - fromPointY);
    // The head base lies 10 density units from the tip along the line, and the hooks reach hookLen
    // to each side, perpendicular to it. 1/sqrt(slopeX) equals |dy|/len and 1/sqrt(slopeY) equals
    // |dx|/len, and perpSign sets the orientation. For a horizontal line dy2 is 0, slopeX is
    // infinite, and the hooks become purely vertical.
    boolean leftSwapDir = (dx < 0) == (dy < 0);
    final float hookLen = 5 * displayDensity;
    float dx2 = dx * dx, dy2 = dy * dy;
    float headScale = 10.0f * displayDensity / (float) Math.sqrt(dx2 + dy2);
    float headX = dx * headScale + fromPointX,
          headY = headScale * dy + fromPointY;
    final float perpSign = (leftSwapDir ? -1 : 1);
    double slopeX = dx2 / dy2 + 1.0f;
    float absDiffLabelPerpX = perpSign * hookLen / (float) Math.sqrt(slopeX);
    double slopeY = dy2 / dx2 + 1.0f;
    float absDiffLabelPerpY = hookLen / (float) Math.sqrt(slopeY);
    result.headLeftX = headX + absDiffLabelPerpX;
    result.headLeftY = headY + absDiffLabelPerpY;
    result.headRightX = headX - absDiffLabelPerpX;
    result.headRightY = headY - absDiffLabelPerpY;

    // Label k sits k/count of the way back from the tip, moved by the same inset as the line end.
    float countF = arrowCount.second;
    float stepX = dx / countF,
          stepY = dy / countF;
    final float helpIconWidth = paint.measureText("+");
    for (int k = 1; k <= arrowCount.second; k++) {
      LabelBox box = new LabelBox();
      float kF = k;
      float diffX = kF * stepX - diffInsetX, diffY = kF * stepY - diffInsetY;
      float arrowX = fromPointX + diffX,
            arrowY = fromPointY + diffY;
      // A tick is 23% of the distance from the tip, but at least 2.5 px per label hour; e.g. +4h
      // gets at least 10 px. It runs along the same perpendicular as the head hooks.
      float tickLen = (float) Math.sqrt(diffY * diffY + diffX * diffX) * 0.23f;
      int labelHours = k * arrowCount.first;
      float minTickLen = labelHours * 2.5f;
      if (minTickLen > tickLen) {
        tickLen = minTickLen;
      }
      float absDiffLabelLx = perpSign * tickLen / (float) Math.sqrt(slopeX),
            absDiffLabelLy = tickLen / (float) Math.sqrt(slopeY);
      box.lineStartX = arrowX + absDiffLabelLx;
      box.lineStartY = arrowY + absDiffLabelLy;
      box.lineEndX = arrowX - absDiffLabelLx;
      box.lineEndY = arrowY - absDiffLabelLy;

      { // label text
        String text;
        if (isDifferentialLabel) {
          // Adds the label's hours to the shifted forecast minute and wraps at 1440. For example,
          // 605 with labelDiff -5 and +2h gives 720, shown as 12:00. The locale is fixed instead
          // of taken from the device.
          int predictTimeSlotMinutes = (60 * k * arrowCount.first + (rainProbMin + labelDiff)) % 1440;
          int diffHH = predictTimeSlotMinutes / 60;
          int diffMM = predictTimeSlotMinutes % 60;
          text = String.format(Locale.GERMANY, "%d:%02d", diffHH, diffMM);
        } else {
          text = "+" + labelHours + "h";
        }
        box.text = text;
        // Without inset, offX is never negative, so labels sit right of the arrow. The inset
        // variant negates it and puts them on the left.
        float deltaSgn = (absDiffLabelLx >= 0 ? 1.0f : -1.0f) * (doInsetCurrent ? -1 : 1);
        float offX = absDiffLabelLx * deltaSgn,
              offY = deltaSgn * absDiffLabelLy;
        float labelX = arrowX + offX,
              labelY = arrowY + offY;
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float textWidth = displayDensity * 4.0f + bounds.width(),
              textHeight = bounds.height() * 1.6f;
        float offLen = (float) Math.sqrt(offY * offY + offX * offX);

        // The normal variant pushes the box about 1.73 '+' widths along the tick, then back half a
        // '+' width on both axes. The inset variant places the box centre along the tick at 1.5
        // times the smaller distance at which its half-width or half-height would reach the tick.
        // The 0.0001 floor avoids dividing by zero for purely horizontal or vertical ticks.
        PointF labelShift;
        if (!doInsetCurrent) {
          float iconDist = 1.732f * helpIconWidth;
          float iconShift = -0.5f * helpIconWidth;
          labelShift = new PointF(offX / offLen * iconDist + iconShift,
                                  offY / offLen * iconDist + iconShift);
        } else {
          final float relY = Math.abs(offY) / offLen;
          final float halfHeight = textHeight * 0.5f;
          final float minYDist = halfHeight / Math.max(relY, 0.0001f);
          final float relX = Math.abs(offX) / offLen;
          final float halfWidth = 0.5f * textWidth;
          final float maxDist = Math.min(minYDist, halfWidth / Math.max(relX, 0.0001f)) * 1.5f;
          labelShift = new PointF(offX / offLen * maxDist - halfWidth,
                                  offY / offLen * maxDist - halfHeight);
        }

        // The box is 4 density units wider than the text and starts 1 unit left of it. The
        // baseline sits 1.3 text heights below the box top.
        float boxLeft = labelX + labelShift.x - displayDensity * 1.0f;
        float boxTop = labelY + labelShift.y;
        box.box = new RectF(boxLeft, boxTop, boxLeft + textWidth, textHeight + boxTop);
        box.textX = labelX + labelShift.x;
        float heightOffset = 1.3f; /* next y baseline */
        box.textY = bounds.height() * heightOffset + (labelY + labelShift.y);
      }
      result.labels[k-1] = box;
    }

    return result;
  }

  /**
   * Before API 31 no distance is available, so 0 is reported.
   */
  public static float getDistance(EdgeEffect edge) {
    if (Build.VERSION.SDK_INT >= 31) {
      return edge.getDistance();
    }
    return 0.0f;
  }

  /**
   * Maps primitive classes to their wrappers, e.g. int to Integer. Non-primitive classes come back
   * unchanged.
   */
  public static final Class getJavaObjectType(KClass kClass) {
    StringDecoder.checkParameterNotNull(kClass, "<this>");
    Class cls = ((ClassBasedDeclarationContainer) kClass).getJClass();
    if (!cls.isPrimitive()) {
      return cls;
    }
    switch (cls.getName()) {
      case "boolean":
        return Boolean.class;        
      case "byte":
        return Byte.class;        
      case "char":
        return Character.class;
      case "double":
        return Double.class;
      case "float":
        return Float.class;
      case "int":
        return Integer.class;
      case "long":
        return Long.class;
      case "short":
        return Short.class;
      case "void":
        return Void.class;
      default:
        return cls;
    }
  }

  /**
   * On API 28 and later the view's own parameters are wrapped. Older versions rebuild them from a
   * copy of the paint, the break strategy, the hyphenation frequency and a text direction
   * heuristic.
   */
  public static PrecomputedTextCompat.Params getTextMetricsParams(TextView textView) {
    TextDirectionHeuristic textDirectionHeuristic;
    PrecomputedTextCompat.Params textMetricsParams;
    if (Build.VERSION.SDK_INT >= 28) {
      textMetricsParams = new PrecomputedTextCompat.Params(textView.getTextMetricsParams());
    } else {
      TextPaint textPaint = new TextPaint(textView.getPaint());
      textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR;
      int i = textView.getBreakStrategy();
      int i2 = textView.getHyphenationFrequency();
      // Password fields always lay out left to right.
      if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) {
        textDirectionHeuristic = TextDirectionHeuristics.LTR;
      } else if (Build.VERSION.SDK_INT < 28 || (textView.getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_PHONE) {
        // Explicit text directions map one to one. FIRST_STRONG_LTR keeps the initial
        // FIRSTSTRONG_LTR, and any other value follows the layout direction, so RTL layouts get
        // FIRSTSTRONG_RTL.
        boolean z = textView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        switch (textView.getTextDirection()) {
          case View.TEXT_DIRECTION_ANY_RTL:
            textDirectionHeuristic = TextDirectionHeuristics.ANYRTL_LTR;
            break;
          case View.TEXT_DIRECTION_LTR:
            textDirectionHeuristic = TextDirectionHeuristics.LTR;
            break;
          case View.TEXT_DIRECTION_RTL:
            textDirectionHeuristic = TextDirectionHeuristics.RTL;
            break;
          case View.TEXT_DIRECTION_LOCALE:
            textDirectionHeuristic = TextDirectionHeuristics.LOCALE;
            break;
          case View.TEXT_DIRECTION_FIRST_STRONG_LTR:
            break;
          case View.TEXT_DIRECTION_FIRST_STRONG_RTL:
            textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
            break;
          default:
            if (z) {
              textDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_RTL;
            }
            break;
        }
      } else {
        int directionality = Character.getDirectionality(android.icu.text.DecimalFormatSymbols.getInstance(textView.getTextLocale()).getDigitStrings()[0].codePointAt(0));
        if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
          textDirectionHeuristic = TextDirectionHeuristics.RTL;
        } else {
          textDirectionHeuristic = TextDirectionHeuristics.LTR;
        }
      }
      textMetricsParams = new PrecomputedTextCompat.Params.Builder(textPaint).setTextDirection(textDirectionHeuristic).setBreakStrategy(i).setHyphenationFrequency(i2).build();
    }
    return textMetricsParams;
  }

  /**
   * Ads stay off until 30 days after install. After that they are allowed when the review time is
   * over 30 days old and the app time over 5 days, or when the review time is over a day old and
   * the app time over 28 days. A review time of 0 or less falls back to the second key. A missing
   * value reads as 0, which counts as long past.
   */
  public static boolean canShowAds(Activity activity) {
    if (!isOlderThanDays(30, PrefsKeys.getInstallTime(activity))) {
      return false;
    }
    SharedPreferences prefs;
    String kApp = PrefsKeys.PREFS_NAME;
    String kReview = PrefsKeys.KEY_REVIEW_TIME;
    long timeReview;
    prefs = activity.getSharedPreferences(kApp, Context.MODE_PRIVATE);
    if ((timeReview = prefs.getLong(kReview, 0)) <= 0)
      timeReview = prefs.getLong(PrefsKeys.KEY_REVIEW_FALLBACK, 0);
    if (isOlderThanDays(30, timeReview)
        && isOlderThanDays(5, activity.getSharedPreferences(kApp, Context.MODE_PRIVATE).getLong(PrefsKeys.KEY_APP_TIME, 0))) {
      return true;
    }
    // The second rule rereads the same keys from the same preference file.
    prefs = activity.getSharedPreferences(kApp, Context.MODE_PRIVATE);
    if ((timeReview = prefs.getLong(kReview, 0)) <= 0)
      timeReview = prefs.getLong(PrefsKeys.KEY_REVIEW_FALLBACK, 0);
    return isOlderThanDays(1, timeReview)
        && isOlderThanDays(28, activity.getSharedPreferences(kApp, Context.MODE_PRIVATE).getLong(PrefsKeys.KEY_APP_TIME, 0));
  }

  /**
   * Passes the error to the context's handler when there is one. If none exists, or the handler
   * throws, the error goes to handleUncaught. A different exception from the handler is wrapped,
   * with the original added as suppressed, so neither is lost. A handler that rethrows the same
   * object passes it on unwrapped.
   */
  public static final void handleCoroutineException(CoroutineContext context, Throwable th) {
    try {
      CoroutineExceptionHandler handler = (CoroutineExceptionHandler) context.get(ContextKeys.exceptionHandler);
      if (handler != null) {
        ((ExceptionHandlerImpl) handler).handleException(context, th);
        return;
      }
    } catch (Throwable th2) {
      if (th != th2) {
        RuntimeException runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th2);
        kotlin.ExceptionsKt.addSuppressed(runtimeException, th);
        th = runtimeException;
      }
      CoroutineExceptions.handleUncaught(context, th);
      return;
    }
    CoroutineExceptions.handleUncaught(context, th);
  }

  /**
   * Wraps a ContinuationImpl once with its context's interceptor and caches the result in
   * impl.intercepted, so later calls return the same object. Other continuation types and already
   * cached ones come back as given. With no interceptor, the impl itself is cached.
   */
  public static Continuation intercepted( Continuation continuation) {
    ContinuationImpl impl;
    checkParameterNotNull(continuation, "<this>");
    if (continuation instanceof ContinuationImpl) {
      impl = (ContinuationImpl)continuation;
    } else {
      impl = null;
    }
    if (impl != null && (continuation = impl.intercepted) == null) {
      CoroutineContext context = impl._context;
      checkNotNull(context);
      coroutines.Interceptor interceptor = (coroutines.Interceptor) context.get(ElementKey.instance);
      Continuation dispatchedContinuation;
      if (interceptor != null) {
        // The interceptor is cast to CoroutineDispatcher, so the ElementKey entry must be a
        // dispatcher.
        dispatchedContinuation = new DispatchedContinuation((CoroutineDispatcher)interceptor, impl);
      } else {
        dispatchedContinuation = impl;
      }
      impl.intercepted = dispatchedContinuation;

      return dispatchedContinuation;
    } else {
      return continuation;
    }
  }

  /**
   * Turns an expected count into a hash map capacity at load factor 0.75: 6 gives 6/0.75 + 1 = 9,
   * while 0, 1 and 2 give count + 1. Counts of 2^30 and up return Integer.MAX_VALUE, and negative
   * counts are returned unchanged.
   */
  public static int growCapacity(int minCapacity) {
    if (minCapacity < 0) {
      return minCapacity;
    }
    if (minCapacity >= 3) {
      if (minCapacity >= 1073741824) {
        return Integer.MAX_VALUE;
      }
      return (int) ((minCapacity / 0.75f) + 1.0f);
    }
    return (minCapacity + 1);
  }

  /**
   * The only instance method; subclasses supply the suspending work for a TopicsRequest.
   */
  public abstract Object runSuspend(TopicsRequest request, Continuation continuation);
}
