// Stand-in for the fast-scroll alphabet index library's AlphabetIndexFastScrollRecyclerView
// (fastscroll.app.fastscrollalphabetindex), which no registry serves. A RecyclerView that draws the sections of
// its adapter's SectionIndexer as an index bar along its end edge; touching a section scrolls to its first row.
// Only the index-bar setters the app calls: text size in sp, colours as colour resource ids, margin in dp.
package fastscroll.app.fastscrollalphabetindex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AlphabetIndexFastScrollRecyclerView extends RecyclerView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float indexTextSize;
    private int indexBarTextColor = Color.WHITE;
    private int indexBarColor = Color.GRAY;
    private float indexbarMargin;
    private boolean touchingBar;

    public AlphabetIndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public AlphabetIndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        indexTextSize = 12 * context.getResources().getDisplayMetrics().scaledDensity;
        indexbarMargin = 5 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexTextSize(int sp) {
        indexTextSize = sp * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    public void setIndexBarTextColor(int colorRes) {
        indexBarTextColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexBarColor(int colorRes) {
        indexBarColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setIndexbarMargin(float dp) {
        indexbarMargin = dp * density;
        invalidate();
    }

    private Object[] sections() {
        Object[] sections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        return sections != null ? sections : new Object[0];
    }

    private RectF bar() {
        float width = indexTextSize * 2;
        return new RectF(getWidth() - indexbarMargin - width, indexbarMargin, getWidth() - indexbarMargin,
                getHeight() - indexbarMargin);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = sections();
        if (sections.length == 0) {
            return;
        }
        RectF bar = bar();
        paint.setColor(indexBarColor);
        canvas.drawRoundRect(bar, 5 * density, 5 * density, paint);
        paint.setColor(indexBarTextColor);
        paint.setTextSize(indexTextSize);
        float row = bar.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            float baseline = bar.top + row * i + (row - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), bar.centerX(), baseline, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && sections().length > 0
                && bar().contains(e.getX(), e.getY())) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingBar = sections().length > 0 && bar().contains(e.getX(), e.getY());
        }
        if (!touchingBar) {
            return super.onTouchEvent(e);
        }
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchingBar = false;
        } else {
            // In this stub, touching or dragging on the bar only scrolls the list, whereas the
            // library also shows a preview box with the touched section's letter.
            scrollToSection(e.getY());
        }
        return true;
    }

    /** Scrolls the first row of the section under y to the top. */
    private void scrollToSection(float y) {
        Object[] sections = sections();
        RectF bar = bar();
        int section = (int) ((y - bar.top) / (bar.height() / sections.length));
        section = Math.max(0, Math.min(sections.length - 1, section));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
