package app.dialog;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.j_2;

import app.adapter.ArticleListAdapter;
import app.belt.BeltClient;
import app.tips.ArticleListFragment;
import bluetooth.LevelTable;
import callback.ServiceCallback;
import model.Article;

import com.calrorio.snoringcare.find.SnoringTipsArticleActivity;
import com.calrorio.snoringcare.index.belt.BeltStartDetectionActivity;
import com.calrorio.snoringcare.index.belt.NewBeltStartDetectionActivity;
import com.calrorio.snoringcare.service.belt.BeltDetectionService;
import com.calrorio.snoringcare.service.belt.NewBeltDetectionService;
import com.calrorio.snoringcare.service.snore.DetectionService;
import com.calrorio.snoringcare.widget.IntervalAdjustProgressView;
import com.calrorio.snoringcare.widget.StrengthIntervalProgressView;

import java.util.LinkedList;
import java.util.Objects;

public final class ControllerListener implements
        IntervalAdjustProgressView.ProgressListener,
        StrengthIntervalProgressView.ProgressListener,
        ArticleListAdapter.OnArticleClickListener,
        IntervalDialogFragment.OnIntervalSelectedListener,
        ServiceCallback {

    public final int kind;
    public final Object target;

    @Override
    public void onComplete() {
        // Kinds 5 and 6 shut down the two belt services; any other kind, 7 included, is taken to
        // be a DetectionService.
        switch (kind) {
            case 5:
                BeltDetectionService.shutdown((BeltDetectionService) target);
                return;
            case 6:
                NewBeltDetectionService.shutdown((NewBeltDetectionService) target);
                return;
            default:
                DetectionService.stopForegroundAndDestroy((DetectionService) target);
                return;
        }
    }

    @Override
    public void onItemClick(Article article) {
        ArticleListFragment articleListFragment = (ArticleListFragment) target;
        int kind = ArticleListFragment.FIRST_PAGE;
        Objects.requireNonNull(articleListFragment);
        // The intent is built with the fragment's stored context and started by the fragment, with
        // the article carried as a Serializable extra.
        Intent intent = new Intent(articleListFragment.context, SnoringTipsArticleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Snoring_Article", article);
        intent.putExtras(bundle);
        articleListFragment.startActivity(intent);
    }

    public void onIntervalChanged(int selectedIndex) {
        StrengthDialogFragment dialog = (StrengthDialogFragment) target;
        // commandCount on the dialog counts every change. The first change sends the fixed set
        // below; after that, even counts send left and odd counts right trial commands. For
        // example, counts 1, 2, 3 and 4 give fixed, left, right, left.
        int count = dialog.commandCount + 1;
        dialog.commandCount = count;
        // strength keeps the latest selection, so the confirm button reports this value.
        dialog.strength = selectedIndex;
        if (count == 1) {
            LinkedList<String> commands = new LinkedList<>();
            commands.add("0113000100000000");
            commands.add("011c040400000000");
            commands.add("011d000000000000");
            ((BeltClient) dialog.controller.delegate).startCommands(commands);
        } else if (count % 2 == 0) {
            // selectedIndex is 1-based: index 1 reads LEVELS[0], and index 0 would fall out of
            // range.
            LinkedList<String> commands = j_2.leftTrialCommands(LevelTable.LEVELS[selectedIndex - 1]);
            ((BeltClient) dialog.controller.delegate).startCommands(commands);
        } else {
            LinkedList<String> commands = j_2.rightTrialCommands(LevelTable.LEVELS[selectedIndex - 1]);
            ((BeltClient) dialog.controller.delegate).startCommands(commands);
        }
    }

    public ControllerListener(BeltStartDetectionActivity activity) {
        this.kind = 3;
        this.target = activity;
    }

    public ControllerListener(NewBeltStartDetectionActivity activity) {
        this.kind = 4;
        this.target = activity;
    }

    public ControllerListener(BeltDetectionService service) {
        this.kind = 5;
        this.target = service;
    }

    public ControllerListener(NewBeltDetectionService service) {
        this.kind = 6;
        this.target = service;
    }

    public ControllerListener(DetectionService service) {
        this.kind = 7;
        this.target = service;
    }

    public ControllerListener(IntervalDialogFragment dialog) {
        this.kind = 0;
        this.target = dialog;
    }

    public ControllerListener(StrengthDialogFragment dialog) {
        this.kind = 1;
        this.target = dialog;
    }

    public ControllerListener(ArticleListFragment articleListFragment) {
        this.kind = 2;
        this.target = articleListFragment;
    }
}
