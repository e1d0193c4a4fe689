/*
 * Picker variant of the main screen: instead of opening the output list, it returns the chosen
 * URIs as a String array under "urilist" with RESULT_OK and finishes. The preview is switched out
 * of output mode before the base onResume runs.
 */
package org.jalvitia.shrinkman.activity;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.view.PreviewView;

/**
 * 選択された画像のURI一覧を呼び出し元へ返すアクティビティ
 */
public class MainSActivity extends MainActivity{

    @Override
    public void openOutputList(ArrayList<Uri> files) {
        Intent intent = new Intent();
        // With null files the result is still RESULT_OK, but it carries no "urilist" extra.
        if(files != null) {
            String[] localPaths = new String[files.size()];
            for(int i = 0; i < files.size(); ++i){
                localPaths[i] = files.get(i).toString();
            }
            intent.putExtra("urilist", localPaths);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onResume() {
        PreviewView previewView = (PreviewView) findViewById(R.id.preview_view);
        previewView.setOutputMode(false);

        super.onResume();

    }
}
