/*
 * Holds process-wide skin state in a lazily created singleton. init must run before any resource
 * lookup, because every getter uses the context, resources and package name it stores. The night
 * flag lives in SkinConfig, and notifySkinUpdate writes it before telling attached observers, so
 * isNightMode already reports the new mode during their callbacks. Night resources are found by
 * name: the entry name plus "_night" is looked up, and the day resource is used when no such entry
 * exists.
 */
package com.zalsabex.loader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zalsabex.ILocaleDelegate;
import com.zalsabex.ISkinUpdate;
import com.zalsabex.SkinConfig;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SkinManager sInstance;

    private Context mContext;
    private Resources mResources;
    private String mPackageName;
    /**
     * May be null, and isRTL then reports false.
     */
    private ILocaleDelegate mLocaleDelegate;

    /**
     * Created on first attach, so detach and both notify methods check for null.
     */
    private List<ISkinUpdate> mSkinObserverList;

    private SkinManager(){

    }

    public static SkinManager getInstance(){
        if(sInstance == null){
            synchronized(SkinManager.class){
                if(sInstance == null){
                    sInstance = new SkinManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, boolean night, ILocaleDelegate localeDelegate){
        this.mContext = context.getApplicationContext();
        // Resources come from the passed context while mContext is the application context, so
        // passing an Activity yields that Activity's resources.
        this.mResources = context.getResources();
        this.mPackageName = context.getPackageName();
        this.mLocaleDelegate = localeDelegate;
        SkinConfig.setNightMode(night);
        // Turns skinning on globally; SkinInflaterFactory checks this switch before parsing skin
        // attributes.
        SkinConfig.setSkinEnable(true);
    }

    public void attach(ISkinUpdate observer){
        if(mSkinObserverList == null){
            mSkinObserverList = new ArrayList<>();
        }
        // Duplicates are ignored, so each observer receives each notification once.
        if(!mSkinObserverList.contains(observer)){
            mSkinObserverList.add(observer);
        }
    }

    public void detach(ISkinUpdate observer){
        if(mSkinObserverList != null && mSkinObserverList.contains(observer)){
            mSkinObserverList.remove(observer);
        }
    }

    public void notifyFontUpdate(){
        if(mSkinObserverList != null){
            // The list is iterated directly, so observers must not attach or detach during this
            // callback.
            for(ISkinUpdate observer : mSkinObserverList){
                observer.onFontUpdate();
            }
        }
    }

    public void notifySkinUpdate(boolean night){
        SkinConfig.setNightMode(night);
        if(mSkinObserverList != null){
            for(ISkinUpdate observer : mSkinObserverList){
                observer.onSkinUpdate();
            }
        }
    }

    public boolean isNightMode(){
        return SkinConfig.isInNightMode();
    }

    public boolean isRTL(){
        if(mLocaleDelegate != null){
            return mLocaleDelegate.isRightToLight();
        }
        return false;
    }

    /**
     * 获取白天颜色
     *
     */
    public int getColor(int id){
        return ContextCompat.getColor(mContext, id);
    }

    /**
     * 获取黑夜颜色
     *
     */
    public int getNightColor(int id){
        // For an entry named text_main, the color text_main_night is looked up. getIdentifier
        // returns 0 when it is absent, and the day color is returned instead. Only the color type
        // is searched.
        String entryName = mResources.getResourceEntryName(id) + "_night";
        int nightId = mResources.getIdentifier(entryName, "color", mPackageName);
        if(nightId == 0){
            return ContextCompat.getColor(mContext, id);
        }
        return ContextCompat.getColor(mContext, nightId);

    }

    /**
     * 获取白天图片
     *
     */
    public Drawable getDrawable(int id){
        return ContextCompat.getDrawable(mContext, id);
    }

    /**
     * 获取白天图片
     *
     */
    public Drawable getDrawable(String entryName){
        // Tries the drawable type first, then mipmap.
        int id = mResources.getIdentifier(entryName, "drawable", mPackageName);
        if(id == 0){
            id = mResources.getIdentifier(entryName, "mipmap", mPackageName);
        }
        return ContextCompat.getDrawable(mContext, id);
    }

    /**
     * 获取黑夜图片
     *
     */
    public Drawable getNightDrawable(int id){
        String entryNameDrawable = mResources.getResourceEntryName(id) + "_night";
        // The night variant is searched as drawable and then as mipmap, whatever type the day id
        // has.
        int nightId = mResources.getIdentifier(entryNameDrawable, "drawable", mPackageName);
        if(nightId == 0){
            nightId = mResources.getIdentifier(entryNameDrawable, "mipmap", mPackageName);
        }
        if(nightId == 0){
            return ContextCompat.getDrawable(mContext, id);
        }
        return ContextCompat.getDrawable(mContext, nightId);

    }

    /**
     * 获取黑夜图片
     *
     */
    public Drawable getNightDrawable(String entryName){
        String nightDrawableEntryName = entryName + "_night";
        int nightId = mResources.getIdentifier(nightDrawableEntryName, "drawable", mPackageName);
        if(nightId == 0){
            nightId = mResources.getIdentifier(nightDrawableEntryName, "mipmap", mPackageName);
        }
        if(nightId == 0){
            // Without a night variant, the day resource is resolved in the same
            // drawable-then-mipmap order as getDrawable(String).
            int id = mResources.getIdentifier(entryName, "drawable", mPackageName);
            if(id == 0){
                id = mResources.getIdentifier(entryName, "mipmap", mPackageName);
            }
            return ContextCompat.getDrawable(mContext, id);
        }
        return ContextCompat.getDrawable(mContext, nightId);

    }

    /**
     * 获取白天 ColorStateList
     *
     */
    public ColorStateList getColorStateList(int id){
        return ContextCompat.getColorStateList(mContext, id);
    }

    /**
     * 获取黑夜 ColorStateList
     *
     */
    public ColorStateList getNightColorStateList(int id){
        // Same suffix rule as getNightColor, so the night variant must exist as a color resource.
        String entryName = mResources.getResourceEntryName(id) + "_night";
        int nightId = mResources.getIdentifier(entryName, "color", mPackageName);
        if(nightId == 0){
            return ContextCompat.getColorStateList(mContext, id);
        }
        return ContextCompat.getColorStateList(mContext, nightId);
    }

}
