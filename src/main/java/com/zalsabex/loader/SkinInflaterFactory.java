/*
 * Hooks into layout inflation as a LayoutInflater.Factory2. It builds each view, sets its layout
 * or text direction from the skin manager's RTL flag, and records which views can be re-themed
 * later. Attributes on views marked with the skin_enable flag are parsed into BaseSkinAttr objects
 * through AttrFactory and wrapped in a SkinItem. That item is cached in a weak-keyed map when
 * caching is on, and applied at once in night mode. TextViews are tracked separately through weak
 * references so updateFont can reset their typeface, and updateSkin replays every cached SkinItem
 * after a theme change.
 */
package com.zalsabex.loader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zalsabex.SkinConfig;
import com.zalsabex.SkinItem;
import com.zalsabex.attr.base.AttrFactory;
import com.zalsabex.attr.base.BaseSkinAttr;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.R;
import com.draravio.kangaroo.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinInflaterFactory implements LayoutInflater.Factory2{

    private final Logger mLog = Logger.createOnlineDebugLogger(SkinInflaterFactory.class);

    /**
     * When false, no SkinItem is ever stored: applyAndCacheSkin only applies in night mode, and
     * both addSkinView overloads return at once.
     */
    private boolean mIsCacheView;

    /**
     * Keys are weak, so a View no longer referenced elsewhere drops out together with its SkinItem
     * without an explicit remove.
     */
    private Map<View, SkinItem> mSkinItemMap = new WeakHashMap<>();
    /**
     * Filled only from onCreateView; a reference whose TextView was collected stays in the list
     * with a null referent until removeFontView or clean, and updateFont skips it.
     */
    private List<WeakReference<TextView>> mTextViewList = new ArrayList<>();

    public SkinInflaterFactory(boolean isCacheView){
        mIsCacheView = isCacheView;
    }

    /**
     * Returning null from here lets the LayoutInflater fall back to its own view creation.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs){
        mLog.d("name = " + name);
        View view = createView(context, name, attrs);
        if(view == null){
            return null;
        }

        // 设备方向为屏幕布局方向
        if(view instanceof ViewGroup){
            view.setLayoutDirection(SkinManager.getInstance().isRTL()? View.LAYOUT_DIRECTION_RTL:View.LAYOUT_DIRECTION_LTR);
        }else if(view instanceof TextView){
            view.setTextDirection(SkinManager.getInstance().isRTL()? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
            // ViewGroups take the first branch, so only non-group TextViews are tracked here and
            // later refreshed by updateFont.
            mTextViewList.add(new WeakReference<>((TextView) view));
        }
        //applyAndCacheSkin从xml定义的属性转成app当前皮肤属性,并保存到SkinItem和mSkinItemMap中，并在night模式时，apply皮肤
        if(attrs.getAttributeBooleanValue("http://schemas.android.com/android/skin", "skin_enable", false) && SkinConfig.isSkinEnable()){
            // Reached only when both the per-view skin_enable attribute and the global SkinConfig
            // switch are true; otherwise the view is returned without skinning.
            List<BaseSkinAttr> viewAttrs = parseSkinAttr(context, attrs);
            if(!viewAttrs.isEmpty()){
                applyAndCacheSkin(view, viewAttrs);
            }
        }
        return view;
    }

    /**
     * This overload always declines, so this factory creates views only through the overload that
     * receives a parent.
     */
    @Override
    public View onCreateView(String name, Context context,AttributeSet attrs){
        return null;
    }

    private View createView(Context context, String name, AttributeSet attrs){
        View view = null;
        try{
            // A name without a dot is treated as a framework short tag and given a package prefix,
            // while a dotted name is passed as a full class name with no prefix.
            if(-1 == name.indexOf('.')){
                if("View".equals(name)){
                    view = LayoutInflater.from(context).createView(name, "android.view.", attrs);
                }

                if(null == view){
                    view = LayoutInflater.from(context).createView(name, "android.widget.", attrs);
                }

                if(null == view){
                    view = LayoutInflater.from(context).createView(name, "android.webkit.", attrs);
                }
            }else{
                view = LayoutInflater.from(context).createView(name, null, attrs);
            }
        }catch(Exception e){

        }
        // Stays null when creation throws, and onCreateView then returns null.
        return view;
    }

    private List<BaseSkinAttr> parseSkinAttr(Context context, AttributeSet attrs){
        List<BaseSkinAttr> viewAttrs = new ArrayList<>();
        for(int i = 0; i < attrs.getAttributeCount(); i++){
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);
            mLog.d("attrName = " + attrName + ", attrValue = " + attrValue);
            if(!AttrFactory.getInstance().isSupportedAttr(attrName)){
                continue;
            }
            if(attrValue.startsWith("@")){
                try{
                    int id = Integer.parseInt(attrValue.substring(1));
                    if(id == 0){
                        continue;
                    }
                    addSkinAttr(context, attrName, id, viewAttrs);
                }catch(Exception e){
                    mLog.e("parseSkinAttr = " + e.getMessage());
                }

            }
        }
        return viewAttrs;
    }

    /**
     * Resolves the id to its entry name and type name from the inflating context's resources and
     * hands all four values to AttrFactory; a null result is dropped.
     */
    private void addSkinAttr(Context context, String attrName, int id, List<BaseSkinAttr> viewAttrs){
        String entryName = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);
        BaseSkinAttr skinAttr = AttrFactory.getInstance().get(attrName, id, entryName, typeName);
        if(skinAttr != null){
            viewAttrs.add(skinAttr);
        }
    }

    /**
     * The attribute list is stored as given. Caching and applying are independent: with caching
     * off, a night-mode view is themed once here but never refreshed by updateSkin.
     */
    private void applyAndCacheSkin(View view, List<BaseSkinAttr> viewAttrs){
        SkinItem skinItem = new SkinItem();
        skinItem.setView(view);
        skinItem.setAttrList(viewAttrs);

        if(mIsCacheView){
            mSkinItemMap.put(view, skinItem);
        }
        if(SkinManager.getInstance().isNightMode()){
            skinItem.apply();
        }
    }

    /**
     * Reads an Integer tag keyed by the view's own id. A value of 1 selects bold, while 0, any
     * other integer or a missing tag selects regular. Each choice uses the _fa font when the
     * locale language is fa.
     */
    private void applyTextFont(Context context, TextView view){
        Typeface typeface = null;
        Object tag = view.getTag(view.getId());
        if(tag instanceof Integer){
            int fontStyle = (int)tag;
            switch(fontStyle){
                case 0:
                    typeface = isPersian() ? ResourcesCompat.getFont(context,R.font.regular_fa) : ResourcesCompat.getFont(context,R.font.regular);
                    break;
                case 1:
                    typeface = isPersian() ? ResourcesCompat.getFont(context,R.font.bold_fa) : ResourcesCompat.getFont(context, R.font.bold);
                    break;
                default:
                    typeface = isPersian() ? ResourcesCompat.getFont(context,R.font.regular_fa) : ResourcesCompat.getFont(context,R.font.regular);
                    break;
            }

        }else{
            typeface = isPersian() ? ResourcesCompat.getFont(context,R.font.regular_fa) : ResourcesCompat.getFont(context, R.font.regular);
        }
        view.setTypeface(typeface,Typeface.NORMAL);
    }


    private boolean isPersian(){
        // Uses the application-wide configuration rather than the view's context, so the choice
        // follows the app locale.
        Configuration conf = ApplicationHolder.getApplicationLike().getResources().getConfiguration();
        if(conf != null && conf.locale != null && TextUtils.equals(conf.locale.getLanguage(),"fa")){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Re-applies fonts with the application context to each still-live tracked TextView; cleared
     * references are skipped but not removed.
     */
    public void updateFont(){
        if(mTextViewList.isEmpty()){
            return;
        }
        for(WeakReference<TextView> textViewReference : mTextViewList){
            TextView textView = textViewReference.get();
            if(textView != null){
                applyTextFont(ApplicationHolder.getApplicationLike(), textView);
            }
        }
    }

    /**
     * Iterates the weak-keyed map, so views already collected are not visited; each remaining
     * SkinItem re-applies its attributes.
     */
    public void updateSkin(){
        if(mSkinItemMap.isEmpty()){
            return;
        }
        for(Map.Entry<View, SkinItem> m : mSkinItemMap.entrySet()){
            if(m.getKey() == null || m.getValue() == null){
                continue;
            }
            m.getValue().apply();
        }
    }

    /**
     * 添加非xml中定义的皮肤view
     *
     */
    public void addSkinView(Context context, View view, String attrName, int id){
        // With caching off, nothing is created or applied, so the attribute is not even set once.
        if(!mIsCacheView){
            return;
        }
        // skinItem
        String entryName = context.getResources().getResourceEntryName(id);
        String typeName = context.getResources().getResourceTypeName(id);
        // Builds a one-attribute SkinItem, applies it immediately in the current mode, then merges
        // it into the cache.
        BaseSkinAttr skinAttr = AttrFactory.getInstance().get(attrName, id, entryName, typeName);
        if(skinAttr != null){
            SkinItem skinItem = new SkinItem();
            skinItem.setView(view);
            // skinAttr
            List<BaseSkinAttr> viewAttrs = new ArrayList<>();
            viewAttrs.add(skinAttr);
            skinItem.setAttrList(viewAttrs);

            skinItem.apply();

            addSkinView(skinItem);
        }
    }

    /**
     * 添加非xml中定义的皮肤view
     *
     */
    public void addSkinView(SkinItem skinItem){
        if(!mIsCacheView || skinItem == null){
            return;
        }
        View view = skinItem.getView();
        if(view == null){
            return;
        }

        // A view that is already cached has its existing list edited in place, so attributes of
        // the same kind are replaced rather than duplicated; otherwise the new item itself becomes
        // the cache entry.
        SkinItem item = mSkinItemMap.get(view);
        if(item != null && item.getAttrList() != null){
            mergeAttrList(item.getAttrList(), skinItem.getAttrList());
        }else{
            mSkinItemMap.put(view, skinItem);
        }

    }

    /**
     *
     * 合并属性
     *
     */
    private void mergeAttrList(List<BaseSkinAttr> oldAttrList, List<BaseSkinAttr> newAttrList){
        // Matches by exact runtime class: for old [A1, B1] and new [B2], B1 is removed and the
        // result is [A1, B2]. Two attributes of one class within the new list are both kept,
        // because only the old list is scanned.
        for(BaseSkinAttr newAttr : newAttrList){
            Iterator<BaseSkinAttr> ite = oldAttrList.iterator();
            while(ite.hasNext()) {
                BaseSkinAttr oldAttr = ite.next();
                if(newAttr.getClass() == oldAttr.getClass()){
                    ite.remove();
                }
            }
        }
        oldAttrList.addAll(newAttrList);
    }

    /**
     * 设置已缓存view是否启用皮肤
     */
    public void setViewSkinEnable(View view, boolean isEnable){
        if(view == null || mSkinItemMap.isEmpty()){
            return;
        }

        // Compares keys by reference identity, so only the exact cached View instance changes;
        // views not in the cache are ignored.
        for(Map.Entry m : mSkinItemMap.entrySet()){
            if(m.getKey() == view && m.getValue() != null){
                ((SkinItem) m.getValue()).setSkinEnable(isEnable);
            }
        }
    }

    public void removeSkinView(View view){
        mSkinItemMap.remove(view);
    }

    public void removeFontView(TextView view){
        // Compares referents by identity, so passing null removes every cleared reference.
        Iterator<WeakReference<TextView>> ite = mTextViewList.iterator();
        while(ite.hasNext()){
            if(ite.next().get() == view){
                ite.remove();
            }
        }
    }

    /**
     * remove all skin view and font view in fragment
     */
    public void removeSkinViewInFragment(View view){
        if(view == null){
            return;
        }
        // Walks children depth-first before removing the view itself, so each descendant's
        // SkinItem and font entry is dropped, not just the root's.
        if(view instanceof ViewGroup){
            ViewGroup vgView = (ViewGroup)view;
            for(int index = 0; index < vgView.getChildCount(); index++){
                View child = vgView.getChildAt(index);
                removeSkinViewInFragment(child);
            }
        }
        removeSkinView(view);
        if(view instanceof TextView){
            removeFontView((TextView)view);
        }
    }

    public void clean() {
        // Lets each SkinItem release its own state before the map and the font list are emptied,
        // leaving the factory reusable with empty tracking.
        for(Map.Entry<View, SkinItem> m : mSkinItemMap.entrySet()){
            if(m.getKey() == null || m.getValue() == null){
                continue;
            }
            m.getValue().clean();
        }
        mSkinItemMap.clear();
        mTextViewList.clear();
    }

}
