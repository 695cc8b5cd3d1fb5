/*
 * Assembles the twelve frames of the standard set from image assets, each frame bundling several
 * sized versions. build() calls one private helper per frame. Each helper turns a frame folder
 * name into an asset path prefix through buildPrefix, then appends a size and a file extension. It
 * wraps each path in a JPEG or PNG nine-patch loader read from mAssets and pairs it with a
 * rotation direction. The resulting Frame array, in the order written in build(), goes into a
 * FrameSet with the set's name string and icon, and each build() creates new loader objects rather
 * than reusing earlier ones.
 */
package com.lorvonix.mirror.frames;

import android.content.Context;

import com.lorvonix.advninepatch.JpgAssetsAdvNinePatch;
import com.lorvonix.advninepatch.PngAssetsAdvNinePatch;
import com.lorvonix.mirror.R;

public class StandardFrameSetBuilder extends FrameSetBuilder {

    public static final String ID = "standard";

    public StandardFrameSetBuilder(Context context) {
        super(context);
    }

    /**
     * Maps a frame folder name to the shared start of its asset paths, so each helper only adds
     * size and extension. For example, "wood" gives "framesets/standard/wood/standard_wood_", and
     * adding "480x800.jpg" yields "framesets/standard/wood/standard_wood_480x800.jpg". The name
     * appears twice, as the folder and inside the file stem, so any name passed in must match both
     * the asset directory and the file names in it.
     */
    protected String buildPrefix(String frame) {
        return "framesets/standard/" + frame + "/standard_" + frame + "_";
    }

    @Override
    public FrameSet build() {
        // One Frame per helper. The position in this array is the frame's position in the array
        // handed to FrameSet, so moving a line reorders the frames. Each helper runs once per
        // build() call.
        Frame[] frames = new Frame[]{
                new Frame(buildGraySnakeFrameVersions()),
                new Frame(buildVioletFlowersFrameVersions()),
                new Frame(buildGoldWomanFrameVersions()),
                new Frame(buildButterfliesFrameVersions()),
                new Frame(buildRedRosesFrameVersions()),
                new Frame(buildSteelFrameVersions()),
                new Frame(buildTheatherFrameVersions()),
                new Frame(buildCircuitBoardFrameVersions()),
                new Frame(buildSeaFlowersFrameVersions()),
                new Frame(buildSnowflakesFrameVersions()),
                new Frame(buildBlueBeadsFrameVersions()),
                new Frame(buildWoodFrameVersions())
        };

        // The display name and icon are resource ids from R, passed together with mContext and the
        // frames.
        return new FrameSet(mContext, R.string.frameset_standard_name, R.drawable.ic_frameset_standard, frames);
    }

    /**
     * Three versions named by size. The two whose first number is smaller, 480x800 and 800x1280,
     * are CLOCKWISE, and 2560x1600, whose first number is larger, is COUNTERCLOCKWISE.
     * Butterflies, gold woman, gray snake, steel, theather and wood follow this same direction
     * pattern, while circuit board and snowflakes swap the two directions.
     */
    private FrameVersion[] buildBlueBeadsFrameVersions() {
        String prefix = this.buildPrefix("blue_beads");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * Same sizes, JPEG format and directions as blue beads; only the folder name differs.
     */
    private FrameVersion[] buildButterfliesFrameVersions() {
        String prefix = this.buildPrefix("butterflies");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * Directions are the reverse of blue beads: 480x800 and 800x1280 are COUNTERCLOCKWISE and
     * 2560x1600 is CLOCKWISE.
     */
    private FrameVersion[] buildCircuitBoardFrameVersions() {
        String prefix = this.buildPrefix("circuit_board");
        // The largest version uses the PNG loader with a .png name while the other two are JPEG.
        // The loader class and the extension are chosen together, so switching one file's format
        // means changing both in its entry.
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "2560x1600.png"),
                        FrameVersion.RotationDirection.CLOCKWISE
                )
        };

        return frames;
    }

    /**
     * All three versions are PNG files loaded through PngAssetsAdvNinePatch, with the same
     * directions as blue beads.
     */
    private FrameVersion[] buildGoldWomanFrameVersions() {
        String prefix = this.buildPrefix("gold_woman");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "480x800.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "800x1280.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "2560x1600.png"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * Same layout as blue beads apart from the folder name. It is listed first in build(), so it
     * becomes the set's first frame.
     */
    private FrameVersion[] buildGraySnakeFrameVersions() {
        String prefix = this.buildPrefix("gray_snake");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * Six versions: the usual three plus the same sizes with the numbers swapped (800x480,
     * 1280x800, 1600x2560). Each swapped size takes the direction opposite to its counterpart. For
     * example, 480x800 is COUNTERCLOCKWISE and 800x480 is CLOCKWISE, while 2560x1600 is CLOCKWISE
     * and 1600x2560 is COUNTERCLOCKWISE.
     */
    private FrameVersion[] buildRedRosesFrameVersions() {
        String prefix = this.buildPrefix("red_roses");
        // Formats are mixed here: the 2560x1600 and 1600x2560 versions are JPEG and the other four
        // are PNG, each matched by its loader class.
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "480x800.png"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "800x1280.png"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "800x480.png"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "1280x800.png"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "1600x2560.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                )
        };

        return frames;
    }

    /**
     * Same six sizes and directions as red roses, but every file is JPEG.
     */
    private FrameVersion[] buildSeaFlowersFrameVersions() {
        String prefix = this.buildPrefix("sea_flowers");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x480.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "1280x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "1600x2560.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                )
        };

        return frames;
    }

    /**
     * Directions as in circuit board (COUNTERCLOCKWISE, COUNTERCLOCKWISE, CLOCKWISE), with all
     * three files JPEG.
     */
    private FrameVersion[] buildSnowflakesFrameVersions() {
        String prefix = this.buildPrefix("snowflakes");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                )
        };

        return frames;
    }

    /**
     * Same sizes, JPEG format and directions as blue beads.
     */
    private FrameVersion[] buildSteelFrameVersions() {
        String prefix = this.buildPrefix("steel");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * The folder name goes verbatim into the asset path through buildPrefix, so it must keep this
     * exact spelling to match the stored files. All three versions are PNG, with directions as in
     * blue beads.
     */
    private FrameVersion[] buildTheatherFrameVersions() {
        String prefix = this.buildPrefix("theather");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "480x800.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "800x1280.png"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new PngAssetsAdvNinePatch(mAssets, prefix + "2560x1600.png"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

    /**
     * Six versions like red roses and sea flowers, but every direction is inverted. The first
     * three follow blue beads (CLOCKWISE, CLOCKWISE, COUNTERCLOCKWISE). The swapped sizes 800x480
     * and 1280x800 take COUNTERCLOCKWISE, and 1600x2560 takes CLOCKWISE.
     */
    private FrameVersion[] buildVioletFlowersFrameVersions() {
        String prefix = this.buildPrefix("violet_flowers");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x480.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "1280x800.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE
                ),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "1600x2560.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE
                )
        };

        return frames;
    }

    /**
     * Same pattern as blue beads. It is the last element in build(), so it becomes the set's last
     * frame.
     */
    private FrameVersion[] buildWoodFrameVersions() {
        String prefix = this.buildPrefix("wood");
        FrameVersion[] frames = new FrameVersion[]{
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "480x800.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "800x1280.jpg"),
                        FrameVersion.RotationDirection.CLOCKWISE),
                new FrameVersion(
                        new JpgAssetsAdvNinePatch(mAssets, prefix + "2560x1600.jpg"),
                        FrameVersion.RotationDirection.COUNTERCLOCKWISE)
        };

        return frames;
    }

}
