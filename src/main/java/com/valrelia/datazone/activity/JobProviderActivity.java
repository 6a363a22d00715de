package com.valrelia.datazone.activity;

import android.os.Bundle;

import com.valrelia.datazone.R;
import com.valrelia.datazone.fragment.JobProviderFragmentActivity;

/**
 * Job provider's home: the provider's own jobs under the toolbar. The menu is MainActivity's, with
 * the provider profile and add job.
 */
public class JobProviderActivity extends MainActivity {

    @Override
    protected void setContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_provider);
        // After a restore the fragment manager brings the list back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new JobProviderFragmentActivity())
                    .commit();
        }
    }

    @Override
    protected Class<?> getProfileActivity() {
        return ProviderProfileActivity.class;
    }

    @Override
    protected boolean canAddJob() {
        return true;
    }
}
