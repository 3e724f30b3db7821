// Stand-in for the OrientedViewPager library's PageTransformer: makes pages slide vertically.
package library.transformer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewParent;

import library.OrientedViewPager;

/**
 * In a VERTICAL OrientedViewPager it cancels the pager's horizontal slide and moves the page
 * by the same fraction of its height instead; otherwise pages slide as usual.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    /** The context is not needed by this transformer. */
    public PageTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        ViewParent parent = page.getParent();
        if (parent instanceof OrientedViewPager
                && ((OrientedViewPager) parent).getOrientation() == OrientedViewPager.Orientation.VERTICAL) {
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        } else {
            page.setTranslationX(0);
            page.setTranslationY(0);
        }
    }
}
