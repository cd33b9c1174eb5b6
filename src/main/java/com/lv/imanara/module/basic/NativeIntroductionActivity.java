/*
 * Builds a swipeable introduction from a string-array resource, with one centered text page per
 * array entry, and a single button under it. A page-change listener keeps the button label in step
 * with the current page. A click either moves forward one page or, on the last page, finishes with
 * RESULT_OK. The adapter, the listener and the click handler share only the pages array, the pager
 * and the button, which are captured as final locals.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortalor.R;

/**
 * ネイティブのイントロダクション画面 (NativeIntroductionUtil から起動)
 * 説明のページをめくり、最後のページのボタンで RESULT_OK として閉じる。戻るで閉じると RESULT_CANCELED
 */
public class NativeIntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modules_activity_native_introduction);

        // The entry count in this array decides the page count and which page counts as last.
        // Translations can therefore change the number of pages.
        final String[] pages = getResources().getStringArray(R.array.modules_native_introduction_pages);
        final ViewPager pager = findViewById(R.id.modules_introduction_pager);
        final Button nextButton = findViewById(R.id.modules_introduction_next);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the TextView itself as the page key, so a plain identity
                // check is enough to match a view to its key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is made in code, with no layout inflation: a TextView with 20sp
                // centered text that shows the array entry for its position.
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Undoes the addView in instantiateItem when the pager drops a page that is off
                // screen.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the start label only on the final page. With 3 pages, positions 0 and 1
                // show the next label and position 2 shows the start label.
                nextButton.setText(position == pages.length - 1 ? R.string.modules_introduction_start : R.string.modules_introduction_next);
            }
        });
        // The pager opens at position 0 without calling onPageSelected, so the first label is set
        // here. If there are 0 or 1 pages, the first page is already the last.
        nextButton.setText(pages.length <= 1 ? R.string.modules_introduction_start : R.string.modules_introduction_next);
        nextButton.setOnClickListener(v -> {
            // If the array is empty, getCurrentItem() is 0, which is not below -1, so the first
            // click finishes at once with RESULT_OK.
            if (pager.getCurrentItem() < pages.length - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
