/*
 * A debug activity that lists tappable test actions through TestMoreAdapter. One action checks
 * whether the JaCoCo coverage agent's runtime class can be loaded. The other deletes the account
 * through LoginManager.
 */
package org.telegram.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obleria.base.manage.LoginManager;

import org.telegram.messenger.R;

public class TestActivity extends Activity {

    private RecyclerView mTestRv;
    private TestMoreAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        mTestRv = findViewById(R.id.rv_test_more);
        mTestRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TestMoreAdapter();
        mTestRv.setAdapter(mAdapter);
        // Items are added after the adapter is attached, and each addItem triggers a full refresh.
        initItems();
    }

    private void initItems() {
        testJacocoEnable();
    }

    private void testJacocoEnable() {
        mAdapter.addItem(new TestMoreAdapter.Item() {
            @Override
            public void onClick(TestMoreAdapter.ViewHolder viewHolder, int pos) {
                try {
                    // Class.forName throws when the agent class cannot be loaded. Any exception is
                    // caught, so every failure shows the "not enabled" toast.
                    Class.forName("org.jacoco.agent.rt.RT");
                    Toast.makeText(TestActivity.this, "jacoco已开启", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(TestActivity.this, "jacoco未开启", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public String text() {
                return "测试jacoco是否开启";
            }
        });

        mAdapter.addItem(new TestMoreAdapter.Item() {
            @Override
            public void onClick(TestMoreAdapter.ViewHolder viewHolder, int pos) {
                // A single tap deletes the account at once, with no confirmation step.
                LoginManager.INSTANCE.deleteAccount();
            }

            @Override
            public String text() {
                return "删除账号";
            }
        });
    }

}
