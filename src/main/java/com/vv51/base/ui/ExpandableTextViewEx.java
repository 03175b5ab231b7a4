/*
 * A text view that shows its text cut to a set number of lines, with an expand hint, and can
 * switch to the full text with a shrink hint. setText keeps a copy of the caller's text in
 * mOriginText and clears the cached measure width. Each onDraw then calls calculationNewText,
 * which rebuilds the shown text for the current state and pushes it through resetText, so the
 * stored original is left alone. A tap on the view or on the hint span calls toggle, which flips
 * mCurrState and sets mOriginText again so the next draw rebuilds the display. mCurrState,
 * m_MeasureWidth and mFrontLineText are shared by these steps and stop a draw from repeating work
 * already done.
 */
package com.vv51.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vv51.base.R;
import com.draravio.kangaroo.logger.Logger;

import java.lang.reflect.Field;

/**
 * 可扩展、收缩的TextView:始终显示前N行，且超出部分显示为"...";
 */
public class ExpandableTextViewEx extends EllipsizeTextViewCommon{

	private static Logger sLog = Logger.createOnlineDebugLogger(ExpandableTextViewEx.class);
	private TouchableSpan mTouchableSpan;
	private ExpandableClickListener mExpandableClickListener;
	private OnExpandListener mOnExpandListener;
	private boolean mEnableToShrink;
	private String mEllipsisHint;
	private String mToExpandHint;
	private String mToShrinkHint;
	private String mGapToExpandHint = "";//展开提示前的间隔
	private String mGapToShrinkHint = "";//收起提示前的间隔
	private int mToExpandHintColor;
	private int mToExpandHintColorBgPressed;
	private int mToShrinkHintColor;
	private int mToShrinkHintColorBgPressed;
	private boolean mToggleEnable = true;
	private boolean mShowToExpandHint = true;
	private int mMaxLinesOnShrink = 2;
	/**
	 * Only State_Shrink and State_Expand are handled. Any other value, for example from the
	 * InitState attribute, matches no switch case in changeMaxLines, calculationNewText, toggle or
	 * updateDrawState, so those methods leave the view unchanged.
	 */
	private int mCurrState = State_Shrink;
	private boolean mExpandEnable = true;// 是否可以进行显示的切换
	private BufferType mBufferType = BufferType.NORMAL;
	private Layout mLayout;
	private boolean mEnableClickExpandEvent = true;//设置是否启用onClick事件
	private int mTextLineCount = -1;
	/**
	 * Zero means unset; init then copies mMaxLinesOnShrink into it. toggle uses it as the line
	 * limit when leaving the shrink state.
	 */
	private int mMaxLines = 0;
	private CharSequence mOriginText = "";
	
	/**
	 * -1 means no truncation has been worked out yet. Otherwise it holds the content width of the
	 * last truncation, and calculationNewText compares the current width against it.
	 */
	private float m_MeasureWidth = -1;
	/**
	 * Holds the text last pushed for display, so adjustEllipsizeEndText can skip a resetText when
	 * the rebuilt text is the same.
	 */
	private CharSequence mFrontLineText = "";
	private float m_lastWidth = 0;
	
	private static final int State_Shrink = 0;
	private static final int State_Expand = 1;
	/**
	 * Set by onTouchEvent before the touch is handled. LinkTouchMovementMethod may clear it, and
	 * the view then reports the touch as not consumed.
	 */
	private boolean mTouchClickFlag = false;
	
	public ExpandableTextViewEx( Context context, AttributeSet attrs ) {
		super( context, attrs );
		mToExpandHintColor = 0xFF3498DB;
		mToShrinkHintColor = 0xFFE74C3C;
		mToExpandHintColorBgPressed = 0x55999999;
		mToShrinkHintColorBgPressed = 0x55999999;
		initAttr( context, attrs );
		init();
	}

	private void initAttr( Context context, AttributeSet attrs ) {
		if ( attrs == null ) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes( attrs, R.styleable.ExpandableTextView );
		if ( typedArray == null ) {
			return;
		}

		// getIndexCount and getIndex visit only the attributes actually set in XML, so any
		// attribute not given keeps its field initializer instead of the getter default.
		final int N = typedArray.getIndexCount();
		for ( int i = 0; i < N; i++ ) {
			int index = typedArray.getIndex( i );
			if ( index == R.styleable.ExpandableTextView_etv_MaxLinesOnShrink ) {
				mMaxLinesOnShrink = typedArray.getInteger( index, 2 );

			} else if ( index == R.styleable.ExpandableTextView_etv_EllipsisHint ) {
				mEllipsisHint = typedArray.getString( index );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToExpandHint ) {
				mToExpandHint = typedArray.getString( index );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToShrinkHint ) {
				mToShrinkHint = typedArray.getString( index );

			} else if ( index == R.styleable.ExpandableTextView_etv_EnableToggle ) {
				mToggleEnable = typedArray.getBoolean( index, true );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToExpandHintShow ) {
				mShowToExpandHint = typedArray.getBoolean( index, true );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToShrinkHintShow ) {
				// The flag is the inverse of the attribute. If ToShrinkHintShow is false,
				// mEnableToShrink becomes true, and calculationNewText then clears mToShrinkHint
				// in the expanded state.
				mEnableToShrink = !typedArray.getBoolean( index, true );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToExpandHintColor ) {
				mToExpandHintColor = typedArray.getInteger( index, 0xFF3498DB );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToShrinkHintColor ) {
				mToShrinkHintColor = typedArray.getInteger( index, 0xFFE74C3C );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToExpandHintColorBgPressed ) {
				mToExpandHintColorBgPressed = typedArray.getInteger( index, 0x55999999 );

			} else if ( index == R.styleable.ExpandableTextView_etv_ToShrinkHintColorBgPressed ) {
				mToShrinkHintColorBgPressed = typedArray.getInteger( index, 0x55999999 );
			} else if ( index == R.styleable.ExpandableTextView_etv_InitState ) {
				mCurrState = typedArray.getInteger( index, State_Shrink );
			} else if ( index == R.styleable.ExpandableTextView_etv_GapToExpandHint ) {
				mGapToExpandHint = typedArray.getString( index );
			} else if ( index == R.styleable.ExpandableTextView_etv_GapToShrinkHint ) {
				mGapToShrinkHint = typedArray.getString( index );
			}
			
			if(index == R.styleable.ExpandableTextView_etv_EnableClickExpandEvent){
				mEnableClickExpandEvent = typedArray.getBoolean( index, true );
			}

		}
		// The TypedArray is returned to the pool once every attribute has been copied into a
		// field.
		typedArray.recycle();
	}

	private void init() {
		mTouchableSpan = new TouchableSpan();
		// The custom movement method maps touches to TouchableSpan, so the hint text gets its own
		// press handling.
		setMovementMethod( new LinkTouchMovementMethod());

		if ( TextUtils.isEmpty( mEllipsisHint ) ) {
			mEllipsisHint = "... ";
		}
		// A null hint from the attributes is turned into an empty string here, so later appends
		// and length checks work with a value.
		if ( TextUtils.isEmpty( mToExpandHint ) ) {
			mToExpandHint = "";
		}
		if ( TextUtils.isEmpty( mToShrinkHint ) ) {
			mToShrinkHint = "";
		}
		if ( mMaxLines == 0 ) {
			mMaxLines = mMaxLinesOnShrink;
		}
		// The view-level click listener is set only when toggling is enabled. TouchableSpan checks
		// for this listener and then does nothing itself.
		if ( mToggleEnable ) {
            mExpandableClickListener = new ExpandableClickListener();
			setOnClickListener( mExpandableClickListener );
		}
	}

	/**
	 * 获取当前的状态
	 * @return
	 */
	public int getExpandState()
	{
	    return mCurrState;
	}
	
	/**
	 * 设置当前的状态
	 * @param state
	 */
	public void setExpandState( int state )
	{
	    mCurrState = state;
	}
	
	/**
	 * 设置展开功能是否可用
	 * @param isEnable
	 */
	public void setExpandEnable( boolean isEnable )
	{
	    mExpandEnable = isEnable;
	}

	/**
	 * 获取设置是否启用onClick事件标志
	 * 
	 * @return
	 */
	public boolean getEnableClickExpandEvent() {
		return mEnableClickExpandEvent;
	}

	/**
	 * 设置是否启用onClick事件
	 * 
	 * @param enable
	 */
	public void setEnableClickExpandEvent(boolean enable) {
		mEnableClickExpandEvent = enable;
	}
	
	/**
	 * 按字符串设置文本，与原始文本相同时忽略
	 */
	public void setText(String text)
    {
        sLog.i("ExpandableTextViewEx:call setText content:%s:,mCurrState:%d", text,mCurrState );
        // Text equal to the current original is ignored, so the computed truncation is kept. A
        // null text falls through to the two-argument overload, which clears the view.
        if( ( text != null ) && ( text.equals( mOriginText.toString() ) ) )
        {
            return ;
        }
        setText( ( CharSequence )( text ), mBufferType );
    }
	
	public CharSequence getText()
	{
	    return mOriginText;
	}
	
	public void setMaxLines(int maxLines)
	{
	    // Changing the line count or the width makes the cached truncation wrong, so each of these
	    // setters clears it before passing the value on.
	    mMaxLines = maxLines;
	    resetAriables();
	    super.setMaxLines( maxLines );
	}
	
	public void setMinWidth(int minPixels)
	{
	    resetAriables();
	    super.setMinWidth(minPixels);
	}
	public void setMaxWidth(int maxPixels)
	{
	    resetAriables();
	    super.setMaxWidth(maxPixels);
	}
	public void setWidth(int pixels)
	{
	    resetAriables();
	    super.setWidth( pixels );
	}
	
	
	/**
	 * 重置所有相关的变量，使其可以被重新计算
	 */
	private void resetAriables()
	{
	    sLog.i("ExpandableTextViewEx::resetAriables");
	    // Setting -1 together with an empty mFrontLineText makes the next onDraw truncate again
	    // from scratch.
	    m_MeasureWidth = -1f;
	    mFrontLineText = "";
	    super.setText( mOriginText, mBufferType );
	}
	
	
	/**
	 * 根据当前状态设置最大行数
	 */
	private void changeMaxLines()
	{
	    // Shrink limits the view to mMaxLinesOnShrink lines; expand removes the limit.
	    switch( mCurrState )
        {
            case State_Shrink:
                super.setMaxLines(mMaxLinesOnShrink);
                break;
            case State_Expand:
                super.setMaxLines( Integer.MAX_VALUE );
                break;
        }
	}
	
	/**
	 * 重写父类方法，保存原始文本并重置计算状态
	 */
	public void setText( CharSequence text, BufferType type )
	{
		sLog.i("ExpandableTextViewEx::setText %s:", text );
		if(text == null)
		{
			// A null text shows as empty, and mOriginText is cleared to match.
			mOriginText = "";
			super.setText("",type);
			return;
		}
		// 按当前状态设置行数
	    changeMaxLines();
	    // The copy is a SpannableStringBuilder because adjustEllipsizeEndText casts its
	    // subsequences to Editable and appends the hint to them.
	    mOriginText = new SpannableStringBuilder(text);
	    resetAriables();
		// This is set after resetAriables, which blanks it, so it holds the raw text. A later
		// truncation then counts as a change and is applied.
		mFrontLineText = text;
	}
	
	/**
	 * 调用此获取setText同名方法，但不会做任何中间处理
	 * @param text
	 * @param type
	 */
	public void resetText(CharSequence text, BufferType type)
	{
	    sLog.i("ExpandableTextViewEx::resetText %s:", text );
	    // This skips the override above, so mOriginText and the cached width stay as they are
	    // while truncated or hint-appended text is shown.
	    super.setText( text,type );
	}
	
	protected void onMeasure( int widthMeasureSpec,
					int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	protected void onDraw(Canvas canvas){
	    sLog.i("ExpandableTextViewEx::onDraw");
	    // Text is rebuilt only once the view has a measured width. Ellipsizing is turned off first
	    // because the ending is built by hand instead.
	    if(getMeasuredWidth() > 0)
	    {
	        //仍然不要显示省略号
	        super.setEllipsize( null );
	    	calculationNewText();
	    }
		super.onDraw(canvas);
	}
	
	private void calculationNewText()
	{
	    mLayout = getLayout();
	    // The comparisons below use the content width, which is the measured width minus the
	    // horizontal padding.
	    float width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        TextPaint paint = getPaint();
        
	    switch( mCurrState )
	    {
	    case State_Shrink:
            
            //如果文字的宽度没有改变，不用重新计算
	        try
	        {
                // Small width changes are ignored. For example, a cached 300 and a new 303 differ
                // by 3, which is under 5, so no new truncation is done.
                if((m_MeasureWidth != -1) && (Math.abs(m_MeasureWidth - width) < 5))
                {
                    return;
                }
                //如果没有布局，或者长度为空，直接退出
                if((mLayout == null) || (TextUtils.isEmpty(mOriginText)))
                {
                    return;
                }
                //已计算过且宽度与上次相同，直接退出
                if((m_MeasureWidth != -1) && (m_lastWidth == width) )
                {
                    return;
                }
                //如果已经计算过不再进行操作
                if((m_MeasureWidth == width))
                {
                    return;
                }
                else
                {
                	sLog.i("ExpandableTextViewEx adjustEllipsizeEndText mWidth:%f, width:%f",m_MeasureWidth, width);
                		long beginTime=System.currentTimeMillis();
                    // Both caches are set before the truncation is worked out, so the redraw
                    // caused by resetText returns early.
                    m_lastWidth = width;
                    m_MeasureWidth = width;
                    //计算新的文本，进行显示
                    adjustEllipsizeEndText( mLayout, width );
                    long endTime = System.currentTimeMillis();
                    sLog.i("ExpandableTextViewEx adjustEllipsizeEndTexttime=%d", endTime-beginTime);
                }
            }
            catch( Exception e )
            {
                sLog.e(e);
            }
	        break;
	    case State_Expand:
	        try
	        {
	            //已追加收起提示时无需重新计算
	            if( super.getText().toString().length() > mOriginText.toString().length() )
	            {
	                return;
	            }
                // 获取原始文本行数
                mTextLineCount = mLayout.getLineCount();
                // Text that fits within the shrink line count gets no shrink hint, because there
                // is nothing to collapse.
                if ( mTextLineCount <= mMaxLinesOnShrink ) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder( mOriginText );// 必须重新赋值设置TouchableSpan
                if(mEnableToShrink)
                {//如果不显示toShrink，添加show是相互矛盾的
                    mToShrinkHint = "";
                }
                builder.append( mGapToShrinkHint ).append(mToShrinkHint);
                // The span covers only the hint characters and not the gap. If the hint is empty,
                // the span has zero length.
                builder.setSpan( mTouchableSpan, builder.length() - getLengthOfString( mToShrinkHint ), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                resetText( builder, mBufferType );
            }
            catch( Exception e )
            {
                sLog.e(e);
            }
	        break;
	    }
	}
	
	/**
     * 对设置的文本进行测量，添加展开文本，添加点击事件
     * @param layout
     * @param width
     */
    private void adjustEllipsizeEndText( Layout layout, float width)
    {        
        // 获取原始文本行数
        int lineCount = layout.getLineCount();
        // Text that already fits the shrink line count is shown unchanged.
        if ( lineCount <= mMaxLinesOnShrink ) {
            return;
        }
        setMaxline( mMaxLinesOnShrink );

        // 获取第mMaxLinesOnShrink行的起始位置
        int endPosOfEdittingLine = layout.getLineStart( mMaxLinesOnShrink - 1 );

        CharSequence frontLineText = mOriginText.subSequence( 0, endPosOfEdittingLine );
        CharSequence afterText =mOriginText.subSequence( endPosOfEdittingLine, mOriginText.length() );

        // Unless checkChangeLine reports true for the remainder or its measured width exceeds the
        // line width, the remainder fits on the last line and nothing needs to change.
        if( (!checkChangeLine( afterText ))
                && ( calculationTextWidth( afterText ) <= width ))
        {
            return;
        }
        
        float leftWidth = width;
        if(mShowToExpandHint)
        {
            // Room is kept for the gap and the hint. For example, a width of 300 with a 40-wide
            // hint and a 10-wide gap leaves 250 for the remainder.
            leftWidth -= (getTextWidth( mToExpandHint ) + (getTextWidth(mGapToExpandHint)));
        }
        afterText = getLimitedWidthText( afterText, leftWidth );
        // The cast works because a subsequence of a SpannableStringBuilder is itself a new
        // SpannableStringBuilder, so appending to it leaves mOriginText unchanged.
        Editable builder = ( Editable )frontLineText;
        builder.append( afterText );

        if ( mShowToExpandHint  ) {
            // getContentOfString turns null into an empty string, so a missing gap or hint adds
            // nothing instead of the text "null".
            builder.append( getContentOfString(mGapToExpandHint) + getContentOfString(mToExpandHint) );
            builder.setSpan( mTouchableSpan, builder.length() - getLengthOfString( mToExpandHint ), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        }

        if(!(mFrontLineText.toString().equals(builder.toString())))
        {
        	sLog.i("adjustEllipsizeEndText,mFrontLineText:%s, frontLineText:%s", mFrontLineText, builder);
        	//预处理，防止重复
        	mFrontLineText = builder;
        	m_MeasureWidth -= m_leftWidth;
            resetText( mFrontLineText, mBufferType );
        }
    }
	
	private int getLengthOfString( String string ) {
		if ( string == null ) {
			return 0;
		} else {
			return string.length();
		}
	}

	public void setExpandListener( OnExpandListener onExpandListener ) {
		mOnExpandListener = onExpandListener;
	}

	private Layout getValidLayout() {
		// Returns the layout cached at the last calculationNewText, or the view's current layout
		// if none is cached.
		return mLayout != null ? mLayout : getLayout();
	}

	private void toggle() {
	    
	    switch( mCurrState )
	    {
	    case State_Shrink:
	        // With expanding disabled, the state stays the same, but the line limit is still
	        // applied and the listener is still told.
	        if(mExpandEnable)
	        {
	            mCurrState = State_Expand;
	        }
	        super.setMaxLines( mMaxLines );
	        if ( mOnExpandListener != null ) {
	            mOnExpandListener.onExpand( this );
	        }
	        break;
	    case State_Expand:
	        super.setMaxLines( Integer.MAX_VALUE );
	        if(mExpandEnable)
	        {
	            mCurrState = State_Shrink;
	        }
	        if ( mOnExpandListener != null ) {
                mOnExpandListener.onShrink( this );
            }
	        break;
	    }
	    
	    
	    //如果不可以展开就不重置预设字符串
	    sLog.i("ExpandableTextViewEx:call toggle mCurrState:%d", mCurrState);
	    // The original text is set again only after a real state change, so the next draw rebuilds
	    // the display for the new state.
	    if(mExpandEnable)
        {
	        setText(mOriginText);
        }
		
	}

	@SuppressLint("NewApi")
	public View.OnClickListener getOnClickListener(View view) {
	    // From API 14 on, View keeps its click listener inside a ListenerInfo object, so each
	    // branch reads a different private field by reflection. Both return null if any lookup
	    // fails.
	    if (Build.VERSION.SDK_INT >= 14) {
	        return getOnClickListenerV14(view); // 4.0+
	    }
	    return getOnClickListenerV(view); // <4.0
	}
	private View.OnClickListener getOnClickListenerV(View view) {
	    View.OnClickListener retrievedListener = null;
	    try {
	        Field field = Class.forName("android.view.View").getDeclaredField("mOnClickListener");
	        field.setAccessible(true);
	        retrievedListener = (View.OnClickListener) field.get(view);
	    } catch (Exception e) {
	        sLog.e(e);
	    }
	    return retrievedListener;
	}
	private View.OnClickListener getOnClickListenerV14(View view) {
	    View.OnClickListener retrievedListener = null;
	    try {
	        Field listenerField = Class.forName("android.view.View").getDeclaredField("mListenerInfo");
	        Object listenerInfo = null;
	        if (listenerField != null) {
	            listenerField.setAccessible(true);
	            listenerInfo = listenerField.get(view);
	        }
	        Field clickListenerField = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
	        if (clickListenerField != null && listenerInfo != null)  {
	            clickListenerField.setAccessible(true);
	            retrievedListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
	        }
	    } catch (Exception e) {
	        sLog.e(e);
	    }
	    return retrievedListener;
	}
	
	
	public class LinkTouchMovementMethod extends LinkMovementMethod {  
	    @Override    
	    public boolean onTouchEvent(TextView textview, Spannable spanText, MotionEvent event) {  
	        int action = event.getAction();  
	        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {  
	  
	            // Touch coordinates are moved into layout space by taking off the total padding
	            // and adding the scroll. The line and character offset under the finger then pick
	            // out any TouchableSpan there.
	            int x = (int) event.getX();  
	            int y = (int) event.getY();  
	            x -= textview.getTotalPaddingLeft();  
	            y -= textview.getTotalPaddingTop();  
	  
	            x += textview.getScrollX();  
	            y += textview.getScrollY();  
	  
	            Layout layout = textview.getLayout();  
	            int line = layout.getLineForVertical(y);  
	            int off = layout.getOffsetForHorizontal(line, x);  
	            TouchableSpan[] link = spanText.getSpans(off, off, TouchableSpan.class);  
	            if (link.length != 0) {  
	                // With click events enabled, the span fires on ACTION_UP, and ACTION_DOWN only
	                // selects the span range so it shows as pressed.
	                if(mEnableClickExpandEvent && action == MotionEvent.ACTION_UP) {  
	                    link[0].onClick(textview);  
	                }
	                if(action == MotionEvent.ACTION_DOWN) {  
	                    Selection.setSelection(spanText, spanText.getSpanStart(link[0]),  
	                                                      spanText.getSpanEnd(link[0]));  
	                } 
	                // With click events disabled, onClick runs for each DOWN and UP that hits the
	                // span. Clearing the flag makes the view's onTouchEvent return false.
	                if(!mEnableClickExpandEvent) {  
	                    link[0].onClick(textview);  
	                    mTouchClickFlag = false;
	                } 
	                return true;  
	            } else {  
	                // A touch outside any span drops the selection and is handed to Touch for
	                // scrolling, and false is returned.
	                Selection.removeSelection(spanText);  
	                Touch.onTouchEvent(textview, spanText, event);  
	                return false;  
	            }  
	        }  
	  
	        return super.onTouchEvent(textview, spanText, event);  
	    }
	}  
	
	private class ExpandableClickListener implements View.OnClickListener{
		@Override
		public void onClick( View v ) {
            toggle();
		}
	}

	private class TouchableSpan extends ClickableSpan {

		private boolean mIsPressed;

		
		public void onClick( View widget ) {
			//已设置ExpandableClickListener时由其负责切换
			boolean rtn = hasOnClickListeners();
			// When the view's own listener is ExpandableClickListener, the view click already
			// toggles, so the span returns here to avoid toggling a second time.
			if(rtn)
			{
				OnClickListener listener = getOnClickListener(ExpandableTextViewEx.this);
				if(listener instanceof ExpandableClickListener)
				{
					return;
				}
			}
			
            toggle();
		}

		
		public void updateDrawState( TextPaint ds ) {
			super.updateDrawState( ds );
			// The hint takes the expand colors while shrunk and the shrink colors while expanded.
			// The background uses the pressed color only while mIsPressed is set and is otherwise
			// fully transparent.
			switch( mCurrState ){
				case State_Shrink:
					ds.setColor( mToExpandHintColor );
					ds.bgColor = mIsPressed ? mToExpandHintColorBgPressed : 0x00000000;
					break;
				case State_Expand:	
					ds.setColor( mToShrinkHintColor );
					ds.bgColor = mIsPressed ? mToShrinkHintColorBgPressed : 0x00000000;
					break;
			}
			ds.setUnderlineText( false );
		}
	}

	/**
	 * 用于展开、收缩的监听器
	 */
	public static interface OnExpandListener {
		public void onExpand( ExpandableTextViewEx view );

		public void onShrink( ExpandableTextViewEx view );
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // The flag starts as true and is returned after the superclass has run the movement
	    // method, which may clear it.
	    mTouchClickFlag = true;
		super.onTouchEvent(event);
		return mTouchClickFlag;
	}
	
	private String getContentOfString( String string ) {
        if ( string == null ) {
            return "";
        } else {
            return string;
        }
    }
}
