/*
 * A test screen that pages through videos vertically. onCreate sets up two players in the shared
 * SVideoPlayerMaster and onDestroy destroys them. onCreateView inflates the root view only once
 * and reuses it on later view creations. Each onResume builds 20 VideoEntity entries from
 * mVideoUrlArr and hands them to the adapter's addData.
 */
package org.telegram.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vv51.base.ui.viewpager.vertical.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.R;

public class FlowFragment extends Fragment {


    private VerticalViewPager mVideoVp;
    private View mRootView;
    private VideoPageAdapter mDynamicPageAdapter;
    /**
     * initData reads indexes 0 to 19, so this array must keep at least 20 entries.
     */
    String[] mVideoUrlArr = {
            "http://videos.example/smartvideo/js2/13b1280ed462998d08a575267e504f26.mp4",
            "http://videos.example/smartvideo/js2/5237b12600bc664f18bfc7f679a2a1d1.mp4",
            "http://videos.example/smartvideo/js2/addf1f0766a77e6fcb19cbe77e3f686f.mp4",
            "http://videos.example/smartvideo/js2/2f34b86b8fc6c78fd6f4b574a1185a59.mp4",
            "http://videos.example/smartvideo/js2/ee829fe2c9a96b033045ad8a461fd4be.mp4",
            "http://videos.example/smartvideo/js2/4fd3b43c150f76fd8540cc5c1297c6bd.mp4",
            "http://videos.example/smartvideo/js2/e648949e98d85a51ddd8f41a96547634.mp4",
            "http://videos.example/smartvideo/js2/cd6df8042ce1ac7c520eb47e9399dd82.mp4",
            "http://videos.example/smartvideo/js2/2f77269efd58db0f54f2d819c6d487a0.mp4",
            "http://videos.example/smartvideo/js2/f5181bcc82dba4e1e7ca20331f89a1a5.mp4",
            "http://videos.example/smartvideo/js2/cff8c667bbbdbaaa9ac4338802921143.mp4",
            "http://videos.example/smartvideo/js2/0f4337ac05042380756f81a74c2f6639.mp4",
            "http://videos.example/smartvideo/js2/73c4e5fc6dd3f7fef13edaa3090499ab.mp4",
            "http://videos.example/smartvideo/js2/be0fbb65457858031abd50d7a31b6668.mp4",
            "http://videos.example/smartvideo/js2/200b5a0c74b7ceda19f2e40965a5d17f.mp4",
            "http://videos.example/smartvideo/js2/5cd607182302837aa91c9cb20d8c0e4b.mp4",
            "http://videos.example/smartvideo/js2/4b5f8b010bcae8312dcf7210056649c7.mp4",
            "http://videos.example/smartvideo/js2/4a1043be99de70b2e381037692601ebe.mp4",
            "http://videos.example/smartvideo/js2/074b292a60e4799a1c0f07deef4f17f0.mp4",
            "http://videos.example/smartvideo/js2/dc07ae3b8f54787e0d80f2de98683133.mp4"
    };

    /**
     * The fragment is created with an empty arguments bundle.
     */
    public static FlowFragment newInstance() {
        FlowFragment fragment = new FlowFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two players go into the pool, stored under keys 1000 and 1001 by initPlayer.
        SVideoPlayerMaster.getInstance().initPlayer(getContext(), 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This tears down every pooled player and the shared data source of the singleton, not
        // only those this fragment used.
        SVideoPlayerMaster.getInstance().destroyPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_flow, container, false);
            initView();
        } else {
            // The cached view may still be attached to the container from the previous view
            // creation. It has to be removed from that parent before it is returned, because
            // Android throws IllegalStateException when adding a child that already has a parent.
            ViewParent parent = mRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initView() {
        mVideoVp = mRootView.findViewById(R.id.viewPager);
        mDynamicPageAdapter = new VideoPageAdapter(getContext(), getChildFragmentManager());
        mVideoVp.setAdapter(mDynamicPageAdapter);
        // Every page-change callback here is empty, so page changes trigger nothing in this
        // fragment.
        mVideoVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so addData receives the same 20 entries each time the
        // fragment resumes.
        initData();
    }

    private void initData() {
        List<VideoEntity> entityList = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            VideoEntity entity = new VideoEntity();
            entity.name = "test" + i;
            int a = i + 1;
            // Cover names are padded to three digits: i = 0 gives a = 1 and "sdcard/demo/001.png",
            // and i = 14 gives a = 15 and "sdcard/demo/015.png".
            entity.coverImg = "sdcard/demo/0" + a + ".png";
            if (a < 10) {
                entity.coverImg = "sdcard/demo/00" + a + ".png";
            }
            entity.url = mVideoUrlArr[i];
            entityList.add(entity);
        }
        mDynamicPageAdapter.addData(entityList);
    }
}
