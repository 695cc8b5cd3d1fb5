/*
 * Builds a PaidFrameSet around a single demo frame of three PNG versions, tags it with this
 * builder's ID, and calls load() on it before returning it.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;

import com.lorvonix.advninepatch.PngAssetsAdvNinePatch;
import com.lorvonix.mirror.R;

public class Valentine2013FrameSetBuilder extends FrameSetBuilder {

    public static final String ID = "valentine_2013";

    public Valentine2013FrameSetBuilder(Context context) {
        super(context);
    }

    /**
     * Same scheme as the standard builder but with its own folder, e.g. "ribbon_hearts" gives
     * "framesets/valentine_2013/ribbon_hearts/valentine_2013_ribbon_hearts_".
     */
    protected String buildPrefix(String frame) {
        return "framesets/valentine_2013/" + frame + "/valentine_2013_" + frame + "_";
    }

    @Override
    public FrameSet build() {
        Frame demoFrame = new Frame(buildDemoFrameVersions());

        PaidFrameSet fs = new PaidFrameSet(mContext,
                R.string.frameset_valentine2013_name, R.drawable.ic_frameset_standard,
                demoFrame,
                Valentine2013FrameSetBuilder.ID);
        // load() runs before build() returns, so callers receive the set already loaded.
        fs.load();

        return fs;
    }

    /**
     * Unlike the standard frames, the largest version here is 1600x2560, and all three versions
     * are CLOCKWISE.
     */
    private FrameVersion[] buildDemoFrameVersions() {
        String prefix = this.buildPrefix("ribbon_hearts");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "480x800.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "800x1280.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "1600x2560.png"),
                        FrameVersion.RotationDirection.CLOCKWISE)
        };

        return frames;
    }

}
