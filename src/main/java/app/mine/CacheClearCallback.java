/*
 * Runs when the user confirms the cache-clear dialog. It deletes the audioSnore folder on a worker
 * thread and reports through the fragment's handler.
 */
package app.mine;

import android.os.Environment;
import android.os.Message;

import app.dialog.ConfirmListener;
import app.download.SnoreUtils;

import audio.TextJoiner;

import java.io.File;

public class CacheClearCallback
  implements ConfirmListener {

  public final MineFragment fragment;

  public CacheClearCallback(MineFragment fragment){
    this.fragment = fragment;
  }



  @Override
  public void onConfirm() {
    File file = new File(TextJoiner.join(new StringBuilder()
      .append(fragment.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)), File.separator, "audioSnore"));
    if(file.exists())
      (new Thread(new Runnable(){

        @Override
        public void run() {
          // After deleting, the worker posts 16387 so that the handler resets the cache label on
          // the handler's thread.
          SnoreUtils.deleteRecursively(fragment.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "audioSnore", false);
          Message msg = new Message();
          msg.what = 16387;
          fragment.handler.sendMessage(msg);
        }
      })).start();

    // 16386 is sent straight away, whether or not the folder exists and before deletion ends.
    Message message = new Message();
    message.what = 16386;
    fragment.handler.sendMessage(message);
  }

  @Override
  public void onCancel() {

  }
}
