/*
 * TextView subclass that shortens text to a given width and records the width left over.
 * getLimitedWidthText keeps only the first line. Spanned text with DynamicDrawableSpan images goes
 * to a path that measures each image by its span size; other text is measured with the view's
 * paint. Both paths trim from the end until the text plus "..." fits, and a text that had a line
 * break gets "..." even when its first line fits. m_leftWidth is written only where an ellipsis is
 * appended, so otherwise it keeps an earlier value.
 */
package com.vv51.base.ui;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import androidx.appcompat.widget.AppCompatTextView;

import com.draravio.kangaroo.logger.Logger;

import java.util.Arrays;

/**
 * 实现可以动态显示emojij的 省略号textview, 并计算出剩余宽度
 */
public class EllipsizeTextViewCommon extends AppCompatTextView
{
    private static Logger _log = Logger.createOnlineDebugLogger(EllipsizeTextViewCommon.class);

    public EllipsizeTextViewCommon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 剩余宽度
     */
    protected float m_leftWidth = 0f;

    protected boolean checkChangeLine(CharSequence text)
    {
        if (text.toString().contains("\n") || text.toString().contains("\r\n"))
        {
            return true;
        }
        return false;
    }

    /**
     * Cuts the original sequence to the length of its first "\n"-separated piece, keeping its
     * spans, so "ab\ncd" gives "ab". Text made only of line breaks splits into an empty array and
     * comes back unchanged.
     */
    private CharSequence getChangeLineText(CharSequence text)
    {
        String str[] = text.toString().split("\n");
        return str.length > 0 ? text.subSequence(0, str[0].length()) : text;
    }

    /**
     * 获取限制宽度的text
     */
    public CharSequence getLimitedWidthText(CharSequence text, float availableWidth)
    {
        // Both branches pass only the first line; the flag only tells later steps to force a
        // trailing ellipsis.
        return checkChangeLine(text) ? getEllipsizeText(getChangeLineText(text), availableWidth, true) : getEllipsizeText(getChangeLineText(text), availableWidth, false);
    }

    /**
     * 获取省略号类型
     */
    private CharSequence getEllipsizeText(CharSequence text, float availableWidth, boolean checkChangeLine)
    {
        return text instanceof Spanned ? getSpannableEllipsizeText(text, availableWidth, checkChangeLine) : getTextEllipsizeText(text, availableWidth, checkChangeLine);
    }

    /**
     * 普通文本获取省略号
     */
    private CharSequence getTextEllipsizeText(CharSequence text, float availableWidth, boolean checkChangeLine)
    {
        float textWidth = getTextWidth(text);
        // Text that fits and had no line break is returned as is. Otherwise, when even "..." is
        // too wide, the longest run of dots that fits replaces the whole text.
        if (checkChangeLine || textWidth > availableWidth)
        {
            CharSequence checkSuffixText = checkSuffixWidth(availableWidth);
            if (checkSuffixText.equals("..."))
            {
                return getEllipseizeTextWithWidth(text, availableWidth, checkChangeLine);
            }
            else
            {
                return checkSuffixText;
            }
        }
        return text;
    }

    /**
     *  获取省略号
     */
    private CharSequence getEllipseizeTextWithWidth(CharSequence text, float availableWidth, boolean checkChangeLine)
    {
        float ellipseSize = getTextWidth("...");

        // 判断全部文本是否满足条件，满足条件则加'...'省略号显示
        float textSize = getTextWidth(text);
        if (checkChangeLine)
        {
            if (ellipseSize + textSize <= availableWidth)
            {
                m_leftWidth = availableWidth - ellipseSize - textSize;
                return new SpannableStringBuilder(text).append("...");
            }
        }

        // Trims by code points so a surrogate pair is never split. Example: width 50, "..." 12,
        // "abcdef" at 10 per letter: "abcde" gives 62 and "abcd" 52, both too wide, then "abc"
        // gives 42, so "abc..." is returned with m_leftWidth 8.
        int index = 0;
        int len = text.toString().codePointCount(0, text.length());
        CharSequence tempText = "";
        float rejusetText = 0f;
        while (index < len)
        {
            index++;
            tempText = text.subSequence(0, text.toString().offsetByCodePoints(0, len - index));
            rejusetText = getTextWidth(tempText);
            if (ellipseSize + rejusetText <= availableWidth)
            {
                m_leftWidth = availableWidth - ellipseSize - rejusetText;
                return new SpannableStringBuilder(tempText).append("...");
            }
        }
        // The last pass tries an empty prefix, so control only gets here when the text is empty or
        // "..." alone is wider than availableWidth. In the second case, a line-broken text keeps
        // its whole first line with "..." and m_leftWidth goes negative.
        if (ellipseSize <= availableWidth)
        {
            return "...";
        }
        else if (checkChangeLine)
        {
            m_leftWidth = availableWidth - ellipseSize - textSize;
            return new SpannableStringBuilder(text).append("...");
        }
        return text;
    }

    /**
     * 计算字符串的宽度
     */
    protected float getTextWidth(CharSequence text)
    {
        return Layout.getDesiredWidth(text, getPaint());
    }

    /**
     * 判断后缀是否需要
     */
    private CharSequence checkSuffixWidth(float availableWidth)
    {
        // Returns the longest of "", ".", ".." or "..." that fits; callers treat "..." as room for
        // a full ellipsis.
        if (getTextWidth(".") > availableWidth)
        {
            return "";
        }
        else if (getTextWidth("..") > availableWidth)
        {
            return ".";
        }
        else if (getTextWidth("...") > availableWidth)
        {
            return "..";
        }
        else
        {
            return "...";
        }
    }

    /**
     * 计算对象文本宽度, 通过DynamicDrawableSpan 计算出含表情的宽度
     */
    private float getSpannableTextWidth(CharSequence text, DynamicDrawableSpan[] spans, int[] startIndexs, int[] endIndexs)
    {
        // Adds the widths of plain runs between images to each image's span size, so "ab" + image
        // + "cd" sums ab, the image and cd. Spans must be sorted by start. At the first span
        // starting before the previous one ended, the loop stops and the rest is measured as plain
        // text.
        int end = text.length();
        int len = spans.length;
        float textSize = 0f;
        int index = 0;
        for (int idx = 0; idx < len; idx++)
        {
            int start = startIndexs[idx];
            if (start < index)
            {
                break;
            }
            if (index < start)
            {
                textSize += getTextWidth(text.subSequence(index, start));
            }
            index = endIndexs[idx];
            textSize += spans[idx].getSize(getPaint(), text, start, index, getPaint().getFontMetricsInt());
        }
        if (index < end)
        {
            textSize += getTextWidth(text.subSequence(index, end));
        }
        return textSize;
    }

    /**
     * 对起始点进行重新排序
     */
    private void sortSpans(int[] sA, int[] eA, DynamicDrawableSpan[] ds)
    {
        // Orders the three parallel arrays by span start. SparseIntArray keeps its keys ascending,
        // so reading it by position yields the original indices in start order, which are then
        // applied to each array in place. If two spans share a start, only the later index is
        // kept, and the unfilled trailing slots of k stay 0.
        int len = ds.length;

        SparseIntArray sortArray = new SparseIntArray(len);
        for (int i = 0; i < len; i++)
        {
            sortArray.put(sA[i], i);
        }

        int k[] = new int[len];
        int t[] = new int[len];
        try
        {
            for (int i = 0; i < sortArray.size(); i++)
            {
                k[i] = sortArray.get(sortArray.keyAt(i));
            }
        }
        catch (Exception e)
        {
            _log.e(e, "sortSpans");
            _log.e("sortArray = " + sortArray + " k = " + Arrays.toString(k) + " t = " + Arrays.toString(t));
        }

        for (int i = 0; i < len; i++)
        {
            t[i] = sA[k[i]];
        }
        System.arraycopy(t, 0, sA, 0, len);

        for (int i = 0; i < len; i++)
        {
            t[i] = eA[k[i]];
        }
        System.arraycopy(t, 0, eA, 0, len);

        DynamicDrawableSpan[] arr = new DynamicDrawableSpan[len];
        for (int i = 0; i < len; i++)
        {
            arr[i] = ds[k[i]];
        }
        System.arraycopy(arr, 0, ds, 0, len);
    }

    /**
     * 获取后缀加省略号的文本
     */
    private CharSequence getSpannableEllipsizeText(CharSequence text, float availableWidth, boolean checkChangeLine)
    {
        CharSequence check = checkSuffixWidth(availableWidth);
        if (!check.equals("..."))
        {
            return check;
        }

        final int len = text.length();

        SpannableStringBuilder b = SpannableStringBuilder.valueOf(text);
        // 获取表情占位符列表
        DynamicDrawableSpan[] ds = b.getSpans(0, len, DynamicDrawableSpan.class);
        int dsLen = ds.length;

        // 没有表情时，普通方式处理
        if (ds.length == 0)
        {
            return getTextEllipsizeText(text, availableWidth, checkChangeLine);
        }

        int[] sA = new int[dsLen];
        int[] eA = new int[dsLen];
        for (int i = 0; i < dsLen; i++)
        {
            sA[i] = b.getSpanStart(ds[i]);
            eA[i] = b.getSpanEnd(ds[i]);
        }
        sortSpans(sA, eA, ds);

        // 获取表情混合文本的宽度
        float textSize = getSpannableTextWidth(text, ds, sA, eA);

        // 判断全部文本是否满足条件，满足条件则加'...'省略号显示
        if (checkChangeLine || textSize > availableWidth)
        {
            float ellipseSize = getTextWidth("...");

            // Each piece is appended whole until a return, so rBuilder offsets match those in
            // text, which lets every span be set again at its original start and end.
            SpannableStringBuilder rBuilder = new SpannableStringBuilder();
            int index = 0;
            for (int i = 0; i < dsLen; i++)
            {
                int start = sA[i];
                if (start < index)
                {
                    break;
                }
                if (index < start)
                {
                    CharSequence nonSpan = text.subSequence(index, start);
                    float remainWidth = availableWidth - getTextWidth(nonSpan);
                    // A plain run that leaves no room for "..." is trimmed against the width
                    // available before it, and that result ends the text.
                    if (remainWidth < ellipseSize)
                    {
                        CharSequence availableNonSpan = getEllipseizeTextWithWidth(nonSpan, availableWidth, checkChangeLine);
                        rBuilder.append(availableNonSpan);
                        return rBuilder;
                    }
                    rBuilder.append(nonSpan);
                    availableWidth = remainWidth;
                }
                index = eA[i];
                // 表情之前剩余的宽度
                float widthBeforeSpan = availableWidth;
                availableWidth -= ds[i].getSize(getPaint(), text, start, index, getPaint().getFontMetricsInt());
                // An image that would leave no room for "..." is replaced by the ellipsis, and
                // m_leftWidth is counted from the width before that image.
                if (availableWidth < ellipseSize)
                {
                    m_leftWidth = widthBeforeSpan - ellipseSize;
                    rBuilder.append("...");
                    return rBuilder;
                }
                rBuilder.append(text, start, index);
                rBuilder.setSpan(ds[i], start, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (index < len)
            {
                CharSequence nonSpan = text.subSequence(index, len);
                // A tail that does not fit is shortened by the plain-text path, using whatever
                // width the earlier runs and images left.
                if (getTextWidth(nonSpan) > availableWidth)
                {
                    rBuilder.append(getTextEllipsizeText(nonSpan, availableWidth, checkChangeLine));
                    return rBuilder;
                }
                else
                {
                    availableWidth -= getTextWidth(nonSpan);
                    rBuilder.append(nonSpan);
                }
            }

            // Everything fitted, so the ellipsis here only marks a dropped line; m_leftWidth is
            // negative if less than its width remains.
            if (checkChangeLine)
            {
                m_leftWidth = availableWidth - ellipseSize;
                rBuilder.append("...");
            }
            return rBuilder;
        }
        else
        {
            return text;
        }
    }

    /**
     * 计算混排文本的实际宽度
     */
    protected float calculationTextWidth(CharSequence text)
    {
        // Measures mixed text the same way the ellipsizing path does, using the plain paint width
        // when there are no images.
        final int len = text.length();

        SpannableStringBuilder b = SpannableStringBuilder.valueOf(text);
        // 获取表情占位符列表
        DynamicDrawableSpan[] ds = b.getSpans(0, len, DynamicDrawableSpan.class);
        int dsLen = ds.length;

        // 没有表情时，普通方式处理
        if (ds.length == 0)
        {
            return getTextWidth(text);
        }

        int[] sA = new int[dsLen];
        int[] eA = new int[dsLen];
        for (int i = 0; i < dsLen; i++)
        {
            sA[i] = b.getSpanStart(ds[i]);
            eA[i] = b.getSpanEnd(ds[i]);
        }
        sortSpans(sA, eA, ds);
        // 获取表情混合文本的宽度
        return getSpannableTextWidth(text, ds, sA, eA);
    }

    protected void setMaxline(int maxline)
    {

    }
}
