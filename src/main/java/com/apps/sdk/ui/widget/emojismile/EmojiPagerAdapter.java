package com.apps.sdk.ui.widget.emojismile;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.manager.ResourceManager;

/**
 * Pages a grid of emoji; each page holds rows*columns-1 emoji and one backspace button in the
 * top-right cell.
 */
public class EmojiPagerAdapter extends PagerAdapter {

    public static final int BASE_EMOJI_DIMENSION = 64;

    private final DatingApplication application;
    private EmojiEditText emojiEditText;
    private final ResourceManager resourceManager;
    private int rows;
    private int columns;
    private int smilesCount;
    private int smilesInPage;
    private int pagesNum;
    private Activity activity;

    /**
     * Constructor for init EmojiPagerAdapter.
     *
     * @param activity       is Activity that using EmojiPagerAdapter.
     * @param emojiEditText  is EmojiEditText for insert smiles.
     * @param emojiTableRows count of smiles rows for page fragment.
     * @param emojiTableCols count of smiles columns for page fragment.
     */
    public EmojiPagerAdapter(Activity activity, EmojiEditText emojiEditText, int emojiTableRows, int emojiTableCols) {
        application = (DatingApplication) activity.getApplication();
        resourceManager = application.getResourceManager();
        // Save activity
        this.activity = activity;

        // Save reference from constructor's attribute
        this.emojiEditText = emojiEditText;

        this.rows = emojiTableRows;
        this.columns = emojiTableCols;
        // Read once here; a registry that changes size later leaves the page count stale.
        this.smilesCount = resourceManager.getSmileRegistryPhoenix().size();
        // one slot on every page is taken by the backspace button.
        this.smilesInPage = this.rows * this.columns - 1;
        // Example: 3 rows by 7 columns gives 20 emoji per page, so 45 emoji need ceil(45/20) = 3
        // pages. A single-cell grid gives 0 per page and divides by zero.
        this.pagesNum = (int) Math.ceil((double) smilesCount / (double) smilesInPage);
    }

    /**
     * Getting pages number.
     *
     * @return count of pages.
     */
    public int getCount() {
        return pagesNum;
    }

    /**
     * Check is result of our method {@link #instantiateItem(ViewGroup, int)}
     * associated with given page.
     *
     * @return true if object is associated with given page, or false otherwise.
     */
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the position Integer, matched against the
        // page's tag.
        return ((Integer) object).equals(view.getTag());
    }

    /**
     * Method removes the page whose tag matches the given key object.
     *
     * @param container Container for pages.
     * @param position  of page, that will be removed.
     * @param object    the key object returned by {@link #instantiateItem(ViewGroup, int)}.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (object.equals(child.getTag())) {
                container.removeView(child);
                return;
            }
        }
    }

    /**
     * Method instantiate a page in position.
     *
     * @param container Container for pages.
     * @param position  of page, that will be created.
     * @return the page position, used as the key object of the page.
     */
    public Object instantiateItem(ViewGroup container, final int position) {
        LinearLayout linearLayout = new LinearLayout(activity);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setWeightSum(rows);

        // The first emoji on this page; earlier pages each took smilesInPage entries.
        int startSmileNumber = position * smilesInPage;
        boolean backSpaceButtonCreated = false;
        for (int r = 0; r < rows; r++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            params = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    1.0f);
            rowLayout.setLayoutParams(params);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setWeightSum(columns);

            for (int c = 0; c < columns; c++) {

                // The top-right cell is the backspace, and the break ends row 0 there because it
                // is the last column.
                if (r == 0 && c == (columns - 1)) {
                    addBackspaceButton(rowLayout);
                    backSpaceButtonCreated = true;
                    break;
                }

                // Example: 7 columns, page 1 (start 20), row 1, column 2 gives 7+20+2 = 29, less 1
                // for backspace = 28.
                int smilCountNumberTemp = r * columns + startSmileNumber + c;
                int backspaceCount = backSpaceButtonCreated ? 1 : 0;
                int smilCountNumber = smilCountNumberTemp - backspaceCount;

                // Past the end, entry 0 is used only to fill the cell; that cell is hidden below.
                // An empty registry throws here.
                final Emotion emotion = resourceManager.getSmileRegistryPhoenix().get(
                        smilCountNumber < smilesCount ? smilCountNumber : 0);

                ImageView image = new ImageView(activity);
                params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                        1f);
                image.setLayoutParams(params);

                image.setImageResource(emotion.getResourceId());
                image.setMaxHeight(BASE_EMOJI_DIMENSION);
                image.setMaxWidth(BASE_EMOJI_DIMENSION);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        emojiEditText.insertEmoji(emotion);
                    }
                });

                // Padding cells keep the grid shape but are invisible and not clickable.
                if (smilCountNumber >= smilesCount) {
                    image.setEnabled(false);
                    image.setVisibility(View.INVISIBLE);
                }

                rowLayout.addView(image);
            }

            linearLayout.addView(rowLayout);
        }

        container.addView(linearLayout);
        // The tag must equal the returned key for isViewFromObject to find this page.
        linearLayout.setTag(position);
        // The position is the key object of this page
        return position;
    }

    /**
     * Method add backspace ImageView button in row.
     *
     * @param rowLayout is row where backspace button added.
     */
    private void addBackspaceButton(ViewGroup rowLayout) {
        ImageView imageView = new ImageView(activity);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.delete_emoji);
        imageView.setMaxHeight(BASE_EMOJI_DIMENSION);
        imageView.setMaxWidth(BASE_EMOJI_DIMENSION);
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends a delete key press so the field removes the character before the cursor as
                // typed text would.
                emojiEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        rowLayout.addView(imageView);
    }
}
