/*
 * Shared base for the app's fragments. Static helpers check and cancel AsyncTasks, and guarded
 * helpers show toasts, hide the keyboard and set the sliding menu's touch mode. Every lifecycle
 * callback logs its name with pageName() before calling through to the superclass. Subclasses
 * whose tracksPage() returns true also report page start and end to Umeng analytics from onResume
 * and onPause, keyed by pageName(); the default leaves that off.
 */
package com.fennelin.appsearch.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fennelin.appsearch.act.MainAct;
import com.fennelin.appsearch.net.ResultStatus;
import com.fennelin.appsearch.util.LogUtil;
import com.fennelin.appsearch.util.ResultCode;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment
{
  /**
   * cancel(true) also interrupts the worker thread. A null task, or one that has already finished,
   * is left alone.
   */
  protected static void cancelTask(AsyncTask<?, ?, ?> task)
  {
    if ((task != null) && (task.getStatus() != AsyncTask.Status.FINISHED))
      task.cancel(true);
  }

  /**
   * A task counts as running while it is PENDING or RUNNING, so a task that was created but not
   * yet started also blocks callers that guard with this.
   */
  protected static boolean isTaskRunning(AsyncTask<?, ?, ?> task)
  {
    return (task != null) && (task.getStatus() != AsyncTask.Status.FINISHED);
  }

  protected final void setMenuTouchMode(int touchMode)
  {
    FragmentActivity activity = getActivity();
    // Only MainAct has the sliding menu. When the fragment is detached, the activity is null and nothing
    // happens.
    if ((activity != null) && ((activity instanceof MainAct)))
      ((MainAct)getActivity()).b().a(touchMode);
  }

  public final void showToast(String msg)
  {
    // Shows nothing when the fragment is detached, when the activity is finishing, or when the
    // fragment is not marked user-visible, so pages kept off screen stay quiet.
    if ((getActivity() != null) && (!getActivity().isFinishing()) && (getUserVisibleHint()))
      Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Builds "title,message". A non-null status other than OK supplies its own message; an OK or
   * null status falls back to the text mapped from respCode.
   */
  public final void showResultToast(String title, ResultStatus status, int respCode)
  {
    if (status != null)
    {
      if (status != ResultStatus.OK)
        showToast(title + "," + status.message);
      else
      {
        showToast(title + "," + ResultCode.getMessageByCode(respCode));
        return;
      }
    }
    else
    {
      showToast(title + "," + ResultCode.getMessageByCode(respCode));
      return;

    }
  }

  /**
   * Used as the log label and the analytics page name, e.g. "DailyTopicFragment" for that
   * subclass.
   */
  protected String pageName()
  {
    return getClass().getSimpleName();
  }

  /**
   * Override to return true to have onResume and onPause send page start and end events.
   */
  protected boolean tracksPage()
  {
    return false;
  }

  /**
   * Throws ClassCastException when hosted by another activity, and returns null when detached.
   */
  public final MainAct getMainAct()
  {
    return (MainAct)getActivity();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Each lifecycle override logs "<callback> <pageName>" and then delegates to the superclass;
    // only onResume and onPause do more.
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onSaveInstanceState " + pageName());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onDestroyView " + pageName());
    super.onDestroyView();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onCreate " + pageName());
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onCreateView " + pageName());
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onActivityCreated " + pageName());
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onStart()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onStart " + pageName());
    super.onStart();
  }

  @Override
  public void onStop()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onStop " + pageName());
    super.onStop();
  }

  @Override
  public void onResume()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onResume " + pageName());
    super.onResume();
    // Page start is sent after super.onResume and pairs with the onPageEnd sent in onPause.
    if (tracksPage())
      MobclickAgent.onPageStart(pageName());
  }

  @Override
  public void onPause()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onPause " + pageName());
    super.onPause();
    if (tracksPage())
      MobclickAgent.onPageEnd(pageName());
  }

  @Override
  public void onDetach()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onDetach " + pageName());
    super.onDetach();
  }

  @Override
  public void onDestroy()
  {
    LogUtil.debugLogWithTag(LogUtil.tempLogTag, "onDestroy " + pageName());
    super.onDestroy();
  }

  /**
   * Call only while attached: the activity is used directly to reach both the input service and
   * the window.
   */
  protected final void hideKeyboard()
  {
    // The decor view's window token stands for the whole window, so the keyboard hides whichever
    // view holds focus; flag 0 asks for no special hide behaviour.
    InputMethodManager imm = (InputMethodManager)getActivity().getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null)
      imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
  }
}
