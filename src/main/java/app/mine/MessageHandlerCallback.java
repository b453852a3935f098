/*
 * Runs on the handler's thread and applies the results that other classes post as numbered
 * messages to MineFragment's views.
 */
package app.mine;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import audio.TextBuilder;

import com.calrorio.snoringcare.widget.ListItemView;

public final class MessageHandlerCallback
  implements Handler.Callback {

  public final MineFragment fragment;

  public MessageHandlerCallback(MineFragment fragment){
    this.fragment = fragment;
  }


  @Override
  public final boolean handleMessage(Message msg) {
    MineFragment fragment = this.fragment;
    int what = msg.what;
    if(what == 16385){
      // 16385 carries an error text from UserInfoCallback in msg.obj.
      Toast.makeText(fragment.context, TextBuilder.create("").append(msg.obj).toString(), Toast.LENGTH_SHORT).show();
    }else if (what == 16386){
      Toast.makeText(fragment.getActivity(), "缓存清理成功！", Toast.LENGTH_SHORT).show();
    }else if (what == 16387){
      ListItemView cacheItem = fragment.cacheItem;
      cacheItem.textView.setVisibility(View.VISIBLE);
      // 16387 comes after the cache folder is deleted, so the size label is reset to "0M".
      cacheItem.textView.setText("0M");
    }
    // Returning false lets the Handler's own handleMessage run as well.
    return false;
  }
}
